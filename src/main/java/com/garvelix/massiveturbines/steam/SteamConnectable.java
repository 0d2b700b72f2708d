package com.garvelix.massiveturbines.steam;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A block a steam pipe can plug into without being a pipe, gauge, steam engine or fluid tank.
 */
public interface SteamConnectable {

    /**
     * Whether a steam pipe joins this block through {@code face}.
     */
    boolean connectsSteamTo(BlockState state, Direction face);

    /**
     * The consumer drawing steam through this block, or {@code null} if it draws none.
     */
    @Nullable
    default SteamConsumer getSteamConsumer(BlockGetter level, BlockPos pos, BlockState state) {
        // By default the block connects but draws no steam. Reaching it still anchors the network,
        // but it adds no demand.
        return null;
    }
}
