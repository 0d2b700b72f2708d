package com.garvelix.massiveturbines.turbine;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;

/**
 * ordinal() indexes TURBINE_BOILERS and TURBINE_EFFICIENCY. Reordering these constants changes
 * which config entry each size reads.
 */
public enum RotorSize {
    SMALL("turbine_rotor", 0),
    MEDIUM("large_turbine_rotor", 1),
    LARGE("huge_turbine_rotor", 2);

    private final String blockName;
    /** Rotor block-radius; the in-plane span is {@code -radius..radius}. */
    public final int radius;

    RotorSize(String blockName, int radius) {
        this.blockName = blockName;
        this.radius = radius;
    }

    public String blockName() {
        return blockName;
    }

    /** Rotor side length in blocks. */
    public int width() {
        // For example, radius 2 gives 5.
        return radius * 2 + 1;
    }

    /**
     * Maximum steam levels for this size: the configured levels per boiler times the
     * configured boiler count of this size.
     */
    public float maxSteamLevels() {
        return (float) (MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_LEVELS_PER_BOILER)
                * MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_BOILERS[ordinal()]));
    }

    /**
     * The configured efficiency of this size times {@code layers}, capped at the configured
     * maximum layer count.
     */
    public double efficiency(int layers) {
        int max = MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MAX_LAYERS);
        // Layers above the maximum count as the maximum. With a maximum of 4, six layers give the
        // efficiency times 4.
        return MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_EFFICIENCY[ordinal()]) * Math.min(layers, max);
    }
}
