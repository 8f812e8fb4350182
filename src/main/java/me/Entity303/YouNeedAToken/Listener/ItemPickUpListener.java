/*
 * Cancels item pickups for players still in the shared enterToken collection while token checks
 * are enabled, so they gather nothing before the token step.
 */
package me.Entity303.YouNeedAToken.Listener;

import me.Entity303.YouNeedAToken.Main.ynat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class ItemPickUpListener implements Listener {
    private static int[] numbers;

    static {
        initNumbers();
    }

    @EventHandler
    public void onItemPickUp(final PlayerPickupItemEvent playerPickupItemEvent) {
        if (!ynat.tokenCheckEnabled) {
            return;
        }
        if (ynat.enterToken.contains(playerPickupItemEvent.getPlayer())) {
            // numbers[0] is 1, so the flag passed is true and each such pickup is cancelled.
            playerPickupItemEvent.setCancelled(ItemPickUpListener.numbers[0] != 0);
        }
    }

    private static void initNumbers() {
        numbers = new int[1];
        ItemPickUpListener.numbers[0] = " ".length();
    }
}
