/*
 * Decides at join, when token checks are on, whether a player must enter a token, and if so locks
 * them down. It adds them to the shared enterToken collection, blinds them and sets their level.
 * Six ticks later it optionally teleports them to a configured spawn, and after ten ticks it opens
 * the token GUI. A player whose UUID is not a key of the known-players section also gets a message
 * and an emptied inventory. The config paths and plugin names used here come from the strings
 * table that the static initializer decodes.
 */
package me.Entity303.YouNeedAToken.Listener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Main.ynat;
import me.Entity303.YouNeedAToken.Utils.GUI;
import me.Entity303.YouNeedAToken.Utils.Messages;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class JoinListener implements Listener {
    /**
     * Filled from the file name during class init and set to null by decryptStrings once every
     * entry is decoded.
     */
    private static String[] encryptedParts;
    /**
     * 37 entries built by initNumbers. It must be filled before readEncryptedParts and
     * decryptStrings run, since both index with it.
     */
    private static int[] numbers;
    /**
     * Public table of config paths and plugin names, sized by numbers[26]. onJoin reads it at
     * every join, so the decoded entries must stay at the indices used there.
     */
    public static String[] strings;

    static {
        initNumbers();
        readEncryptedParts();
        decryptStrings();
    }

    // Reads the encrypted string table from this class's source file name
    private static void readEncryptedParts() {
        // Index numbers[0], which is 0, is this method's own frame, so the file name read is this
        // class's.
        final String fileName = new Exception().getStackTrace()[JoinListener.numbers[0]].getFileName();
        JoinListener.encryptedParts = fileName.substring(fileName.indexOf("") + JoinListener.numbers[1], fileName.lastIndexOf("")).split("");
    }

    /**
     * Hashes s2 with MessageDigest and uses the digest as the key. It then Base64-decodes s and
     * decrypts it with mode numbers[2], which is 2, the value of Cipher.DECRYPT_MODE. Any
     * exception is printed and null is stored instead, so class init never fails here.
     */
    private static String decryptCipher(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(JoinListener.numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent playerJoinEvent) {
        if (!ynat.tokenCheckEnabled) {
            return;
        }
        // Collects the direct child keys of the section at strings[0]. getKeys gets numbers[0] !=
        // 0, which is false, so nested keys are left out. Membership is then tested against the
        // player's UUID as a string.
        final List<String> knownPlayers = new ArrayList<>(ynat.getCfg().getConfigurationSection(JoinListener.strings[JoinListener.numbers[0]]).getKeys(JoinListener.numbers[0] != 0));
        if (!knownPlayers.contains(playerJoinEvent.getPlayer().getUniqueId().toString())) {
            // New-player branch: only here does the player get the token-needed message and lose
            // their inventory.
            playerJoinEvent.getPlayer().sendMessage(Messages.prefix + Messages.TokenNeeded);
            playerJoinEvent.getPlayer().getInventory().clear();
            // Starts from the join location and is overwritten field by field from config only
            // when the boolean at strings[1] is true. The delayed teleport below uses this same
            // object.
            final Location clone = playerJoinEvent.getPlayer().getLocation();
            if (ynat.getCfg().getBoolean(JoinListener.strings[JoinListener.numbers[1]])) {
                clone.setWorld(Bukkit.getWorld(ynat.getCfg().getString(JoinListener.strings[JoinListener.numbers[2]])));
                clone.setX(ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[3]]));
                clone.setY(ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[4]]));
                clone.setZ(ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[5]]));
                clone.setYaw((float)ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[6]]));
                clone.setPitch((float)ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[7]]));
            }
            // Joining enterToken is what makes the drop, pickup and inventory-close listeners act
            // on this player.
            ynat.enterToken.add(playerJoinEvent.getPlayer());
            // Blindness with duration numbers[8] and amplifier numbers[9], not ambient. The next
            // call's force flag, numbers[1] != 0, is true, so it replaces any blindness already
            // active.
            final PotionEffect potionEffect = new PotionEffect(PotionEffectType.BLINDNESS, JoinListener.numbers[8], JoinListener.numbers[9], JoinListener.numbers[0] != 0);
            playerJoinEvent.getPlayer().addPotionEffect(potionEffect, JoinListener.numbers[1] != 0);
            playerJoinEvent.getPlayer().setLevel(JoinListener.numbers[10]);
            // Six ticks after join, the player is teleported if the config flag holds, or else
            // told there is no join spawn. The flag is read when the task runs, not at join.
            Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(JoinListener.strings[JoinListener.numbers[11]]), () -> {
                if (ynat.getCfg().getBoolean(strings[numbers[25]])) {
                    playerJoinEvent.getPlayer().teleport(clone);
                }
                else {
                    playerJoinEvent.getPlayer().sendMessage(Messages.prefix + Messages.noJoinSpawn);
                }
            }, 6L);
            // Ten ticks after join, after the six-tick teleport task, the token GUI opens; the two
            // delays fix this order.
            Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(JoinListener.strings[JoinListener.numbers[12]]), () -> GUI.open(playerJoinEvent.getPlayer()), 10L);
        }
        else if (!ynat.tokenMap.containsKey(ynat.getCfg().getString(JoinListener.strings[JoinListener.numbers[13]] + playerJoinEvent.getPlayer().getUniqueId().toString()))
                || !ynat.tokenMap.getOrDefault(ynat.getCfg().getString(JoinListener.strings[JoinListener.numbers[14]] + playerJoinEvent.getPlayer().getUniqueId().toString()), JoinListener.numbers[0] != 0)) {
            // Known players land here only if their token, stored at strings[13] plus their UUID,
            // is missing from tokenMap or mapped to false (the default passed is false). They keep
            // their inventory and get no token-needed message. A known player whose token maps to
            // true takes neither branch and is not restricted.
            final Location clone2 = playerJoinEvent.getPlayer().getLocation();
            if (ynat.getCfg().getBoolean(JoinListener.strings[JoinListener.numbers[15]])) {
                clone2.setWorld(Bukkit.getWorld(ynat.getCfg().getString(JoinListener.strings[JoinListener.numbers[16]])));
                clone2.setX(ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[17]]));
                clone2.setY(ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[18]]));
                clone2.setZ(ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[19]]));
                clone2.setYaw((float)ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[20]]));
                clone2.setPitch((float)ynat.getCfg().getDouble(JoinListener.strings[JoinListener.numbers[21]]));
            }
            // From here the steps mirror the new-player branch, reading the same keys through
            // their own string indices.
            ynat.enterToken.add(playerJoinEvent.getPlayer());
            final PotionEffect potionEffect2 = new PotionEffect(PotionEffectType.BLINDNESS, JoinListener.numbers[8], JoinListener.numbers[9], JoinListener.numbers[0] != 0);
            playerJoinEvent.getPlayer().addPotionEffect(potionEffect2, JoinListener.numbers[1] != 0);
            playerJoinEvent.getPlayer().setLevel(JoinListener.numbers[10]);
            // Same teleport-or-message choice as the first branch, with the flag read through
            // strings[numbers[24]] when the task runs.
            Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(JoinListener.strings[JoinListener.numbers[22]]), () -> {
                if (ynat.getCfg().getBoolean(strings[numbers[24]])) {
                    playerJoinEvent.getPlayer().teleport(clone2);
                }
                else {
                    playerJoinEvent.getPlayer().sendMessage(Messages.prefix + Messages.noJoinSpawn);
                }
            }, 6L);
            // Opens the GUI after the six-tick teleport task, as in the first branch.
            Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(JoinListener.strings[JoinListener.numbers[23]]), () -> GUI.open(playerJoinEvent.getPlayer()), 10L);
        }
    }

    /**
     * Base64-decodes s into text. Each character is then XORed with the key character at its
     * position modulo the key length. For example, a key of length 2 over 5 characters uses key
     * positions 0, 1, 0, 1, 0.
     */
    private static String decryptXor(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] charArray2 = s2.toCharArray();
        int length = JoinListener.numbers[0];
        final char[] charArray = s.toCharArray();
        for (int length2 = charArray.length, i = JoinListener.numbers[0]; isLess(i, length2); ++i) {
            final char c = charArray[i];
            builder.append((char)(c ^ charArray2[length % charArray2.length]));
            "".length();
            ++length;
            "".length();
            if ((37 + 8 - -20 + 91 ^ 102 + 134 - 121 + 38) == 0) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    /**
     * Each call decodes one part, using the next part as its key, through DES, the XOR scheme or
     * the generic cipher. The scheme chosen for an entry has to match how that part was encoded,
     * or that entry comes back wrong or null.
     */
    private static void decryptStrings() {
        strings = new String[JoinListener.numbers[26]];
        JoinListener.strings[JoinListener.numbers[0]] = decryptDes(JoinListener.encryptedParts[JoinListener.numbers[0]], JoinListener.encryptedParts[JoinListener.numbers[1]]);
        JoinListener.strings[JoinListener.numbers[1]] = decryptXor(JoinListener.encryptedParts[JoinListener.numbers[2]], JoinListener.encryptedParts[JoinListener.numbers[3]]);
        JoinListener.strings[JoinListener.numbers[2]] = decryptXor(JoinListener.encryptedParts[JoinListener.numbers[4]], JoinListener.encryptedParts[JoinListener.numbers[5]]);
        JoinListener.strings[JoinListener.numbers[3]] = decryptDes(JoinListener.encryptedParts[JoinListener.numbers[6]], JoinListener.encryptedParts[JoinListener.numbers[7]]);
        JoinListener.strings[JoinListener.numbers[4]] = decryptCipher(JoinListener.encryptedParts[JoinListener.numbers[11]], JoinListener.encryptedParts[JoinListener.numbers[12]]);
        JoinListener.strings[JoinListener.numbers[5]] = decryptCipher(JoinListener.encryptedParts[JoinListener.numbers[13]], JoinListener.encryptedParts[JoinListener.numbers[14]]);
        JoinListener.strings[JoinListener.numbers[6]] = decryptDes(JoinListener.encryptedParts[JoinListener.numbers[15]], JoinListener.encryptedParts[JoinListener.numbers[16]]);
        JoinListener.strings[JoinListener.numbers[7]] = decryptCipher(JoinListener.encryptedParts[JoinListener.numbers[17]], JoinListener.encryptedParts[JoinListener.numbers[18]]);
        JoinListener.strings[JoinListener.numbers[11]] = decryptXor(JoinListener.encryptedParts[JoinListener.numbers[19]], JoinListener.encryptedParts[JoinListener.numbers[20]]);
        JoinListener.strings[JoinListener.numbers[12]] = decryptCipher(JoinListener.encryptedParts[JoinListener.numbers[21]], JoinListener.encryptedParts[JoinListener.numbers[22]]);
        JoinListener.strings[JoinListener.numbers[13]] = decryptCipher(JoinListener.encryptedParts[JoinListener.numbers[23]], JoinListener.encryptedParts[JoinListener.numbers[24]]);
        JoinListener.strings[JoinListener.numbers[14]] = decryptXor(JoinListener.encryptedParts[JoinListener.numbers[25]], JoinListener.encryptedParts[JoinListener.numbers[26]]);
        JoinListener.strings[JoinListener.numbers[15]] = decryptCipher(JoinListener.encryptedParts[JoinListener.numbers[27]], JoinListener.encryptedParts[JoinListener.numbers[28]]);
        JoinListener.strings[JoinListener.numbers[16]] = decryptDes(JoinListener.encryptedParts[JoinListener.numbers[29]], JoinListener.encryptedParts[JoinListener.numbers[30]]);
        JoinListener.strings[JoinListener.numbers[17]] = decryptDes(JoinListener.encryptedParts[JoinListener.numbers[31]], JoinListener.encryptedParts[JoinListener.numbers[32]]);
        JoinListener.strings[JoinListener.numbers[18]] = decryptDes(JoinListener.encryptedParts[JoinListener.numbers[33]], JoinListener.encryptedParts[JoinListener.numbers[34]]);
        JoinListener.strings[JoinListener.numbers[19]] = decryptDes(JoinListener.encryptedParts[JoinListener.numbers[35]], JoinListener.encryptedParts[JoinListener.numbers[36]]);
        JoinListener.strings[JoinListener.numbers[20]] = decryptXor("", "");
        JoinListener.strings[JoinListener.numbers[21]] = decryptDes("", "");
        JoinListener.strings[JoinListener.numbers[22]] = decryptCipher("", "");
        JoinListener.strings[JoinListener.numbers[23]] = decryptXor("", "");
        JoinListener.strings[JoinListener.numbers[24]] = decryptDes("", "");
        JoinListener.strings[JoinListener.numbers[25]] = decryptXor("", "");
        JoinListener.encryptedParts = null;
    }

    /**
     * Hashes s2 and keeps the first numbers[11] bytes of the digest via Arrays.copyOf, since DES
     * needs a fixed key length. It then Base64-decodes s and decrypts it with mode numbers[2]. Any
     * exception is printed and null is returned.
     */
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), JoinListener.numbers[11]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(JoinListener.numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Loop-bound test used by decryptXor.
     */
    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    /**
     * Most entries are indices into strings and encryptedParts. numbers[0] and numbers[1] also
     * serve as false and true, numbers[2] as the cipher mode, and numbers[8] to numbers[10] as the
     * potion and level values. Changing an entry shifts which decoded string, part or setting
     * every user of it reads.
     */
    private static void initNumbers() {
        numbers = new int[37];
        JoinListener.numbers[0] = (0x55 ^ 0x66 ^ (0xd4 ^ 0xa7)) & (0x16 ^ 0x4b ^ (0x17 ^ 0xa) ^ -" ".length());
        JoinListener.numbers[1] = " ".length();
        JoinListener.numbers[2] = "  ".length();
        JoinListener.numbers[3] = "   ".length();
        JoinListener.numbers[4] = 0x25 ^ 0xc ^ (0xb8 ^ 0x95);
        JoinListener.numbers[5] = 0x9e ^ 0x9b;
        JoinListener.numbers[6] = 0x7b ^ 0x7d;
        JoinListener.numbers[7] = 0xa4 ^ 0xa3;
        JoinListener.numbers[8] = -" ".length() & (~0 & 0x7fffffff);
        JoinListener.numbers[9] = 61 + 68 - 67 + 193;
        JoinListener.numbers[10] = -(~0x16a8 & 0x1eed) & (~0x400 & 0xede);
        JoinListener.numbers[11] = 0x28 ^ 0x4d ^ (0x71 ^ 0x1c);
        JoinListener.numbers[12] = 0 ^ 9;
        JoinListener.numbers[13] = 0x60 ^ 0x6a;
        JoinListener.numbers[14] = 0x75 ^ 0x7e;
        JoinListener.numbers[15] = 0x4a ^ 0x5c ^ (0xac ^ 0xb6);
        JoinListener.numbers[16] = 0x9e ^ 0x93;
        JoinListener.numbers[17] = 39 + 20 - -7 + 74 ^ 9 + 35 - -4 + 82;
        JoinListener.numbers[18] = 0xad ^ 0xa2;
        JoinListener.numbers[19] = 0x4b ^ 0x5b;
        JoinListener.numbers[20] = 0x5f ^ 0x4e;
        JoinListener.numbers[21] = 0xe7 ^ 0xb0 ^ (0x1d ^ 0x58);
        JoinListener.numbers[22] = 135 + 14 - 64 + 66 ^ 54 + 22 - -49 + 7;
        JoinListener.numbers[23] = 4 ^ 0x47 ^ (0x1f ^ 0x48);
        JoinListener.numbers[24] = 0x2a ^ 0xb ^ (6 ^ 0x32);
        JoinListener.numbers[25] = 0x9a ^ 0x8c;
        JoinListener.numbers[26] = 0x52 ^ 0x17 ^ (0x21 ^ 0x73);
        JoinListener.numbers[27] = 0xb4 ^ 0xac;
        JoinListener.numbers[28] = 0x69 ^ 0x70;
        JoinListener.numbers[29] = 0x8f ^ 0x95;
        JoinListener.numbers[30] = 152 + 96 - 100 + 73 ^ 34 + 197 - 113 + 80;
        JoinListener.numbers[31] = " ".length() ^ (0x6f ^ 0x72);
        JoinListener.numbers[32] = 0x2a ^ 0x37;
        JoinListener.numbers[33] = 0xae ^ 0x91 ^ (0xa5 ^ 0x84);
        JoinListener.numbers[34] = " ".length() ^ (0x53 ^ 0x4d);
        JoinListener.numbers[35] = 0x5e ^ 0x7e;
        JoinListener.numbers[36] = 0x35 ^ 0x78 ^ (0xe0 ^ 0x8c);
    }
}
