// Stand-in for the Bukkit API, which no registry we reach serves: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.NoSuchFileException;

import org.bukkit.configuration.InvalidConfigurationException;

public class YamlConfiguration extends FileConfiguration {
    /** Loads the file; a missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.load(file);
        } catch (NoSuchFileException ignored) {
            // nothing saved yet
        } catch (IOException | InvalidConfigurationException exception) {
            exception.printStackTrace();
        }
        return configuration;
    }
}
