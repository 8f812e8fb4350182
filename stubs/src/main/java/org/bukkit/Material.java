// Stand-in for the Bukkit API, which no registry we reach serves: only what the plug-in calls.
package org.bukkit;

public enum Material {
    WOOL,
    STAINED_GLASS_PANE
}
