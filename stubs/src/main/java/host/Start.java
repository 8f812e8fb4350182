// The server's part of starting a plug-in, in the stand-in for the Bukkit API: no game loop, no players, no console.
package host;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class Start {
    private Start() {
    }

    /** Usage: Start path/to/plugin.jar */
    public static void main(String[] args) {
        System.out.println(start(new File(args[0])));
    }

    /** Loads and enables the plug-in, and tells that it is enabled or what stopped it and where. */
    public static String start(File jar) {
        try {
            PluginManager manager = Bukkit.getPluginManager();
            Plugin plugin = manager.loadPlugin(jar);
            manager.enablePlugin(plugin);
            return "Enabled " + plugin.getName();
        } catch (Throwable error) {
            StringBuilder outcome = new StringBuilder("Could not enable " + jar + ":");
            for (Throwable cause = error; cause != null; cause = cause.getCause()) {
                outcome.append("\n  ").append(cause);
                Arrays.stream(cause.getStackTrace()).filter(frame -> !frame.getClassName().startsWith("java.")).findFirst()
                        .ifPresent(frame -> outcome.append("\n    at ").append(frame));
            }
            return outcome.toString();
        }
    }
}
