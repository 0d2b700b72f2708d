// Stand-in for Create's CTSpriteShifter: one shift entry per (type, texture, connected texture), made on first request.
package com.simibubi.create.foundation.block.connected;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public final class CTSpriteShifter {
    private static final Map<List<Object>, CTSpriteShiftEntry> ENTRIES = new HashMap<>();

    private CTSpriteShifter() {
    }

    public static CTSpriteShiftEntry getCT(CTType type, ResourceLocation blockTexture, ResourceLocation connectedTexture) {
        return ENTRIES.computeIfAbsent(List.of(type, blockTexture, connectedTexture), key -> new CTSpriteShiftEntry(type,
                new TextureAtlasSprite(blockTexture), new TextureAtlasSprite(connectedTexture)));
    }
}
