package me.Entity303.YouNeedAToken.Listener;

import me.Entity303.YouNeedAToken.Main.ynat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener {
    private static int[] intConstants;

    static {
        initIntConstants();
    }

    private static boolean isZero(int n) {
        return n == "".length();
    }

    private static void initIntConstants() {
        intConstants = new int[1];
        intConstants[0] = " ".length();
    }

    private static boolean isNonZero(int n) {
        return n != "".length();
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Blocking is off while a reload runs (tokenCheckEnabled false). Otherwise, players awaiting a
        // token cannot run commands.
        if (isZero(ynat.tokenCheckEnabled ? 1 : 0)) {
            return;
        }
        if (isNonZero(ynat.enterToken.contains(event.getPlayer()) ? 1 : 0)) {
            event.setCancelled(intConstants[0] != 0);
        }
    }
}
