// Stand-in for the Bukkit API, which no registry we reach serves: only what the plug-in calls.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS
}
