// Stand-in for Flywheel's SimpleBlockEntityVisualizer: a visual factory (and vanilla-render skip test) registered per block entity type.
package dev.engine_room.flywheel.lib.visualization;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import dev.engine_room.flywheel.api.visual.Visual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class SimpleBlockEntityVisualizer<T extends BlockEntity> {
    private static final Map<BlockEntityType<?>, SimpleBlockEntityVisualizer<?>> REGISTERED = new HashMap<>();

    private final Factory<T> factory;
    private final Predicate<T> skipVanillaRender;

    private SimpleBlockEntityVisualizer(Factory<T> factory, Predicate<T> skipVanillaRender) {
        this.factory = factory;
        this.skipVanillaRender = skipVanillaRender;
    }

    public static <T extends BlockEntity> Builder<T> builder(BlockEntityType<T> type) {
        return new Builder<>(type);
    }

    /** The visualizer registered for a block entity's type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> SimpleBlockEntityVisualizer<T> of(T blockEntity) {
        return (SimpleBlockEntityVisualizer<T>) REGISTERED.get(blockEntity.getType());
    }

    public Visual createVisual(VisualizationContext context, T blockEntity, float partialTick) {
        return factory.create(context, blockEntity, partialTick);
    }

    public boolean skipVanillaRender(T blockEntity) {
        return skipVanillaRender.test(blockEntity);
    }

    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        Visual create(VisualizationContext context, T blockEntity, float partialTick);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntityType<T> type;
        private Factory<T> factory;
        private Predicate<T> skipVanillaRender = be -> true;

        private Builder(BlockEntityType<T> type) {
            this.type = type;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Builder<T> skipVanillaRender(Predicate<T> skipVanillaRender) {
            this.skipVanillaRender = skipVanillaRender;
            return this;
        }

        /**
         * Puts the visualizer in this stub's own map, read back by of; Flywheel's apply hands it
         * to its visualizer registry and throws when no factory was set.
         */
        public SimpleBlockEntityVisualizer<T> apply() {
            SimpleBlockEntityVisualizer<T> visualizer = new SimpleBlockEntityVisualizer<>(factory, skipVanillaRender);
            REGISTERED.put(type, visualizer);
            return visualizer;
        }
    }
}
