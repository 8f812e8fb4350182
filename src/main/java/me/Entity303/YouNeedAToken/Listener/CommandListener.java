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

    private static void initIntConstants() {
        intConstants = new int[1];
        intConstants[0] = " ".length();
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Blocking is off while a reload runs (tokenCheckEnabled false). Otherwise, players awaiting a
        // token cannot run commands.
        if (!ynat.tokenCheckEnabled) {
            return;
        }
        if (ynat.enterToken.contains(event.getPlayer())) {
            event.setCancelled(intConstants[0] != 0);
        }
    }
}
