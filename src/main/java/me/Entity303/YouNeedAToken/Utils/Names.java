/*
 * Produces the three display names the menu uses: each is read from the plugin configuration and
 * then passed through one regex replacement. The configuration keys, patterns and replacements are
 * nine strings decrypted in the static initializer from eighteen parts taken out of the source
 * file name, where each even-indexed part is a ciphertext and the next part is its key. The
 * initializer runs when the class is first used, and ynat.getCfg() must be ready by then.
 */
package me.Entity303.YouNeedAToken.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Main.ynat;

public class Names {

    private static String decryptDes(String str, String key) {
        try {
            // MD5 gives 16 bytes, but DES takes only 8, so the digest is cut to intConstants[8].
            SecretKeySpec encryptionKey = (SecretKeySpec) new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE, and both decrypt methods use
            // it.
            cipher.init(intConstants[2], encryptionKey);
            byte[] encryptedData = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encryptedData), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptBlowfish(String str, String key) {
        try {
            // Unlike the DES path, Blowfish takes the whole 16-byte MD5 digest as its key.
            SecretKeySpec encryptionKey = (SecretKeySpec) new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], encryptionKey);
            byte[] encryptedData = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encryptedData), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String xorDecode(String str,String key) {
        // The Base64 bytes are read back as UTF-8 text first, so the XOR works on characters
        // rather than bytes.
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] kc = key.toCharArray();
        int i = intConstants[0];
        // Each character is XORed with the key character at its position modulo the key length, so
        // with a two-character key the third character reuses key character 0; the key must not be
        // empty.
        for (char c : str.toCharArray())
            decrypted.append((char) (c ^ kc[i++ % kc.length]));
        return String.valueOf(decrypted);
    }


    private static String[] encodedParts;
    private static int[] intConstants;
    private static String[] decodedStrings;
    public static String EnterTokenName;
    public static String DisconnectTokenName;
    public static String MenuName;

    static {
        initIntConstants();
        loadEncodedParts();
        decodeStrings();
        // decodedStrings[0] is the config key, [1] is a regex and [2] is its replacement; the next
        // two lines use entries 3 to 5 and 6 to 8 the same way.
        EnterTokenName = ynat.getCfg().getString(decodedStrings[intConstants[0]]).replaceAll(decodedStrings[intConstants[1]], decodedStrings[intConstants[2]]);
        DisconnectTokenName = ynat.getCfg().getString(decodedStrings[intConstants[3]]).replaceAll(decodedStrings[intConstants[4]], decodedStrings[intConstants[5]]);
        MenuName = ynat.getCfg().getString(decodedStrings[intConstants[6]]).replaceAll(decodedStrings[intConstants[7]], decodedStrings[intConstants[8]]);
    }

    private static void initIntConstants() {
        // 65 - 47 gives 18 entries, each holding its own index, one per encoded part.
        intConstants = new int[65 - 47];
        intConstants[0] = 0;
        // Evaluates to 1.
        intConstants[1] = -88442 + 88443;
        intConstants[2] = 2;
        intConstants[3] = 3;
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
    }

    // The encoded strings and their keys are taken from this class's source file name
    private static void loadEncodedParts() {
        String enc = new Exception().getStackTrace()[intConstants[0]].getFileName();
        String dec = enc.substring(enc.indexOf("ä") + intConstants[1], enc.lastIndexOf("ü"));
        encodedParts = dec.split("ö");
    }

    private static void decodeStrings() {
        // intConstants[9] is 9, one slot per decoded string.
        decodedStrings = new String[intConstants[9]];
        decodedStrings[intConstants[0]] = decryptDes(encodedParts[intConstants[0]], encodedParts[intConstants[1]]);
        decodedStrings[intConstants[1]] = decryptBlowfish(encodedParts[intConstants[2]], encodedParts[intConstants[3]]);
        decodedStrings[intConstants[2]] = decryptBlowfish(encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        decodedStrings[intConstants[3]] = decryptBlowfish(encodedParts[intConstants[6]], encodedParts[intConstants[7]]);
        decodedStrings[intConstants[4]] = decryptBlowfish(encodedParts[intConstants[8]], encodedParts[intConstants[9]]);
        decodedStrings[intConstants[5]] = xorDecode(encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
        decodedStrings[intConstants[6]] = decryptDes(encodedParts[intConstants[12]], encodedParts[intConstants[13]]);
        decodedStrings[intConstants[7]] = decryptBlowfish(encodedParts[intConstants[14]], encodedParts[intConstants[15]]);
        decodedStrings[intConstants[8]] = xorDecode(encodedParts[intConstants[16]], encodedParts[intConstants[17]]);
        // The parts are dropped once every string is decoded.
        encodedParts = null;
    }


}
