package me.Entity303.YouNeedAToken.Utils;

/**
 * The chat messages, filled from the config by Special.reloadAll() when this class loads and again
 * on every reload.
 */
public class Messages {
    public static String prefix;
    public static String TokenNeeded;
    public static String NoPerms;
    public static String ReloadedConfig;
    public static String Disconnected;
    public static String joinSpawnSet;
    public static String endSpawnSet;
    public static String onlyPlayers;
    public static String noJoinSpawn;
    public static String noEndSpawn;
    public static String enterAToken;
    public static String wrongToken;

    static {
        Special.reloadAll();
    }
}
