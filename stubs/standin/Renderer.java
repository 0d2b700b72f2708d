// Stand-in for the game's world renderer: draws one frame of the client world's block entities through their registered renderers and visuals, into a Frame.
package standin;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.RotatingInstance;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.api.instance.Instancer;
import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visual.DynamicVisual;
import dev.engine_room.flywheel.api.visual.TickableVisual;
import dev.engine_room.flywheel.api.visual.Visual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.AbstractInstance;
import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;
import dev.engine_room.flywheel.lib.visual.SimpleDynamicVisual;
import dev.engine_room.flywheel.lib.visual.SimpleTickableVisual;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Renderer {
    /** No damage overlay, packed as the game packs overlay coordinates. */
    private static final int NO_OVERLAY = 10 << 16;
    private static final Map<Level, Visuals> VISUALS = new WeakHashMap<>();
    private static float partialTicks;

    private Renderer() {
    }

    /** The partial tick of the frame being drawn. */
    public static float partialTicks() {
        return partialTicks;
    }

    /** One frame with Flywheel on: visuals where registered (renderers only where they don't skip them). */
    public static Frame render(Level level, float partialTick) {
        return render(level, partialTick, true);
    }

    /** One frame; with flywheel false every block entity goes through its renderer, as with Flywheel off. */
    public static Frame render(Level level, float partialTick, boolean flywheel) {
        partialTicks = partialTick;
        Frame frame = new Frame();
        Visuals visuals = VISUALS.computeIfAbsent(level, l -> new Visuals());
        List<BlockEntity> present = new ArrayList<>(level.blockEntities());
        visuals.dropMissing(present);
        for (BlockEntity be : present) {
            frame.boxes.put(be.getBlockPos(), be.getRenderBoundingBox());
            SimpleBlockEntityVisualizer<BlockEntity> visualizer = flywheel ? SimpleBlockEntityVisualizer.of(be) : null;
            if (visualizer != null) {
                Visual visual = visuals.byEntity.get(be);
                if (visual == null) {
                    visual = visualizer.createVisual(visuals, be, partialTick);
                    visuals.byEntity.put(be, visual);
                    if (visual instanceof AbstractBlockEntityVisual<?> v) v.updateLight(partialTick);
                } else {
                    visual.update(partialTick);
                }
                if (visual instanceof SimpleDynamicVisual dynamic) dynamic.beginFrame(() -> partialTick);
                if (visualizer.skipVanillaRender(be)) continue;
            }
            BlockEntityRenderer<BlockEntity> renderer = BlockEntityRenderers.get(be.getType());
            if (renderer == null) continue;
            PoseStack ms = new PoseStack();
            ms.translate(be.getBlockPos().getX(), be.getBlockPos().getY(), be.getBlockPos().getZ());
            frame.current = be.getBlockPos();
            renderer.render(be, partialTick, ms, frame, AbstractBlockEntityVisual.FULL_LIGHT, NO_OVERLAY);
        }
        if (!flywheel) visuals.dropMissing(List.of());
        visuals.instances.removeIf(i -> i.deleted);
        for (AbstractInstance instance : visuals.instances) {
            if (instance instanceof RotatingInstance rotating) frame.draws.add(rotating.draw());
        }
        return frame;
    }

    /** One client tick for the level's tickable visuals. */
    public static void tick(Level level) {
        Visuals visuals = VISUALS.get(level);
        if (visuals == null) return;
        for (Visual visual : List.copyOf(visuals.byEntity.values())) {
            if (visual instanceof SimpleTickableVisual tickable) tickable.tick(new TickableVisual.Context() { });
        }
    }

    /** The player looks at a block: posts the highlight event; lines drawn by listeners land in the frame (camera-relative). */
    public static Frame highlight(BlockHitResult target) {
        Frame frame = new Frame();
        frame.current = target.getBlockPos();
        RenderHighlightEvent.Block event = new RenderHighlightEvent.Block(
                Minecraft.getInstance().gameRenderer.getMainCamera(), target, new PoseStack(), frame);
        NeoForge.EVENT_BUS.post(event);
        frame.defaultOutline = !event.isCanceled();
        return frame;
    }

    /** One level's live visuals and the instances they made. */
    private static final class Visuals implements VisualizationContext, InstancerProvider {
        final Map<BlockEntity, Visual> byEntity = new IdentityHashMap<>();
        final List<AbstractInstance> instances = new ArrayList<>();

        @Override
        public InstancerProvider instancerProvider() {
            return this;
        }

        @Override
        public <I extends Instance> Instancer<I> instancer(InstanceType<I> type, Model model) {
            return () -> {
                I instance = type.create(model);
                instances.add((AbstractInstance) instance);
                return instance;
            };
        }

        /** Deletes the visuals of block entities that left the level (or were removed). */
        void dropMissing(List<BlockEntity> present) {
            byEntity.entrySet().removeIf(e -> {
                boolean gone = e.getKey().isRemoved() || !present.contains(e.getKey());
                if (gone) e.getValue().delete();
                return gone;
            });
        }
    }
}
