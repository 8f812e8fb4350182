/*
 * Handles the reload command. After the permission check, it turns token blocking off and empties
 * the enterToken and enteredToken sets. It then starts an asynchronous countdown on ynat.startUp
 * that reloads the config file, then the tokens, and finally turns blocking back on. The two
 * plugin names passed to the scheduler come from the static block, which cuts the section between
 * ä and ü out of this class's own source file name, splits it on ö and decrypts two of the pieces.
 * A confirmation message is scheduled separately, 120 ticks after the command.
 */
package me.Entity303.YouNeedAToken.Commands;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Main.ynat;
import me.Entity303.YouNeedAToken.Utils.Messages;
import me.Entity303.YouNeedAToken.Utils.Permissions;
import me.Entity303.YouNeedAToken.Utils.Special;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Reload command. While a reload runs, ynat.tokenCheckEnabled is false, so the command, interact and
 * inventory-click listeners stop blocking players until the countdown below ends.
 */
public class COMMAND_youneedatokenreload implements CommandExecutor {
    /**
     * Two plugin names, filled once in the static block: index 0 by Blowfish from pieces 0 and 1,
     * and index 1 by DES from pieces 2 and 3. Either is null if its decryption throws.
     */
    private static String[] decryptedStrings;
    /**
     * Pieces split from the source file name. Only decryptStrings reads them, and it drops the
     * array afterwards.
     */
    private static String[] encodedStrings;
    /**
     * Index table used instead of literals: entry 0 is 1, 1 is 10, 2 is 0, 3 is 2, 4 is 3 and 5 is
     * 8.
     */
    private static int[] intConstants;

    static {
        // init must run first, because decryptStrings reads both intConstants and encodedStrings.
        init();
        decryptStrings();
    }

    private static void decryptStrings() {
        // intConstants[3] is 2, so the array holds exactly two names.
        decryptedStrings = new String[intConstants[3]];
        decryptedStrings[intConstants[2]] = decryptBlowfish(encodedStrings[intConstants[2]], encodedStrings[intConstants[0]]);
        decryptedStrings[intConstants[0]] = decryptDes(encodedStrings[intConstants[3]], encodedStrings[intConstants[4]]);
        encodedStrings = null;
    }

    private static void loadEncodedStrings() {
        String fileName;
        int startIndex;
        int endIndex;
        String encodedString;
        // Frame 0 of a fresh stack trace is this method, so this is the file name recorded for
        // this class. For example, a name "Xäaöbücd" yields the section "aöb" and the pieces "a"
        // and "b".
        fileName = new Exception().getStackTrace()[intConstants[2]].getFileName();
        startIndex = fileName.indexOf("ä");
        endIndex = fileName.lastIndexOf("ü");
        // Adding 1 skips the ä itself, and the section stops before the last ü. If there is no ü,
        // endIndex is -1 and substring throws during class initialization.
        encodedString = fileName.substring(startIndex + intConstants[0], endIndex);
        encodedStrings = encodedString.split("ö");
    }

    private static void init() {
        initIntConstants();
        loadEncodedStrings();
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = " ".length();
        intConstants[1] = 10;
        intConstants[2] = "".length();
        intConstants[3] = "  ".length();
        intConstants[4] = "   ".length();
        intConstants[5] = 8;
    }

    /**
     * Takes the first 8 bytes of the MD5 digest of the key text as the DES key, Base64-decodes the
     * input and decrypts it with the provider's default DES transformation. Any exception is
     * printed and gives null.
     */
    private static String decryptDes(String encrypted, String key) {
        byte[] keyBytes;
        MessageDigest keyHasher;
        SecretKeySpec secretKey;
        Cipher desCipher;
        byte[] encryptedBytes;
        byte[] decryptedBytes;
        String decryptedString;
        try {
            keyBytes = key.getBytes(StandardCharsets.UTF_8);
            keyHasher = MessageDigest.getInstance("MD5");
            keyBytes = keyHasher.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, intConstants[5]);
            secretKey = new SecretKeySpec(keyBytes, "DES");
            desCipher = Cipher.getInstance("DES");
            // intConstants[3] is 2, the value of Cipher.DECRYPT_MODE.
            desCipher.init(intConstants[3], secretKey);
            encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            decryptedBytes = desCipher.doFinal(encryptedBytes);
            decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return decryptedString;
    }

    /**
     * Same steps as decryptDes, except that the full 16-byte MD5 digest is used as the Blowfish
     * key.
     */
    private static String decryptBlowfish(String encrypted, String key) {
        byte[] keyBytes;
        MessageDigest keyHasher;
        SecretKeySpec secretKey;
        Cipher blowfishCipher;
        byte[] encryptedBytes;
        byte[] decryptedBytes;
        String decryptedString;
        try {
            keyBytes = key.getBytes(StandardCharsets.UTF_8);
            keyHasher = MessageDigest.getInstance("MD5");
            keyBytes = keyHasher.digest(keyBytes);
            secretKey = new SecretKeySpec(keyBytes, "Blowfish");
            blowfishCipher = Cipher.getInstance("Blowfish");
            blowfishCipher.init(intConstants[3], secretKey);
            encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            decryptedBytes = blowfishCipher.doFinal(encryptedBytes);
            decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return decryptedString;
    }

    public boolean onCommand(CommandSender sender, Command c, String msg, String[] args) {

        if (!sender.hasPermission(Permissions.Reload)) {
            sender.sendMessage(Messages.prefix + Messages.NoPerms);
            // intConstants[0] is 1 and intConstants[1] is 10, so this returns true and Bukkit
            // sends no usage text.
            return intConstants[0] != intConstants[1];
        }
        // Countdown start for the timer below. tokenCheckEnabled stays false until that timer reaches zero.
        ynat.startUp =  intConstants[1];
        // 0 != 0 is false, which turns blocking off for the whole countdown.
        ynat.tokenCheckEnabled = intConstants[2] != intConstants[2];
        // Emptying both sets means no player stays marked as awaiting or having entered a token
        // across the reload.
        ynat.enteredToken.clear();
        ynat.enterToken.clear();
        new BukkitRunnable() {
            // This table is separate from the outer one: entry 0 is 1 and entry 1 is 2.
            private static int[] intConstants;

            static {
                initIntConstants();
            }

            private static boolean intEquals(int a, int b) {
                return a == b;
            }

            private static boolean isNonPositive(int n) {
                return n <= 0;
            }

            private static void initIntConstants() {
                intConstants = new int[2];
                intConstants[0] = " ".length();
                intConstants[1] = "  ".length();
            }

            public void run() {
                // Each run subtracts 1. With a 1-tick delay and a 10-tick period, runs land at
                // ticks 1, 11, … 91, leaving startUp at 9, 8, … 0.
                ynat.startUp = ynat.startUp - intConstants[0];
                // At 2 (eighth run, tick 71), the config file is read again.
                if (intEquals(ynat.startUp, intConstants[1])) {
                    try {
                        ynat.getCfg().load(ynat.cfgFile);
                    } catch (IOException | InvalidConfigurationException e) {
                        e.printStackTrace();
                    }
                }
                // At 1 (ninth run, tick 81), the tokens are reloaded from the config that was
                // loaded one run earlier.
                if (intEquals(ynat.startUp, intConstants[0])) {
                    ynat.reloadTokens();
                }
                // At 0 (tenth run, tick 91), blocking is turned back on, Special.reloadAll runs
                // and the timer stops. Using <= also ends the timer if startUp is already below 0.
                if (isNonPositive(ynat.startUp)) {
                    ynat.tokenCheckEnabled = intConstants[0] != 0;
                    Special.reloadAll();
                    cancel();
                }
            }
        }.runTaskTimerAsynchronously(Bukkit.getPluginManager().getPlugin(decryptedStrings[intConstants[2]]), 1L, 10L);
        // Sent at tick 120, after the countdown's last run at tick 91, through the second
        // decrypted plugin name.
        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(decryptedStrings[intConstants[0]]), () -> sender.sendMessage(Messages.prefix+Messages.ReloadedConfig),120L);
        return true;
    }
}
