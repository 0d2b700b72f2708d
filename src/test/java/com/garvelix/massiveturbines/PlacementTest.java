/*
 * Tests the placement helpers for turbine and alternator rows. Clicking with a casing item fills
 * the casing ring around every block of a row, and clicking with a rotor or an alternator core
 * adds one block at an end of the row. A ghost preview shows those blocks before the click. One
 * Game is booted for the whole class, and JUnit makes a new instance per test, so each test gets
 * its own World, which stop ends. Rows are built with setBlock, so only the clicks under test go
 * through the placement code; count then tallies the results in a fixed box around the row.
 */
package com.garvelix.massiveturbines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelix.massiveturbines.turbine.RotorSize;
import com.simibubi.create.AllBlocks;

import java.util.List;

import net.createmod.catnip.ghostblock.GhostBlockParams;
import net.createmod.catnip.ghostblock.GhostBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.GamePlayer;
import standin.World;

/** Placement helpers: casing fill, row extension by one layer, ghost preview. */
class PlacementTest {
    static final Game GAME = Game.boot(MassiveTurbines.class);
    static final Block SMALL = ModBlocks.ROTORS.get(RotorSize.SMALL).get();
    static final Block MEDIUM = ModBlocks.ROTORS.get(RotorSize.MEDIUM).get();
    static final Block CASING = ModBlocks.TURBINE_CASING.get();
    final World world = GAME.newWorld();
    final ServerLevel level = world.server();
    final GamePlayer player = world.player();

    @AfterEach
    void stop() {
        world.stop();
    }

    /** A row of n blocks on the X axis from x = 0 at y = 5, z = 0, built earlier. */
    void row(Block block, int n) {
        // Flag 3 notifies neighbours and clients; the X axis lines the blocks up as a row along x.
        for (int x = 0; x < n; x++) level.setBlock(at(x, 5, 0), block.defaultBlockState()
                .setValue(BlockStateProperties.AXIS, Direction.Axis.X), 3);
        world.tick(2);
    }

    static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    ItemStack hold(ItemLike item, int count) {
        // The same stack is put in the hand and returned, so tests can read its count afterwards
        // to see how many blocks were used.
        ItemStack stack = new ItemStack(item, count);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** How many of the block stand in the layer at x (or everywhere for x = null). */
    int count(Block block, Integer x) {
        int n = 0;
        // The box reaches 12 blocks along x and 6 to each side in z, enough for the rows and rings
        // built here; blocks outside it are not counted.
        for (BlockPos p : BlockPos.betweenClosed(at(-12, -2, -6), at(12, 12, 6)))
            if (level.getBlockState(p).is(block) && (x == null || p.getX() == x)) n++;
        return n;
    }

    @Test
    void casingInCreativeFillsEveryRingOfTheRowUnlessSneaking() {
        row(SMALL, 3);
        player.getAbilities().instabuild = true;
        ItemStack held = hold(ModBlocks.TURBINE_CASING_ITEM.get(), 1);
        // Sneaking turns the fill off, so this click places only one casing on top, at (1,6,0).
        player.setShiftKeyDown(true);
        player.use(at(1, 5, 0), Direction.UP);
        assertEquals(1, count(CASING, null));
        assertTrue(level.getBlockState(at(1, 6, 0)).is(CASING));
        player.setShiftKeyDown(false);
        player.use(at(1, 5, 0), Direction.NORTH);
        // A 1x1 row of three has a ring of 8 spots per layer, so 3 * 8 = 24; the casing already at
        // (1,6,0) is one of them.
        assertEquals(24, count(CASING, null));
        // Creative mode leaves the single held casing in the stack.
        assertEquals(1, held.getCount());
    }

    @Test
    void survivalFillPlacesWhatIsCarriedNearestFirstFromTheHandFirst() {
        row(SMALL, 3);
        // The hand is hotbar slot 4, and slot 0 holds 4 more, so 10 casings are carried in all.
        player.getInventory().selected = 4;
        ItemStack held = hold(ModBlocks.TURBINE_CASING_ITEM.get(), 6);
        player.getInventory().setItem(0, new ItemStack(ModBlocks.TURBINE_CASING_ITEM.get(), 4));
        player.use(at(2, 5, 0), Direction.EAST);
        // Clicking from the x=2 end fills that layer's 8 spots first, then 2 at x=1 and none at
        // x=0: nearest layer first, until all 10 are gone.
        assertEquals(List.of(0, 2, 8), List.of(count(CASING, 0), count(CASING, 1), count(CASING, 2)));
        assertEquals(0, player.getInventory().countItem(ModBlocks.TURBINE_CASING_ITEM.get()));
        held = hold(ModBlocks.TURBINE_CASING_ITEM.get(), 10);
        ItemStack other = new ItemStack(ModBlocks.TURBINE_CASING_ITEM.get(), 10);
        player.getInventory().setItem(0, other);
        // The remaining 14 spots (6 at x=1, 8 at x=0) take all 10 from the hand first, then 4 from
        // slot 0, which leaves that stack at 6.
        player.use(at(2, 5, 0), Direction.UP);
        assertEquals(24, count(CASING, null));
        assertEquals(List.of(0, 6), List.of(held.getCount(), other.getCount()));
    }

    @Test
    void casingFillIsReachedFromACasingOfTheRow() {
        row(MEDIUM, 2);
        // This casing sits on the ring around the row, and clicking it starts the fill as well.
        level.setBlock(at(0, 7, 0), CASING.defaultBlockState(), 3);
        player.getAbilities().instabuild = true;
        hold(ModBlocks.TURBINE_CASING_ITEM.get(), 1);
        player.use(at(0, 7, 0), Direction.UP);
        // Two layers of 16 ring spots each, counting the casing placed by hand.
        assertEquals(32, count(CASING, null));
    }

    @Test
    void rotorExtendsTheRowAtTheNearerEndWithRoomElseTheOtherEnd() {
        row(MEDIUM, 2);
        ItemStack held = hold(MEDIUM, 3);
        // The click is nearest the x=0 end, so the rotor goes to x=-1 and one is taken from the
        // stack of 3.
        player.use(at(0, 6, 0), Direction.UP);
        assertRotor(MEDIUM, at(-1, 5, 0));
        assertEquals(2, held.getCount());
        world.tick(2);
        // This shaft takes the room a rotor at x=-2 would need, so the next click, though nearest
        // that end, places at x=2.
        level.setBlock(at(-2, 4, 1), AllBlocks.SHAFT.getDefaultState(), 3);
        player.use(at(-1, 6, 0), Direction.UP);
        assertRotor(MEDIUM, at(2, 5, 0));
        world.tick(2);
        // With x=3 blocked as well, neither end has room and nothing is placed.
        level.setBlock(at(3, 6, -1), AllBlocks.SHAFT.getDefaultState(), 3);
        player.use(at(0, 6, 0), Direction.UP);
        assertTrue(level.getBlockState(at(3, 5, 0)).isAir() && level.getBlockState(at(-2, 5, 0)).isAir());
    }

    void assertRotor(Block block, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The block state's text serves as the failure message.
        assertTrue(state.is(block), state.toString());
        assertEquals(Direction.Axis.X, state.getValue(BlockStateProperties.AXIS));
    }

    @Test
    void rotorRowTakesOnlyItsOwnKindAndStopsAtMaxLayers() {
        row(SMALL, 8);
        player.getAbilities().instabuild = true;
        hold(MEDIUM, 1);
        // A different rotor size is refused at both ends.
        player.use(at(7, 5, 0), Direction.SOUTH);
        assertTrue(level.getBlockState(at(-1, 5, 0)).isAir() && level.getBlockState(at(8, 5, 0)).isAir());
        hold(SMALL, 1);
        player.use(at(0, 5, 0), Direction.UP);
        // The first click adds a ninth layer at x=-1; the second finds the row at its limit and
        // adds nothing.
        player.use(at(0, 5, 0), Direction.UP);
        assertRotor(SMALL, at(-1, 5, 0));
        assertTrue(level.getBlockState(at(-2, 5, 0)).isAir() && level.getBlockState(at(8, 5, 0)).isAir());
    }

    @Test
    void coreExtendsTheAlternatorRowAndAlternatorCasingRingsIt() {
        row(ModBlocks.ALTERNATOR_CORE.get(), 2);
        hold(ModBlocks.ALTERNATOR_CORE_ITEM.get(), 1);
        // The click lies nearest the x=1 end, so the new core goes to x=2.
        player.use(at(1, 5, 0), Direction.UP);
        assertRotor(ModBlocks.ALTERNATOR_CORE.get(), at(2, 5, 0));
        player.getAbilities().instabuild = true;
        hold(ModBlocks.ALTERNATOR_CASING_ITEM.get(), 1);
        player.use(at(2, 5, 0), Direction.UP);
        // Three cores with 8 ring spots each, 24 in all.
        assertEquals(24, count(ModBlocks.ALTERNATOR_CASING.get(), null));
    }

    @Test
    void ghostPreviewShowsWhereTheClickWouldPlace() {
        row(SMALL, 3);
        hold(ModBlocks.TURBINE_CASING_ITEM.get(), 10);
        // Looking at the west face shows ghosts for only the 10 casings held, not for the full
        // ring of 24.
        player.lookAt(at(0, 5, 0), Direction.WEST);
        world.tick(1);
        // Copied before the click so that the earlier ghosts can be checked against what was
        // placed.
        List<GhostBlockParams> ghosts = List.copyOf(GhostBlocks.getInstance().shown().values());
        assertEquals(10, ghosts.size());
        player.use(at(0, 5, 0), Direction.WEST);
        // Each ghost was breathing and showed the casing's default state, and a real casing now
        // stands where it was.
        assertTrue(ghosts.stream().allMatch(g -> g.breathing && g.state == CASING.defaultBlockState()
                && level.getBlockState(g.pos).is(CASING)));
        hold(SMALL, 1);
        world.tick(1);
        // With one rotor held, the shown ghost is the rotor that would extend the row at its west
        // end.
        GhostBlockParams rotor = GhostBlocks.getInstance().shown().values().iterator().next();
        assertEquals(at(-1, 5, 0), rotor.pos);
        assertEquals(Direction.Axis.X, rotor.state.getValue(BlockStateProperties.AXIS));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        world.tick(1);
        // An empty hand clears the preview.
        assertTrue(GhostBlocks.getInstance().shown().isEmpty());
    }
}
