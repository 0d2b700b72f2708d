// Stand-in for Create's BoilerData (with Aeronautics' vent count): a tank's boiler surveyed from the world - blaze burner heat below, engines on its faces, vents on top; water supply is set, not simulated.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import dev.eriksonn.aeronautics.content.blocks.hot_air.steam_vent.SteamVentBlock;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BoilerData {
    public static final int MAX_LEVEL = 18;

    public int attachedEngines;
    public int attachedWhistles;
    /** Heat levels from the burners below: kindled or fading 1, seething 2. */
    public int activeHeat;
    /** A smouldering burner below warms the boiler without active heat. */
    public boolean passiveHeat;
    /** Heat levels the water feed can carry; full unless a test or the game says otherwise. */
    public int waterSupply = MAX_LEVEL;
    /** Steam vents standing on the tank (the field Aeronautics adds to Create's boiler). */
    private int aeronautics$attachedVents;
    private int surveyedWater = MAX_LEVEL;
    /** Per horizontal 2D data value: a gauge on that side would be hidden by a block. */
    public boolean[] occludedDirections = new boolean[4];

    /** Surveys the world around the tank; true when anything changed. */
    public boolean evaluate(FluidTankBlockEntity controller) {
        Level level = controller.getLevel();
        BlockPos origin = controller.getBlockPos();
        int w = controller.getWidth(), h = controller.getHeight();
        int engines = 0, vents = 0, heat = 0;
        boolean passive = false;
        for (int x = 0; x < w; x++) {
            for (int z = 0; z < w; z++) {
                BlockState below = level.getBlockState(origin.offset(x, -1, z));
                if (below.getBlock() instanceof BlazeBurnerBlock) {
                    switch (below.getValue(BlazeBurnerBlock.HEAT_LEVEL)) {
                        case SMOULDERING -> passive = true;
                        case FADING, KINDLED -> heat += 1;
                        case SEETHING -> heat += 2;
                        default -> { }
                    }
                }
                if (level.getBlockState(origin.offset(x, h, z)).getBlock() instanceof SteamVentBlock) vents++;
                for (int y = 0; y < h; y++) {
                    BlockPos pos = origin.offset(x, y, z);
                    for (Direction d : Direction.values()) {
                        BlockPos n = pos.relative(d);
                        if (inside(controller, n)) continue;
                        BlockState s = level.getBlockState(n);
                        if (s.getBlock() instanceof SteamEngineBlock && SteamEngineBlock.getFacing(s) == d) engines++;
                    }
                }
            }
        }
        boolean changed = engines != attachedEngines || vents != aeronautics$attachedVents || heat != activeHeat
                || passive != passiveHeat || waterSupply != surveyedWater;
        surveyedWater = waterSupply;
        attachedEngines = engines;
        aeronautics$attachedVents = vents;
        activeHeat = heat;
        passiveHeat = passive;
        return changed;
    }

    private static boolean inside(FluidTankBlockEntity controller, BlockPos pos) {
        BlockPos o = controller.getBlockPos();
        int w = controller.getWidth();
        return pos.getX() >= o.getX() && pos.getX() < o.getX() + w && pos.getZ() >= o.getZ() && pos.getZ() < o.getZ() + w
                && pos.getY() >= o.getY() && pos.getY() < o.getY() + controller.getHeight();
    }

    public boolean isActive() {
        return attachedEngines > 0 || attachedWhistles > 0 || aeronautics$attachedVents > 0;
    }

    public boolean isPassive(int boilerSize) {
        return passiveHeat && activeHeat == 0 && getMaxHeatLevelForWaterSupply() > 0;
    }

    public int getMaxHeatLevelForWaterSupply() {
        return Math.max(0, Math.min(MAX_LEVEL, waterSupply));
    }

    /** One heat level per four tank blocks, rounded up. */
    public int getMaxHeatLevelForBoilerSize(int boilerSize) {
        return Math.min(MAX_LEVEL, (boilerSize + 3) / 4);
    }

    /** The share of full power each engine or vent on this boiler gets. */
    public float getEngineEfficiency(int boilerSize) {
        int drinkers = attachedEngines + aeronautics$attachedVents;
        if (drinkers == 0) return 0;
        float levels = isPassive(boilerSize) ? 1 / 8f
                : Math.min(activeHeat, Math.min(getMaxHeatLevelForWaterSupply(), getMaxHeatLevelForBoilerSize(boilerSize)));
        return Math.min(1, levels / drinkers);
    }

    /** Client side: marks the sides where something stands in front of the tank's lowest ring. */
    public void updateOcclusion(FluidTankBlockEntity controller) {
        Level level = controller.getLevel();
        BlockPos o = controller.getBlockPos();
        int w = controller.getWidth();
        for (Direction d : Iterate.horizontalDirections) {
            boolean occluded = false;
            for (int x = 0; x < w; x++) {
                for (int z = 0; z < w; z++) {
                    BlockPos n = o.offset(x, 0, z).relative(d);
                    if (!inside(controller, n) && !level.getBlockState(n).isAir()) occluded = true;
                }
            }
            occludedDirections[d.get2DDataValue()] = occluded;
        }
    }

    public void clear() {
        attachedEngines = 0;
        attachedWhistles = 0;
        activeHeat = 0;
        passiveHeat = false;
        aeronautics$attachedVents = 0;
        occludedDirections = new boolean[4];
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Engines", attachedEngines);
        tag.putInt("Whistles", attachedWhistles);
        tag.putInt("Vents", aeronautics$attachedVents);
        tag.putInt("ActiveHeat", activeHeat);
        tag.putBoolean("PassiveHeat", passiveHeat);
        tag.putInt("Water", waterSupply);
        return tag;
    }

    public void read(CompoundTag nbt, int boilerSize) {
        attachedEngines = nbt.getInt("Engines");
        attachedWhistles = nbt.getInt("Whistles");
        aeronautics$attachedVents = nbt.getInt("Vents");
        activeHeat = nbt.getInt("ActiveHeat");
        passiveHeat = nbt.getBoolean("PassiveHeat");
        waterSupply = nbt.contains("Water") ? nbt.getInt("Water") : MAX_LEVEL;
    }
}
