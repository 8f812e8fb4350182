/*
 * Builds a nine-slot menu with two named wool items in slots 2 and 6, fills every other slot with
 * a named glass pane and opens it for the given player. The wool names come from the Names class,
 * so the first call also runs that class's initializer. The pane's name is decrypted once by this
 * class's static initializer, which must fill the integer table before it reads the encoded parts
 * and decrypts them.
 */
package me.Entity303.YouNeedAToken.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.IntStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUI {

    public static void open(Player p) {
        Inventory inv = Bukkit.getServer().createInventory(null, 9, Names.MenuName);
        ItemStack enterToken = new ItemStack(Material.WOOL, 1, (short) 5);
        ItemMeta imeta0 = enterToken.getItemMeta();
        imeta0.setDisplayName(Names.EnterTokenName);
        enterToken.setItemMeta(imeta0);

        ItemStack disconnectToken = new ItemStack(Material.WOOL, 1, (short) 14);
        ItemMeta imeta = disconnectToken.getItemMeta();
        imeta.setDisplayName(Names.DisconnectTokenName);
        disconnectToken.setItemMeta(imeta);

        ItemStack blackStripe = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
        ItemMeta blmeta = blackStripe.getItemMeta();
        // Uses decodedStrings[0], the only entry initStrings fills, which is null if decryption
        // failed.
        blmeta.setDisplayName(decodedStrings[intConstants[5]]);
        blackStripe.setItemMeta(blmeta);

        // These are placed before the fill so the filter skips their slots; the fill runs from
        // intConstants[5] to intConstants[0], that is from 0 up to but not including 9, covering
        // all nine slots.
        inv.setItem(2, enterToken);
        inv.setItem(6, disconnectToken);

        // Fill every empty slot with the glass pane
        IntStream.range(intConstants[5], intConstants[0]).
                filter(x -> isNull(inv.getItem(x))).
                forEachOrdered(x -> inv.setItem(x, blackStripe));

        p.openInventory(inv);
    }

    private static boolean isNull(Object object) {
        return null == object;
    }


    private static String[] encodedParts;
    private static int[] intConstants;
    private static String[] decodedStrings;

    static {
        initIntConstants();
        loadEncodedParts();
        initStrings();
    }

    private static void initStrings() {
        decodedStrings = new String[intConstants[1]];
        decodedStrings[intConstants[5]] = decryptDes(encodedParts[intConstants[5]], encodedParts[intConstants[1]]);
        // The parts are no longer read once the single string is decrypted.
        encodedParts = null;
    }

    private static void initIntConstants() {
        intConstants = new int[9];
        intConstants[0] = 9;
        intConstants[1] = 1;
        intConstants[2] = 5;
        intConstants[3] = 14;
        intConstants[4] = 15;
        intConstants[5] = 0;
        intConstants[6] = 2;
        intConstants[7] = 6;
        intConstants[8] = 8;
    }

    // The encoded strings and their keys are taken from this class's source file name
    private static void loadEncodedParts() {
        // Element 0 of a fresh stack trace is this method's own frame, so the file name is the one
        // recorded for this class.
        String enc = new Exception().getStackTrace()[intConstants[5]].getFileName();
        // Keeps the text strictly between the first ä and the last ü, and adding 1 skips the ä
        // itself.
        String dec = enc.substring(enc.indexOf("ä") + intConstants[1], enc.lastIndexOf("ü"));
        encodedParts = dec.split("ö");
    }

    private static String decryptDes(String str, String key) {
        try {
            // The 16-byte MD5 digest of the key is cut to its first 8 bytes (intConstants[8]), the
            // length a DES key takes.
            SecretKeySpec encryptionKey = (SecretKeySpec) new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // intConstants[6] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[6], encryptionKey);
            byte[] encryptedData = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encryptedData), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, from bad Base64 to a wrong key, is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }
}
