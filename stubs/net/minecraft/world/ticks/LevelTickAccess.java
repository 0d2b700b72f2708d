// Stand-in for Minecraft's LevelTickAccess: asks whether a block tick is already scheduled at a position.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    boolean hasScheduledTick(BlockPos pos, T type);
}
