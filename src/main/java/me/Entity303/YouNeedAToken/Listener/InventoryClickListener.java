package me.Entity303.YouNeedAToken.Listener;

import me.Entity303.YouNeedAToken.Main.ynat;
import me.Entity303.YouNeedAToken.Utils.Messages;
import me.Entity303.YouNeedAToken.Utils.Names;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryClickListener implements Listener {
    private static int[] intConstants;

    static {
        initIntConstants();
    }

    private static boolean isZero(int n) {
        return n == "".length();
    }

    private static boolean isNonZero(int n) {
        return n != "".length();
    }

    private static void initIntConstants() {
        intConstants = new int[1];
        intConstants[0] = " ".length();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (isZero(ynat.tokenCheckEnabled ? 1 : 0)) {
            return;
        }
        // Assumes the clicker is a Player. Any other HumanEntity throws ClassCastException here.
        Player player = (Player) event.getWhoClicked();
        // Only clicks inside the inventory titled Names.MenuName (case-insensitive) by players
        // awaiting a token are cancelled. Clicks in other inventories pass through.
        if (isNonZero(ynat.enterToken.contains(player) ? 1 : 0) && isNotNull(event.getClickedInventory()) && isNonZero(event.getClickedInventory().getTitle().equalsIgnoreCase(Names.MenuName) ? 1 : 0)) {
            event.setCancelled(intConstants[0] != 0);
            if (isNotNull(event.getCurrentItem()) && isNonZero(event.getCurrentItem().hasItemMeta() ? 1 : 0)) {
                ItemMeta itemMeta = event.getCurrentItem().getItemMeta();
                if (isNonZero(itemMeta.hasDisplayName() ? 1 : 0)) {
                    if (isNonZero(itemMeta.getDisplayName().equalsIgnoreCase(Names.DisconnectTokenName) ? 1 : 0)) {
                        player.kickPlayer(Messages.Disconnected);
                    } else if (isNonZero(itemMeta.getDisplayName().equalsIgnoreCase(Names.EnterTokenName) ? 1 : 0)) {
                        // The flag and the entering mark are set before closeInventory(), which
                        // fires the close event, so both are already in place when that event is
                        // handled.
                        InventoryCloseListener.ignoreClose = intConstants[0] != 0;
                        ynat.entering.add(player);
                        player.closeInventory();
                        player.sendMessage(Messages.prefix + Messages.enterAToken);
                    }
                }
            }
        }
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }
}
