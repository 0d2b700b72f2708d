// Stand-in for NeoForge's QuadTransformers: moves quad corners by a matrix and re-picks the face direction.
package net.neoforged.neoforge.client.model;

import com.mojang.math.Transformation;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class QuadTransformers {
    private QuadTransformers() {
    }

    public static IQuadTransformer applying(Transformation transformation) {
        Matrix4f m = transformation.getMatrix();
        return quad -> {
            Vector3f[] corners = new Vector3f[4];
            for (int i = 0; i < 4; i++) corners[i] = m.transformPosition(quad.corner(i));
            Direction d = quad.getDirection();
            Vector3f normal = m.transformDirection(new Vector3f(d.getStepX(), d.getStepY(), d.getStepZ()));
            // Unlike NeoForge, whose transformer keeps the quad's original direction, this stub
            // picks whichever of the six directions best matches the transformed normal.
            Direction best = d;
            float most = -Float.MAX_VALUE;
            for (Direction c : Direction.values()) {
                float dot = normal.x * c.getStepX() + normal.y * c.getStepY() + normal.z * c.getStepZ();
                if (dot > most) {
                    most = dot;
                    best = c;
                }
            }
            return new BakedQuad(corners, best, quad.getSprite());
        };
    }
}
