// Stand-in for the Bukkit API, which no registry we reach serves: only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** A move from one location to another; the plug-in reads only where it began. */
public class PlayerMoveEvent extends PlayerEvent {
    private final Location from;

    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
    }

    public Location getFrom() {
        return from;
    }
}
