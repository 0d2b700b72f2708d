package com.garvelix.massiveturbines.steam;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.simibubi.create.content.fluids.tank.BoilerData;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Views of Create's fluid tank / boiler state: the controller lookup, how much steam the boiler
 * can export, and how many steam vents are mounted on it (read from the field
 * {@code aeronautics$attachedVents} on {@code BoilerData}, when present).
 */
public final class BoilerSteam {

    private BoilerSteam() {}

    /** The tank's controller block entity, or {@code null} if the tank is unbound or not a tank. */
    @Nullable
    public static FluidTankBlockEntity controller(Level level, BlockPos tankPos) {
        return level.getBlockEntity(tankPos) instanceof FluidTankBlockEntity tank ? tank.getControllerBE() : null;
    }

    /**
     * Steam levels the boiler can export. A passive boiler exports the configured level only while
     * no engine or vent draws on it; an active one supplies its heat level minus every engine and
     * steam vent drinking from it. Returns 0 when nothing can be drawn.
     */
    public static float exportableLevels(FluidTankBlockEntity controller) {
        BoilerData boiler = controller.boiler;
        int boilerSize = controller.getTotalTankSize();
        // Every attached engine and mounted vent draws one level, so both count against the
        // boiler's output.
        int drinkers = boiler.attachedEngines + vents(boiler);

        if (boiler.isPassive(boilerSize)) {
            // Passive boilers export only when no engine or vent is attached to them.
            return drinkers == 0 ? (float) MassiveTurbinesConfig.get(MassiveTurbinesConfig.PASSIVE_BOILER_LEVELS) : 0f;
        }

        // Active: heat level, capped by water supply and boiler size, less every engine and vent
        // fed by this boiler.
        int heat = Math.min(boiler.activeHeat,
                Math.min(boiler.getMaxHeatLevelForWaterSupply(), boiler.getMaxHeatLevelForBoilerSize(boilerSize)));
        // Example: heat 6 with 2 engines and 1 vent leaves 3 levels. More drinkers than heat gives
        // 0, never a negative value.
        return Math.max(0, heat - drinkers);
    }

    /**
     * The reflective lookup runs once. A failed lookup leaves the field null and is never retried.
     */
    private static boolean ventsLooked;
    @Nullable
    private static Field ventsField;

    /** Steam vents mounted on the boiler (0 if the field is unavailable). */
    public static int vents(BoilerData boiler) {
        if (!ventsLooked) {
            ventsLooked = true;
            try {
                ventsField = BoilerData.class.getDeclaredField("aeronautics$attachedVents");
                ventsField.setAccessible(true);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                ventsField = null; // Field absent or inaccessible: count no vents.
            }
        }
        if (ventsField == null) return 0;
        try {
            // A negative stored count is read as 0.
            return Math.max(0, ventsField.getInt(boiler));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return 0;
        }
    }

    /**
     * Counts {@link SteamExportPipeBlock}s hanging off the tank's walls and facing away from it,
     * scanning the full footprint of the tank.
     */
    public static int countExportPipes(FluidTankBlockEntity controller) {
        Level level = controller.getLevel();
        if (level == null) return 0;
        BlockPos origin = controller.getBlockPos();
        int count = 0;
        // Scans positive offsets from the controller's position over width × width × height.
        for (int yO = 0; yO < controller.getHeight(); yO++) {
            for (int xO = 0; xO < controller.getWidth(); xO++) {
                for (int zO = 0; zO < controller.getWidth(); zO++) {
                    BlockPos pos = origin.offset(xO, yO, zO);
                    // Positions in the box that are not tank blocks are skipped.
                    if (!FluidTankBlock.isTank(level.getBlockState(pos))) continue;
                    for (Direction d : Direction.values()) {
                        BlockState attached = level.getBlockState(pos.relative(d));
                        // A pipe counts only when its FACING equals the direction from the tank
                        // block to it. Having one FACING, it matches at most one tank block, so no
                        // pipe counts twice.
                        if (attached.getBlock() instanceof SteamExportPipeBlock
                                && attached.getValue(SteamExportPipeBlock.FACING) == d) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /** Cached export-pipe count on {@link BoilerData} via the {@link Access} accessor. */
    public static int exportPipes(BoilerData boiler) {
        // The cast needs the BoilerData instance to implement Access; otherwise it throws
        // ClassCastException.
        return ((Access) boiler).massiveturbines$exportPipes();
    }

    /** Reads the export-pipe count cached on {@link BoilerData}. */
    public interface Access {
        int massiveturbines$exportPipes();
    }
}
