/*
 * Tests the steam side of the mod: the export pipe on a boiler, and how clicking fluid pipes
 * against steam pipes converts runs into steam pipes. It also covers how a steam network sums its
 * boilers' spare levels and shares them out, and what the steam gauge shows. Parts that must not
 * trigger conversion are built with setBlock and pipe, and parts that should trigger it with
 * player clicks through place. Some tests change two config limits, so stop restores their
 * defaults before the world is stopped.
 */
package com.garvelix.massiveturbines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelix.massiveturbines.steam.SteamExportPipeBlock;
import com.garvelix.massiveturbines.steam.SteamExportPipeBlockEntity;
import com.garvelix.massiveturbines.steam.SteamGaugeBlockEntity;
import com.garvelix.massiveturbines.steam.SteamNetwork;
import com.garvelix.massiveturbines.steam.SteamNetworks;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.CreateEntries;

/** Export pipe, fluid pipes to steam pipes, the steam network, the steam gauge. */
class SteamTest extends InWorld {
    /**
     * Where export puts the pipe: clicked on the east face of (1,1,0), in the tank's east column.
     */
    static final BlockPos EXPORT = at(2, 1, 0);

    @Override
    @AfterEach
    void stop() {
        // The config values are static and outlive the world, so without this a cap set in one
        // test would carry over into the next.
        MassiveTurbinesConfig.MAX_NETWORK_PIPES.set(MassiveTurbinesConfig.MAX_NETWORK_PIPES.getDefault());
        MassiveTurbinesConfig.MAX_PIPES_CONVERTED.set(MassiveTurbinesConfig.MAX_PIPES_CONVERTED.getDefault());
        super.stop();
    }

    static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    /** A formed 2x2x3 tank at x0..x0+1, y 1..3, z 0..1 over four burners. */
    FluidTankBlockEntity boiler(int x0, HeatLevel heat) {
        for (int x = x0; x < x0 + 2; x++) {
            for (int z = 0; z < 2; z++) {
                level.setBlock(at(x, 0, z), CreateEntries.BLAZE_BURNER.defaultBlockState()
                        .setValue(BlazeBurnerBlock.HEAT_LEVEL, heat), Block.UPDATE_ALL);
                // Twelve tank blocks, three high over each burner.
                for (int y = 1; y < 4; y++) level.setBlock(at(x, y, z), CreateEntries.FLUID_TANK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        world.tick(1);
        // The corner block is asked for its controller, which holds the boiler state the tests
        // read.
        return ((FluidTankBlockEntity) level.getBlockEntity(at(x0, 1, 0))).getControllerBE();
    }

    /** A fluid pipe as laid by hand, running along {@code d} unless it meets other pipes or tanks. */
    void pipe(BlockPos p, Direction d) {
        FluidPipeBlock block = CreateEntries.FLUID_PIPE;
        // updateBlockState works out the pipe's connections from its neighbours, as for a
        // hand-laid pipe, but the block is set directly rather than clicked.
        level.setBlock(p, block.updateBlockState(block.defaultBlockState(), d, null, level, p), Block.UPDATE_ALL);
    }

    void pipes(int x, int x2) {
        // Inclusive of both ends, all at y=1, z=0.
        for (int i = x; i <= x2; i++) pipe(at(i, 1, 0), Direction.EAST);
    }

    void place(ItemLike item, BlockPos against, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, 64));
        player.use(against, face);
    }

    void export() {
        place(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get(), at(1, 1, 0), Direction.EAST);
    }

    void engineOn(int x) {
        // The engine stands on top, at (x,2,0).
        place(CreateEntries.STEAM_ENGINE, at(x, 1, 0), Direction.UP);
    }

    boolean steam(int x, int y, int z) {
        return level.getBlockState(at(x, y, z)).is(ModBlocks.STEAM_PIPE.get());
    }

    SteamNetwork net(int x) {
        // The network is looked up by the pipe position at (x,1,0).
        return SteamNetworks.get(level, at(x, 1, 0));
    }

    List<String> goggles(BlockPos pos) {
        // Lines are stripped of leading and trailing spaces so they compare as plain text.
        return player.goggles(pos).stream().map(String::strip).toList();
    }

    @Test
    void exportPipeOnBoilerTurnsOutletRunIntoSteamAndShowsBoilerLevel() {
        FluidTankBlockEntity tank = boiler(0, HeatLevel.KINDLED);
        pipes(3, 5);
        // A pipe above the export spot, running up, not on the outlet's east side.
        pipe(at(2, 2, 0), Direction.UP);
        export();
        assertEquals(Direction.EAST, level.getBlockState(EXPORT).getValue(SteamExportPipeBlock.FACING));
        assertTrue(steam(3, 1, 0) && steam(4, 1, 0) && steam(5, 1, 0));
        // Only the run leaving the outlet's face turns to steam; the pipe above does not.
        assertFalse(steam(2, 2, 0));
        world.tick(1);
        assertTrue(tank.boiler.isActive());
        // The export pipe does not count as an attached engine.
        assertEquals(0, tank.boiler.attachedEngines);
        // four kindled burners give 4, a 12-block tank carries 3
        assertEquals(3f, net(5).supply());
        SteamExportPipeBlockEntity dial = (SteamExportPipeBlockEntity) world.client().getBlockEntity(EXPORT);
        world.tick(100);
        // After 100 ticks the dial has eased to the network's 3 levels over 18.
        assertEquals(3 / 18f, dial.dialState, 1e-3);
    }

    @Test
    void exportableLevelsAreHeatLessEnginesAndVentsOrThePassiveLevel() {
        FluidTankBlockEntity tank = boiler(0, HeatLevel.KINDLED);
        pipes(3, 3);
        export();
        // An engine on the tank's north side, at (0,2,-1), takes one of the 3 levels before any
        // are exported.
        place(CreateEntries.STEAM_ENGINE, at(0, 2, 0), Direction.NORTH);
        world.tick(1);
        assertEquals(2f, net(3).supply());
        tank.boiler.waterSupply = 2;
        world.tick(1);
        // A water supply of 2 leaves one exportable level.
        assertEquals(1f, net(3).supply());
        // A vent on top of the tank takes the last one.
        level.setBlock(at(0, 4, 0), CreateEntries.STEAM_VENT.defaultBlockState(), Block.UPDATE_ALL);
        world.tick(1);
        assertEquals(0f, net(3).supply());
        place(CreateEntries.STEAM_ENGINE, at(0, 3, 0), Direction.NORTH);
        world.tick(1);
        // A further engine cannot drive the supply below zero.
        assertEquals(0f, net(3).supply());
        // passive: the configured level while nothing drinks, nothing once something does
        boiler(0, HeatLevel.SMOULDERING);
        assertEquals(0f, net(3).supply());
        // Removes both engines and the vent from the tank.
        for (BlockPos p : List.of(at(0, 2, -1), at(0, 4, 0), at(0, 3, -1))) level.destroyBlock(p, false);
        world.tick(1);
        assertEquals(0.125f, net(3).supply());
        world.tick(100);
        assertEquals(0.5f / 18, ((SteamExportPipeBlockEntity) world.client().getBlockEntity(EXPORT)).dialState, 1e-3);
    }

    @Test
    void fluidPipeAgainstSteamPipeConvertsWithLooseRunsButNotOnesReachingATank() {
        boiler(0, HeatLevel.KINDLED);
        pipes(3, 5);
        export();
        pipe(at(6, 1, 2), Direction.SOUTH);
        pipe(at(6, 1, 1), Direction.SOUTH);
        level.setBlock(at(6, 4, 0), CreateEntries.FLUID_TANK.defaultBlockState(), Block.UPDATE_ALL);
        pipe(at(6, 3, 0), Direction.UP);
        pipe(at(6, 2, 0), Direction.UP);
        // The fluid pipe lands at (6,1,0), against the steam pipe at (5,1,0), and takes the loose
        // run to z=2 with it, but not the run up to the tank at (6,4,0).
        place(CreateEntries.FLUID_PIPE, at(5, 1, 0), Direction.EAST);
        assertTrue(steam(6, 1, 0) && steam(6, 1, 1) && steam(6, 1, 2));
        assertFalse(steam(6, 2, 0) || steam(6, 3, 0));
        // The export pipe, x=3..5 and (6,1,0..2) give 1 + 3 + 3 = 7.
        assertEquals(7, net(6).pipes().size());
        player.breakBlock(at(6, 1, 2));
        // A steam pipe broken by the player drops a fluid pipe.
        assertTrue(level.drops().stream().anyMatch(s -> s.getItem() == CreateEntries.FLUID_PIPE.asItem()));
    }

    @Test
    void fluidPipesJoinAtOutletGaugeAndConnectableFacesButLongLooseRunsStay() {
        boiler(0, HeatLevel.KINDLED);
        export();
        // Clicked on the outlet, this pipe lands at (3,1,0); the gauge then lands at (4,1,0) and
        // the next pipe at (5,1,0).
        place(CreateEntries.FLUID_PIPE, EXPORT, Direction.EAST);
        place(ModBlocks.STEAM_GAUGE_ITEM.get(), at(3, 1, 0), Direction.EAST);
        place(CreateEntries.FLUID_PIPE, at(4, 1, 0), Direction.EAST);
        // This one lands at (4,1,-1), on the gauge's north side, and stays a fluid pipe.
        place(CreateEntries.FLUID_PIPE, at(4, 1, 0), Direction.NORTH);
        assertTrue(steam(3, 1, 0) && steam(5, 1, 0));
        assertFalse(steam(4, 1, -1));
        // a turbine casing takes the whole run, and anchors it
        level.setBlock(at(0, 1, 5), ModBlocks.TURBINE_CASING.get().defaultBlockState(), Block.UPDATE_ALL);
        // Loose pipes at x=2..4, set directly so that nothing converts yet.
        for (int x = 4; x > 1; x--) pipe(at(x, 1, 5), Direction.EAST);
        // The click lands at (1,1,5), against the casing, and turns the whole run up to x=4 into
        // steam.
        place(CreateEntries.FLUID_PIPE, at(0, 1, 5), Direction.EAST);
        assertTrue(steam(1, 1, 5) && steam(2, 1, 5) && steam(4, 1, 5));
        player.breakBlock(at(4, 1, 5));
        world.tick(2);
        // The casing still anchors what is left, so (3,1,5) stays steam after its neighbour is
        // broken.
        assertTrue(steam(3, 1, 5));
        MassiveTurbinesConfig.MAX_PIPES_CONVERTED.set(2);
        // A loose run of three at (6,1,1..3), longer than the new cap of 2.
        for (int z = 3; z > 0; z--) pipe(at(6, 1, z), Direction.SOUTH);
        place(CreateEntries.FLUID_PIPE, at(5, 1, 0), Direction.EAST);
        assertTrue(steam(6, 1, 0));
        // Only the clicked pipe converts; the run over the cap is left whole, as fluid pipes.
        assertFalse(steam(6, 1, 1) || steam(6, 1, 2) || steam(6, 1, 3));
    }

    @Test
    void losingTheLastAnchorTurnsTheNetworkBackIntoFluidPipes() {
        boiler(0, HeatLevel.KINDLED);
        pipes(3, 6);
        export();
        // Breaking x=4 leaves x=3 joined to the export pipe and cuts off x=5..6.
        player.breakBlock(at(4, 1, 0));
        world.tick(2);
        assertTrue(steam(3, 1, 0));
        assertFalse(steam(5, 1, 0) || steam(6, 1, 0));
        // The reverted pipe keeps its east connection.
        assertTrue(level.getBlockState(at(5, 1, 0)).getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.EAST)));
        player.breakBlock(EXPORT);
        world.tick(2);
        assertFalse(steam(3, 1, 0));
        assertTrue(level.getBlockState(at(3, 1, 0)).is(CreateEntries.FLUID_PIPE));
        // a gauge on the outlet hands the loss on to the line behind it
        place(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get(), at(0, 1, 0), Direction.WEST);
        place(ModBlocks.STEAM_GAUGE_ITEM.get(), at(-1, 1, 0), Direction.WEST);
        place(CreateEntries.FLUID_PIPE, at(-2, 1, 0), Direction.WEST);
        assertTrue(steam(-3, 1, 0));
        // Breaking the export pipe leaves the gauge standing, yet the pipe behind it loses its
        // steam.
        player.breakBlock(at(-1, 1, 0));
        world.tick(2);
        assertFalse(steam(-3, 1, 0));
    }

    @Test
    void networkAddsEachBoilerOnceAndSharesItsSteam() {
        boiler(0, HeatLevel.KINDLED);
        pipes(3, 8);
        export();
        world.tick(1);
        // With no demand the ratio is 0.
        assertEquals(0f, net(3).ratio());
        for (int x = 3; x <= 6; x++) engineOn(x);
        world.tick(1);
        assertEquals(4f, net(3).demand());
        // Four engines ask for 4 levels against a supply of 3, so each gets 3 / 4 = 0.75.
        assertEquals(0.75f, net(3).ratio());
        boiler(10, HeatLevel.KINDLED);
        // The second boiler's export pipe lands at (9,1,0), beside the pipe at x=8.
        place(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get(), at(10, 1, 0), Direction.WEST);
        // Clicked on the south face of (3,1,0), this pipe lands at (3,1,1).
        place(CreateEntries.FLUID_PIPE, at(3, 1, 0), Direction.SOUTH);
        // A second export pipe on the first boiler lands at (2,1,1), beside that pipe, so that
        // boiler reaches the line twice.
        place(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get(), at(1, 1, 1), Direction.EAST);
        world.tick(1);
        assertTrue(net(8).pipes().contains(at(2, 1, 1)));
        // The first boiler, reached through two export pipes, counts once: 2 boilers and 3 + 3 = 6
        // levels.
        assertEquals(2, net(8).boilerCount());
        assertEquals(6f, net(8).supply());
        // A supply of 6 over a demand of 4 still gives a ratio of 1, not 1.5.
        assertEquals(1f, net(8).ratio());
    }

    @Test
    void networkPastMaxNetworkPipesGetsNoSteam() {
        MassiveTurbinesConfig.MAX_NETWORK_PIPES.set(3);
        boiler(0, HeatLevel.KINDLED);
        pipes(3, 8);
        export();
        world.tick(1);
        SteamNetwork capped = SteamNetworks.get(level, EXPORT);
        // The network reached from the export pipe stops at 3 pipes: the export pipe and x=3..4.
        assertEquals(3, capped.pipes().size());
        assertEquals(3f, capped.supply());
        // The pipe at x=8 lies past the cap and gets no steam.
        assertEquals(0f, net(8).supply());
    }

    @Test
    void gaugeInSteamLineShowsSupplyAndUse() {
        boiler(0, HeatLevel.KINDLED);
        pipes(3, 5);
        export();
        // The gauge lands at (6,1,0), past the end of the line, and the engine on x=4 asks for 1
        // level.
        place(ModBlocks.STEAM_GAUGE_ITEM.get(), at(5, 1, 0), Direction.EAST);
        engineOn(4);
        world.tick(6);
        // 1 of 3 levels used is 33%.
        assertEquals(List.of("Steam Gauge", "Supply: 3.0 levels from 1 boiler", "Used: 1.0 levels (33%)"),
                goggles(at(6, 1, 0)));
    }

    @Test
    void gaugeWarnsOfNoSteamNoSpareSteamAndShortage() {
        BlockPos gauge = at(4, 1, 0);
        FluidTankBlockEntity tank = boiler(0, HeatLevel.KINDLED);
        pipe(at(3, 1, 0), Direction.EAST);
        // The gauge goes to (4,1,0) before any export pipe exists, so at first the line has no
        // steam.
        place(ModBlocks.STEAM_GAUGE_ITEM.get(), at(3, 1, 0), Direction.EAST);
        pipes(5, 7);
        world.tick(6);
        assertEquals(List.of("Steam Gauge", "No steam in this line"), goggles(gauge));
        export();
        // Engines at x=3, 5, 6 and 7 ask for 4 levels of the 3 supplied: 3 / 4 = 75%.
        for (int x : new int[] {3, 5, 6, 7}) engineOn(x);
        world.tick(6);
        assertEquals(List.of("Steam Gauge", "Supply: 3.0 levels from 1 boiler", "Used: 3.0 levels (100%)",
                "Short of steam: 4.0 levels asked, everyone gets 75%"), goggles(gauge));
        SteamGaugeBlockEntity dial = (SteamGaugeBlockEntity) world.client().getBlockEntity(gauge);
        assertEquals(1.125f, dial.dialTarget);
        // Three engines set straight on the tank, at (0,1,-1), (-1,1,0) and (0,2,-1), take all 3
        // levels before any are exported.
        for (Direction d : List.of(Direction.NORTH, Direction.WEST)) place(CreateEntries.STEAM_ENGINE, at(0, 1, 0), d);
        place(CreateEntries.STEAM_ENGINE, at(0, 2, 0), Direction.NORTH);
        world.tick(6);
        assertEquals(List.of("Steam Gauge", "1 boiler connected, but it has no steam to spare",
                "Steam Engines and vents on a boiler take its steam first"), goggles(gauge));
        assertEquals(0f, dial.dialTarget);
        // Only the three engines on the tank count as attached; the four on the pipes do not.
        assertEquals(3, tank.boiler.attachedEngines);
    }
}
