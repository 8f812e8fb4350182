/*
 * Builds a table of configuration keys when the class loads, then copies config values under those
 * keys into static fields of Messages, Permissions and Names each time reloadAll runs. The static
 * initializer runs three steps in order. It fills an integer table, reads encoded text pairs from
 * a stack frame's file name, then decodes each pair with one of three decoders: digest-keyed
 * cipher, DES, or repeating-key XOR. Every method indexes into intConstants, so that table must
 * exist before anything else runs. The encoded parts are dropped after decoding, so only
 * decodedStrings survives class initialization.
 */
package me.Entity303.YouNeedAToken.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Main.ynat;

import org.bukkit.ChatColor;

public class Special {
   /**
    * Index and size table that every other method reads; it is filled first so later steps can use
    * it.
    */
   private static int[] intConstants;
   /**
    * Config keys produced once at class load; an entry is null when its cipher decoder failed.
    */
   private static String[] decodedStrings;
   /**
    * Alternating data/key pairs read from the file name; they live only during initialization and
    * are nulled once decoding finishes.
    */
   private static String[] stringParts;

   // Decrypts Base64 data with a key derived from the digest of the given key string.
   private static String decryptWithDigest(String encryptedData, String key) {
      try {
         // The key bytes are the digest of the key string's UTF-8 bytes, not the raw string, so
         // any key length yields a fixed-size key.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // Mode value 2 is Cipher.DECRYPT_MODE, so the cipher is set to decrypt rather than
         // encrypt.
         cipher.init(intConstants[3], keySpec);
         byte[] decodedData = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
         return new String(cipher.doFinal(decodedData), StandardCharsets.UTF_8);
      } catch (Exception e) {
         // Any failure, from an unknown algorithm to bad padding or bad Base64, is printed and
         // turned into null, which the caller stores as is.
         e.printStackTrace();
         return null;
      }
   }

   // Decrypts Base64 data with DES, using the first bytes of the key digest as the DES key.
   private static String decryptDes(String encryptedData, String key) {
      try {
         // Arrays.copyOf cuts the digest to the requested length, or pads it with zero bytes if
         // the digest is shorter; DES then checks that the key size is valid.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intConstants[3], keySpec);
         byte[] decodedData = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
         return new String(cipher.doFinal(decodedData), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Base64-decodes the data and XORs each char with the repeating key.
   private static String xorDecode(String encodedData, String key) {
      // The Base64 bytes are read back as UTF-8 text, so the XOR works on chars, not on raw bytes.
      encodedData = new String(Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      // The key position starts at this table value and only grows; the modulo below wraps it back
      // into the key.
      int keyIndex = intConstants[1];

      for (char dataChar : encodedData.toCharArray()) {
         // If keyIndex starts at k, data char i is XORed with key char (k + i) mod key length.
         // With a two-char key, the data chars alternate between the two key chars.
         char decodedChar = (char) (dataChar ^ keyChars[keyIndex % keyChars.length]);
         result.append(decodedChar);
         keyIndex++;
      }

      return String.valueOf(result);
   }

   static {
      // Order matters: the decoders read intConstants, and initDecodedStrings reads stringParts,
      // so each step must run after the one it depends on.
      initIntConstants();
      initStringParts();
      initDecodedStrings();
   }

   private static void initIntConstants() {
      intConstants = new int[27];
      intConstants[0] = 64 ^ 102;
      intConstants[1] = (118 ^ 66) & ~(76 ^ 120);
      // The next three entries are 1, 2 and 3, taken from string lengths; entry 2 doubles as the
      // cipher mode.
      intConstants[2] = " ".length();
      intConstants[3] = "  ".length();
      intConstants[4] = "   ".length();
      intConstants[5] = 186 + 28 - 145 + 126 ^ 181 + 60 - 107 + 65;
      intConstants[6] = 213 ^ 157 ^ 195 ^ 142;
      intConstants[7] = 217 ^ 199 ^ (5 ^ 29);
      intConstants[8] = 94 ^ 89;
      intConstants[9] = 45 + 10 - 28 + 128 ^ 5 + 138 - 101 + 105;
      intConstants[10] = 115 + 105 - 61 + 4 ^ 125 + 99 - 133 + 79;
      intConstants[11] = 25 + 143 - 71 + 88 ^ 77 + 64 - -2 + 36;
      intConstants[12] = 102 ^ 120 ^ (19 ^ 6);
      intConstants[13] = 122 ^ 127 ^ 9 ^ 0;
      intConstants[14] = 196 ^ 180 ^ (5 ^ 120);
      intConstants[15] = 221 ^ 137 ^ 203 ^ 145;
      intConstants[16] = 30 + 133 - 158 + 133 ^ 25 + 8 - -83 + 17;
      intConstants[17] = 80 ^ 72 ^ (147 ^ 155);
      intConstants[18] = 89 ^ 59 ^ (119 ^ 4);
      intConstants[19] = 67 ^ 81;
      intConstants[20] = 55 ^ 18 ^ (11 ^ 61);
      intConstants[21] = 72 ^ 51 ^ (22 ^ 121);
      intConstants[22] = 109 + 120 - 138 + 67 ^ 87 + 8 - 82 + 126;
      intConstants[23] = 99 + 83 - 174 + 145 ^ 54 + 120 - 137 + 106;
      intConstants[24] = 49 ^ 76 ^ (73 ^ 35);
      intConstants[25] = 32 ^ 52 ^ (28 ^ 16);
      intConstants[26] = 53 ^ 44;
   }

   public static void reloadAll() {
      // Each line looks up the config value under one decoded key and turns the alternate
      // color-code char from intConstants[0] into Bukkit color codes. The lines are independent,
      // so their order does not matter.
      Messages.prefix = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[1]]));
      Messages.TokenNeeded = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[2]]));
      Messages.NoPerms = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[3]]));
      Messages.ReloadedConfig = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[4]]));
      Messages.Disconnected = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[5]]));
      Messages.joinSpawnSet = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[6]]));
      Messages.endSpawnSet = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[7]]));
      Messages.onlyPlayers = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[8]]));
      Messages.noJoinSpawn = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[9]]));
      Messages.noEndSpawn = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[10]]));
      Messages.enterAToken = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[11]]));
      Messages.wrongToken = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[12]]));
      // Permission values are copied without color translation because they are node strings, not
      // text shown to players.
      Permissions.Reload = ynat.getCfg().getString(decodedStrings[intConstants[13]]);
      Permissions.setJoinSpawn = ynat.getCfg().getString(decodedStrings[intConstants[14]]);
      Permissions.setEndSpawn = ynat.getCfg().getString(decodedStrings[intConstants[15]]);
      // The names go through the same color translation as the messages.
      Names.EnterTokenName = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[16]]));
      Names.DisconnectTokenName = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[17]]));
      Names.MenuName = ChatColor.translateAlternateColorCodes((char)intConstants[0], ynat.getCfg().getString(decodedStrings[intConstants[18]]));
   }

   private static void initDecodedStrings() {
      // The array size comes from the table, and the entries are filled by index through
      // intConstants rather than in a loop.
      decodedStrings = new String[intConstants[19]];
      // Each entry pairs two neighbouring stringParts: the first is the encoded data and the
      // second is the key for the chosen decoder.
      decodedStrings[intConstants[1]] = xorDecode(stringParts[intConstants[1]], stringParts[intConstants[2]]);
      decodedStrings[intConstants[2]] = decryptWithDigest(stringParts[intConstants[3]], stringParts[intConstants[4]]);
      decodedStrings[intConstants[3]] = decryptWithDigest(stringParts[intConstants[5]], stringParts[intConstants[6]]);
      decodedStrings[intConstants[4]] = decryptWithDigest(stringParts[intConstants[7]], stringParts[intConstants[8]]);
      decodedStrings[intConstants[5]] = decryptDes(stringParts[intConstants[9]], stringParts[intConstants[10]]);
      decodedStrings[intConstants[6]] = decryptWithDigest(stringParts[intConstants[11]], stringParts[intConstants[12]]);
      decodedStrings[intConstants[7]] = xorDecode(stringParts[intConstants[13]], stringParts[intConstants[14]]);
      decodedStrings[intConstants[8]] = xorDecode(stringParts[intConstants[15]], stringParts[intConstants[16]]);
      decodedStrings[intConstants[9]] = xorDecode(stringParts[intConstants[17]], stringParts[intConstants[18]]);
      decodedStrings[intConstants[10]] = decryptDes(stringParts[intConstants[19]], stringParts[intConstants[20]]);
      decodedStrings[intConstants[11]] = xorDecode(stringParts[intConstants[21]], stringParts[intConstants[22]]);
      decodedStrings[intConstants[12]] = decryptDes(stringParts[intConstants[23]], stringParts[intConstants[24]]);
      decodedStrings[intConstants[13]] = xorDecode(stringParts[intConstants[25]], stringParts[intConstants[26]]);
      decodedStrings[intConstants[14]] = xorDecode("", "");
      decodedStrings[intConstants[15]] = decryptWithDigest("", "");
      decodedStrings[intConstants[16]] = decryptDes("", "");
      decodedStrings[intConstants[17]] = decryptWithDigest("", "");
      decodedStrings[intConstants[18]] = xorDecode("", "");
      // Dropping the parts means this method cannot run a second time without an exception, since
      // stringParts would then be null.
      stringParts = null;
   }

   // Reads the encoded string parts from this class's source file name in the stack trace.
   private static void initStringParts() {
      // The stack frame's file name comes from the class's source-file attribute, so the encoded
      // data travels in the class metadata.
      String stackTraceFile = new Exception().getStackTrace()[intConstants[1]].getFileName();
      // The substring starts one char after the first marker and ends before the last one, leaving
      // out both delimiters.
      String encodedPart = stackTraceFile.substring(stackTraceFile.indexOf("") + intConstants[2], stackTraceFile.lastIndexOf(""));
      // The split result must hold the parts in data/key order, because initDecodedStrings reads
      // them in pairs by index.
      stringParts = encodedPart.split("");
   }
}
