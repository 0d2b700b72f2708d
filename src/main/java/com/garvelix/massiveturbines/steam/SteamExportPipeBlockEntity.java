package com.garvelix.massiveturbines.steam;

import com.simibubi.create.content.fluids.tank.BoilerData;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Clientside dial for {@link SteamExportPipeBlock} — a gauge of the boiler's live steam level. */
public class SteamExportPipeBlockEntity extends BlockEntity {

    /** Boiler level at which the dial is full. */
    public static final float MAX_LEVEL = 18f;

    /** Rendered needle position (eased towards the boiler level). */
    public float dialState, prevDialState;

    public SteamExportPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Client ticker: ease the needle towards the boiler's live level. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, SteamExportPipeBlockEntity be) {
        be.prevDialState = be.dialState;
        // The needle closes one eighth of the gap each tick. Towards level 9 (9/18 = 0.5) from 0,
        // it reads 0.0625 after one tick. Levels above 18 are not clamped.
        be.dialState += (boilerLevel(level, pos, state) / MAX_LEVEL - be.dialState) * 0.125f;
    }

    /**
     * Live heat level of the boiler this pipe sticks into: 0 when inactive, a small fixed level
     * when passive, otherwise the heat capped by water supply and boiler size.
     */
    public static float boilerLevel(Level level, BlockPos pos, BlockState state) {
        FluidTankBlockEntity controller = BoilerSteam.controller(level, SteamExportPipeBlock.tankPos(state, pos));
        // Unbound tanks and inactive boilers read 0.
        if (controller == null || !controller.boiler.isActive()) return 0;
        BoilerData boiler = controller.boiler;
        int size = controller.getTotalTankSize();
        // The 0.5 does not depend on the configured passive export level.
        if (boiler.isPassive(size)) return 0.5f; // passive boilers show a small fixed level
        // Engines and vents are not subtracted, so the dial shows the whole level rather than
        // spare steam.
        return Math.min(boiler.activeHeat,
                Math.min(boiler.getMaxHeatLevelForWaterSupply(), boiler.getMaxHeatLevelForBoilerSize(size)));
    }
}
