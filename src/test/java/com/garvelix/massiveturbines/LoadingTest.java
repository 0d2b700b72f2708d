/*
 * Checks what booting the mod registers. It expects its blocks, items, block entities, sounds and
 * the two configs in a fixed order, the client setup for renderers, tooltips and the ponder
 * plugin, and a creative tab of eight items. It also checks the mod's hook into Create's
 * contraption movement checks. Every test uses the one class-wide GAME. Only the movement test
 * opens a world, and it stops that world at the end.
 */
package com.garvelix.massiveturbines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.foundation.item.TooltipModifier;

import java.util.List;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.createmod.ponder.foundation.PonderIndex;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.World;

/** The mod loads, the creative tab, the contraption movement check. */
class LoadingTest {
    static final Game GAME = Game.boot(MassiveTurbines.class);
    /**
     * The mod's namespace; only ids under it are listed.
     */
    static final String NS = MassiveTurbines.MOD_ID;

    @Test
    void modLoadsEverything() {
        // The lists are compared in order, so registration order is part of what is checked.
        assertEquals(List.of("steam_pipe", "steam_export_pipe", "steam_gauge", "turbine_casing", "turbine_rotor",
                        "large_turbine_rotor", "huge_turbine_rotor", "turbine_rotor_structure",
                        "industrial_alternator_casing", "industrial_alternator_core"),
                GAME.ids(BuiltInRegistries.BLOCK, NS).stream().map(ResourceLocation::getPath).toList());
        // Nine items against ten blocks.
        assertEquals(9, GAME.ids(BuiltInRegistries.ITEM, NS).size());
        assertEquals(List.of("steam_export_pipe", "steam_gauge", "turbine_rotor", "industrial_alternator_core"),
                GAME.ids(BuiltInRegistries.BLOCK_ENTITY_TYPE, NS).stream().map(ResourceLocation::getPath).toList());
        assertEquals(List.of("turbine_loop", "alternator_loop"),
                GAME.ids(BuiltInRegistries.SOUND_EVENT, NS).stream().map(ResourceLocation::getPath).toList());
        assertEquals(List.of(ModConfig.Type.SERVER, ModConfig.Type.CLIENT),
                GAME.container().getConfigs().stream().map(ModConfig::getType).toList());
        // the client setup: renderers, item descriptions and the ponder plugin
        assertNotNull(BlockEntityRenderers.get(ModBlocks.STEAM_GAUGE_ENTITY.get()));
        assertNotNull(TooltipModifier.REGISTRY.get(ModBlocks.TURBINE_CASING_ITEM.get()));
        // The ponder index is filled here, before its tags are looked up.
        PonderIndex.registerAll();
        assertTrue(PonderIndex.tags().containsKey(MassiveTurbines.asResource("massive_turbines")));
    }

    @Test
    void creativeTabListsItemsButTheIncompleteCore() {
        List<ItemStack> items = GAME.tabItems(MassiveTurbines.asResource("main"));
        // Eight entries, none of them the incomplete core.
        assertEquals(8, items.size());
        assertFalse(items.stream().anyMatch(s -> s.getItem() == ModBlocks.INCOMPLETE_ALTERNATOR_CORE.get()));
        // The export pipe comes first, and the tab's icon is the medium rotor.
        assertEquals(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get(), items.get(0).getItem());
        assertEquals(ModBlocks.ROTOR_ITEMS.get(com.garvelix.massiveturbines.turbine.RotorSize.MEDIUM).get(),
                ModBlocks.TAB.get().getIconItem().getItem());
    }

    @Test
    void rotorBlocksMayMoveOthersAreLeftToOtherChecks() {
        World world = GAME.newWorld();
        BlockPos pos = new BlockPos(0, 0, 0);
        // The first rotor from the size map and the rotor structure block may both be moved.
        assertTrue(BlockMovementChecks.isMovementAllowed(ModBlocks.ROTORS.values().iterator().next().get()
                .defaultBlockState(), world.server(), pos));
        assertTrue(BlockMovementChecks.isMovementAllowed(ModBlocks.TURBINE_ROTOR_STRUCTURE.get()
                .defaultBlockState(), world.server(), pos));
        // the rotor blocks refuse pistons, so only the mod's check lets them move; others pass on
        assertTrue(BlockMovementChecks.isMovementAllowed(AllBlocks.FLUID_PIPE.getDefaultState(), world.server(), pos));
        // Air stays refused, so the mod's check does not let through blocks other than its rotors.
        assertFalse(BlockMovementChecks.isMovementAllowed(net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(),
                world.server(), pos));
        // The only world this class opens is stopped here.
        world.stop();
    }
}
