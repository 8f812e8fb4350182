package me.Entity303.YouNeedAToken;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import host.Start;

import org.junit.jupiter.api.Test;

/**
 * Starts the plug-in the way a server does. Every job runs behind ynat, whose string table is
 * hidden and absent, so the start stops in ynat's static initializer.
 */
class StartTest {

    @Test
    void startLoadsYnatFromPluginYmlAndStopsInItsStaticInitializer() {
        String outcome = Start.start(new File("target/classes"));

        assertTrue(outcome.startsWith("Could not enable"), outcome);
        assertTrue(outcome.contains("java.lang.ExceptionInInitializerError"), outcome);
        assertTrue(outcome.contains("at me.Entity303.YouNeedAToken.Main.ynat."), outcome);
    }
}
