package me.Entity303.YouNeedAToken.Commands;

import me.Entity303.YouNeedAToken.Listener.ChatListener;
import me.Entity303.YouNeedAToken.Utils.Messages;
import me.Entity303.YouNeedAToken.Utils.Permissions;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Sets the spawn that players are sent to once their token is accepted, where ChatListener reads it.
 */
public class COMMAND_setendspawn implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command c, String msg, String[] args) {
        return COMMAND_setjoinspawn.setSpawn(sender, Permissions.setEndSpawn, ChatListener.configKeys, 0, Messages.endSpawnSet);
    }
}
