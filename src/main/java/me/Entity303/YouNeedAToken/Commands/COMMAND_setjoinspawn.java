/*
 * Both spawn commands go through setSpawn. onCommand here passes the join-spawn permission,
 * JoinListener's key table from index 1 and the join message, while the end-spawn command passes
 * ChatListener's table from index 0. setSpawn turns away senders who are not players or who lack
 * the permission, writes an enabled flag, the world name and five coordinates into the shared
 * config, then saves it to ynat.cfgFile.
 */
package me.Entity303.YouNeedAToken.Commands;

import java.io.IOException;

import me.Entity303.YouNeedAToken.Listener.JoinListener;
import me.Entity303.YouNeedAToken.Main.ynat;
import me.Entity303.YouNeedAToken.Utils.Messages;
import me.Entity303.YouNeedAToken.Utils.Permissions;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sets the spawn that players awaiting a token are sent to on join, where JoinListener reads it.
 */
public class COMMAND_setjoinspawn implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command c, String msg, String[] args) {
        // Starting at index 1, keys[1] to keys[7] are written, so the table needs at least 8
        // entries and keys[0] is never touched.
        return setSpawn(sender, Permissions.setJoinSpawn, JoinListener.strings, 1, Messages.joinSpawnSet);
    }

    /**
     * Saves the player's location under keys[first] (enabled), keys[first + 1] (world) and
     * keys[first + 2] to keys[first + 6] (x, y, z, yaw, pitch).
     */
    static boolean setSpawn(CommandSender sender, String permission, String[] keys, int first, String doneMessage) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Messages.prefix + Messages.onlyPlayers);
            // Returning true on each refusal keeps Bukkit from printing the command's usage text.
            return true;
        }
        if (!sender.hasPermission(permission)) {
            sender.sendMessage(Messages.prefix + Messages.NoPerms);
            return true;
        }
        Location location = ((Player) sender).getLocation();
        ynat.getCfg().set(keys[first], true);
        ynat.getCfg().set(keys[first + 1], location.getWorld().getName());
        ynat.getCfg().set(keys[first + 2], location.getX());
        ynat.getCfg().set(keys[first + 3], location.getY());
        ynat.getCfg().set(keys[first + 4], location.getZ());
        ynat.getCfg().set(keys[first + 5], location.getYaw());
        ynat.getCfg().set(keys[first + 6], location.getPitch());
        try {
            // If the save fails, the error is only printed, the values stay set in memory and the
            // sender still gets the done message.
            ynat.getCfg().save(ynat.cfgFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sender.sendMessage(Messages.prefix + doneMessage);
        return true;
    }
}
