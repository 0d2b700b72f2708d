// Stand-in recorder entry: one model drawn in a frame, by a block entity renderer or a visual instance.
package standin;

import java.util.ArrayList;
import java.util.List;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** source is "renderer" or "visual"; type is null for visual instances; transform takes model space to world space
 * (for visuals: position, facing turn and offset turn), and axis and speed are the spin a visual adds on top. */
public record Draw(String source, BlockPos pos, Model model, RenderType type, Matrix4f transform, int light,
                   Direction.Axis axis, float speed, int color) {

    public ResourceLocation modelLocation() {
        return model.modelLocation();
    }

    /** Every quad corner of the model, moved to where this draw puts it. */
    public List<Vector3f> corners() {
        List<Vector3f> out = new ArrayList<>();
        if (!(model instanceof PartialModel partial)) return out;
        List<BakedQuad> quads = new ArrayList<>(partial.get().getQuads(null, null, RandomSource.create()));
        for (Direction d : Direction.values()) quads.addAll(partial.get().getQuads(null, d, RandomSource.create()));
        for (BakedQuad q : quads) {
            for (int i = 0; i < 4; i++) out.add(transform.transformPosition(q.corner(i)));
        }
        return out;
    }
}
