/*
 * Builds alternators in a test world and checks what players see and get: built flags, casing
 * shapes, stress, energy, buffered storage, resistance picks, wrench encasing and goggle lines.
 * The build helper places a motor turning along X, then the cores east of it, then a ring of eight
 * casings around each core, all through sneak-clicks in place. Each test then ticks the world and
 * reads back through the small accessors. The level, world and player come from InWorld.
 */
package com.garvelix.massiveturbines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelix.massiveturbines.alternator.AlternatorCasingBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.garvelix.massiveturbines.alternator.ResistanceBehaviour;
import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.garvelix.massiveturbines.casing.MultiblockCasingBlock.Shape;
import com.garvelix.massiveturbines.turbine.TurbineStructure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

import standin.BatteryBlock;
import standin.CreateEntries;
import standin.MotorBlock;

/** Alternator structure, power and energy out, resistance, encasing, goggles. */
class AlternatorTest extends InWorld {
    /**
     * Core i sits i blocks east of this, so core 1 touches the motor and each later core touches
     * the one before.
     */
    static final BlockPos MOTOR = new BlockPos(0, 10, 0);
    static final Direction.Axis X = Direction.Axis.X;

    /** The motor at MOTOR turning along X, then cores east of it, each ringed by casings placed one by one. */
    void build(int cores) {
        // Set directly rather than placed, with flag 3 so neighbours are updated and clients told.
        level.setBlock(MOTOR, CreateEntries.MOTOR.defaultBlockState().setValue(MotorBlock.AXIS, X), 3);
        // All cores go in before any ring, so each core can be clicked against the motor or the
        // previous core.
        for (int i = 1; i <= cores; i++) place(ModBlocks.ALTERNATOR_CORE.get(), core(i));
        for (int i = 1; i <= cores; i++) ring(i);
    }

    void ring(int i) {
        // Sides come before corners, so every corner has a side casing beside it to click against.
        // The offsets are in the plane across X.
        for (int[] ab : new int[][]{{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}})
            place(ModBlocks.ALTERNATOR_CASING.get(), casing(i, ab[0], ab[1]));
    }

    static BlockPos core(int i) {
        return MOTOR.relative(Direction.EAST, i);
    }

    static BlockPos casing(int i, int a, int b) {
        return TurbineStructure.inPlane(core(i), X, a, b);
    }

    /** Sneak-clicks the first neighbour's face towards pos with the item, so no placement helper takes over. */
    void place(ItemLike item, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.setShiftKeyDown(true);
        for (Direction d : Direction.values()) {
            if (!level.getBlockState(pos.relative(d)).isAir()) {
                player.use(pos.relative(d), d.getOpposite());
                break;
            }
        }
        player.setShiftKeyDown(false);
        // Fails the test if no neighbour was found or the placement was refused.
        assertFalse(level.getBlockState(pos).isAir(), "placed at " + pos);
    }

    BlockState state(BlockPos pos) {
        return level.getBlockState(pos);
    }

    AlternatorCoreBlockEntity coreBe(int i) {
        return (AlternatorCoreBlockEntity) level.getBlockEntity(core(i));
    }

    MotorBlock.Entity motor() {
        return (MotorBlock.Entity) level.getBlockEntity(MOTOR);
    }

    BatteryBlock.Entity battery(BlockPos pos) {
        place(CreateEntries.BATTERY, pos);
        return (BatteryBlock.Entity) level.getBlockEntity(pos);
    }

    IEnergyStorage energyAt(BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
    }

    @Test
    void ringedCoresBuildAndFormTheirCasing() {
        build(3);
        world.tick(2);
        for (int i = 1; i <= 3; i++) {
            assertTrue(state(core(i)).getValue(AlternatorCoreBlock.BUILT));
            assertEquals(Shape.SIDE, state(casing(i, 0, 1)).getValue(MultiblockCasingBlock.SHAPE));
            // Read from the client's world, so the formed corner has reached the client too.
            assertEquals(Shape.CORNER, world.client().getBlockState(casing(i, 1, 1)).getValue(MultiblockCasingBlock.SHAPE));
        }
    }

    @Test
    void motorTurnsCoresIntoEnergyForABattery() {
        build(3);
        BatteryBlock.Entity battery = battery(casing(2, 1, 0).above());
        world.tick(5);
        int before = battery.energy.getEnergyStored();
        world.tick(1);
        // Three cores at speed 64 with the default resistance of 64 load the motor with 3 × 64 ×
        // 64 = 12,288 SU; at 2.0 FE per SU that is 24,576 FE a tick.
        assertEquals(24_576, battery.energy.getEnergyStored() - before);
        assertEquals(3 * 64 * 64, motor().getOrCreateNetwork().calculateStress());
    }

    @Test
    void resistancePickedOnOneCorePanelReachesEveryCore() {
        build(3);
        world.tick(2);
        // Only the panel on the axis face gives a value; step 16 is 128.
        assertNull(player.pickValue(core(3), Direction.NORTH, 16));
        assertEquals("128", player.pickValue(core(3), Direction.EAST, 16));
        // A pick on core 3 sets every core in the row.
        for (int i = 1; i <= 3; i++) assertEquals(128, coreBe(i).stressSetting.getValue());
        world.tick(1);
        assertEquals(3 * 128 * 64, motor().getOrCreateNetwork().calculateStress());
    }

    @Test
    void wrenchOnAFormedCasingEncasesEveryCore() {
        build(3);
        world.tick(2);
        // One wrench on a corner of the last ring encases all cores and their side casings, while
        // corners stay unencased.
        player.wrench(casing(3, 1, 1), Direction.UP);
        for (int i = 1; i <= 3; i++) {
            assertTrue(state(core(i)).getValue(AlternatorCoreBlock.ENCASED));
            assertTrue(state(casing(i, 0, -1)).getValue(AlternatorCasingBlock.ENCASED));
            assertFalse(state(casing(i, -1, -1)).getValue(AlternatorCasingBlock.ENCASED));
        }
    }

    @Test
    void gogglesShowLayersOutputAndStorage() {
        build(3);
        world.tick(21);
        // 491,520 is 20 ticks of 24,576 FE, buffered with no battery attached.
        assertEquals(List.of("    Industrial Alternator", "    Layers: 3 / 7 (2.0 FE per SU)", "    Output: 24,576 FE/t",
                "    Stored: 491,520 / 1,500,000 FE"), player.goggles(core(2)));
    }

    @Test
    void aMissingCasingUnbuildsAndUnformsTheRowWithItsProblemShown() {
        build(3);
        world.tick(2);
        // One side casing gone in the middle ring unbuilds every core and returns every ring to
        // plain.
        player.breakBlock(casing(2, 1, 0));
        world.tick(20);
        for (int i = 1; i <= 3; i++) {
            assertFalse(state(core(i)).getValue(AlternatorCoreBlock.BUILT));
            assertEquals(Shape.PLAIN, state(casing(i, 0, 1)).getValue(MultiblockCasingBlock.SHAPE));
        }
        assertEquals(List.of("    Industrial Alternator", "    Industrial Alternator Casing missing around a core"),
                player.goggles(core(1)));
    }

    @Test
    void aRowPastMaxLengthIsTooLongAndARemovedCoreLeavesItsRingPlain() {
        build(7);
        world.tick(2);
        // An eighth core, which gets no ring, makes the whole row unbuilt, down to the first ring.
        place(ModBlocks.ALTERNATOR_CORE.get(), core(8));
        world.tick(20);
        assertFalse(state(core(4)).getValue(AlternatorCoreBlock.BUILT));
        assertEquals(Shape.PLAIN, state(casing(1, 1, 1)).getValue(MultiblockCasingBlock.SHAPE));
        assertEquals("    Too long: at most 7 cores in a row", player.goggles(core(8)).get(1));
        player.breakBlock(core(8));
        world.tick(20);
        assertTrue(state(core(7)).getValue(AlternatorCoreBlock.BUILT));
        // Breaking core 7 makes its side casing plain at once; its corner only becomes plain after
        // the row is checked again, and ring 6 stays formed.
        player.breakBlock(core(7));
        assertEquals(Shape.PLAIN, state(casing(7, 0, 1)).getValue(MultiblockCasingBlock.SHAPE));
        world.tick(20);
        assertEquals(Shape.PLAIN, state(casing(7, 1, 1)).getValue(MultiblockCasingBlock.SHAPE));
        assertEquals(Shape.SIDE, state(casing(6, 0, 1)).getValue(MultiblockCasingBlock.SHAPE));
        // Six layers give 3.5 FE per SU, against 2.0 for three.
        assertEquals("    Layers: 6 / 7 (3.5 FE per SU)", player.goggles(core(1)).get(1));
    }

    @Test
    void surplusIsBufferedUpToTheCapacityAndCanOnlyBeDrawn() {
        build(3);
        BatteryBlock.Entity battery = battery(casing(2, 1, 0).above());
        // The battery needs 100,000 FE more and the buffer 1,500,000; 100 ticks at 24,576 make
        // 2,457,600, enough to fill both.
        battery.energy.receiveEnergy(BatteryBlock.CAPACITY - 100_000, false);
        world.tick(100);
        assertEquals(BatteryBlock.CAPACITY, battery.energy.getEnergyStored());
        IEnergyStorage casing = energyAt(casing(1, -1, -1), Direction.DOWN);
        assertEquals(1_500_000, casing.getEnergyStored());
        assertEquals(1_500_000, casing.getMaxEnergyStored());
        // Energy can be drawn through a casing but not pushed into it.
        assertEquals(0, casing.receiveEnergy(1000, false));
        assertEquals(1000, casing.extractEnergy(1000, false));
        // The 1,000 drawn at a casing shows at core 3 as well, so both report the same buffer.
        assertEquals(1_499_000, energyAt(core(3), Direction.EAST).getEnergyStored());
    }

    @Test
    void nothingIsMadeWhileOverstressedOrUnbuilt() {
        build(3);
        // The battery sits at the row's east end, where a fourth core would go.
        BatteryBlock.Entity battery = battery(core(4));
        world.tick(2);
        // Changes the motor so the row's load overstresses its network, as the next asserts
        // confirm.
        motor().set(64, 150);
        int before = battery.energy.getEnergyStored();
        world.tick(5);
        assertTrue(coreBe(1).isOverStressed());
        assertEquals(before, battery.energy.getEnergyStored());
        player.breakBlock(casing(2, 1, 0));
        world.tick(20);
        assertFalse(coreBe(1).isOverStressed());
        // Once unbuilt, the cores still turn but add no stress and make nothing.
        assertEquals(64, coreBe(3).getSpeed());
        assertEquals(0, motor().getOrCreateNetwork().calculateStress());
        assertEquals(before, battery.energy.getEnergyStored());
    }

    @Test
    void resistanceStepsFollowTheMaxAndTheNearestStepIsShown() {
        List<Integer> steps = ResistanceBehaviour.steps();
        assertEquals(49, steps.size());
        // Steps rise by 8 then by 16 around 128, and by 32 past 256.
        assertEquals(List.of(112, 120, 128, 144), steps.subList(14, 18));
        assertEquals(List.of(240, 256, 288), steps.subList(23, 26));
        assertEquals(1024, steps.get(48));
        assertEquals(12, ResistanceBehaviour.indexOf(100));
        // 135 lies 7 from 128 at index 16 and 9 from 144 at index 17, so the nearer index 16 wins.
        assertEquals(16, ResistanceBehaviour.indexOf(135));
        MassiveTurbinesConfig.ALTERNATOR_MAX_STRESS.set(300);
        // With the maximum at 300, 300 becomes a step after 288, at index 26.
        assertEquals(List.of(256, 288, 300), ResistanceBehaviour.steps().subList(24, 27));
        build(3);
        world.tick(2);
        assertEquals("300", player.pickValue(core(1), Direction.WEST, 26));
        for (int i = 1; i <= 3; i++) assertEquals(300, coreBe(i).stressSetting.getValue());
    }

    @Test
    void encasingTogglesFromTheBuiltCoreAndReachesAnAddedCore() {
        build(2);
        world.tick(2);
        player.wrench(core(1), Direction.UP);
        // Wrenching the built core 1 encases core 2 as well.
        assertTrue(state(core(2)).getValue(AlternatorCoreBlock.ENCASED));
        place(ModBlocks.ALTERNATOR_CORE.get(), core(3));
        ring(3);
        world.tick(20);
        // The added core takes the row's encased state once its ring forms.
        assertTrue(state(core(3)).getValue(AlternatorCoreBlock.ENCASED));
        assertTrue(state(casing(3, 1, 0)).getValue(AlternatorCasingBlock.ENCASED));
        player.wrench(casing(2, 0, 1), Direction.UP);
        for (int i = 1; i <= 3; i++) assertFalse(state(casing(i, 1, 0)).getValue(AlternatorCasingBlock.ENCASED));
        player.breakBlock(casing(3, 1, 0));
        world.tick(20);
        player.wrench(casing(3, 0, 1), Direction.UP);
        // After its casing is broken, a wrench on ring 3 leaves core 3 unencased.
        assertFalse(state(core(3)).getValue(AlternatorCoreBlock.ENCASED));
    }
}
