/*
 * Declares the server balance settings and builds them into one spec in a static block. The
 * sections are steam, multiblocks, turbine (with small, medium and large subsections) and
 * alternator. The per-size arrays hold index 0, 1 and 2 for 1x1, 3x3 and 5x5, filled by a loop
 * that pushes one subsection per size. The two get overloads return the coded defaults until the
 * spec is loaded, so callers can read values at any time without checking that first.
 */
package com.garvelix.massiveturbines;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server side tuning of the mod's balance numbers, from the turbine's efficiency down to
 * how often structure checks run.
 */
public final class MassiveTurbinesConfig {

    /**
     * Assigned last in the static block, after every define call and every pop.
     */
    public static final ModConfigSpec SPEC;

    // Steam Export Pipes
    public static final ModConfigSpec.DoubleValue PASSIVE_BOILER_LEVELS;
    /**
     * An int between 1 and 1,000,000; the description says pipes past this limit get no steam.
     */
    public static final ModConfigSpec.IntValue MAX_NETWORK_PIPES;
    /**
     * Caps how many pipes one connection turns into steam pipes at once, with a range of 1 to
     * 100,000.
     */
    public static final ModConfigSpec.IntValue MAX_PIPES_CONVERTED;

    // Multiblocks
    public static final ModConfigSpec.IntValue STRUCTURE_CHECK_TICKS;

    // Steam Turbine
    public static final ModConfigSpec.IntValue TURBINE_MIN_RPM;
    /**
     * Shares the 1 to 256 range with TURBINE_MIN_RPM; the spec does not check how the two values
     * compare.
     */
    public static final ModConfigSpec.IntValue TURBINE_MAX_RPM;
    public static final ModConfigSpec.IntValue TURBINE_MAX_LAYERS;
    /**
     * Can be 0. The description says it only affects looks and the sound fade, not the power.
     */
    public static final ModConfigSpec.DoubleValue TURBINE_COAST_SECONDS;
    /**
     * A double up to 1e9 with a default of 16,384, the SU per boiler level that the description
     * gives for a Create Steam Engine.
     */
    public static final ModConfigSpec.DoubleValue TURBINE_SU_PER_LEVEL;
    /**
     * Starts at 1, so each turbine's steam capacity is always counted in boilers of at least one
     * level.
     */
    public static final ModConfigSpec.DoubleValue TURBINE_LEVELS_PER_BOILER;
    /** Per size: 1x1, 3x3, 5x5. */
    public static final ModConfigSpec.DoubleValue[] TURBINE_EFFICIENCY = new ModConfigSpec.DoubleValue[3];
    /** Per size: 1x1, 3x3, 5x5. */
    public static final ModConfigSpec.IntValue[] TURBINE_BOILERS = new ModConfigSpec.IntValue[3];

    // Industrial Alternator
    public static final ModConfigSpec.DoubleValue ALTERNATOR_FE_PER_SU;
    /**
     * Per its description, n cores give 1 + 0.5 × (n − 1) times the base FE per SU, so three cores
     * give 2.0.
     */
    public static final ModConfigSpec.DoubleValue ALTERNATOR_LAYER_BONUS;
    public static final ModConfigSpec.IntValue ALTERNATOR_MAX_LAYERS;
    /**
     * Each core adds this much, so three cores at the default of 500,000 store 1,500,000 FE.
     */
    public static final ModConfigSpec.IntValue ALTERNATOR_BUFFER;
    public static final ModConfigSpec.IntValue ALTERNATOR_DEFAULT_STRESS;
    /**
     * Starts at 8, the first step in the sequence given in the description.
     */
    public static final ModConfigSpec.IntValue ALTERNATOR_MAX_STRESS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Opens the steam section; the pop after maxPipesConverted closes it.
        b.comment("Steam Export Pipes and the steam pipes connected to them.").push("steam");
        PASSIVE_BOILER_LEVELS = b
            .comment("How much steam a passively heated boiler (one with no Blaze Burner under it) sends into its pipes, in boiler levels.",
                "The default of 0.125 matches Create, where such a boiler runs one Steam Engine at an eighth of its power.")
            .defineInRange("passiveBoilerLevels", 0.125d, 0.0d, 18.0d);
        MAX_NETWORK_PIPES = b
            .comment("The most steam pipes one connected network can have. Pipes past this limit get no steam.")
            .defineInRange("maxNetworkPipes", 4096, 1, 1_000_000);
        MAX_PIPES_CONVERTED = b
            .comment("When you connect a run of Create pipes to a Steam Export Pipe, up to this many of them turn into steam pipes at once.")
            .defineInRange("maxPipesConverted", 256, 1, 100_000);
        b.pop();

        b.comment("How often turbines and alternators check that they are still built correctly.").push("multiblocks");
        STRUCTURE_CHECK_TICKS = b
            .comment("How often turbines and alternators check that they are still built correctly, in ticks (20 ticks is one second).",
                "Checking less often is a little easier on the server.")
            .defineInRange("structureCheckTicks", 20, 1, 1200);
        b.pop();

        // The section's comment states the unit that the turbine values below are measured in.
        b.comment("Steam Turbine. Steam is measured in boiler levels: a fully upgraded Create boiler (level 18) gives 18,",
                "and a Steam Engine turns 1 level into 16,384 SU.")
            .push("turbine");
        TURBINE_MIN_RPM = b
            .comment("How fast a turbine spins on very little steam. The more steam it gets, the faster it spins,",
                "up to the Maximum Speed when it gets all it can use.",
                "A turbine makes the same SU at any speed, so spinning slowly doesn't cost you any power.")
            .defineInRange("minRpm", 16, 1, 256);
        TURBINE_MAX_RPM = b
            .comment("How fast a turbine spins when it gets all the steam it can use.",
                "If this is lower than the Minimum Speed, the Minimum Speed is used instead.")
            .defineInRange("maxRpm", 192, 1, 256);
        TURBINE_MAX_LAYERS = b
            .comment("How many fans can be lined up in one turbine.")
            .defineInRange("maxLayers", 9, 1, 32);
        TURBINE_COAST_SECONDS = b
            .comment("How many seconds the fans take to wind down when a turbine slows down or stops, and how long its sound takes to fade.",
                "This is only for looks: the power drops straight away.")
            .defineInRange("spinDownTime", 7.0d, 0.0d, 60.0d);
        TURBINE_SU_PER_LEVEL = b
            .comment("How much SU one boiler level of steam is worth. In Create, a Steam Engine makes 16,384 from each level.",
                "A turbine makes this much multiplied by its efficiency.")
            .defineInRange("suPerBoilerLevel", 16384.0d, 0.0d, 1.0e9d);
        TURBINE_LEVELS_PER_BOILER = b
            .comment("How many levels a fully upgraded boiler has (18 in Create).",
                "Each turbine's Steam Capacity is counted in boilers of this size.")
            .defineInRange("levelsPerMaxedBoiler", 18.0d, 1.0d, 1000.0d);

        // sizes gives the subsection keys, and names is only used in the comment text.
        String[] sizes = {"small", "medium", "large"};
        String[] names = {"1x1", "3x3", "5x5"};
        // Defaults: bigger turbines get more out of each layer and take more boilers.
        double[] perLayer = {0.20d, 0.33d, 0.50d};
        int[] boilers = {1, 3, 5};
        for (int i = 0; i < 3; i++) {
            b.comment("The " + names[i] + " turbine.").push(sizes[i]);
            // The percentages in the description are worked out from the defaults, not from the
            // live values: 0.33 gives 33% and round(0.33 × 900) = 297%. The "nine" is written into
            // the text and does not follow maxLayers.
            TURBINE_EFFICIENCY[i] = b
                .comment("How much power each layer of fans gets out of the steam, compared with Steam Engines running on the same steam (0.33 is 33%).",
                    "Every layer adds the same amount, so by default this turbine is at "
                        + Math.round(perLayer[i] * 100) + "% with one layer and "
                        + Math.round(perLayer[i] * 900) + "% with nine.")
                .defineInRange("efficiencyPerLayer", perLayer[i], 0.0d, 100.0d);
            // Can be 0; the description says steam beyond this capacity is wasted.
            TURBINE_BOILERS[i] = b
                .comment("How many fully upgraded boilers' worth of steam this turbine can use. Any extra steam is wasted.")
                .defineInRange("maxBoilers", boilers[i], 0, 1000);
            b.pop();
        }
        // Closes the turbine section, which the loop's own pops have already returned to.
        b.pop();

        b.comment("Industrial Alternator: turns rotation into Forge Energy (FE, also known as RF).",
                "SU here means the stress the alternator puts on your kinetic network.")
            .push("alternator");
        ALTERNATOR_FE_PER_SU = b
            .comment("How much FE an alternator with one core makes each tick for every SU of stress it takes.")
            .defineInRange("fePerSu", 1.0d, 0.0d, 1.0e6d);
        ALTERNATOR_LAYER_BONUS = b
            .comment("How much more energy each core after the first adds, compared with a single core.",
                "At 0.5, every extra core adds half again: 1, 1.5 and 2 FE per SU with one, two and three cores.")
            .defineInRange("layerBonus", 0.5d, 0.0d, 100.0d);
        ALTERNATOR_MAX_LAYERS = b
            .comment("The most cores an alternator can have in a row.")
            .defineInRange("maxLength", 7, 1, 32);
        // An int from 1 to 67,108,863 per core.
        ALTERNATOR_BUFFER = b
            .comment("How much energy each core can store. The cores add up, so three cores store three times as much.")
            .defineInRange("bufferPerCoreFE", 500_000, 1, 67_108_863);
        ALTERNATOR_DEFAULT_STRESS = b
            .comment("The Resistance a newly built alternator starts at.",
                "Resistance is how much stress each core puts on the network for every RPM it turns at.")
            .defineInRange("defaultStressPerRpm", 64, 0, 4096);
        // The description's steps run 8, 16, … 128, then 144, … 256, then 288 and so on.
        ALTERNATOR_MAX_STRESS = b
            .comment("The highest the Resistance can be set to.",
                "It goes up in steps of 8 to 128, then steps of 16 to 256, then steps of 32.")
            .defineInRange("maxStressPerRpm", 1024, 8, 4096);
        b.pop();

        // Built once; the two get overloads below read the values through isLoaded.
        SPEC = b.build();
    }

    private MassiveTurbinesConfig() {}

    /** Defaults apply until the config has been loaded. */
    public static int get(ModConfigSpec.IntValue value) {
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * A separate overload because DoubleValue and IntValue are different types with different
     * return types; the fallback rule is the same.
     */
    public static double get(ModConfigSpec.DoubleValue value) {
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }
}
