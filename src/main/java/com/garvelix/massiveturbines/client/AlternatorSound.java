package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.MassiveTurbinesClientConfig;
import com.garvelix.massiveturbines.ModSounds;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.garvelix.massiveturbines.alternator.ResistanceBehaviour;
import com.garvelix.massiveturbines.compat.Ships;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The alternator's looping hum, placed on its casing. One instance per head core; volume and pitch
 * follow spin, speed, resistance and encasing, refreshed every tick. */
public final class AlternatorSound extends AbstractTickableSoundInstance {

    /** Per-core, weakly held so removed cores drop out of the map. */
    private static final Map<AlternatorCoreBlockEntity, AlternatorSound> PLAYING = new WeakHashMap<>();

    /** Smoothing for the RPM and resistance readouts (a fraction per tick). */
    private static final float GLIDE = 0.05F;

    /** Fraction of full travel per tick when the casing opens or closes. */
    private static final float OPEN_STEP = 0.05F;

    /** Held weakly, so a playing hum keeps no core, and through it no level, alive. */
    private final WeakReference<AlternatorCoreBlockEntity> machine;
    private float spin;
    /**
     * -1 means there is no reading yet. The first running tick takes the live value directly
     * instead of gliding up from zero.
     */
    private float rpm = -1F;
    private float resistance = -1F;
    /** 0 when encased, 1 when open; ramps by OPEN_STEP per tick and drives range and loudness. */
    private float open;
    /** The span of this alternator's casing, where the hum is placed. */
    private AABB casing;

    private AlternatorSound(AlternatorCoreBlockEntity head) {
        super(ModSounds.ALTERNATOR_LOOP.get(), SoundSource.BLOCKS, RandomSource.create());
        this.machine = new WeakReference<>(head);
        this.looping = true;
        this.delay = 0;
        // No built-in falloff. Loudness is worked out by hand from the distance to the casing box
        // in tick().
        this.attenuation = SoundInstance.Attenuation.NONE;
        // Starts almost silent because spin starts at 0. canStartSilent lets the sound play
        // anyway.
        this.volume = 0.01F;
        this.pitch = 0.7F;
        // Starts at the current encasing state, so there is no open/close ramp when the sound
        // first appears.
        open = encased(head) ? 0F : 1F;
        place(head);
    }

    /**
     * Starts a hum only for a client head core that is running in the current level. A stopped
     * instance is replaced; a playing one ticks itself.
     */
    public static void tick(AlternatorCoreBlockEntity core) {
        Minecraft mc = Minecraft.getInstance();
        if (core.getLevel() != mc.level || !core.isClientHead() || !core.isClientRunning()) return;
        AlternatorSound sound = PLAYING.get(core);
        if (sound == null || sound.isStopped()) {
            sound = new AlternatorSound(core);
            PLAYING.put(core, sound);
            mc.getSoundManager().play(sound);
        }
    }

    /** This hum's current pitch if it is playing, else -1. */
    public static float playingPitch(AlternatorCoreBlockEntity core) {
        AlternatorSound sound = PLAYING.get(core);
        return sound != null && Minecraft.getInstance().getSoundManager().isActive(sound)
                ? sound.getPitch() : -1F;
    }

    /** This hum's current volume if it is playing, else -1. */
    public static float playingVolume(AlternatorCoreBlockEntity core) {
        AlternatorSound sound = PLAYING.get(core);
        return sound != null && Minecraft.getInstance().getSoundManager().isActive(sound)
                ? sound.getVolume() : -1F;
    }

    /** The box of the alternator's layers along its axle, widened by one block across the axle. */
    private void place(AlternatorCoreBlockEntity head) {
        Direction.Axis axis = head.getAxis();
        Direction forward = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        BlockPos first = head.getBlockPos();
        // Math.max keeps at least the head block when clientLayers() is 0. Example: 4 layers from
        // x=10 on X gives a box spanning x 10..14, widened by 1 on Y and Z.
        BlockPos last = first.relative(forward, Math.max(1, head.clientLayers()) - 1);
        casing = new AABB(Vec3.atLowerCornerOf(first), Vec3.atLowerCornerOf(last).add(1D, 1D, 1D))
                .inflate(axis == Direction.Axis.X ? 0D : 1D,
                        axis == Direction.Axis.Y ? 0D : 1D,
                        axis == Direction.Axis.Z ? 0D : 1D);
    }

    @Override
    public void tick() {
        AlternatorCoreBlockEntity head = machine.get();
        // A core that is gone altogether has nothing left to fade.
        if (head == null) {
            stop();
            return;
        }
        boolean running = !head.isRemoved()
                && head.getLevel() == Minecraft.getInstance().level
                && head.isClientHead() && head.isClientRunning();
        /* Spin eases in and out over the configured spin-up and spin-down times (in seconds). */
        float up = 1F / (20F * (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_SPIN_UP));
        // Example: a 2 s spin-up gives 1/40 per tick, so full spin after 40 ticks. A setting of 0
        // gives an infinite step, so the change is instant.
        float down = 1F / (20F * (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_SPIN_DOWN));
        spin = running ? Math.min(1F, spin + up) : Math.max(0F, spin - down);
        // Stops only after the spin fades to zero. While not running, the casing, rpm, resistance
        // and open state stay frozen.
        if (!running && spin <= 0F) {
            stop();
            return;
        }
        if (running) {
            place(head);
            float turn = Math.abs(head.getSpeed());
            // Each tick closes 5% of the gap. Example: from 100 towards 200 gives 105.
            rpm = rpm < 0F ? turn : rpm + (turn - rpm) * GLIDE;
            /* Resistance setting as a share of the ladder, 0 at the first step and 1 at the last. */
            float stepped = resistanceShare(head);
            resistance = resistance < 0F ? stepped : resistance + (stepped - resistance) * GLIDE;
            open = encased(head) ? Math.max(0F, open - OPEN_STEP) : Math.min(1F, open + OPEN_STEP);
        }
        Vec3 ear = Ships.toBlocksOf(Minecraft.getInstance().level, BlockPos.containing(casing.getCenter()),
                Minecraft.getInstance().gameRenderer.getMainCamera().getPosition());
        // The sound sits at the point of the casing box nearest the listener. When the listener is
        // inside the box, it sits at the listener.
        Vec3 near = new Vec3(
                Mth.clamp(ear.x, casing.minX, casing.maxX),
                Mth.clamp(ear.y, casing.minY, casing.maxY),
                Mth.clamp(ear.z, casing.minZ, casing.maxZ));
        x = near.x;
        y = near.y;
        z = near.z;
        /* Range and loudness blend between the encased and open settings. */
        float range = Mth.lerp(open,
                (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_ENCASED_RANGE),
                (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_RANGE));
        // Falls linearly to 0 at range blocks from the box. Example: range 16 at 8 blocks away
        // gives half.
        float loud = Mth.lerp(open,
                (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_ENCASED_VOLUME), 1F)
                * Math.max(0F, 1F - (float) ear.distanceTo(near) / range);
        /* Volume follows spin raised to 1.5, with a small floor. */
        volume = Math.max(0.001F, (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_VOLUME)
                * loud * (float) Math.pow(spin, 1.5));
        /* Pitch scales with rotor speed (slow to fast) and with resistance (none to max), then is
         * clamped to the playable range. */
        float speed = (float) Mth.lerp(Mth.clamp((rpm - 1F) / 255F, 0F, 1F),
                MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_PITCH_SLOW),
                MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_PITCH_FAST));
        float load = (float) Mth.lerp(resistance,
                MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_PITCH_NO_RESISTANCE),
                MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_PITCH_MAX_RESISTANCE));
        // At zero spin the pitch drops to 70% of its running value.
        pitch = Mth.clamp(
                (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.ALT_PITCH)
                        * (0.7F + 0.3F * spin) * speed * load,
                0.5F, 2.0F);
    }

    /** Casing on and built. */
    private boolean encased(AlternatorCoreBlockEntity head) {
        BlockState state = head.getBlockState();
        return state.hasProperty(AlternatorCoreBlock.ENCASED)
                && state.getValue(AlternatorCoreBlock.ENCASED)
                && state.getValue(AlternatorCoreBlock.BUILT);
    }

    /** Position along the ladder as 0..1 (Off to the last step). */
    private float resistanceShare(AlternatorCoreBlockEntity head) {
        List<Integer> steps = ResistanceBehaviour.steps();
        // An empty or single-step ladder gives 0. Example: 5 steps at index 2 gives 0.5.
        return steps.size() <= 1 ? 0F
                : (float) ResistanceBehaviour.indexOf(head.stressSetting.getValue()) / (steps.size() - 1);
    }

    @Override
    public boolean canStartSilent() {
        /* The sound starts at near-zero volume and fades in. */
        return true;
    }
}
