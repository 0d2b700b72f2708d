/*
 * Checks the mod's Ponder registration against fixed expectations. These cover which items its tag
 * holds and in what order, and which scenes each item lists. They also require every scene to play
 * to its end, showing texts that match the language entries. The game is booted once for the
 * class, and the tests only read the Ponder index and play scenes.
 */
package com.garvelix.massiveturbines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Ponder;

/** Ponder: the mod's tag with its seven items and the six scenes they list. */
class PonderTest {
    static final Game GAME = Game.boot(MassiveTurbines.class);

    @Test
    void tagHoldsTheSevenItemsWithThe3x3RotorAsIcon() {
        PonderIndex.Tag tag = Ponder.tag(MassiveTurbines.asResource("massive_turbines"));
        assertEquals(List.of("steam_export_pipe", "turbine_rotor", "large_turbine_rotor", "huge_turbine_rotor",
                "turbine_casing", "industrial_alternator_core", "industrial_alternator_casing"),
                tag.items.stream().map(ResourceLocation::getPath).toList());
        assertEquals(MassiveTurbines.asResource("large_turbine_rotor"), tag.icon);
        assertTrue(tag.inIndex);
        assertEquals("Create: Massive Turbines", tag.title);
    }

    @Test
    void eachItemListsTheScenesThePluginGivesIt() {
        Map<String, String> listed = new LinkedHashMap<>();
        for (ResourceLocation item : Ponder.items())
            listed.put(item.getPath(), String.join(" ", Ponder.scenes(item).stream().map(s -> s.schematic().getPath()).toList()));
        // Map equality ignores key order, so only the order of each item's own scenes matters
        // here.
        assertEquals(Map.of("steam_export_pipe", "turbine/steam_extraction",
                "turbine_rotor", "turbine/steam_extraction turbine/small_turbine turbine/efficiency",
                "large_turbine_rotor", "turbine/efficiency turbine/large_turbine",
                "huge_turbine_rotor", "turbine/efficiency turbine/huge_turbine",
                "turbine_casing", "turbine/steam_extraction turbine/small_turbine turbine/efficiency turbine/large_turbine turbine/huge_turbine",
                "industrial_alternator_core", "alternator/alternator",
                "industrial_alternator_casing", "alternator/alternator"), listed);
    }

    @Test
    void everyScenePlaysToTheEndWithItsTitleTextsAndKeyFrames() {
        Map<ResourceLocation, PonderIndex.Scene> boards = new LinkedHashMap<>();
        for (ResourceLocation item : Ponder.items())
            Ponder.scenes(item).forEach(s -> boards.putIfAbsent(s.schematic(), s));
        List<String> played = new ArrayList<>();
        for (PonderIndex.Scene s : boards.values()) {
            PonderScene scene = Ponder.play(s);
            List<String> lang = new ArrayList<>();
            // Component.translatable gives back the key itself when it has no translation, so the
            // loop collects text_1, text_2 and so on, and stops at the first missing number.
            for (int i = 1; !Component.translatable(key(scene, i)).getString().equals(key(scene, i)); i++)
                lang.add(Component.translatable(key(scene, i)).getString());
            // The texts the scene shows must be exactly those entries, in the same order.
            assertEquals(lang, Ponder.texts(scene), scene.getId().toString());
            played.add(scene.getId().getPath() + ": " + scene.getTitle() + ", " + lang.size() + " texts, "
                    + scene.keyFrames + ", " + scene.ticks());
        }
        // Each line holds the scene id path, its title, the text count, the key frame ticks and
        // the total ticks; ids can differ from schematic paths, as turbine_efficiency does from
        // turbine/efficiency.
        assertEquals(List.of(
                "steam_extraction: Taking Steam out of a Boiler, 7 texts, [35, 135, 245, 435, 555], 765",
                "small_turbine: Building a Steam Turbine, 7 texts, [38, 162, 407, 602], 798",
                "turbine_efficiency: Turbine Layers and Efficiency, 8 texts, [30, 262, 394, 504, 604], 914",
                "large_turbine: Building a 3x3 Turbine, 6 texts, [25, 215, 425], 625",
                "huge_turbine: Building a 5x5 Turbine, 6 texts, [25, 215, 425], 625",
                "alternator: Turning Rotation into Energy, 11 texts, [25, 315, 530, 730], 1126"), played);
    }

    static String key(PonderScene scene, int n) {
        // Keys take the form <mod id>.ponder.<scene path>.text_<n>.
        return MassiveTurbines.MOD_ID + ".ponder." + scene.getId().getPath() + ".text_" + n;
    }
}
