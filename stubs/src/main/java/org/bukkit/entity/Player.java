// Stand-in for the Bukkit API, which no registry we reach serves: only what the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player on the server; the server hands these in. */
public interface Player extends HumanEntity, CommandSender {
    UUID getUniqueId();

    Inventory getInventory();

    void teleport(Location location);

    void addPotionEffect(PotionEffect effect, boolean force);

    void removePotionEffect(PotionEffectType type);

    void setLevel(int level);

    void openInventory(Inventory inventory);

    InventoryView getOpenInventory();

    void closeInventory();

    void kickPlayer(String message);
}
