package me.Entity303.YouNeedAToken.Listener;

import me.Entity303.YouNeedAToken.Main.ynat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

public class ItemDropListener implements Listener {
    private static int[] numbers;

    static {
        initNumbers();
    }

    private static void initNumbers() {
        numbers = new int[1];
        ItemDropListener.numbers[0] = " ".length();
    }

    private static boolean isFalse(final int n) {
        return n == 0;
    }

    @EventHandler
    public void onItemDrop(final PlayerDropItemEvent playerDropItemEvent) {
        if (isFalse(ynat.tokenCheckEnabled ? 1 : 0)) {
            return;
        }
        if (isTrue(ynat.enterToken.contains(playerDropItemEvent.getPlayer()) ? 1 : 0)) {
            playerDropItemEvent.setCancelled(ItemDropListener.numbers[0] != 0);
        }
    }

    private static boolean isTrue(final int n) {
        return n != 0;
    }
}
