// Stand-in for Flywheel's AbstractBlockEntityVisual: a block entity's visual with its instancer provider, position and relighting.
package dev.engine_room.flywheel.lib.visual;

import java.util.function.Consumer;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.visual.Visual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.FlatLit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class AbstractBlockEntityVisual<T extends BlockEntity> implements Visual {
    /** Full block and sky light, packed as the game packs light (the stand-in world has no lighting). */
    public static final int FULL_LIGHT = 15 << 20 | 15 << 4;

    protected final VisualizationContext visualizationContext;
    protected final T blockEntity;
    protected final BlockPos pos;

    protected AbstractBlockEntityVisual(VisualizationContext context, T blockEntity, float partialTick) {
        this.visualizationContext = context;
        this.blockEntity = blockEntity;
        this.pos = blockEntity.getBlockPos();
    }

    protected InstancerProvider instancerProvider() {
        return visualizationContext.instancerProvider();
    }

    protected BlockPos getVisualPosition() {
        return pos;
    }

    protected void relight(FlatLit... instances) {
        // Every instance gets full light whatever its surroundings, whereas Flywheel's relight
        // uses the light packed from the level at the visual's position.
        for (FlatLit instance : instances) instance.light(FULL_LIGHT).setChanged();
    }

    @Override
    public void update(float partialTick) {
    }

    public void updateLight(float partialTick) {
    }

    public void collectCrumblingInstances(Consumer<Instance> consumer) {
    }

    protected abstract void _delete();

    @Override
    public final void delete() {
        _delete();
    }
}
