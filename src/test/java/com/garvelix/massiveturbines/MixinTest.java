/*
 * Checks how the mod changes existing game pieces: steam engines and steam vents that sit on steam
 * pipes instead of on a tank, and boilers that count the export pipes on them. Each test builds a
 * scene with the helpers, mostly by clicking as the player so that placement code runs, then ticks
 * the world and reads block entities. The player, level and world come from the InWorld base
 * class. boilerAndLine is the shared start: one burner, one tank, its export pipe and a steam line
 * to x=5. engineOn then mounts engines on top of that line.
 */
package com.garvelix.massiveturbines;

import static com.garvelix.massiveturbines.steam.BoilerSteam.exportPipes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import dev.eriksonn.aeronautics.content.blocks.hot_air.steam_vent.SteamVentBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import standin.CreateEntries;

/** Steam engines on steam pipes, boilers counting export pipes, steam vents on steam pipes. */
class MixinTest extends InWorld {
    static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    /**
     * A stack of 64 means repeated calls never run the hand dry; the block lands on the side of
     * against that faces face, as a right-click would place it.
     */
    void place(ItemLike item, BlockPos against, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, 64));
        player.use(against, face);
    }

    /**
     * Set straight into the level rather than clicked, so the heat level can be fixed at KINDLED.
     */
    void burner(BlockPos pos) {
        level.setBlock(pos, CreateEntries.BLAZE_BURNER.defaultBlockState()
                .setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.KINDLED), Block.UPDATE_ALL);
    }

    /** A 1x1 tank at (0,1,0) on a kindled burner (one level of steam), its export pipe east, steam pipes to x=5. */
    FluidTankBlockEntity boilerAndLine() {
        burner(at(0, 0, 0));
        // Clicking the burner's top face puts the tank at (0,1,0); the export pipe then lands at
        // (1,1,0), on the tank's east side.
        place(CreateEntries.FLUID_TANK, at(0, 0, 0), Direction.UP);
        place(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get(), at(0, 1, 0), Direction.EAST);
        // Each click on the east face of (x,1,0) places at x+1, so x = 1..4 lays pipes at x = 2..5
        // behind the export pipe.
        for (int x = 1; x < 5; x++) place(CreateEntries.FLUID_PIPE, at(x, 1, 0), Direction.EAST);
        world.tick(2);
        return (FluidTankBlockEntity) level.getBlockEntity(at(0, 1, 0));
    }

    /** The engine the player puts on top of the block at (x,1,z), or null when it was refused. */
    SteamEngineBlockEntity engineOn(int x, int z) {
        place(CreateEntries.STEAM_ENGINE, at(x, 1, z), Direction.UP);
        // The engine goes one block up, at (x,2,z); if the click was refused, no engine block
        // entity stands there and null comes back.
        return level.getBlockEntity(at(x, 2, z)) instanceof SteamEngineBlockEntity e ? e : null;
    }

    @Test
    void twoEnginesOnSteamPipesShareOneSpareLevel() {
        FluidTankBlockEntity boiler = boilerAndLine();
        SteamEngineBlockEntity a = engineOn(3, 0), b = engineOn(5, 0);
        world.tick(5);
        for (SteamEngineBlockEntity e : new SteamEngineBlockEntity[] {a, b}) {
            // The engine's block entity must still be the one held by the level.
            assertSame(e, level.getBlockEntity(e.getBlockPos()));
            assertSame(boiler, e.getTank());
            assertTrue(e.isValid());
            // One spare level split between two engines gives each 0.5, so each produces half of
            // FULL_CAPACITY.
            assertEquals(0.5f, e.efficiency);
            assertEquals(SteamEngineBlockEntity.FULL_CAPACITY / 2, e.generatedCapacity);
        }

        // a second boiler joins the line, then the first is cut off: both engines turn to the one left
        burner(at(3, 0, 2));
        // The second tank stands at (3,1,2); its export pipe, clicked on the north face, lands at
        // (3,1,1), beside the line's pipe at (3,1,0).
        place(CreateEntries.FLUID_TANK, at(3, 0, 2), Direction.UP);
        place(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get(), at(3, 1, 2), Direction.NORTH);
        world.tick(5);
        // This pipe lies between the first export pipe at (1,1,0) and both engines, so only the
        // second boiler still reaches them.
        player.breakBlock(at(2, 1, 0));
        world.tick(5);
        for (SteamEngineBlockEntity e : new SteamEngineBlockEntity[] {a, b}) {
            assertSame(level.getBlockEntity(at(3, 1, 2)), e.getTank());
            // Still one level for two engines, so 0.5 each.
            assertEquals(0.5f, e.efficiency);
        }
    }

    @Test
    void onlySteamPipesCarryEnginesAndEnginesOnTheTankDrinkFirst() {
        FluidTankBlockEntity boiler = boilerAndLine();
        // Set directly, this pipe touches nothing and stays a plain fluid pipe, so the engine put
        // on it must be refused.
        level.setBlock(at(2, 1, 3), CreateEntries.FLUID_PIPE.defaultBlockState(), Block.UPDATE_ALL);
        assertNull(engineOn(2, 3));
        SteamEngineBlockEntity onPipe = engineOn(3, 0);
        // Clicked on the tank's north face, this engine stands at (0,1,-1), right on the tank.
        place(CreateEntries.STEAM_ENGINE, at(0, 1, 0), Direction.NORTH);
        SteamEngineBlockEntity onTank = (SteamEngineBlockEntity) level.getBlockEntity(at(0, 1, -1));
        world.tick(5);
        assertEquals(1f, onTank.efficiency);
        assertSame(boiler, onPipe.getTank());
        // The tank's own engine takes the whole level; the pipe engine stays bound to the boiler
        // but gets nothing.
        assertEquals(0f, onPipe.efficiency);
    }

    @Test
    void exportPipesKeepABoilerActiveCountedSavedAndCleared() {
        FluidTankBlockEntity boiler = boilerAndLine();
        // Read from the client copy, so the count and the occluded faces must have reached the
        // client too.
        FluidTankBlockEntity client = (FluidTankBlockEntity) world.client().getBlockEntity(at(0, 1, 0));
        assertTrue(boiler.boiler.isActive());
        assertEquals(1, exportPipes(client.boiler));
        // the export pipe stands in front of the east face (2D value 3), where no gauge can go
        assertArrayEquals(new boolean[] {false, false, false, true}, client.boiler.occludedDirections);

        // A second export pipe at (0,1,1), on the south face, whose 2D value is 0.
        place(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get(), at(0, 1, 0), Direction.SOUTH);
        world.tick(1);
        assertEquals(2, exportPipes(client.boiler));
        assertTrue(client.boiler.occludedDirections[Direction.SOUTH.get2DDataValue()]);
        player.breakBlock(at(0, 1, 1));
        world.tick(1);
        assertEquals(1, exportPipes(client.boiler));

        // A fresh block entity loaded from the saved tag must still hold the count, so the count
        // is part of the save.
        FluidTankBlockEntity loaded = new FluidTankBlockEntity(CreateEntries.FLUID_TANK_TYPE, at(0, 1, 0),
                boiler.getBlockState());
        loaded.loadWithComponents(boiler.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(1, exportPipes(loaded.boiler));
        // clear drops the count to zero and makes the boiler inactive; one tick later the count is
        // back at 1, since the pipe still stands.
        boiler.boiler.clear();
        assertEquals(0, exportPipes(boiler.boiler));
        assertFalse(boiler.boiler.isActive());
        world.tick(1);
        assertEquals(1, exportPipes(boiler.boiler));
    }

    @Test
    void aVentOnASteamPipeTakesTheNetworksShareAndKeepsItsSignalUntilItLeaves() {
        // This burner at (5,0,0) sits under the last steam pipe and only matters once a tank
        // replaces that pipe.
        burner(at(5, 0, 0));
        boilerAndLine();
        engineOn(3, 0);
        // The first vent lands on top of the pipe, at (5,2,0); the second, clicked on its south
        // face, stands at (5,2,1), off the pipe.
        place(CreateEntries.STEAM_VENT, at(5, 1, 0), Direction.UP);
        place(CreateEntries.STEAM_VENT, at(5, 2, 0), Direction.SOUTH);
        SteamVentBlockEntity vent = (SteamVentBlockEntity) level.getBlockEntity(at(5, 2, 0));
        SteamVentBlockEntity beside = (SteamVentBlockEntity) level.getBlockEntity(at(5, 2, 1));
        vent.rawSignalStrength = 6;
        beside.rawSignalStrength = 15;
        world.tick(2);
        assertEquals(6, vent.signal);
        assertEquals(15, beside.signal);
        // The engine at x=3 and the vent share the one level, so the vent gets 0.5, scaled by its
        // signal over 15: 0.5 * 6 / 15 = 0.2.
        assertEquals(0.5f * 6 / 15, vent.output, 1e-6);

        // off the pipe, onto a heated tank of its own: that tank's boiler and the shared signal
        player.breakBlock(at(5, 1, 0));
        // The tank at (5,1,0) rests on the burner at (5,0,0), so the vent now stands on a heated
        // tank of its own.
        level.setBlock(at(5, 1, 0), CreateEntries.FLUID_TANK.defaultBlockState(), Block.UPDATE_ALL);
        world.tick(2);
        // The vent now reads 15, the value of the vent beside it, and takes the full level.
        assertEquals(15, vent.signal);
        assertEquals(1f, vent.output);
    }
}
