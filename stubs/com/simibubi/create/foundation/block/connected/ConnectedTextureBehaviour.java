// Stand-in for Create's ConnectedTextureBehaviour: picks a face's sprite shift and says which neighbours it joins.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ConnectedTextureBehaviour {
    public abstract CTSpriteShiftEntry getShift(BlockState state, Direction direction, TextureAtlasSprite sprite);

    /** By default a face joins the same block next to it. */
    public boolean connectsTo(BlockState state, BlockState other, BlockGetter reader, BlockPos pos, BlockPos otherPos, Direction face) {
        return state.getBlock() == other.getBlock();
    }

    public abstract static class Base extends ConnectedTextureBehaviour {
    }
}
