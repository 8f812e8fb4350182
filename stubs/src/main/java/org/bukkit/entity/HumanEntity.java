// Stand-in for the Bukkit API, which no registry we reach serves: only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

public interface HumanEntity {
    Location getLocation();
}
