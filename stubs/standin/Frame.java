// Stand-in recorder of one rendered frame: the models drawn, loose vertices per layer (e.g. outline lines), and whether the game's own outline was kept.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

public final class Frame implements MultiBufferSource {
    public final List<Draw> draws = new ArrayList<>();
    public final Map<RenderType, List<Vector3f>> vertices = new HashMap<>();
    /** Each drawn block entity's render bounding box (what the game culls it by). */
    public final Map<BlockPos, AABB> boxes = new HashMap<>();
    /** For a highlight: true when no listener cancelled it, so the game drew its plain box outline. */
    public boolean defaultOutline;
    BlockPos current;
    private final Map<RenderType, RecordingBuffer> buffers = new HashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return buffers.computeIfAbsent(type, t -> new RecordingBuffer(this, t));
    }

    /** The draws made for one block position. */
    public List<Draw> at(BlockPos pos) {
        return draws.stream().filter(d -> d.pos().equals(pos)).toList();
    }
}
