/*
 * Handles a player closing an inventory while still in the shared enterToken collection and with
 * token checks on. One tick later it fires a synthetic PlayerMoveEvent for them. It then skips
 * further closes for ten ticks, using the shared ignoreClose flag. The static initializer must run
 * its steps in order: initNumbers fills the index table that readEncryptedParts and decryptStrings
 * both index with. Those two steps produce the plugin names that the scheduler calls look up.
 */
package me.Entity303.YouNeedAToken.Listener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Main.ynat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class InventoryCloseListener implements Listener {
    /**
     * Index table used in place of the literals 0 to 3; every later step of class init and of the
     * handler indexes through it.
     */
    private static int[] numbers;
    /**
     * Public and shared. It is true from a handled close until the ten-tick reset task runs, so
     * any close in that window is ignored for every player.
     */
    public static Boolean ignoreClose;
    private static String[] strings;
    /**
     * Needed only during class init; decryptStrings sets it to null once both names are decoded.
     */
    private static String[] encryptedParts;

    static {
        initNumbers();
        readEncryptedParts();
        decryptStrings();
        // numbers[1] works out to 0, so the flag starts false and the first close is handled.
        ignoreClose = (InventoryCloseListener.numbers[1] != 0);
    }

    @EventHandler
    public void onInventoryClose(final InventoryCloseEvent inventoryCloseEvent) {
        if (!ynat.tokenCheckEnabled) {
            return;
        }
        // Players absent from enterToken are skipped, and so is any close while the flag is still
        // set.
        if (ynat.enterToken.contains(inventoryCloseEvent.getPlayer())
                && !InventoryCloseListener.ignoreClose) {
            // Blocks further handling until the delayed reset below runs
            InventoryCloseListener.ignoreClose = InventoryCloseListener.numbers[0] != 0;
            // Scheduled on the plugin named by strings[0] and run one tick later. The event's from
            // and to are both the player's location at the time the task runs, so listeners see a
            // move with no displacement.
            Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(InventoryCloseListener.strings[InventoryCloseListener.numbers[1]]), () -> {
                final Event moveEvent = new PlayerMoveEvent((Player) inventoryCloseEvent.getPlayer(),
                        inventoryCloseEvent.getPlayer().getLocation(), inventoryCloseEvent.getPlayer().getLocation());
                Bukkit.getPluginManager().callEvent(moveEvent);
            }, 1L);
            // Ten ticks later the flag returns to false (numbers[1] is 0), so closes from the next
            // nine ticks after the move event are dropped.
            Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(InventoryCloseListener.strings[InventoryCloseListener.numbers[0]]), () -> InventoryCloseListener.ignoreClose = InventoryCloseListener.numbers[1] != 0, 10L);
        }
    }

    /**
     * Entries 0 to 3 come out as 1, 0, 2 and 3. Index 2 also serves as the cipher mode in
     * decryptBlowfish.
     */
    private static void initNumbers() {
        numbers = new int[4];
        InventoryCloseListener.numbers[0] = " ".length();
        InventoryCloseListener.numbers[1] = (0xca ^ 0x95) & ~(0x19 ^ 0x46);
        InventoryCloseListener.numbers[2] = "  ".length();
        InventoryCloseListener.numbers[3] = "   ".length();
    }

    private static void decryptStrings() {
        strings = new String[InventoryCloseListener.numbers[2]];
        // Part 0 keyed by part 1 becomes strings[0], and part 2 keyed by part 3 becomes
        // strings[1], so at least four parts must have been read.
        InventoryCloseListener.strings[InventoryCloseListener.numbers[1]] = decryptBlowfish(InventoryCloseListener.encryptedParts[InventoryCloseListener.numbers[1]], InventoryCloseListener.encryptedParts[InventoryCloseListener.numbers[0]]);
        InventoryCloseListener.strings[InventoryCloseListener.numbers[0]] = decryptBlowfish(InventoryCloseListener.encryptedParts[InventoryCloseListener.numbers[2]], InventoryCloseListener.encryptedParts[InventoryCloseListener.numbers[3]]);
        InventoryCloseListener.encryptedParts = null;
    }

    // Reads the encrypted string table from this class's source file name
    private static void readEncryptedParts() {
        // Index 0 of a freshly built stack trace is this method's own frame, so the file name is
        // the one recorded for this class.
        final String fileName = new Exception().getStackTrace()[InventoryCloseListener.numbers[1]].getFileName();
        InventoryCloseListener.encryptedParts = fileName.substring(fileName.indexOf("") + InventoryCloseListener.numbers[0], fileName.lastIndexOf("")).split("");
    }

    /**
     * The key is the digest of the UTF-8 bytes of s2, used as a Blowfish key. s is Base64-decoded
     * and decrypted with mode numbers[2], which is 2, the value of Cipher.DECRYPT_MODE. Any
     * exception is printed and null is returned, so class init still completes.
     */
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(InventoryCloseListener.numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
