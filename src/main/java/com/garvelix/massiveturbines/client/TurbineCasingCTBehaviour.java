package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Connected textures for the module casing: picks one of two sprite shifts
 * depending on whether the casing's axis runs across the face's texture.
 */
public class TurbineCasingCTBehaviour extends ConnectedTextureBehaviour.Base {

    private final CTSpriteShiftEntry across;
    private final CTSpriteShiftEntry upright;

    public TurbineCasingCTBehaviour(final CTSpriteShiftEntry across, final CTSpriteShiftEntry upright) {
        this.across = across;
        this.upright = upright;
    }

    @Override
    public CTSpriteShiftEntry getShift(final BlockState state, final Direction direction, @Nullable final TextureAtlasSprite sprite) {
        // A state without AXIS is treated as Y. It then gets the across shift on every face.
        Direction.Axis axis = state.hasProperty(MultiblockCasingBlock.AXIS)
            ? state.getValue(MultiblockCasingBlock.AXIS)
            : Direction.Axis.Y;

        // On side faces any horizontal axis runs across the texture; on top and
        // bottom faces only the X axis does.
        boolean axisAcrossTexture = direction.getAxis().isHorizontal()
            ? axis != Direction.Axis.Y
            : axis == Direction.Axis.X;

        // For example, axis Z makes side faces use upright and top and bottom faces use across.
        return axisAcrossTexture ? upright : across;
    }
}
