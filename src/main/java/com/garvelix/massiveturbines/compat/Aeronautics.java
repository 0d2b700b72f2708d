package com.garvelix.massiveturbines.compat;

import com.garvelix.massiveturbines.steam.SteamNetwork;
import com.garvelix.massiveturbines.steam.SteamNetworks;
import com.garvelix.massiveturbines.steam.SteamPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The optional bridge to Aeronautics' Steam Vents, linking vents seated on steam pipes to the
 * pipe network.
 */
public final class Aeronautics {

    /**
     * Matched by registry key, so this class never loads an Aeronautics class and the check works
     * whether or not that mod is present.
     */
    public static final ResourceKey<Block> STEAM_VENT = ResourceKey.create(Registries.BLOCK,
        ResourceLocation.fromNamespaceAndPath("aeronautics", "steam_vent"));

    private Aeronautics() {}

    public static boolean isSteamVent(BlockState state) {
        return state.getBlockHolder().is(STEAM_VENT);
    }

    /**
     * Whether a vent is seated on a steam pipe.
     */
    public static boolean isVentOnPipe(BlockGetter level, BlockPos vent) {
        // Checks both the block at vent and the one below; networkFor checks only the one below.
        return isSteamVent(level.getBlockState(vent))
            && level.getBlockState(vent.below()).getBlock() instanceof SteamPipeBlock;
    }

    /**
     * The steam network of the pipe a vent is seated on, if any.
     */
    @Nullable
    public static SteamNetwork networkFor(Level level, BlockPos vent) {
        // The vent position itself is not checked to be a vent. The result is null whenever the
        // block below is not a steam pipe.
        BlockPos below = vent.relative(Direction.DOWN);
        return level.getBlockState(below).getBlock() instanceof SteamPipeBlock
            ? SteamNetworks.get(level, below) : null;
    }
}
