/*
 * Handles clicks in the token menu by players awaiting a token, and cancels every such click. The
 * disconnect item kicks the player. The enter-token item adds the player to ynat.entering, closes
 * the menu and asks for the token, which ChatListener then reads from chat.
 */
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

    private static void initIntConstants() {
        intConstants = new int[1];
        intConstants[0] = " ".length();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!ynat.tokenCheckEnabled) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        // getClickedInventory is null for clicks outside any inventory, so that check runs before
        // getTitle is called.
        if (ynat.enterToken.contains(player) && isNotNull(event.getClickedInventory()) && event.getClickedInventory().getTitle().equalsIgnoreCase(Names.MenuName)) {
            event.setCancelled(intConstants[0] != 0);
            if (isNotNull(event.getCurrentItem()) && event.getCurrentItem().hasItemMeta()) {
                ItemMeta itemMeta = event.getCurrentItem().getItemMeta();
                if (itemMeta.hasDisplayName()) {
                    if (itemMeta.getDisplayName().equalsIgnoreCase(Names.DisconnectTokenName)) {
                        player.kickPlayer(Messages.Disconnected);
                    } else if (itemMeta.getDisplayName().equalsIgnoreCase(Names.EnterTokenName)) {
                        // The flag is set before closeInventory, so it is already true when this
                        // close takes place; 1 != 0 gives true.
                        InventoryCloseListener.ignoreClose = intConstants[0] != 0;
                        // Being in entering is what makes ChatListener treat this player's next
                        // chat message as a token.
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
