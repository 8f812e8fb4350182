package me.Entity303.YouNeedAToken.Listener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.YouNeedAToken.Main.ynat;
import me.Entity303.YouNeedAToken.Utils.GUI;
import me.Entity303.YouNeedAToken.Utils.Messages;
import me.Entity303.YouNeedAToken.Utils.Names;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MoveListener implements Listener
{
    static
    {
        initIntConstants();
        loadStringTable();
        initDecodedStrings();
        menuReopenAllowed = MoveListener.intConstants[1] != 0;
    }

    //Decrypts a Base64 encoded DES string
    private static String decryptDes(final String incomingString, final String key)
    {
        try
        {
            final MessageDigest digest = MessageDigest.getInstance("MD5");

            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)),
                    intConstants[8]), "DES");

            final Cipher cipher = Cipher.getInstance("DES");

            cipher.init(intConstants[2], keySpec);

            final byte[] bytes = Base64.getDecoder().decode(incomingString.getBytes(StandardCharsets.UTF_8));
            final byte[] decrypted = cipher.doFinal(bytes);

            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (final Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    private static String decryptBlowfish(final String incomingString, final String key)
    {
        try
        {
            final MessageDigest digest = MessageDigest.getInstance("MD5");

            final SecretKeySpec keySpec = new SecretKeySpec(digest.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");

            final Cipher cipher = Cipher.getInstance("Blowfish");

            cipher.init(intConstants[2], keySpec);

            final byte[] bytes = Base64.getDecoder().decode(incomingString.getBytes(StandardCharsets.UTF_8));
            final byte[] decrypted = cipher.doFinal(bytes);

            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (final Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    private static boolean intToBoolean(final int a)
    {
        return a != 0;
    }
    private static String[] encodedStrings;
    private static void loadStringTable()
    {
        final String stringTable = new Exception().getStackTrace()[intConstants[1]].getFileName();
        final int start = stringTable.indexOf("ä") + intConstants[0];
        final int end = stringTable.lastIndexOf("ü");
        final String result = stringTable.substring(start, end);
        encodedStrings = result.split("ö");
    }
    private static int[] intConstants;
    private static void initIntConstants()
    {
        intConstants = new int[37];
        intConstants[0] = "Ø".length();
        intConstants[1] = 0;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 0x7fffffff;
        intConstants[11] = 255;
        intConstants[12] = 666;
        intConstants[13] = 10;
        intConstants[14] = 11;
        intConstants[15] = 12;
        intConstants[16] = 13;
        intConstants[17] = 14;
        intConstants[18] = 15;
        intConstants[19] = 16;
        intConstants[20] = 17;
        intConstants[21] = 18;
        intConstants[22] = 19;
        intConstants[23] = 20;
        intConstants[24] = 21;
        intConstants[25] = 22;
        intConstants[26] = 23;
        intConstants[27] = 24;
        intConstants[28] = 25;
        intConstants[29] = 26;
        intConstants[30] = 27;
        intConstants[31] = 28;
        intConstants[32] = 29;
        intConstants[33] = 30;
        intConstants[34] = 31;
        intConstants[35] = 32;
        intConstants[36] = 33;
    }
    private static boolean isNotNull(final Object a)
    {
        return a != null;
    }
    private static boolean isZero(final int a)
    {
        return a == 0;
    }
    private static String xorDecode(String input, final String key)
    {
        int startOffset = intConstants[1];
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decrypted = new StringBuilder();
        final char[] secret_key = key.toCharArray();

        for (final char encrypted_char : input.toCharArray())
        {
            decrypted.append((char) (encrypted_char ^ secret_key[startOffset % secret_key.length]));
            ++startOffset;
        }

        return String.valueOf(decrypted);
    }
    private static String[] decodedStrings;
    //True while the menu was opened within the last second
    public static Boolean menuReopenAllowed;
    //Listener for the PlayerMoveEvent
    @EventHandler
    public void onMove(final PlayerMoveEvent e)
    {
        //Do nothing while the token check is disabled
        if (isZero((ynat.tokenCheckEnabled ? intConstants[0] : intConstants[1])))
        {
            return;
        }
        //Check if enterToken contains the player
        //Will open the inventory
        if (intToBoolean((ynat.enterToken.contains(e.getPlayer()) ? intConstants[0] : intConstants[1])))
        {
            //Keep the player from moving
            e.getPlayer().teleport(e.getFrom());
            if (isNotNull(e.getPlayer().getOpenInventory()))
            {
                //If another inventory is open, reopen the menu unless it was just opened
                if (isZero((e.getPlayer().getOpenInventory().getTitle().equalsIgnoreCase(Names.MenuName) ? intConstants[0] : intConstants[1])))
                {
                    if (isZero(menuReopenAllowed ? intConstants[0] : intConstants[1]))
                    {
                        //Open the menu
                        GUI.open(e.getPlayer());
                        menuReopenAllowed = intConstants[0] != 0;
                        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(decodedStrings[intConstants[1]]), () -> menuReopenAllowed = intConstants[1] != 0, 20L);
                    }
                }
            } else if (isZero(menuReopenAllowed ? intConstants[0] : intConstants[1]))
            {
                //Open the menu
                GUI.open(e.getPlayer());
                menuReopenAllowed = intConstants[0] != 0;
                //This will execute after 20 ticks (one second)
                Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(decodedStrings[intConstants[0]]), () -> menuReopenAllowed = intConstants[1] != 0, 20L);
            }
        }
        //Checks if the enterToken has not the player
        if (isZero((ynat.enterToken.contains(e.getPlayer()) ? intConstants[0] : intConstants[1])))
        {
            //If the token isn't set it will send the token needed message
            if (isZero((ynat.tokenMap.containsKey(ynat.getCfg().getString(decodedStrings[intConstants[2]] + e.getPlayer().
                    getUniqueId().toString())) ? intConstants[0] : intConstants[1])))
            {
                e.getPlayer().sendMessage(Messages.prefix + Messages.TokenNeeded);
                //Clears the players inventory
                e.getPlayer().getInventory().clear();
                //Teleports the player to the location set in the config, if enabled
                if (intToBoolean((ynat.getCfg().getBoolean(decodedStrings[intConstants[3]]) ? intConstants[0] : intConstants[1])))
                {
                    final Location location4 = e.getPlayer().getLocation();
                    location4.setWorld(Bukkit.getWorld(ynat.getCfg().getString(decodedStrings[intConstants[4]])));
                    location4.setX(ynat.getCfg().getDouble(decodedStrings[intConstants[5]]));
                    location4.setY(ynat.getCfg().getDouble(decodedStrings[intConstants[6]]));
                    location4.setZ(ynat.getCfg().getDouble(decodedStrings[intConstants[7]]));
                    location4.setYaw((float) ynat.getCfg().getDouble(decodedStrings[intConstants[8]]));
                    location4.setPitch((float) ynat.getCfg().getDouble(decodedStrings[intConstants[9]]));
                    e.getPlayer().teleport(location4);
                }
                //Adds the player to enterToken
                ynat.enterToken.add(e.getPlayer());
                //Blind the player and open the menu shortly after
                final PotionEffect blind = new PotionEffect(PotionEffectType.BLINDNESS, intConstants[10], intConstants[11], intConstants[1] != 0);
                e.getPlayer().addPotionEffect(blind, intConstants[0] != 0);
                e.getPlayer().setLevel(intConstants[12]);
                Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(decodedStrings[intConstants[13]]), () ->
                        //Open the inventory
                        GUI.open(e.getPlayer()), 10L);
            } else if (isZero(ynat.tokenMap.get(ynat.getCfg().getString(decodedStrings[intConstants[14]] + e.getPlayer().getUniqueId().
                    toString())) ? intConstants[0] : intConstants[1]))
            {
                //If the stored token maps to false it will send the token needed message too
                e.getPlayer().sendMessage(Messages.prefix + Messages.TokenNeeded);
                //Clears the players inventory
                e.getPlayer().getInventory().clear();
                //Teleports the player to the location set in the config, if enabled
                if (intToBoolean((ynat.getCfg().getBoolean(decodedStrings[intConstants[15]]) ? intConstants[0] : intConstants[1])))
                {
                    final Location location8 = e.getPlayer().getLocation();
                    location8.setWorld(Bukkit.getWorld(ynat.getCfg().getString(decodedStrings[intConstants[16]])));
                    location8.setX(ynat.getCfg().getDouble(decodedStrings[intConstants[17]]));
                    location8.setY(ynat.getCfg().getDouble(decodedStrings[intConstants[18]]));
                    location8.setZ(ynat.getCfg().getDouble(decodedStrings[intConstants[19]]));
                    location8.setYaw((float) ynat.getCfg().getDouble(decodedStrings[intConstants[20]]));
                    location8.setPitch((float) ynat.getCfg().getDouble(decodedStrings[intConstants[21]]));
                    e.getPlayer().teleport(location8);
                }
                //Adds the player to enterToken
                ynat.enterToken.add(e.getPlayer());
                //Blind the player and open the menu shortly after
                final PotionEffect blind = new PotionEffect(PotionEffectType.BLINDNESS, intConstants[10], intConstants[11], intConstants[1] != 0);
                e.getPlayer().addPotionEffect(blind, intConstants[0] != 0);
                e.getPlayer().setLevel(intConstants[12]);
                Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin(decodedStrings[intConstants[22]]), () ->
                        //Open the inventory
                        GUI.open(e.getPlayer()), 10L);
            }
        }
    }
    private static void initDecodedStrings()
    {
        decodedStrings = new String[intConstants[23]];
        decodedStrings[intConstants[1]] = xorDecode(encodedStrings[intConstants[1]], encodedStrings[intConstants[0]]);
        decodedStrings[intConstants[0]] = xorDecode(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]]);
        decodedStrings[intConstants[2]] = decryptBlowfish(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        decodedStrings[intConstants[3]] = xorDecode(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);
        decodedStrings[intConstants[4]] = xorDecode(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]);
        decodedStrings[intConstants[5]] = decryptDes(encodedStrings[intConstants[13]], encodedStrings[intConstants[14]]);
        decodedStrings[intConstants[6]] = xorDecode(encodedStrings[intConstants[15]], encodedStrings[intConstants[16]]);
        decodedStrings[intConstants[7]] = xorDecode(encodedStrings[intConstants[17]], encodedStrings[intConstants[18]]);
        decodedStrings[intConstants[8]] = decryptBlowfish(encodedStrings[intConstants[19]], encodedStrings[intConstants[20]]);
        decodedStrings[intConstants[9]] = xorDecode(encodedStrings[intConstants[21]], encodedStrings[intConstants[22]]);
        decodedStrings[intConstants[13]] = decryptBlowfish(encodedStrings[intConstants[23]], encodedStrings[intConstants[24]]);
        decodedStrings[intConstants[14]] = decryptDes(encodedStrings[intConstants[25]], encodedStrings[intConstants[26]]);
        decodedStrings[intConstants[15]] = decryptBlowfish(encodedStrings[intConstants[27]], encodedStrings[intConstants[28]]);
        decodedStrings[intConstants[16]] = decryptDes(encodedStrings[intConstants[29]], encodedStrings[intConstants[30]]);
        decodedStrings[intConstants[17]] = decryptDes(encodedStrings[intConstants[31]], encodedStrings[intConstants[32]]);
        decodedStrings[intConstants[18]] = xorDecode(encodedStrings[intConstants[33]], encodedStrings[intConstants[34]]);
        decodedStrings[intConstants[19]] = decryptBlowfish(encodedStrings[intConstants[35]], encodedStrings[intConstants[36]]);
        decodedStrings[intConstants[20]] = decryptBlowfish("", "");
        decodedStrings[intConstants[21]] = decryptBlowfish("", "");
        decodedStrings[intConstants[22]] = decryptBlowfish("", "");
        encodedStrings = null;
    }
}
