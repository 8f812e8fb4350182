/*
 * Cancels item drops by players still in the shared enterToken collection while token checks are
 * enabled, so items cannot leave their inventory before the token step.
 */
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

    @EventHandler
    public void onItemDrop(final PlayerDropItemEvent playerDropItemEvent) {
        if (!ynat.tokenCheckEnabled) {
            return;
        }
        if (ynat.enterToken.contains(playerDropItemEvent.getPlayer())) {
            // numbers[0] is 1, so every matching drop is cancelled.
            playerDropItemEvent.setCancelled(ItemDropListener.numbers[0] != 0);
        }
    }
}
