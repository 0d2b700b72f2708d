/*
 * Declares the client sound settings and builds them into one config spec in a static block. The
 * block runs once, when the class is first used. The order of the push and pop calls sets the
 * nesting in the file, so a setting ends up at a path like turbineSound.medium.pitch. It has two
 * top sections, turbineSound and alternatorSound, and the turbine section holds three size
 * subsections. Each size array is indexed 0, 1, 2 for 1x1, 3x3 and 5x5. Readers go through get,
 * which falls back to the defaults until the file has been loaded.
 */
package com.garvelix.massiveturbines;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client side tuning of the sounds: how loud, how it sounds, how far away it can be heard,
 * and how the pitch follows the RPM.
 */
public final class MassiveTurbinesClientConfig {

    /**
     * Assigned only after every define call, so every value below is part of this spec.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue MASTER_VOLUME;
    /** Per-turbine values: 1x1 first, then 3x3 and 5x5. */
    public static final ModConfigSpec.DoubleValue[] TURBINE_VOLUME = new ModConfigSpec.DoubleValue[3];
    /**
     * Same index order as TURBINE_VOLUME. The loop fills index i from the matching entry of the
     * default arrays.
     */
    public static final ModConfigSpec.DoubleValue[] TURBINE_PITCH = new ModConfigSpec.DoubleValue[3];
    public static final ModConfigSpec.DoubleValue[] TURBINE_RANGE = new ModConfigSpec.DoubleValue[3];
    /**
     * Its range stops at 1, so a turbine without windows can be made quieter than one with windows
     * but never louder.
     */
    public static final ModConfigSpec.DoubleValue CLOSED_VOLUME;
    public static final ModConfigSpec.DoubleValue CLOSED_RANGE;
    /**
     * This and PITCH_AT_MAX_RPM share a range of 0.25 to 2, and nothing in the spec keeps the min
     * value below the max.
     */
    public static final ModConfigSpec.DoubleValue PITCH_AT_MIN_RPM;
    public static final ModConfigSpec.DoubleValue PITCH_AT_MAX_RPM;
    /**
     * Stored under the key fadeInSeconds, not under the field's name.
     */
    public static final ModConfigSpec.DoubleValue SPIN_UP_SECONDS;

    /**
     * The alternator values live in their own alternatorSound section, so keys such as volume,
     * pitch and fadeInSeconds can repeat the turbine ones without clashing.
     */
    public static final ModConfigSpec.DoubleValue ALT_VOLUME;
    public static final ModConfigSpec.DoubleValue ALT_RANGE;
    public static final ModConfigSpec.DoubleValue ALT_ENCASED_VOLUME;
    public static final ModConfigSpec.DoubleValue ALT_ENCASED_RANGE;
    public static final ModConfigSpec.DoubleValue ALT_PITCH;
    public static final ModConfigSpec.DoubleValue ALT_PITCH_SLOW;
    public static final ModConfigSpec.DoubleValue ALT_PITCH_FAST;
    public static final ModConfigSpec.DoubleValue ALT_PITCH_NO_RESISTANCE;
    public static final ModConfigSpec.DoubleValue ALT_PITCH_MAX_RESISTANCE;
    public static final ModConfigSpec.DoubleValue ALT_SPIN_UP;
    public static final ModConfigSpec.DoubleValue ALT_SPIN_DOWN;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Opens turbineSound; the pop further down closes it, and every value defined before then
        // sits inside it.
        b.comment("The hum of a running Steam Turbine. The game's Blocks volume slider turns it down too.")
            .push("turbineSound");
        MASTER_VOLUME = b
            .comment("The volume of every turbine together: 0 is silent, 1 is normal and 2 is twice as loud.")
            .defineInRange("masterVolume", 1.0d, 0.0d, 2.0d);

        // sizes gives the subsection keys in the file, while names is only used in the comment
        // text.
        String[] sizes = {"small", "medium", "large"};
        String[] names = {"1x1", "3x3", "5x5"};
        // Defaults: small is bright and quieter, large is deep and reaches furthest.
        double[] volume = {0.8d, 1.0d, 1.0d};
        double[] pitch = {1.35d, 1.0d, 0.72d};
        double[] range = {16.0d, 24.0d, 32.0d};
        for (int i = 0; i < 3; i++) {
            // For example, i = 1 opens a "medium" subsection described as "The 3x3 turbine.".
            b.comment("The " + names[i] + " turbine.").push(sizes[i]);
            TURBINE_VOLUME[i] = b.comment("How loud this turbine is up close. 1 is normal.")
                .defineInRange("volume", volume[i], 0.0d, 2.0d);
            TURBINE_PITCH[i] = b
                .comment("How high or low this turbine sounds. 1 is normal, lower is deeper.",
                    "Its speed raises or lowers the pitch from here.")
                .defineInRange("pitch", pitch[i], 0.5d, 2.0d);
            TURBINE_RANGE[i] = b
                .comment("How far away you can hear it when the turbine has windows, in blocks.")
                .defineInRange("range", range[i], 1.0d, 128.0d);
            // Closing the size subsection here keeps closedVolume and the values after it directly
            // in turbineSound instead of inside "large".
            b.pop();
        }

        CLOSED_VOLUME = b
            .comment("How loud a turbine without windows is, compared with one that has them. At 0.75 it is a quarter quieter.")
            .defineInRange("closedVolume", 0.75d, 0.0d, 1.0d);
        CLOSED_RANGE = b
            .comment("How far away you can hear a turbine without windows, in blocks.")
            .defineInRange("closedRange", 5.0d, 1.0d, 128.0d);

        // Per the description, the pitch slides between this value and pitchAtMaxRpm as the
        // turbine speeds up, on top of the size's own pitch.
        PITCH_AT_MIN_RPM = b
            .comment("How the pitch changes when a turbine spins at its Minimum Speed. Below 1 makes it deeper.")
            .defineInRange("pitchAtMinRpm", 0.75d, 0.25d, 2.0d);
        PITCH_AT_MAX_RPM = b
            .comment("How the pitch changes when a turbine spins at its Maximum Speed. Above 1 makes it higher.",
                "In between the two speeds, the pitch slides smoothly from one to the other.")
            .defineInRange("pitchAtMaxRpm", 1.25d, 0.25d, 2.0d);

        SPIN_UP_SECONDS = b
            .comment("How many seconds the sound takes to build up when a turbine starts.",
                "The fans speed up over the same time, but the power is there straight away.")
            .defineInRange("fadeInSeconds", 5.0d, 0.05d, 60.0d);
        // Closes turbineSound before alternatorSound opens, so the two sections are siblings.
        b.pop();

        b.comment("The whine of a spinning Industrial Alternator. The game's Blocks volume slider turns it down too.")
            .push("alternatorSound");
        ALT_VOLUME = b
            .comment("How loud an alternator is up close: 0 is silent, 1 is normal and 2 is twice as loud.")
            .defineInRange("volume", 1.0d, 0.0d, 2.0d);
        ALT_RANGE = b.comment("How far away you can hear it, in blocks.")
            .defineInRange("hearingRange", 16.0d, 1.0d, 128.0d);
        ALT_ENCASED_VOLUME = b
            .comment("How loud an encased alternator is, compared with an open one. At 0.75 it is a quarter quieter.")
            .defineInRange("encasedVolume", 0.75d, 0.0d, 1.0d);
        ALT_ENCASED_RANGE = b
            .comment("How far away you can hear an encased alternator, in blocks.")
            .defineInRange("encasedRange", 5.0d, 1.0d, 128.0d);

        // The base pitch, which the speed and Resistance factors below raise or lower according to
        // their descriptions.
        ALT_PITCH = b
            .comment("How high or low it sounds. 1 is normal, lower is deeper.",
                "Its speed and Resistance raise or lower the pitch from here.")
            .defineInRange("pitch", 1.0d, 0.5d, 2.0d);
        // The end points are fixed at 1 and 256 RPM in the description, not taken from any other
        // setting.
        ALT_PITCH_SLOW = b
            .comment("How the pitch changes when the alternator turns at 1 RPM. Below 1 makes it deeper.")
            .defineInRange("pitchAtSlowest", 0.7d, 0.25d, 2.0d);
        ALT_PITCH_FAST = b
            .comment("How the pitch changes when it turns at 256 RPM. Above 1 makes it higher.",
                "In between, the pitch slides smoothly from one to the other.")
            .defineInRange("pitchAtFastest", 1.3d, 0.25d, 2.0d);
        ALT_PITCH_NO_RESISTANCE = b
            .comment("How the pitch changes when the Resistance is set to 0.")
            .defineInRange("pitchAtNoResistance", 0.85d, 0.25d, 2.0d);
        ALT_PITCH_MAX_RESISTANCE = b
            .comment("How the pitch changes when the Resistance is turned all the way up.",
                "In between, the pitch follows the Resistance setting.")
            .defineInRange("pitchAtMaxResistance", 1.15d, 0.25d, 2.0d);

        ALT_SPIN_UP = b
            .comment("How many seconds the sound takes to build up when an alternator starts turning.")
            .defineInRange("fadeInSeconds", 5.0d, 0.05d, 60.0d);
        // Stored as spinDownSeconds; it has no turbine counterpart in this spec.
        ALT_SPIN_DOWN = b
            .comment("How many seconds the sound takes to fade away when an alternator stops.")
            .defineInRange("spinDownSeconds", 4.0d, 0.05d, 60.0d);
        b.pop();

        // build() is called once, after the last pop, so all nesting is already closed.
        SPEC = b.build();
    }

    /**
     * Only static members are used, so no instance is ever made.
     */
    private MassiveTurbinesClientConfig() {}

    /** Defaults apply until the config file has been loaded. */
    public static double get(ModConfigSpec.DoubleValue value) {
        // Before the file is loaded, isLoaded is false and the coded default is returned; for
        // example get(MASTER_VOLUME) gives 1.0 even if the file says 0.5.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }
}
