// Stand-in for Minecraft's BakedQuad: four corner positions (block units), the face it looks to, and its sprite.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

public final class BakedQuad {
    private final Vector3f[] corners;
    private final Direction direction;
    private final TextureAtlasSprite sprite;

    public BakedQuad(Vector3f[] corners, Direction direction, TextureAtlasSprite sprite) {
        this.corners = corners;
        this.direction = direction;
        this.sprite = sprite;
    }

    public Vector3f corner(int i) {
        return new Vector3f(corners[i]);
    }

    public Direction getDirection() {
        return direction;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }
}
