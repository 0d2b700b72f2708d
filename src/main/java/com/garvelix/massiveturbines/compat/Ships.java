package com.garvelix.massiveturbines.compat;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The optional bridge into Sable. It reads live ship data every call and caches nothing; if the
 * companion can't be loaded, ships aren't recognised.
 */
public final class Ships {

    /**
     * Resolved once when the class loads. A null here makes every lookup report no ship.
     */
    private static final SableCompanion API = load();

    private Ships() {}

    private static SableCompanion load() {
        try {
            // Throwable rather than Exception, because an absent Sable surfaces as a linkage Error
            // when this field is read.
            return SableCompanion.INSTANCE;
        } catch (Throwable t) {
            LogUtils.getLogger().warn(
                    "Create: Massive Turbines: couldn't load Sable Companion; ships won't be recognised", t);
            return null;
        }
    }

    /**
     * The live sub-level containing a position, or null when there is none or Sable is absent.
     */
    @Nullable
    public static SubLevelAccess at(Level level, BlockPos pos) {
        if (API == null) {
            return null;
        }
        try {
            return API.getContaining(level, pos);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A world position rotated into its ship's plot-space block coordinates, or returned as-is
     * for free-floating positions.
     */
    public static Vec3 toBlocksOf(Level level, BlockPos onShip, Vec3 worldPos) {
        // The ship is looked up from onShip, not from worldPos, so onShip's ship supplies the
        // transform.
        SubLevelAccess ship = at(level, onShip);
        return ship == null ? worldPos : ship.logicalPose().transformPositionInverse(worldPos);
    }
}
