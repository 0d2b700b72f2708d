// Stand-in for Minecraft's ServerLevel: the level the game runs; block changes and block entity data it sends go to its client level.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final Level client;

    /** A server level mirroring into {@code client} (a Level with isClientSide true), or into nothing when null. */
    public ServerLevel(Level client) {
        super(false);
        this.client = client;
    }

    /** Copies the block to the client level, then the block entity's update tag into the client's block entity. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (client == null) return;
        client.setBlock(pos, getBlockState(pos), flags);
        BlockEntity be = getBlockEntity(pos);
        BlockEntity clientBe = client.getBlockEntity(pos);
        if (be != null && clientBe != null)
            clientBe.handleUpdateTag(be.getUpdateTag(registryAccess()), client.registryAccess());
    }
}
