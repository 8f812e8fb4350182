/*
 * Reads three permission strings from the plugin configuration under keys that the static
 * initializer decrypts from six parts taken out of the source file name, paired as ciphertext and
 * key. Two keys are decrypted with Blowfish and one with a repeating-key XOR. The values are
 * stored as read, with no replacement step. Initialization runs on the first use of the class and
 * needs ynat.getCfg() to be ready.
 */
package me.Entity303.YouNeedAToken.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Main.ynat;

public class Permissions {

    private static String decryptBlowfish(String str, String key) {
        try {
            SecretKeySpec encryptionKey = (SecretKeySpec) new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE, and the full 16-byte MD5
            // digest serves as the Blowfish key.
            cipher.init(intConstants[2], encryptionKey);
            byte[] encryptedData = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encryptedData), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String xorDecode(String str,String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] kc = key.toCharArray();
        int i = intConstants[0];
        for (char c : str.toCharArray())
            decrypted.append((char) (c ^ kc[i++ % kc.length]));
        return String.valueOf(decrypted);
    }

    private static String[] encodedParts;
    private static int[] intConstants;
    private static String[] decodedStrings;
    public static String Reload;
    public static String setJoinSpawn;
    public static String setEndSpawn;

    static {
        initIntConstants();
        loadEncodedParts();
        decodeStrings();
        Reload = ynat.getCfg().getString(decodedStrings[intConstants[0]]);
        setJoinSpawn = ynat.getCfg().getString(decodedStrings[intConstants[1]]);
        setEndSpawn = ynat.getCfg().getString(decodedStrings[intConstants[2]]);
    }

    private static void initIntConstants() {
        // 71 - 65 gives 6 entries, each holding its own index.
        intConstants = new int[71 - 65];
        intConstants[0] = 0;
        intConstants[1] = -88442 + 88443;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
    }

    // The encoded strings and their keys are taken from this class's source file name
    private static void loadEncodedParts() {
        String enc = new Exception().getStackTrace()[intConstants[0]].getFileName();
        String dec = enc.substring(enc.indexOf("ä") + intConstants[1], enc.lastIndexOf("ü"));
        encodedParts = dec.split("ö");
    }

    private static void decodeStrings() {
        // intConstants[3] is 3, since parts 0 and 1, 2 and 3, and 4 and 5 each yield one string.
        decodedStrings = new String[intConstants[3]];
        decodedStrings[intConstants[0]] = decryptBlowfish(encodedParts[intConstants[0]], encodedParts[intConstants[1]]);
        decodedStrings[intConstants[1]] = decryptBlowfish(encodedParts[intConstants[2]], encodedParts[intConstants[3]]);
        decodedStrings[intConstants[2]] = xorDecode(encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        encodedParts = null;
    }

}
