// Stand-in for NeoForge's IQuadTransformer: turns quads into new quads, one by one or a whole list.
package net.neoforged.neoforge.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;

@FunctionalInterface
public interface IQuadTransformer {
    BakedQuad process(BakedQuad quad);

    default List<BakedQuad> process(List<BakedQuad> quads) {
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads) out.add(process(quad));
        return out;
    }
}
