/*
 * Wraps a baked model so a rotor block draws glass panes in the translucent layer, one for each
 * end its state marks as glassed. getQuads turns the GLASS_NEG and GLASS_POS values into a bitmask
 * of end directions, then gathers the pane quads for those ends from glass(). glass() reads the
 * size's cover glass partial and builds six copies of its quads, each turned to face one end,
 * caching them by the identity of the current baked model so a reload rebuilds them. The remaining
 * members pass through to the wrapped model or return fixed values.
 */
package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.turbine.RotorSize;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlock;
import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.QuadTransformers;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The rotor's window glass, drawn as block geometry.
 *
 * <p>For each end the block state marks as glassed, the size's cover glass
 * model is drawn, turned to face that end.
 */
public final class RotorGlassModel implements IDynamicBakedModel {

    /** The glass is drawn only in the translucent layer. */
    private static final ChunkRenderTypeSet TRANSLUCENT = ChunkRenderTypeSet.of(RenderType.translucent());

    /**
     * Wrapped model; only its particle icon, gui-3d and block-light flags are used, and its quads
     * are never drawn.
     */
    private final BakedModel original;
    /**
     * Chooses which size's cover glass partial glass() turns.
     */
    private final RotorSize size;

    /** The glass quads turned toward each end, keyed by the baked glass model. */
    private final Map<BakedModel, List<BakedQuad>[]> turned = new IdentityHashMap<>();

    public RotorGlassModel(final BakedModel original, final RotorSize size) {
        this.original = original;
        this.size = size;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable final BlockState state, @Nullable final Direction side, final RandomSource rand, final ModelData data, @Nullable final RenderType renderType) {
        // All panes come back in the unculled list, so any culled side gets nothing; states
        // without the glass property, and any render layer other than translucent, are empty too,
        // while a null layer passes.
        if (side != null || state == null || !state.hasProperty(TurbineRotorBlock.GLASS_NEG) || (renderType != null && renderType != RenderType.translucent())) {
            return List.of();
        }

        final Direction.Axis axis = state.getValue(TurbineRotorBlock.AXIS);
        // Bit i marks the end whose 3D data value is i; e.g. axis X with only GLASS_POS set gives
        // EAST, value 5, so ends is 1 << 5 = 32.
        final int ends = (state.getValue(TurbineRotorBlock.GLASS_NEG) ? 1 << Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE).get3DDataValue() : 0)
            | (state.getValue(TurbineRotorBlock.GLASS_POS) ? 1 << Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE).get3DDataValue() : 0);
        // No glassed end, so the cache is not touched.
        if (ends == 0) {
            return List.of();
        }

        final List<BakedQuad>[] byEnd = glass();

        // Every glassed end draws its own pane.
        final List<BakedQuad> out = new ArrayList<>();
        // Panes are added in Direction order, so the negative end's pane comes before the positive
        // end's.
        for (final Direction end : Direction.values()) {
            if ((ends & (1 << end.get3DDataValue())) != 0) {
                out.addAll(byEnd[end.get3DDataValue()]);
            }
        }

        return out;
    }

    /**
     * The glass model's quads, turned about the block's centre so that its up
     * faces away from each end.
     */
    @SuppressWarnings("unchecked")
    private synchronized List<BakedQuad>[] glass() {
        // Synchronized because chunk meshing can call getQuads from several threads while the map
        // is filled; get() returns the partial's current baked model, which a resource reload
        // replaces.
        final BakedModel glass = MassiveTurbinesPartials.coverGlass(size).get();

        // Keyed by the baked model itself, so a newly baked one is turned again.
        return turned.computeIfAbsent(glass, g -> {
            // Drop the quads turned from an earlier bake.
            turned.clear();

            // Unculled quads and each face's culled quads go into one list, since getQuads hands
            // every pane back as unculled.
            final List<BakedQuad> flat = new ArrayList<>(g.getQuads(null, null, RandomSource.create(), ModelData.EMPTY, null));
            for (final Direction d : Direction.values()) {
                flat.addAll(g.getQuads(null, d, RandomSource.create(), ModelData.EMPTY, null));
            }

            // Indexed by 3D data value, matching the bits built in getQuads.
            final List<BakedQuad>[] bins = new List[6];
            for (final Direction end : Direction.values()) {
                // For end DOWN the up stays UP and the turn is identity; for NORTH the model's up
                // is turned to face SOUTH, away from the end.
                final Direction up = end.getOpposite();
                // Translating to the centre and back makes the turn pivot on the block's centre
                // rather than its corner.
                final Matrix4f m = new Matrix4f()
                    .translate(0.5F, 0.5F, 0.5F)
                    .rotate(new Quaternionf().rotationTo(0F, 1F, 0F, up.getStepX(), up.getStepY(), up.getStepZ()))
                    .translate(-0.5F, -0.5F, -0.5F);
                // One transformer per end; all six bins are made from the same flat list.
                final IQuadTransformer t = QuadTransformers.applying(new Transformation(m));
                bins[end.get3DDataValue()] = t.process(flat);
            }

            return bins;
        });
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(final BlockState state, final RandomSource rand, final ModelData data) {
        // Every state reports only the translucent layer, matching the filter in getQuads.
        return TRANSLUCENT;
    }

    @Override
    public boolean useAmbientOcclusion() {
        return false;
    }

    @Override
    public boolean isGui3d() {
        return original.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return original.usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return original.getParticleIcon();
    }

    @Override
    public TextureAtlasSprite getParticleIcon(final ModelData data) {
        // Model data is ignored; this gives the same icon as the no-argument overload.
        return original.getParticleIcon();
    }

    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }
}
