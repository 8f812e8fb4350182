/*
 * Handles chat from players who are awaiting a token, and always cancels their messages. For a
 * player who has chosen to enter a token, the message is checked against ynat.tokenMap. An unused
 * token is marked used in both the map and the config, and the player is moved from enterToken to
 * enteredToken. The player is then reset and optionally teleported on the server thread, while
 * delayed tasks save the config, read it again and clear the player's markers. Config paths and
 * plugin names come from configKeys, which the static block decrypts from pieces cut out of this
 * class's source file name.
 */
package me.Entity303.YouNeedAToken.Listener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Main.ynat;
import me.Entity303.YouNeedAToken.Utils.Messages;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.potion.PotionEffectType;

public class ChatListener implements Listener {
    /**
     * Twelve decrypted strings, by how they are used: 0 is the teleport toggle path, and 1 to 6
     * are the paths for world, x, y, z, yaw and pitch. 7 and 8 are path prefixes for used tokens
     * and per-UUID tokens, and 9 to 11 are plugin names for the scheduler.
     */
    public static String[] configKeys;
    /**
     * Index table: entry 0 is 1, entry 1 is 0, and every other entry i holds i.
     */
    private static int[] intConstants;
    private static String[] encodedStrings;

    static {
        // init must run before loadConfigKeys, which needs both the index table and the pieces.
        init();
        loadConfigKeys();
    }

    /**
     * Hashes the key text with MD5 and uses all 16 digest bytes as the Blowfish key, then
     * Base64-decodes and decrypts the input to UTF-8 text. On any exception it prints the trace
     * and returns null.
     */
    private static String decryptBlowfish(String encrypted, String key) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            keyBytes = md5.digest(keyBytes);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], keySpec);
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            String decrypted = new String(decryptedBytes, StandardCharsets.UTF_8);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            keyBytes = md5.digest(keyBytes);
            // A DES key is 8 bytes, so only the first 8 of the 16 MD5 bytes are kept.
            keyBytes = Arrays.copyOf(keyBytes, intConstants[8]);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], keySpec);
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            String decrypted = new String(decryptedBytes, StandardCharsets.UTF_8);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initIntConstants() {
        intConstants = new int[24];
        intConstants[0] = " ".length();
        intConstants[1] = "".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
    }

    private static void init() {
        initIntConstants();
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        // intConstants[1] is 0, and frame 0 is this method, whose file name holds the section
        // between the first ä and the last ü.
        String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
        int startIndex = fileName.indexOf("ä");
        int endIndex = fileName.lastIndexOf("ü");
        // intConstants[0] is 1, so the ä itself is skipped.
        String extracted = fileName.substring(startIndex + intConstants[0], endIndex);
        encodedStrings = extracted.split("ö");
    }

    /**
     * Each configKeys[k] is decrypted from piece 2k with piece 2k+1 as its key, so 24 pieces fill
     * 12 entries. For example, since intConstants[1] is 0 and intConstants[0] is 1, the first line
     * fills configKeys[0] from pieces 0 and 1.
     */
    private static void loadConfigKeys() {
        configKeys = new String[intConstants[12]];
        configKeys[intConstants[1]] = decryptBlowfish(encodedStrings[intConstants[1]], encodedStrings[intConstants[0]]);
        configKeys[intConstants[0]] = decryptBlowfish(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]]);
        configKeys[intConstants[2]] = decryptDes(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        configKeys[intConstants[3]] = decryptXor(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);
        configKeys[intConstants[4]] = decryptBlowfish(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]);
        configKeys[intConstants[5]] = decryptDes(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
        configKeys[intConstants[6]] = decryptXor(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]]);
        configKeys[intConstants[7]] = decryptDes(encodedStrings[intConstants[14]], encodedStrings[intConstants[15]]);
        configKeys[intConstants[8]] = decryptXor(encodedStrings[intConstants[16]], encodedStrings[intConstants[17]]);
        configKeys[intConstants[9]] = decryptBlowfish(encodedStrings[intConstants[18]], encodedStrings[intConstants[19]]);
        configKeys[intConstants[10]] = decryptDes(encodedStrings[intConstants[20]], encodedStrings[intConstants[21]]);
        configKeys[intConstants[11]] = decryptXor(encodedStrings[intConstants[22]], encodedStrings[intConstants[23]]);
        // Once decrypted, the pieces are no longer needed.
        encodedStrings = null;
    }

    /**
     * Base64-decodes the input to UTF-8 text and XORs each character with the key characters in
     * turn, wrapping around. With a 3-character key, characters 0, 1, 2 and 3 use key characters
     * 0, 1, 2 and 0. An empty key makes the modulo throw ArithmeticException, which is not caught
     * here.
     */
    private static String decryptXor(String encoded, String key) {
        byte[] decodedBytes = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
        String decodedPayload = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyIndex = intConstants[1];
        for (char ch : decodedPayload.toCharArray()) {
            result.append((char) (ch ^ keyArray[keyIndex++ % keyArray.length]));
        }
        return String.valueOf(result);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // Only players in enterToken are handled here; everyone else chats normally.
        if (ynat.enterToken.contains(event.getPlayer())) {
            // 1 != 0 is true, so every message from such a player is suppressed, token or not.
            event.setCancelled(intConstants[0] != intConstants[1]);
            // Only players added to entering (by clicking the enter-token item) have their message
            // treated as a token.
            if (ynat.entering.contains(event.getPlayer())) {
                if (ynat.tokenMap.containsKey(event.getMessage())) {
                    // A false value marks an unused token; true means it has already been
                    // redeemed.
                    if (!ynat.tokenMap.get(event.getMessage())) {
                        event.setCancelled(intConstants[0] != intConstants[1]);
                        ynat.enterToken.remove(event.getPlayer());
                        // Taking the player out of enterToken at once lets the command and
                        // interact listeners stop blocking them before the delayed tasks run.
                        ynat.enteredToken.add(event.getPlayer());
                        // This handler runs on the async chat thread; the player is changed on the
                        // server thread.
                        Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin(configKeys[intConstants[9]]), () -> {
                        event.getPlayer().getInventory().clear();
                        event.getPlayer().setLevel(intConstants[1]);
                        event.getPlayer().removePotionEffect(PotionEffectType.BLINDNESS);
                        event.getPlayer().closeInventory();
                        // configKeys[0] is a boolean toggle. When it is false, the player stays in
                        // place and receives noEndSpawn.
                        if (ynat.getCfg().getBoolean(configKeys[intConstants[1]])) {
                            // getLocation returns a copy, so the edits below take effect only
                            // through teleport.
                            Location toPort = event.getPlayer().getLocation();
                            // If no loaded world has the configured name, getWorld returns null
                            // and that null becomes the location's world.
                            toPort.setWorld(Bukkit.getWorld(ynat.getCfg().getString(configKeys[intConstants[0]])));
                            toPort.setX(ynat.getCfg().getDouble(configKeys[intConstants[2]]));
                            toPort.setY(ynat.getCfg().getDouble(configKeys[intConstants[3]]));
                            toPort.setZ(ynat.getCfg().getDouble(configKeys[intConstants[4]]));
                            toPort.setYaw((float) ynat.getCfg().getDouble(configKeys[intConstants[5]]));
                            toPort.setPitch((float) ynat.getCfg().getDouble(configKeys[intConstants[6]]));
                            event.getPlayer().teleport(toPort);
                        } else {
                            event.getPlayer().sendMessage(Messages.prefix + Messages.noEndSpawn);
                        }
                        });
                        // The token is marked used in memory straight away, so anyone sending it
                        // later gets wrongToken.
                        ynat.tokenMap.put(event.getMessage(), intConstants[0] != intConstants[1]);
                        // Both values are set in the in-memory config on the chat thread: the
                        // token path becomes true and the UUID path holds the token text. The file
                        // itself is written only by the save below.
                        ynat.getCfg().set(configKeys[intConstants[7]] + event.getMessage(), intConstants[0] != intConstants[1]);
                        ynat.getCfg().set(configKeys[intConstants[8]] + event.getPlayer().
                                getUniqueId().toString(), event.getMessage());
                        // Saving at 10 ticks, before the read at 20 ticks, means the read brings
                        // back the values just set.
                        Bukkit.getScheduler().runTaskLater(
                                Bukkit.getPluginManager().getPlugin(
                                        configKeys[intConstants[9]]), () -> {
                                    try {
                                        ynat.getCfg().save(ynat.cfgFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }, 10L);
                        // Reads back the file written at tick 10.
                        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(configKeys[intConstants[10]]), () -> {
                            try {
                                ynat.getCfg().load(ynat.cfgFile);
                            } catch (IOException | InvalidConfigurationException e) {
                                e.printStackTrace();
                            }
                        }, 20L);
                        // The cleanup is also delayed to tick 20; ynat's repeating task has taken the
                        // player out of enteredToken by then, once the inventory was cleared.
                        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(configKeys[intConstants[11]]), () -> {
                            ynat.enterToken.remove(event.getPlayer());
                            ynat.enteredToken.remove(event.getPlayer());
                            ynat.entering.remove(event.getPlayer());
                        }, 20L);
                    } else {
                        // A token that has already been redeemed is refused with wrongToken.
                        event.setCancelled(intConstants[0] != intConstants[1]);
                        event.getPlayer().sendMessage(Messages.prefix + Messages.wrongToken);
                    }
                } else {
                    // Text that is not a known token is dropped without a reply.
                    event.setCancelled(intConstants[0] != intConstants[1]);
                }
            }
        }
    }
}
