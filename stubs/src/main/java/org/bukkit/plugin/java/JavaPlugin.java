// Stand-in for the Bukkit API, which no registry we reach serves: only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private Map<String, PluginCommand> commands;

    /** Called by the loader before onEnable, with the name and commands from plugin.yml. */
    public final void init(String name, Map<String, PluginCommand> commands) {
        this.name = name;
        this.commands = commands;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onEnable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies config.yml from the jar into plugins/<name>/, unless the jar has none or the file is there. */
    public void saveDefaultConfig() {
        File file = new File(new File("plugins", name), "config.yml");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in != null && !file.exists()) {
                Files.createDirectories(file.getParentFile().toPath());
                Files.copy(in, file.toPath());
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
