package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.MassiveTurbinesClientConfig;
import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.garvelix.massiveturbines.ModSounds;
import com.garvelix.massiveturbines.compat.Ships;
import com.garvelix.massiveturbines.turbine.RotorSize;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlockEntity;

import java.lang.ref.WeakReference;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Looping sound of a running turbine. It fades in with spin-up and out with coast-down, is quieter and
 * shorter-ranged with a closed casing, and plays from the point of the casing nearest the listener.
 */
public final class TurbineSound extends AbstractTickableSoundInstance {

    /** How fast the wall opens and closes, as a fraction of the way per tick. */
    private static final float OPEN_STEP = 0.05f;

    /**
     * At most one loop per rotor; weak keys let an entry go once its block entity is no longer
     * held elsewhere.
     */
    private static final Map<TurbineRotorBlockEntity, TurbineSound> PLAYING = new WeakHashMap<>();

    /** Held weakly, so a playing loop keeps no rotor, and through it no level, alive. */
    private final WeakReference<TurbineRotorBlockEntity> machine;
    private final RotorSize size;

    /** Spin-up ramp from 0 to 1; shapes volume and pitch. */
    private float spin;

    /** Last absolute shown speed of the rotor. */
    private float rpm = -1;

    /** 0 with the casing closed, 1 with windows in it. */
    private float open;

    /** Box around the rotor line and its casing ring. */
    private AABB casing;

    private TurbineSound(TurbineRotorBlockEntity rotor) {
        super(ModSounds.TURBINE_LOOP.get(), SoundSource.BLOCKS, RandomSource.create());
        this.machine = new WeakReference<>(rotor);
        this.size = rotor.size();
        this.looping = true;
        this.delay = 0;
        this.attenuation = SoundInstance.Attenuation.NONE; // we fade it ourselves
        // Nearly silent at first; tick() sets the real volume.
        this.volume = 0.01f;
        // 0.7 is the spin factor tick() applies at spin 0, so the first tick doesn't jump in
        // pitch.
        this.pitch = (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.TURBINE_PITCH[size.ordinal()]) * 0.7f;
        // Start in step with the wall rather than swinging towards it.
        this.open = rotor.casingHasWindows() ? 1 : 0;
        // Sets casing here so it is never null when tick() first reads it.
        place(rotor);
    }

    /**
     * Starts the loop for a running head rotor in the client's level, unless one is already playing.
     */
    public static void tick(TurbineRotorBlockEntity rotor) {
        Minecraft mc = Minecraft.getInstance();
        if (rotor.getLevel() != mc.level || !rotor.isClientHead() || !rotor.isClientRunning()) {
            return;
        }
        TurbineSound sound = PLAYING.get(rotor);
        // A loop that has faded out and stopped is replaced by a new one, which ramps up from spin
        // 0 again.
        if (sound == null || sound.isStopped()) {
            sound = new TurbineSound(rotor);
            PLAYING.put(rotor, sound);
            mc.getSoundManager().play(sound);
        }
    }

    /** Recomputes the casing box from the head and the number of layers. */
    private void place(TurbineRotorBlockEntity rotor) {
        Direction forward = Direction.fromAxisAndDirection(rotor.getAxis(), Direction.AxisDirection.POSITIVE);
        BlockPos head = rotor.getBlockPos();
        // Layers run along the positive axis: with 3 layers and the head at x = 10, the tail is at
        // x = 12.
        BlockPos tail = head.relative(forward, rotor.clientLayers() - 1);

        // The box grows only across the axis. With radius 2 on axis X, it grows by 3 in Y and Z,
        // to a 7 by 7 section.
        int ring = size.radius + 1;
        this.casing = new AABB(Vec3.atLowerCornerOf(head), Vec3.atLowerCornerOf(tail).add(1, 1, 1))
                .inflate(rotor.getAxis() == Direction.Axis.X ? 0 : ring,
                        rotor.getAxis() == Direction.Axis.Y ? 0 : ring,
                        rotor.getAxis() == Direction.Axis.Z ? 0 : ring);
    }

    @Override
    public void tick() {
        TurbineRotorBlockEntity rotor = machine.get();
        // A rotor that is gone altogether has nothing left to fade.
        if (rotor == null) {
            stop();
            return;
        }
        boolean on = !rotor.isRemoved() && rotor.getLevel() == Minecraft.getInstance().level
                && rotor.isClientHead() && rotor.isClientRunning();

        // Ramp up over the configured spin-up time, down over the coast time.
        float up = 1f / (20f * (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.SPIN_UP_SECONDS));
        // The 0.05 s floor keeps the divisor above zero and the step at most 1. Over 20 ticks a
        // second, a 5 s coast gives 0.01 a tick, or 100 ticks from full to silent.
        float down = 1f / (20f * Math.max(0.05f, (float) MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_COAST_SECONDS)));
        spin = on ? Math.min(1, spin + up) : Math.max(0, spin - down);

        // Stops only once fully faded, so coast-down stays audible.
        if (!on && spin <= 0) {
            stop();
            return;
        }
        // While coasting, the box and the wall opening keep their last values.
        if (on) {
            place(rotor);

            // The wall swings open and closed instead of snapping.
            open = rotor.casingHasWindows() ? Math.min(1, open + OPEN_STEP) : Math.max(0, open - OPEN_STEP);
        }
        // After removal rpm keeps its last reading, so pitch holds through the fade.
        if (!rotor.isRemoved()) {
            rpm = Math.abs(rotor.shownSpeed());
        }

        // The camera position goes through Ships.toBlocksOf for the casing's centre block before
        // it is compared with the box.
        Vec3 ear = Ships.toBlocksOf(Minecraft.getInstance().level,
                BlockPos.containing(casing.getCenter()),
                Minecraft.getInstance().gameRenderer.getMainCamera().getPosition());
        // Play from the point of the casing nearest the listener.
        Vec3 near = new Vec3(Mth.clamp(ear.x, casing.minX, casing.maxX),
                Mth.clamp(ear.y, casing.minY, casing.maxY),
                Mth.clamp(ear.z, casing.minZ, casing.maxZ));
        this.x = near.x;
        this.y = near.y;
        this.z = near.z;

        int i = size.ordinal();
        // A closed casing shortens the range and lowers the volume.
        float range = Mth.lerp(open, (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.CLOSED_RANGE),
                (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.TURBINE_RANGE[i]));
        float loud = Mth.lerp(open, (float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.CLOSED_VOLUME), 1);
        // Linear falloff to zero at range: range 32 at distance 8 gives 0.75.
        loud *= Math.max(0, 1 - (float) ear.distanceTo(near) / range);
        // The 0.001 floor keeps the volume above zero. spin^1.5 softens the start: spin 0.5 gives
        // about 0.35.
        this.volume = Math.max(0.001f, (float) (MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.MASTER_VOLUME)
                * MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.TURBINE_VOLUME[i])) * loud
                * (float) Math.pow(spin, 1.5));

        // The spin factor runs from 0.7 at rest to 1.0 at full spin; the total is held within 0.5
        // to 2.0.
        this.pitch = Mth.clamp((float) MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.TURBINE_PITCH[i]) * (0.7f + 0.3f * spin) * speedPitch(),
                0.5f, 2.0f);
    }

    /**
     * Pitch factor from the rotor's speed, between the configured pitches at min and max RPM; 1 of
     * the way when the RPM range is empty.
     */
    private float speedPitch() {
        int min = MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MIN_RPM);
        // max is raised to at least min, so the range is never inverted.
        int max = Math.max(min, MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MAX_RPM));
        // rpm starts at -1 and is counted as 0. With min 16 and max 256, rpm 136 gives t = 0.5.
        float t = max > min ? Mth.clamp((Math.max(rpm, 0) - min) / (max - min), 0, 1) : 1;
        return (float) Mth.lerp(t,
                MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.PITCH_AT_MIN_RPM),
                MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.PITCH_AT_MAX_RPM));
    }

    @Override
    public boolean canStartSilent() {
        // Lets the sound manager start the loop at its near-zero starting volume.
        return true;
    }
}
