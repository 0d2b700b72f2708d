// Stand-in for Minecraft's TextureAtlasSprite: only the texture's name (no pixels are kept).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
