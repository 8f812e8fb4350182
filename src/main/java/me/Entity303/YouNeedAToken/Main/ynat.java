/*
 * Wires up the commands and event listeners, keeps token state in static fields shared with those
 * classes, and loads token flags from a YAML file. A static initializer first builds the string
 * table, then opens the config file named by it. onEnable starts a countdown task that reloads the
 * file and then turns on token checking, fills tokenMap after a delay, and runs a per-tick task
 * that empties the inventories of players in enteredToken. reloadTokens repeats the file load and
 * refills tokenMap on demand.
 */
package me.Entity303.YouNeedAToken.Main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Commands.COMMAND_setendspawn;
import me.Entity303.YouNeedAToken.Commands.COMMAND_setjoinspawn;
import me.Entity303.YouNeedAToken.Commands.COMMAND_youneedatokenreload;
import me.Entity303.YouNeedAToken.Listener.ChatListener;
import me.Entity303.YouNeedAToken.Listener.CommandListener;
import me.Entity303.YouNeedAToken.Listener.InteractListener;
import me.Entity303.YouNeedAToken.Listener.InventoryClickListener;
import me.Entity303.YouNeedAToken.Listener.InventoryCloseListener;
import me.Entity303.YouNeedAToken.Listener.ItemDropListener;
import me.Entity303.YouNeedAToken.Listener.ItemPickUpListener;
import me.Entity303.YouNeedAToken.Listener.JoinListener;
import me.Entity303.YouNeedAToken.Listener.MoveListener;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class ynat extends JavaPlugin {

    /**
     * Token flags keyed by each child key of a config section. onEnable and reloadTokens fill it,
     * and reloadTokens clears it before its refill.
     */
    public static Map<String, Boolean> tokenMap = new HashMap<String, Boolean>();
    private static FileConfiguration cfg;
    public static File cfgFile;
    /**
     * Public static player lists shared with the listener and command classes. Here enterToken is
     * only cleared on reload, and enteredToken is drained by the per-tick task.
     */
    public static List<Player> enterToken = new ArrayList<>();
    public static List<Player> entering = new ArrayList<>();
    public static List<Player> enteredToken = new ArrayList<>();
    // Countdown of startup ticks before the plugin becomes active
    public static Integer startUp = 10;
    /**
     * Stays false until the onEnable countdown reaches zero. Until then the per-tick inventory
     * task returns early for every player.
     */
    public static Boolean tokenCheckEnabled = false;

    public static FileConfiguration getCfg() {
        return cfg;
    }

    /**
     * Reloads cfg from cfgFile at once, then rebuilds tokenMap from it 10 ticks later. The section
     * at strings[18] must exist, because getConfigurationSection returns null for a missing path
     * and the delayed task would then fail.
     */
    public static void reloadTokens() {
        try {
            cfg.load(cfgFile);
        } catch (IOException | InvalidConfigurationException exception) {
            exception.printStackTrace();
        }
        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(strings[0]), () -> {
            // Clearing both collections before the refill drops keys that were removed from the
            // file.
            enterToken.clear();
            tokenMap.clear();
            for (String k : getCfg().getConfigurationSection(strings[18]).getKeys(false)) {
                tokenMap.put(k, getCfg().getBoolean(strings[19] + k));
            }
        }, 10);
    }

    /**
     * Hashes the key and keeps the first 8 bytes, since DES needs an 8-byte key. It then
     * Base64-decodes the input and decrypts it (mode 2 is Cipher.DECRYPT_MODE). Any failure prints
     * the stack trace and returns null, so callers get null rather than an exception.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            javax.crypto.Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as decryptDes, except the whole digest is used as the key. It also returns null on
     * any failure.
     */
    private static String decryptDefault(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            javax.crypto.Cipher cipher = Cipher.getInstance("");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the input to a UTF-8 string, then XORs each char with the key, cycling
     * through the key. With a 3-char key, char index 4 uses key char 1 (4 % 3).
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = 0;
        for (char i : encoded.toCharArray()) {
            stringBuilder.append((char) (i ^ keyChars[j % keyChars.length]));
            j++;
        }
        return String.valueOf(stringBuilder);
    }

    private static String[] encodedStrings;

    // The encoded string table is taken from this class's source file name
    private static void splitEncodedStrings() {
        // Frame 0 of a new exception is this method, so its file name is this class's source file.
        String ex = new Exception().getStackTrace()[0].getFileName();
        int start = ex.indexOf("");
        int end = ex.lastIndexOf("");
        // Takes the text strictly between the first and last delimiter positions and splits it
        // into the table that initStrings reads in pairs.
        encodedStrings = ex.substring(start + 1, end).split("");
    }

    private static String[] strings = new String[22];

    /**
     * Each of the first 16 slots comes from a pair of table entries (data, then key) passed to one
     * of the three decoders. The table is nulled at the end, so this must run once, after
     * splitEncodedStrings.
     */
    private static void initStrings() {
        strings[0] = decryptDes(encodedStrings[0], encodedStrings[1]);
        strings[1] = decryptDefault(encodedStrings[2], encodedStrings[3]);
        strings[2] = xorDecode(encodedStrings[4], encodedStrings[5]);
        strings[3] = decryptDefault(encodedStrings[6], encodedStrings[7]);
        strings[4] = xorDecode(encodedStrings[8], encodedStrings[9]);
        strings[5] = decryptDefault(encodedStrings[10], encodedStrings[11]);
        strings[6] = decryptDes(encodedStrings[12], encodedStrings[13]);
        strings[7] = decryptDes(encodedStrings[14], encodedStrings[15]);
        strings[8] = decryptDes(encodedStrings[16], encodedStrings[17]);
        strings[9] = decryptDes(encodedStrings[18], encodedStrings[19]);
        strings[10] = xorDecode(encodedStrings[20], encodedStrings[21]);
        strings[11] = decryptDes(encodedStrings[22], encodedStrings[23]);
        strings[12] = decryptDes(encodedStrings[24], encodedStrings[25]);
        strings[13] = decryptDes(encodedStrings[26], encodedStrings[27]);
        strings[14] = decryptDes(encodedStrings[28], encodedStrings[29]);
        strings[15] = decryptDes(encodedStrings[30], encodedStrings[31]);
        strings[16] = decryptDes("", "");
        strings[17] = decryptDefault("", "");
        strings[18] = decryptDes("", "");
        strings[19] = xorDecode("", "");
        strings[20] = decryptDes("", "");
        strings[21] = decryptDefault("", "");
        encodedStrings = null;
    }

    static {
        // Order matters here: the table must exist before initStrings reads it, and strings[20]
        // and strings[21] must be filled before cfgFile is built from them.
        splitEncodedStrings();
        initStrings();
        cfgFile = new File(strings[20], strings[21]);
        // cfg is created here so that getCfg already works before onEnable runs.
        cfg = YamlConfiguration.loadConfiguration(cfgFile);
    }

    public void onEnable() {
        saveDefaultConfig();
        // This async timer first runs after 1 tick, then every 10 ticks. startUp counts down from
        // 10: the 9th run brings it to 1 and reloads the file, and the 10th brings it to 0,
        // enables token checks and cancels the timer, about 91 ticks after enable.
        new BukkitRunnable() {
            @Override
            public void run() {
                ynat.startUp -= 1;
                if (ynat.startUp == 1) {
                    try {
                        ynat.getCfg().load(ynat.cfgFile);
                    } catch (IOException | InvalidConfigurationException exception) {
                        exception.printStackTrace();
                    }
                }
                if (ynat.startUp <= 0) {
                    ynat.tokenCheckEnabled = true;
                    cancel();
                }
            }
        }.runTaskTimerAsynchronously(Bukkit.getPluginManager().getPlugin(strings[1]), 1, 10);
        // Each command and listener is bound through a name taken from the string table, so every
        // strings slot used here must have decoded successfully.
        getCommand(strings[2]).setExecutor(new COMMAND_youneedatokenreload());
        getCommand(strings[3]).setExecutor(new COMMAND_setjoinspawn());
        getCommand(strings[4]).setExecutor(new COMMAND_setendspawn());
        Bukkit.getPluginManager().registerEvents(new ItemPickUpListener(), Bukkit.getPluginManager().getPlugin(strings[5]));
        Bukkit.getPluginManager().registerEvents(new ItemDropListener(), Bukkit.getPluginManager().getPlugin(strings[6]));
        Bukkit.getPluginManager().registerEvents(new JoinListener(), Bukkit.getPluginManager().getPlugin(strings[7]));
        Bukkit.getPluginManager().registerEvents(new MoveListener(), Bukkit.getPluginManager().getPlugin(strings[8]));
        Bukkit.getPluginManager().registerEvents(new InventoryClickListener(),
                Bukkit.getPluginManager().getPlugin(strings[9]));
        Bukkit.getPluginManager().registerEvents(new CommandListener(), Bukkit.getPluginManager().getPlugin(strings[10]));
        Bukkit.getPluginManager().registerEvents(new InteractListener(),
                Bukkit.getPluginManager().getPlugin(strings[11]));
        Bukkit.getPluginManager().registerEvents(new InventoryCloseListener(),
                Bukkit.getPluginManager().getPlugin(strings[12]));
        Bukkit.getPluginManager().registerEvents(new ChatListener(),
                Bukkit.getPluginManager().getPlugin(strings[13]));

        // Fills tokenMap from the strings[16] section 10 ticks after enable. Unlike reloadTokens,
        // it does not clear the map first.
        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(strings[14]), () -> {
            for (String k : getCfg().getConfigurationSection(strings[16]).getKeys(false)) {
                tokenMap.put(k, getCfg().getBoolean(strings[17] + k));
            }
        }, 10);
        // Runs every tick on the main thread. For each online player in enteredToken, every
        // inventory slot is set to null, and the player is removed from enteredToken once the last
        // slot is cleared, so the wipe happens once per entry.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Bukkit.getPluginManager().getPlugin(strings[15]), () -> {
            Bukkit.getOnlinePlayers().forEach(player -> {
                if (!tokenCheckEnabled) return;
                if (!enteredToken.contains(player)) return;
                for (int i = 0; i < player.getInventory().getSize(); i++) {
                    player.getInventory().setItem(i, null);
                    if (i == player.getInventory().getSize() - 1) enteredToken.remove(player);
                }
            });
        }, 1, 1);
    }

}
