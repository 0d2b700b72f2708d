// Stand-in for Minecraft's LevelAccessor: a LevelReader that can change blocks and schedule block ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.ticks.LevelTickAccess;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    LevelTickAccess<Block> getBlockTicks();

    void scheduleTick(BlockPos pos, Block block, int delay);
}
