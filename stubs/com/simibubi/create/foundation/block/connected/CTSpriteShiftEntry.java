// Stand-in for Create's CTSpriteShiftEntry: a block texture and the connected sheet it shifts to.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public record CTSpriteShiftEntry(CTType getType, TextureAtlasSprite getOriginal, TextureAtlasSprite getTarget) {
}
