// Stand-in vertex buffer of one render layer: records the models drawn into it and the loose vertices written to it.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RecordingBuffer implements VertexConsumer {
    private final Frame frame;
    private final RenderType type;

    RecordingBuffer(Frame frame, RenderType type) {
        this.frame = frame;
        this.type = type;
    }

    /** A whole partial model drawn at a matrix with a light value. */
    public void draw(PartialModel model, Matrix4f transform, int light) {
        frame.draws.add(new Draw("renderer", frame.current, model, type, new Matrix4f(transform), light, null, 0, 0xFFFFFF));
    }

    @Override
    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        frame.vertices.computeIfAbsent(type, t -> new java.util.ArrayList<>())
                .add(pose.pose().transformPosition(new Vector3f(x, y, z)));
        return this;
    }

    @Override
    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }
}
