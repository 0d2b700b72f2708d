// Stand-in for Create's CTModel: wraps a block model; per face it finds the joined neighbours and gives joined faces the connected sprite.
package com.simibubi.create.foundation.block.connected;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Vector3f;

public class CTModel implements BakedModel {
    private final BakedModel wrapped;
    private final ConnectedTextureBehaviour behaviour;

    public CTModel(BakedModel wrapped, ConnectedTextureBehaviour behaviour) {
        this.wrapped = wrapped;
        this.behaviour = behaviour;
    }

    /** For each face, how many of its four in-plane neighbours it joins (model data key = the face's name). */
    @Override
    public ModelData getModelData(BlockGetter level, BlockPos pos, BlockState state, ModelData data) {
        // Create works out a connected-texture tile for each face from the CT type and diagonal
        // neighbours, but this stub only counts the joined edge neighbours.
        Map<String, Object> joined = new HashMap<>();
        for (Direction face : Direction.values()) {
            int count = 0;
            for (Direction side : Direction.values()) {
                if (side.getAxis() == face.getAxis()) continue;
                BlockPos other = pos.relative(side);
                if (behaviour.connectsTo(state, level.getBlockState(other), level, pos, other, face)) count++;
            }
            joined.put(face.getName(), count);
        }
        return new ModelData(joined);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        List<BakedQuad> out = new ArrayList<>();
        for (BakedQuad quad : wrapped.getQuads(state, side, rand, data, renderType)) {
            CTSpriteShiftEntry shift = state == null ? null : behaviour.getShift(state, quad.getDirection(), quad.getSprite());
            Object joined = data.get(quad.getDirection().getName());
            if (shift == null || joined == null) {
                out.add(quad);
                continue;
            }
            Vector3f[] corners = new Vector3f[4];
            for (int i = 0; i < 4; i++) corners[i] = quad.corner(i);
            // Any join swaps in the whole connected sprite with the corners unchanged, whereas
            // Create remaps the quad's UVs onto one tile of the connected sheet.
            out.add(new BakedQuad(corners, quad.getDirection(), (Integer) joined > 0 ? shift.getTarget() : shift.getOriginal()));
        }
        return out;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
        return getQuads(state, side, rand, ModelData.EMPTY, null);
    }

    @Override
    public boolean useAmbientOcclusion() {
        return wrapped.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return wrapped.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return wrapped.usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return wrapped.getParticleIcon();
    }

    @Override
    public ItemOverrides getOverrides() {
        return wrapped.getOverrides();
    }
}
