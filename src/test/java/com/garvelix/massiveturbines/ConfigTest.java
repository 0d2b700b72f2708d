/*
 * Checks the server and client TOML config files and the in-game config screen. Tests write or
 * read files in the config folder, open worlds so the server config loads, and drive the screen
 * through Screens by label text. inFile reads straight from disk, which lets a test tell a saved
 * value apart from a live one. After each test, leave() closes the screen, stops any open world,
 * deletes the server file and writes ALT_SPIN_DOWN back to 4.0 and saves it, so the next test
 * starts from the same files.
 */
package com.garvelix.massiveturbines;

import static com.garvelix.massiveturbines.turbine.TurbineRotorBlockEntity.rpmFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Screens;
import standin.World;

/** The server and client config files, the config screen. */
class ConfigTest {
    static final Game GAME = Game.boot(MassiveTurbines.class);
    /**
     * The file each world load reads and corrects; leave() deletes it so the next world writes a
     * fresh one.
     */
    static final Path SERVER = FMLPaths.CONFIGDIR.get().resolve("create_massive_turbines-server.toml");
    static final Path CLIENT = FMLPaths.CONFIGDIR.get().resolve("create_massive_turbines-client.toml");
    /**
     * The text colour the screen uses for an entry it refuses.
     */
    static final int RED = 0xFF5555;
    /**
     * Set only by tests that open a world; leave() stops it when it is not null.
     */
    World world;

    @AfterEach
    void leave() throws IOException {
        Minecraft.getInstance().setScreen(null);
        if (world != null) {
            world.stop();
        }
        Files.deleteIfExists(SERVER);
        // The client config outlives worlds, so the value the client-tab test edits is written
        // back here and saved to disk.
        MassiveTurbinesClientConfig.ALT_SPIN_DOWN.set(4.0);
        MassiveTurbinesClientConfig.SPEC.save();
    }

    static Object inFile(Path file, String path) {
        // A new config is opened and loaded for each call, so the value returned is what is on
        // disk, not what is in memory.
        try (CommentedFileConfig config = CommentedFileConfig.of(file)) {
            config.load();
            return config.get(path);
        }
    }

    /** Opens the config screen from the mods list on a tab (the open tab's button is inactive). */
    static Screen open(String tab) {
        // The screen comes from the mod's entry in the mods list; the tab button is then clicked
        // by its label.
        Screen screen = GAME.openConfigScreen();
        Screens.click(tab);
        return screen;
    }

    @Test
    void aValueEditedInTheServerTomlIsReadOnceAWorldLoads() throws IOException {
        // With no world loaded, rpmFor at full input gives 192.
        assertEquals(192, rpmFor(1f));
        world = GAME.newWorld();
        // Loading the first world writes the server file with its range and default comments.
        world.stop();
        String toml = Files.readString(SERVER);
        assertTrue(toml.contains("Range: 1 ~ 256") && toml.contains("Default: 192"), toml);
        Files.writeString(SERVER, toml.replace("maxRpm = 192", "maxRpm = 200"));
        world = GAME.newWorld();
        // The edited 200 is read when the next world loads. After that world stops the value falls
        // back to 192, so the file's value lasts only while a world is open.
        assertEquals(200, rpmFor(1f));
        world.stop();
        assertEquals(192, rpmFor(1f));
    }

    @Test
    void badOrMissingValuesAreCorrectedWhenTheFileLoads() throws IOException {
        Files.deleteIfExists(SERVER);
        try (CommentedFileConfig config = CommentedFileConfig.builder(SERVER).sync().build()) {
            // Three kinds of entry: 999 is outside 1..256, "fast" has the wrong type, and 0.75 is
            // valid. steam.maxNetworkPipes is left out altogether.
            config.set("turbine.maxRpm", 999);
            config.set("turbine.minRpm", "fast");
            config.set("turbine.large.efficiencyPerLayer", 0.75);
            config.save();
        }
        world = GAME.newWorld();
        // The out-of-range and wrong-type entries go back to their defaults (192 and 16) and the
        // valid 0.75 is kept. The missing key is added with 4096, and the corrected values are
        // written back to the file.
        assertEquals(192, MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MAX_RPM));
        assertEquals(16, MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MIN_RPM));
        assertEquals(0.75, MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_EFFICIENCY[2]));
        assertEquals(4096, inFile(SERVER, "steam.maxNetworkPipes"));
        assertEquals(192, inFile(SERVER, "turbine.maxRpm"));
    }

    @Test
    void withNoWorldTheServerTabsEditTheFileAndSaveItOnLeaving() {
        Screen screen = open("Turbine");
        assertEquals(List.of("Turbine", "Alternator", "Steam", "Turbine Sound", "Alternator Sound"),
                screen.children().subList(0, 5).stream().map(w -> w.getMessage().getString()).toList());
        assertTrue(Screens.texts().contains("No world open: editing the server settings file in your config folder."));
        Screens.type("Maximum Speed", "200");
        // After a valid 200, the text "abc" is refused and shown in red. The file keeps 192 until
        // Done saves the last valid value and returns to the mods list.
        Screens.type("Maximum Speed", "abc");
        assertEquals(RED, Screens.textColor("Maximum Speed"));
        assertEquals(192, inFile(SERVER, "turbine.maxRpm"));
        Screens.click("Done");
        assertEquals("Mods", Screens.current().getTitle().getString());
        assertEquals(200, inFile(SERVER, "turbine.maxRpm"));
        world = GAME.newWorld();
        assertEquals(200, rpmFor(1f));
    }

    @Test
    void inASingleplayerWorldTheServerTabsEditTheLiveConfig() {
        world = GAME.newWorld();
        open("Turbine");
        assertTrue(Screens.texts().contains("This world's settings: changes apply right away."));
        List<String> tip = Screens.tooltip("Maximum Speed");
        // The tooltip's last two lines restate the file's range and default comments, with "to" in
        // place of "~".
        assertEquals(List.of("Range: 1 to 256", "Default: 192"), tip.subList(tip.size() - 2, tip.size()));
        assertFalse(tip.stream().anyMatch(l -> l.contains("~")));
        Screens.type("Maximum Speed", "100");
        // Edits with a world open apply at once but reach the file only when the screen is left
        // with Escape.
        assertEquals(100, rpmFor(1f));
        assertEquals(192, inFile(SERVER, "turbine.maxRpm"));
        Screens.escape();
        assertEquals(100, inFile(SERVER, "turbine.maxRpm"));
    }

    @Test
    void onARemoteServerTheServerTabsAreReadOnly() {
        world = GAME.newWorld();
        // With no integrated server the client counts as joined to a remote one. Typing and Reset
        // Tab then do nothing and the value stays 192.
        Minecraft.getInstance().singleplayerServer = null;
        open("Turbine");
        assertTrue(Screens.texts().contains("Set by the server: shown here, changed only there."));
        Screens.type("Maximum Speed", "100");
        assertFalse(Screens.click("Reset Tab"));
        assertEquals("192", Screens.value("Maximum Speed"));
        assertEquals(192, rpmFor(1f));
    }

    @Test
    void invalidOrOutOfRangeTextLeavesTheValueAndTintsTheBoxRed() {
        world = GAME.newWorld();
        open("Turbine");
        // Non-numbers, values below the minimum of 1 (0 and -5) and empty text all leave 192 in
        // place.
        for (String bad : List.of("abc", "0", "-5", "")) {
            Screens.type("Maximum Speed", bad);
            assertEquals(RED, Screens.textColor("Maximum Speed"), bad);
            assertEquals(192, rpmFor(1f), bad);
        }
        // 60.5 is refused for the spin-down time and the stored value still reads 60.0.
        Screens.type("Spin-Down Time", "60.5");
        assertEquals(RED, Screens.textColor("Spin-Down Time"));
        assertEquals(60.0, MassiveTurbinesConfig.TURBINE_COAST_SECONDS.get());
        Screens.type("Maximum Speed", "250");
        assertEquals(0xFFFFFF, Screens.textColor("Maximum Speed"));
        assertEquals(250, rpmFor(1f));
    }

    @Test
    void resetPutsBackOneDefaultAndResetTabEveryDefaultOfTheTab() {
        world = GAME.newWorld();
        // Set outside the screen, so Reset Tab must also restore entries the user never typed
        // into.
        MassiveTurbinesConfig.TURBINE_EFFICIENCY[2].set(1.0);
        open("Turbine");
        Screens.type("Minimum Speed", "20");
        Screens.type("Maximum Speed", "100");
        assertTrue(Screens.clickInRow("Maximum Speed", "Reset"));
        assertEquals("192", Screens.value("Maximum Speed"));
        assertEquals(192, MassiveTurbinesConfig.TURBINE_MAX_RPM.get());
        // Once Maximum Speed is back at its default its Reset is inactive, and the click reports
        // false. Minimum Speed keeps its edited 20.
        assertFalse(Screens.clickInRow("Maximum Speed", "Reset"));
        assertEquals(20, MassiveTurbinesConfig.TURBINE_MIN_RPM.get());
        Screens.click("Reset Tab");
        assertEquals(16, MassiveTurbinesConfig.TURBINE_MIN_RPM.get());
        assertEquals(0.5, MassiveTurbinesConfig.TURBINE_EFFICIENCY[2].get());
    }

    @Test
    void theClientTabsEditTheClientConfig() {
        open("Alternator Sound");
        assertTrue(Screens.texts().contains("Client settings: saved in your config folder."));
        // Scrolls the list down so the Fade-Out Time row can be reached.
        Screens.scroll(300, 100, -10);
        Screens.type("Fade-Out Time", "2.5");
        assertEquals(2.5, MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_SPIN_DOWN));
        Screens.click("Done");
        // Done writes the client value to the client file.
        assertEquals(2.5, inFile(CLIENT, "alternatorSound.spinDownSeconds"));
    }
}
