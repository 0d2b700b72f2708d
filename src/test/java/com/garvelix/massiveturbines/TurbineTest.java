/*
 * Drives the turbine blocks with the level, world and player of InWorld, and checks block states,
 * drops and goggle lines. turbine() lays rotors along Z with a casing ring per layer, boiler()
 * builds a heated tank whose pipes reach the ring at y 2, and at() and get() read states back.
 * Each test places blocks, advances world.tick and then asserts. Several tests build in stages on
 * one turbine, so each stage depends on the state the one before it left.
 */
package com.garvelix.massiveturbines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.garvelix.massiveturbines.casing.MultiblockCasingBlock.Shape;
import com.garvelix.massiveturbines.turbine.RotorSize;
import com.garvelix.massiveturbines.turbine.TurbineCasingBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorStructureBlock;
import com.garvelix.massiveturbines.turbine.TurbineStructure;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.CreateEntries;

/** Rotors, structure, power, windows. */
class TurbineTest extends InWorld {
    static final BlockPos GROUND = new BlockPos(0, 0, 0);

    /**
     * Replaces whatever the main hand held, so later player.use and breakBlock calls act with this
     * item.
     */
    void hold(ItemLike item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, 64));
    }

    static Item item(RotorSize size) {
        return ModBlocks.ROTOR_ITEMS.get(size).get();
    }

    List<Item> drops() {
        // Keeps one entry per dropped stack, in order, but not the stack sizes. An unexpected
        // extra drop still fails a list comparison.
        return level.drops().stream().map(ItemStack::getItem).toList();
    }

    BlockState rotor(RotorSize size) {
        // Forced to axis Z to match turbine(), which lays layers toward SOUTH (+Z). A different
        // axis would put the ring in the wrong plane.
        return ModBlocks.ROTORS.get(size).get().defaultBlockState().setValue(TurbineRotorBlock.AXIS, Direction.Axis.Z);
    }

    /** Rotors along Z from head, each ringed with casing placed one by one; then two ticks. */
    void turbine(RotorSize size, BlockPos head, int layers) {
        // r is the ring's distance from the fan centre. For MEDIUM (the 3x3 fan) r is 2, so the
        // casing ring is the 16 border cells of a 5x5 square, as the windows at x 22 around x 20
        // show.
        int r = size.radius + 1;
        for (int l = 0; l < layers; l++) {
            // Layer l sits l blocks south of head, so a row of 3 from z 0 fills z 0, 1 and 2.
            BlockPos c = head.relative(Direction.SOUTH, l);
            level.setBlockAndUpdate(c, rotor(size));
            // Cells whose larger offset equals r form only the square's border. For r 1 that is 8
            // cells around the rotor.
            for (int a = -r; a <= r; a++)
                for (int b = -r; b <= r; b++)
                    if (Math.max(Math.abs(a), Math.abs(b)) == r)
                        level.setBlockAndUpdate(TurbineStructure.inPlane(c, Direction.Axis.Z, a, b),
                                ModBlocks.TURBINE_CASING.get().defaultBlockState());
        }
        // Forming is only asserted after ticks have run, so the helper advances two before
        // returning.
        world.tick(2);
    }

    BlockState at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    <T extends Comparable<T>> T get(int x, int y, int z, Property<T> p) {
        // getValue throws if the block there lacks p, so a wrong block fails the test rather than
        // reading a default.
        return at(x, y, z).getValue(p);
    }

    // ---- Rotors

    @Test
    void largeRotorStandsOnTheGroundFillsItsPlaneAndPassesInteractionsOn() {
        level.setBlockAndUpdate(GROUND, CreateEntries.FLUID_TANK.defaultBlockState());
        hold(item(RotorSize.MEDIUM));
        // The 3x3 fan stands on the tank's top face with its centre at y 2, so its lowest row is
        // at y 1, just above the tank at y 0.
        player.use(GROUND, Direction.UP);
        BlockPos centre = new BlockPos(0, 2, 0);
        assertEquals(Direction.Axis.Z, get(0, 2, 0, TurbineRotorBlock.AXIS));
        // The structure blocks around the centre are checked only after a tick.
        world.tick(1);
        for (int a = -1; a <= 1; a++)
            for (int b = -1; b <= 1; b++) {
                BlockPos p = TurbineStructure.inPlane(centre, Direction.Axis.Z, a, b);
                // The centre is the rotor itself and has no master.
                if (!p.equals(centre))
                    assertEquals(centre, TurbineRotorStructureBlock.getMaster(level, p, level.getBlockState(p)));
            }
        assertEquals(Direction.WEST, get(1, 3, 0, TurbineRotorStructureBlock.FACING));
        // pick-block and goggles through a structure block name the rotor
        BlockPos corner = new BlockPos(1, 1, 0);
        assertEquals(item(RotorSize.MEDIUM), at(1, 1, 0).getBlock().getCloneItemStack(
                at(1, 1, 0), new BlockHitResult(Vec3.atCenterOf(corner), Direction.NORTH, corner, false), level, corner, player).getItem());
        assertEquals("    Steam Turbine (3x3)", player.goggles(corner).get(0));
        // survival: breaking a structure block breaks the rotor with its drop
        player.breakBlock(corner);
        // Breaking a corner structure block removes the rotor at the centre at once, with a single
        // rotor item as drop.
        assertTrue(at(0, 2, 0).isAir());
        assertEquals(List.of(item(RotorSize.MEDIUM)), drops());
        // The remaining structure blocks clear over the following ticks, not in the same call.
        world.tick(3);
        assertTrue(at(1, 3, 0).isAir() && at(-1, 2, 0).isAir());
    }

    @Test
    void blockedCellBreaksTheHeadAndCreativeBreakDropsNothing() {
        BlockPos head = new BlockPos(0, 5, 0);
        level.setBlockAndUpdate(head, rotor(RotorSize.LARGE));
        // The tank at (2,4,0) lies in the LARGE fan's plane, two east of and one below the head,
        // so on the next tick the head breaks and drops its item.
        level.setBlockAndUpdate(head.offset(2, -1, 0), CreateEntries.FLUID_TANK.defaultBlockState());
        world.tick(1);
        assertTrue(level.getBlockState(head).isAir());
        assertEquals(List.of(item(RotorSize.LARGE)), drops());
        world.tick(5);
        assertFalse(level.getBlockState(head.offset(-2, 0, 0)).getBlock() instanceof TurbineRotorStructureBlock);

        // Cleared so the creative check below starts from an empty drop list.
        level.drops().clear();
        level.setBlockAndUpdate(head, rotor(RotorSize.MEDIUM));
        world.tick(1);
        // instabuild is the creative building ability; breaking through a structure block then
        // yields no drop.
        player.getAbilities().instabuild = true;
        player.breakBlock(head.offset(-1, 1, 0));
        assertTrue(level.getBlockState(head).isAir());
        assertEquals(List.of(), drops());
    }

    // ---- Structure

    @Test
    void ringedRowFormsWithCornersSidesAndMiddleBands() {
        turbine(RotorSize.SMALL, new BlockPos(0, 2, 0), 3);
        // Per layer: (1,3) is the upper east corner, (1,2) the east side, (0,1) the bottom and
        // (-1,2) the west side. MIDDLE at (0,3) is true on the end layers z 0 and 2 and false on z
        // 1.
        for (int z = 0; z < 3; z++) {
            assertEquals(Shape.CORNER, get(1, 3, z, MultiblockCasingBlock.SHAPE));
            assertEquals(Shape.SIDE, get(1, 2, z, MultiblockCasingBlock.SHAPE));
            assertEquals(Direction.EAST, get(1, 2, z, MultiblockCasingBlock.FACING));
            assertEquals(Direction.DOWN, get(0, 1, z, MultiblockCasingBlock.FACING));
            assertEquals(Direction.Axis.Z, get(-1, 2, z, MultiblockCasingBlock.AXIS));
            assertEquals(z != 1, get(0, 3, z, TurbineCasingBlock.MIDDLE), "z=" + z);
        }
        // With no boiler attached, steam reads 0, so output and speed are 0.
        assertEquals(List.of("    Steam Turbine (1x1)", "    Layers: 3 / 9", "    Efficiency: 60%",
                "    Steam: 0.0 / 18 levels", "    Output: 0 SU", "    Speed: 0 RPM"), player.goggles(new BlockPos(0, 2, 1)));
    }

    @Test
    void missingCasingTooLongRowAndBrokenRotorUnform() {
        BlockPos head = new BlockPos(0, 2, 0);
        turbine(RotorSize.SMALL, head, 3);
        player.breakBlock(new BlockPos(1, 2, 1));
        world.tick(20);
        assertEquals("    Turbine Casing missing around a fan", player.goggles(head).get(1));
        assertEquals(Shape.PLAIN, get(1, 3, 0, MultiblockCasingBlock.SHAPE));

        // Rebuilding over the old layers restores the broken casing and adds seven more, making 10
        // rotors, one over the limit of 9.
        turbine(RotorSize.SMALL, head, 10);
        world.tick(20);
        assertEquals("    Too long: at most 9 fans in a row", player.goggles(head.relative(Direction.SOUTH, 5)).get(1));
        assertEquals(Shape.PLAIN, get(0, 3, 5, MultiblockCasingBlock.SHAPE));

        // Removing the tenth rotor (z 9) leaves exactly 9, so the row forms again.
        player.breakBlock(head.relative(Direction.SOUTH, 9));
        world.tick(20);
        assertEquals("    Layers: 9 / 9", player.goggles(head).get(1));
        assertEquals(Shape.SIDE, get(0, 3, 4, MultiblockCasingBlock.SHAPE));
        // Breaking the rotor at z 4 turns its layer's casing PLAIN at once, before any tick. The
        // row re-forms from the head as 4 layers (z 0 to 3) with MIDDLE true on its new ends.
        player.breakBlock(head.relative(Direction.SOUTH, 4));
        assertEquals(Shape.PLAIN, get(0, 3, 4, MultiblockCasingBlock.SHAPE));
        assertEquals(Shape.PLAIN, get(1, 3, 4, MultiblockCasingBlock.SHAPE));
        world.tick(20);
        assertEquals(Shape.PLAIN, get(0, 3, 4, MultiblockCasingBlock.SHAPE));
        assertEquals("    Layers: 4 / 9", player.goggles(head).get(1));
        assertEquals(List.of(true, false, false, true), IntStream.range(0, 4)
                .mapToObj(z -> get(0, 3, z, TurbineCasingBlock.MIDDLE)).toList());
    }

    // ---- Power

    /** A 1x1 tank at x over a burner, an export pipe on its face toward the turbine, fluid pipes laid by the player up to y 2. */
    void boiler(int x, Direction toward, BlazeBurnerBlock.HeatLevel heat) {
        // The tank is at y 1 with the burner under it at y 0.
        BlockPos tank = new BlockPos(x, 1, 0);
        level.setBlockAndUpdate(tank.below(), CreateEntries.BLAZE_BURNER.defaultBlockState()
                .setValue(BlazeBurnerBlock.HEAT_LEVEL, heat));
        level.setBlockAndUpdate(tank, CreateEntries.FLUID_TANK.defaultBlockState());
        world.tick(1);
        hold(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get());
        // The export pipe goes on the tank face toward the turbine.
        player.use(tank, toward);
        hold(CreateEntries.FLUID_PIPE);
        // Clicking the export pipe's far face places a pipe one block further on; the next use
        // stacks a pipe on top at y 2. For x -4 and EAST that gives (-3,1,0), (-2,1,0) and
        // (-2,2,0), beside the west casing at (-1,2,0).
        player.use(tank.relative(toward), toward);
        player.use(tank.relative(toward, 2), Direction.UP);
        world.tick(20);
    }

    @Test
    void steamFromABoilerTurnsTheTurbineAndItsShaft() {
        BlockPos head = new BlockPos(0, 2, 0);
        turbine(RotorSize.SMALL, head, 3);
        hold(CreateEntries.SHAFT);
        // The shaft goes on the head's north face at (0,2,-1); its speed and capacity are read
        // below.
        player.use(head, Direction.NORTH);
        boiler(-4, Direction.EAST, BlazeBurnerBlock.HeatLevel.KINDLED);
        // Only the casing the pipe at (-2,2,0) touches becomes a port; the same side on layer z 1
        // does not.
        assertTrue(get(-1, 2, 0, TurbineCasingBlock.PORT));
        assertFalse(get(-1, 2, 1, TurbineCasingBlock.PORT));
        // 1 of 18 levels: 1 x 16384 x 0.6 SU, 16 + 176 / 18 RPM
        assertEquals(List.of("    Steam Turbine (1x1)", "    Layers: 3 / 9", "    Efficiency: 60%",
                "    Steam: 1.0 / 18 levels", "    Output: 9,830 SU", "    Speed: 26 RPM"), player.goggles(head.relative(Direction.SOUTH)));
        KineticBlockEntity shaft = (KineticBlockEntity) level.getBlockEntity(head.relative(Direction.NORTH));
        assertEquals(26, shaft.getSpeed());
        assertEquals(9830.4f, shaft.getOrCreateNetwork().calculateCapacity(), 0.1f);
        // The client-side shaft also reports 26, so the speed reaches the client.
        assertEquals(26, ((KineticBlockEntity) world.client().getBlockEntity(head.relative(Direction.NORTH))).getSpeed());

        // Setting the burner under the tank to NONE removes the heat; two ticks later the shaft
        // stops and output reads 0.
        level.setBlockAndUpdate(new BlockPos(-4, 0, 0), CreateEntries.BLAZE_BURNER.defaultBlockState()
                .setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.NONE));
        world.tick(2);
        assertEquals(0, shaft.getSpeed());
        assertEquals("    Output: 0 SU", player.goggles(head).get(4));
    }

    // ---- Windows

    List<Boolean> windows(int x, int y) {
        // Reads WINDOW for one casing column on layers z 0 to 2.
        return IntStream.range(0, 3).mapToObj(z -> get(x, y, z, TurbineCasingBlock.WINDOW)).toList();
    }

    @Test
    void wrenchTogglesWindowsOnEveryLayerAndTheGlassEnds() {
        BlockPos head = new BlockPos(0, 2, 0);
        level.setBlockAndUpdate(head, rotor(RotorSize.SMALL));
        // Wrenching the top face of a lone Z rotor turns its axis around Y to X.
        player.wrench(head, Direction.UP);
        assertEquals(Direction.Axis.X, level.getBlockState(head).getValue(TurbineRotorBlock.AXIS));
        // Cleared so turbine() places a fresh Z rotor at the head.
        level.setBlockAndUpdate(head, Blocks.AIR.defaultBlockState());
        turbine(RotorSize.SMALL, head, 3);
        // Wrenching the east side of the middle layer sets windows on the east side and bottom of
        // layers z 0 and 2. The corner at (1,1) stays without a window.
        player.wrench(new BlockPos(1, 2, 1), Direction.EAST);
        world.tick(1);
        assertEquals(List.of(true, false, true), windows(1, 2));
        assertEquals(List.of(true, false, true), windows(0, 1));
        assertEquals(List.of(false, false, false), windows(1, 1));
        // Glass is read from the client state. The head (z 0) has its negative end glassed, the
        // last layer (z 2) its positive end, and the middle layer neither.
        assertEquals(List.of(true, false), glass(world.client().getBlockState(head)));
        assertEquals(List.of(false, false), glass(at(0, 2, 1)));
        assertEquals(List.of(false, true), glass(at(0, 2, 2)));

        // Wrenching the middle rotor clears the windows again, and the head loses its glass.
        player.wrench(new BlockPos(0, 2, 1), Direction.EAST);
        world.tick(1);
        assertEquals(List.of(false, false, false), windows(1, 2));
        assertEquals(List.of(false, false), glass(at(0, 2, 0)));

        // a 3x3 fan is wrenched through a structure block; its axis never turns
        BlockPos large = new BlockPos(20, 5, 0);
        level.setBlockAndUpdate(large, rotor(RotorSize.MEDIUM));
        world.tick(1);
        // Before a ring exists, wrenching a structure block of the 3x3 fan leaves the rotor state
        // exactly as placed.
        player.wrench(large.offset(1, 1, 0), Direction.UP);
        assertEquals(rotor(RotorSize.MEDIUM), level.getBlockState(large));
        turbine(RotorSize.MEDIUM, large, 1);
        world.tick(20);
        // Once formed, the same wrench sets windows at x 22 on y 5 and 6 but not on the corner at
        // y 7. The single layer has glass on both ends.
        player.wrench(large.offset(1, 1, 0), Direction.UP);
        world.tick(1);
        assertTrue(get(22, 5, 0, TurbineCasingBlock.WINDOW));
        assertTrue(get(22, 6, 0, TurbineCasingBlock.WINDOW));
        assertFalse(get(22, 7, 0, TurbineCasingBlock.WINDOW));
        assertEquals(List.of(true, true), glass(level.getBlockState(large)));
    }

    static List<Boolean> glass(BlockState rotor) {
        return List.of(rotor.getValue(TurbineRotorBlock.GLASS_NEG), rotor.getValue(TurbineRotorBlock.GLASS_POS));
    }

    @Test
    void eachFeedingNetworkCountsOnceAndNetworksAddUp() {
        BlockPos head = new BlockPos(0, 2, 0);
        turbine(RotorSize.SMALL, head, 3);
        boiler(-4, Direction.EAST, BlazeBurnerBlock.HeatLevel.KINDLED);
        // Still holding the fluid pipe, the player adds a pipe at (-2,2,1), which makes (-1,2,1) a
        // second port. Steam stays at 1.0 because both ports share one network.
        player.use(new BlockPos(-2, 2, 0), Direction.SOUTH);
        world.tick(20);
        assertTrue(get(-1, 2, 1, TurbineCasingBlock.PORT));
        assertEquals("    Steam: 1.0 / 18 levels", player.goggles(head).get(3));
        // A second boiler from the east adds a separate network. 2 levels give 2 x 9830.4 =
        // 19660.8, shown as 19,661 SU, and 16 + 2 x 176 / 18 = 35.6, shown as 36 RPM.
        boiler(4, Direction.WEST, BlazeBurnerBlock.HeatLevel.KINDLED);
        assertEquals(List.of("    Steam: 2.0 / 18 levels", "    Output: 19,661 SU", "    Speed: 36 RPM"),
                player.goggles(head).subList(3, 6));
    }
}
