/*
 * Checks the client side of a small steam plant: what is drawn, how blocks are modelled, tinted
 * and outlined, how the two looping sounds behave, and what item tooltips say. Each test builds
 * the plant with plant(), ticks it, and then reads a Frame, a model or the playing sounds. The
 * helpers place and heat change the world. listen moves the camera, which the sound tests use as
 * the listener. parts, at and assertTurn pull names and rotations out of recorded draws. Every
 * test ends with world.stop(), so worlds do not carry over between tests.
 */
package com.garvelix.massiveturbines;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garvelix.massiveturbines.alternator.AlternatorCoreBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.garvelix.massiveturbines.steam.SteamExportPipeBlockEntity;
import com.garvelix.massiveturbines.steam.SteamGaugeBlockEntity;
import com.garvelix.massiveturbines.turbine.RotorSize;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlockEntity;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import com.simibubi.create.foundation.item.TooltipModifier;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.CreateEntries;
import standin.Frame;
import standin.Game;
import standin.JsonModels;
import standin.Renderer;
import standin.World;

/** Rendering, sounds, ships, item tooltips. */
class ClientTest {
    /**
     * Booted once for the class and shared by every test; each test still gets its own world from
     * it.
     */
    static final Game GAME = Game.boot(MassiveTurbines.class);
    /**
     * The rotor sits at (0,2,0) with SIDE, one of its casing blocks, just north of it. The core is
     * ten blocks east, so each machine has its own 3x3 ring. The steam line runs south from PIPE
     * at z=2 through GAUGE (z=3) and EXPORT (z=4) to TANK (z=5).
     */
    static final BlockPos ROTOR = new BlockPos(0, 2, 0), SIDE = ROTOR.relative(NORTH), CORE = new BlockPos(10, 2, 0),
            PIPE = new BlockPos(0, 2, 2), GAUGE = PIPE.relative(SOUTH), EXPORT = GAUGE.relative(SOUTH),
            TANK = EXPORT.relative(SOUTH);

    /** Unticked: a boiler-fed 1x1 turbine (export pipe, gauge, pipe) and a motor-driven alternator core. */
    static World plant() {
        // Flag 3 on every setBlock notifies neighbours and sends the change to clients, so the
        // client level sees each block.
        World world = GAME.newWorld();
        Level level = world.server();
        // The motor sits just west of the core on the same X axis, so it drives the core from the
        // first tick.
        level.setBlock(CORE.relative(WEST), CreateEntries.MOTOR.defaultBlockState().setValue(AlternatorCoreBlock.AXIS, Axis.X), 3);
        level.setBlock(CORE, ModBlocks.ALTERNATOR_CORE.get().defaultBlockState().setValue(AlternatorCoreBlock.AXIS, Axis.X), 3);
        level.setBlock(ROTOR, ModBlocks.ROTORS.get(RotorSize.SMALL).get().defaultBlockState().setValue(TurbineRotorBlock.AXIS, Axis.X), 3);
        // i runs over a 3x3 grid in the Y-Z plane: dy = i/3 - 1 and dz = i%3 - 1, so i=0 gives
        // (-1,-1) and i=8 gives (1,1). i=4 is the centre (0,0), which holds the rotor or core, so
        // it is skipped.
        for (int i = 0; i < 9; i++) {
            if (i == 4) continue;
            level.setBlock(ROTOR.offset(0, i / 3 - 1, i % 3 - 1), ModBlocks.TURBINE_CASING.get().defaultBlockState(), 3);
            level.setBlock(CORE.offset(0, i / 3 - 1, i % 3 - 1), ModBlocks.ALTERNATOR_CASING.get().defaultBlockState(), 3);
        }
        // The burner goes under TANK before the tank is placed, so the tank is a heated boiler
        // from the start.
        heat(world, HeatLevel.KINDLED);
        level.setBlock(TANK, AllBlocks.FLUID_TANK.getDefaultState(), 3);
        // The steam parts are placed by the player's item use rather than setBlock, so they go
        // through normal placement. Each one is clicked on the north face of the block before it,
        // so the chain grows north: export at z=4, gauge at z=3, pipe at z=2. It only works in
        // this order.
        place(world, ModBlocks.STEAM_EXPORT_PIPE_ITEM.get().getDefaultInstance(), TANK);
        place(world, ModBlocks.STEAM_GAUGE_ITEM.get().getDefaultInstance(), EXPORT);
        place(world, new ItemStack(AllBlocks.FLUID_PIPE.get()), GAUGE);
        return world;
    }

    /**
     * The stack goes into the main hand and is used on the north face of against, so the new block
     * lands at against.relative(NORTH).
     */
    static void place(World world, ItemStack stack, BlockPos against) {
        world.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        world.player().use(against, NORTH);
    }

    /**
     * Replaces the block under TANK, so calling it again changes the boiler's heat level while the
     * world runs.
     */
    static void heat(World world, HeatLevel heat) {
        world.server().setBlock(TANK.below(), AllBlocks.BLAZE_BURNER.getDefaultState().setValue(
                BlazeBurnerBlock.HEAT_LEVEL, heat), 3);
    }

    /**
     * Moves the main camera; the sound tests use this as the listener's position.
     */
    static void listen(double x, double y, double z) {
        Minecraft.getInstance().gameRenderer.getMainCamera().setPosition(new Vec3(x, y, z));
    }

    /**
     * Returns the first playing sound with this event, or null; the tests read null as the loop
     * having stopped.
     */
    static SoundInstance sound(World world, SoundEvent event) {
        return world.sounds().stream().filter(s -> s.getSound() == event).findFirst().orElse(null);
    }

    static void assertAt(double x, double y, double z, SoundInstance sound) {
        // The sound's position must match the given point to within 1e-6 blocks.
        assertTrue(new Vec3(x, y, z).distanceTo(new Vec3(sound.getX(), sound.getY(), sound.getZ())) < 1e-6);
    }

    static List<String> parts(Frame frame, BlockPos pos) {
        // Keeps only the part after the last slash of each model path and sorts the names, so draw
        // order does not matter. Duplicates stay in, for example the two cover draws.
        return frame.at(pos).stream().map(d -> d.modelLocation().getPath().replaceAll(".*/", "")).sorted().toList();
    }

    static Matrix4f at(Frame frame, BlockPos pos, String part) {
        // The transform is copied into a new Matrix4f, so a caller's mul or invert leaves the
        // frame untouched. get() throws if no draw at pos ends in "/part".
        return new Matrix4f(frame.at(pos).stream().filter(d -> d.modelLocation().getPath().endsWith("/" + part)).findFirst().get().transform());
    }

    static void assertTurn(double degrees, Matrix4f m) {
        // For a rotation about X, m11 is the cosine and m12 the sine, so atan2 gives the angle.
        // IEEEremainder by 360 folds the difference into -180..180, so 370 and 10 count as equal.
        // The tolerance is 0.01 degrees.
        assertEquals(0, Math.IEEEremainder(degrees - Math.toDegrees(Math.atan2(m.m12(), m.m11())), 360), 0.01);
    }

    @Test
    void turbineDrawsCompactClosedOrFullRotorTurnedByItsShownAngle() {
        World world = plant();
        // Before any tick the casing is not formed, so only the compact rotor is drawn.
        assertEquals(List.of("rotor_compact"), parts(world.render(0), ROTOR));
        world.tick(1);
        // One tick forms the casing, which is drawn closed with two covers.
        assertEquals(List.of("cover", "cover", "rotor_closed"), parts(world.render(0), ROTOR));
        // Wrenching the casing opens it to windows. The thirty ticks that follow let the rotor
        // spin up, so its shown angle is past one degree.
        world.player().wrench(SIDE, NORTH);
        world.tick(30);
        var be = (TurbineRotorBlockEntity) world.client().getBlockEntity(ROTOR);
        assertTrue(be.shownAngle(0.5F) > 1);
        for (boolean flywheel : new boolean[] {true, false}) {
            // Both renderer paths (the flag true and false) must give the same parts, bounds and
            // turn.
            Frame frame = Renderer.render(world.client(), 0.5F, flywheel);
            assertEquals(List.of("cover_window", "cover_window", "rotor", "stator"), parts(frame, ROTOR));
            // seen as far as its casing ring
            assertEquals(new AABB(ROTOR).inflate(1), frame.boxes.get(ROTOR));
            // against the still stator: half a tooth plus the shown angle
            assertTurn(22.5 + be.shownAngle(0.5F), at(frame, ROTOR, "rotor").mul(at(frame, ROTOR, "stator").invert()));
        }
        world.stop();
    }

    @Test
    void glassPanesCasingTexturesAndPipeTint() {
        World world = plant();
        world.tick(1);
        Level client = world.client();
        // While the turbine is closed, nothing is drawn from the JSON model at the rotor.
        assertTrue(JsonModels.quads(client, ROTOR).isEmpty());
        world.player().wrench(SIDE, NORTH);
        world.tick(1);
        var rotor = client.getBlockState(ROTOR);
        var model = JsonModels.get(rotor);
        var random = RandomSource.create();
        // Once the turbine is opened, the rotor model draws only in the translucent layer and has
        // no solid quads.
        assertTrue(model.getRenderTypes(rotor, random, ModelData.EMPTY).contains(RenderType.translucent()));
        assertTrue(model.getQuads(rotor, null, random, ModelData.EMPTY, RenderType.solid()).isEmpty());
        // panes against the glassed ends: west alone, then both
        List<Float> xs = new ArrayList<>();
        // With GLASS_POS false only the west pane is left, so every corner's x must lie below 0.1.
        model.getQuads(rotor.setValue(TurbineRotorBlock.GLASS_POS, false), null, random, ModelData.EMPTY, null)
                .forEach(q -> { for (int i = 0; i < 4; i++) xs.add(q.corner(i).x); });
        assertTrue(!xs.isEmpty() && xs.stream().allMatch(x -> x < 0.1F));
        JsonModels.quads(client, ROTOR).forEach(q -> { for (int i = 0; i < 4; i++) xs.add(q.corner(i).x); });
        // Say the west-only pass adds n corners and the real state adds n west and n east. The
        // list then holds 3n corners: 2n with x below 0.1 and n with x above 0.9 (for example n =
        // 8 gives 24, 16 and 8).
        assertEquals(xs.size() * 2 / 3, xs.stream().filter(x -> x < 0.1F).count());
        assertEquals(xs.size() / 3, xs.stream().filter(x -> x > 0.9F).count());
        // Every north-facing quad of the side casing uses the one connected-vertical sprite.
        assertEquals(List.of("block/turbine_casing_connected_vertical"), JsonModels.quads(client, SIDE).stream()
                .filter(q -> q.getDirection() == NORTH).map(q -> q.getSprite().name().getPath()).distinct().toList());
        // The pipe is tinted through tint index 1.
        assertEquals(0xA6A6A6, Minecraft.getInstance().getBlockColors().getColor(client.getBlockState(PIPE), client, PIPE, 1));
        world.stop();
    }

    @Test
    void alternatorArmatureGaugeDialsAndExportNeedle() {
        World world = plant();
        // The core is drawn compact until its casing forms; forty ticks of running are enough for
        // the plain rotor.
        assertEquals(List.of("rotor_compact"), parts(world.render(0), CORE));
        world.tick(40);
        assertEquals(List.of("rotor"), parts(world.render(0), CORE));
        // Wrenching the casing under the core closes it, which adds the two covers in both render
        // paths.
        world.player().wrench(CORE.below(), NORTH);
        world.tick(1);
        assertEquals(List.of("cover", "cover", "rotor"), parts(Renderer.render(world.client(), 1, false), CORE));
        Frame frame = world.render(1);
        assertEquals(List.of("cover", "cover", "rotor"), parts(frame, CORE));
        assertEquals(List.of("dial", "dial", "head", "head"), parts(frame, GAUGE));
        float dial = ((SteamGaugeBlockEntity) world.client().getBlockEntity(GAUGE)).dialState;
        assertTrue(dial > 1);
        var draws = frame.at(GAUGE);
        // The gauge's draws come in consecutive pairs. For i = 0 and 2, draw i measured against
        // draw i+1 must be turned by -90 degrees per unit of dialState.
        for (int i = 0; i < 4; i += 2) {
            assertTurn(-90 * dial, new Matrix4f(draws.get(i + 1).transform()).invert().mul(draws.get(i).transform()));
        }
        float level = ((SteamExportPipeBlockEntity) world.client().getBlockEntity(EXPORT)).dialState;
        assertTrue(level > 0.05);
        // The needle turns 270 degrees over the fill level: 0 gives 135 degrees, 0.5 gives 0 and 1
        // gives -135.
        assertTurn(135 - 270 * level, at(frame, EXPORT, "needle"));
        // With a battery placed east of the gauge, only one dial and one head are drawn.
        world.server().setBlock(GAUGE.relative(EAST), CreateEntries.BATTERY.defaultBlockState(), 3);
        assertEquals(List.of("dial", "head"), parts(world.render(1), GAUGE));
        world.stop();
    }

    @Test
    void formedCornerCasingOutlinesItsBandInsteadOfTheBox() {
        World world = plant();
        // (0,3,1) is the top-south corner of the turbine's casing ring.
        BlockPos corner = ROTOR.offset(0, 1, 1);
        assertTrue(highlight(corner).defaultOutline);
        world.tick(1);
        // The outline is drawn relative to the camera. With the camera at (0.5,0,0), the block at
        // (0,3,1) shifts by (-0.5,+3,+1), which is the offset checked below.
        listen(0.5, 0, 0);
        Frame frame = highlight(corner);
        assertFalse(frame.defaultOutline);
        double[][] lines = ((MultiblockCasingBlock) ModBlocks.TURBINE_CASING.get()).cornerOutline(world.client().getBlockState(corner));
        var drawn = frame.vertices.get(RenderType.lines());
        // The line vertices drawn must match cornerOutline one to one and in the same order.
        assertEquals(lines.length, drawn.size());
        for (int i = 0; i < lines.length; i++) {
            assertTrue(new Vector3d(drawn.get(i)).distance(lines[i][0] - 0.5, lines[i][1] + 3, lines[i][2] + 1) < 1e-5);
        }
        // The block above the rotor is the middle of the top edge, not a corner, so it keeps the
        // default box outline.
        assertTrue(highlight(ROTOR.above()).defaultOutline);
        world.stop();
    }

    static Frame highlight(BlockPos pos) {
        // The hit is at the block's centre on its top face, with inside set to false.
        return Renderer.highlight(new BlockHitResult(Vec3.atCenterOf(pos), UP, pos, false));
    }

    @Test
    void turbineLoopFadesInOnTheNearestCasingPointAndFadesOut() {
        World world = plant();
        // The listener is at z=-5 and the ring's north face is at z=-1, so the distance is 4
        // blocks.
        listen(0.5, 2.5, -5);
        world.tick(50);
        var loop = sound(world, ModSounds.TURBINE_LOOP.get());
        float half = loop.getVolume();
        world.tick(50);
        // 1x1 volume 0.8 x closed 0.75 x (1 - 4 blocks / range 5), after fadeInSeconds (5 s)
        assertEquals(0.8 * 0.75 * 0.2, loop.getVolume(), 1e-4);
        // After 50 of the 100 ticks, half of the five-second fade-in, the volume was the final
        // value times 0.5^1.5. That is 0.12 times about 0.354, roughly 0.042.
        assertEquals(loop.getVolume() * Math.pow(0.5, 1.5), half, 1e-4);
        assertAt(0.5, 2.5, -1, loop);
        // 1x1 pitch 1.35 x 0.75..1.25 over 16..192 RPM, here 26
        assertEquals(1.35 * (0.75 + 0.5 * 10 / 176), loop.getPitch(), 1e-4);
        // Opened, the turbine loses the 0.75 closed factor and its range grows to 16. At 6 blocks
        // that gives 0.8 x (1 - 6/16) = 0.5.
        world.player().wrench(SIDE, NORTH);
        listen(0.5, 2.5, -7);
        world.tick(20);
        assertEquals(0.8 * (1 - 6 / 16.0), loop.getVolume(), 1e-4);
        // Closed again at 6 blocks, past the closed range of 5, the volume is expected to be
        // 0.001, not zero.
        world.player().wrench(SIDE, NORTH);
        world.tick(20);
        assertEquals(0.001, loop.getVolume(), 1e-6);
        // a passive boiler: 17 RPM, and the pitch follows
        heat(world, HeatLevel.SMOULDERING);
        world.tick(160);
        assertEquals(1.35 * (0.75 + 0.5 / 176), loop.getPitch(), 1e-4);
        listen(0.5, 2.5, -5);
        // With the burner removed the turbine stops being driven. After 70 ticks the loop is
        // quieter than 0.1 but still playing; 80 ticks later it is gone.
        world.server().setBlock(TANK.below(), Blocks.AIR.defaultBlockState(), 3);
        world.tick(70);
        assertTrue(loop.getVolume() < 0.1 && sound(world, ModSounds.TURBINE_LOOP.get()) != null);
        world.tick(80);
        assertNull(sound(world, ModSounds.TURBINE_LOOP.get()));
        world.stop();
    }

    @Test
    void alternatorHumFollowsResistanceAndEncasingAndFadesOut() {
        World world = plant();
        // Like the turbine test, the listener is 4 blocks north of the alternator ring's face at
        // z=-1.
        listen(10.5, 2.5, -5);
        world.tick(100);
        var hum = sound(world, ModSounds.ALTERNATOR_LOOP.get());
        // Uncovered, the hum has a range of 16, so it plays at 1 - 4/16 = 0.75.
        assertEquals(1 - 4 / 16.0, hum.getVolume(), 1e-4);
        float pitch = hum.getPitch();
        ((AlternatorCoreBlockEntity) world.server().getBlockEntity(CORE)).stressSetting.setValue(512);
        world.tick(100);
        assertTrue(hum.getPitch() > pitch + 0.1);
        world.player().wrench(CORE.below(), NORTH);
        world.tick(20);
        // Encased, the factor is 0.75 and the range is 5: 0.75 x (1 - 4/5) = 0.15.
        assertEquals(0.75 * (1 - 4 / 5.0), hum.getVolume(), 1e-4);
        // Removing the motor starts the fade. After 40 ticks the hum is still audible; 81 ticks in
        // all is just past the 4.0-second alternator spin-down that ConfigTest.leave writes back.
        world.server().setBlock(CORE.relative(WEST), Blocks.AIR.defaultBlockState(), 3);
        world.tick(40);
        assertTrue(hum.getVolume() > 0.01);
        world.tick(41);
        assertNull(sound(world, ModSounds.ALTERNATOR_LOOP.get()));
        world.stop();
    }

    @Test
    void onAShipTheListenerIsTurnedIntoItsBlockSpace() {
        World world = plant();
        Pose3d pose = new Pose3d(new Vector3d(100, 60, 100), new Quaterniond().rotationY(Math.PI / 2), new Vector3d(0.5, 2.5, 0.5));
        // The ship's box covers the turbine ring and the steam line up to z=5, but not the
        // alternator at x=10.
        var ship = SableCompanion.INSTANCE.add(world.client(), new AABB(-2, 0, -2, 3, 5, 6), pose);
        // 4 blocks off the casing in the ship's space
        Vector3d ear = pose.orientation().transform(new Vector3d(0, 0, -5.5)).add(pose.position());
        listen(ear.x, ear.y, ear.z);
        world.tick(100);
        var loop = sound(world, ModSounds.TURBINE_LOOP.get());
        assertAt(0.5, 2.5, -1, loop);
        assertEquals(0.8 * 0.75 * 0.2, loop.getVolume(), 1e-4);
        // The ship is removed before the world stops.
        SableCompanion.INSTANCE.remove(ship);
        world.stop();
    }

    @Test
    void everyItemShowsItsSummaryWhenHovered() {
        for (var item : ModBlocks.ITEMS.getEntries()) {
            String summary = summary(item.get().getDefaultInstance());
            // A summary holding "tooltip", an underscore or "%%" would show a raw key or
            // unformatted text instead of a translation.
            assertFalse(summary.contains("tooltip") || summary.contains("_") || summary.contains("%%"), summary);
        }
        assertTrue(summary(ModBlocks.ROTOR_ITEMS.get(RotorSize.SMALL).get().getDefaultInstance())
                .startsWith("Carries the blades of a 1x1 Steam Turbine."));
    }

    static String summary(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Throws if the item has no registered modifier or the modifier adds no lines; only the
        // first line is returned.
        TooltipModifier.REGISTRY.get(stack.getItem()).modify(stack, lines);
        return lines.get(0).getString();
    }
}
