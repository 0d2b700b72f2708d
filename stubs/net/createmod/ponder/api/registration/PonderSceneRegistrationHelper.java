// Stand-in for Ponder's scene registration helper: files each storyboard under every component it is given, keyed by id.
package net.createmod.ponder.api.registration;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistrationHelper<T> {
    private final String modId;
    private final Function<T, ResourceLocation> key;
    private final Consumer<PonderIndex.Scene> sink;

    public PonderSceneRegistrationHelper(String modId, Function<T, ResourceLocation> key, Consumer<PonderIndex.Scene> sink) {
        this.modId = modId;
        this.key = key;
        this.sink = sink;
    }

    public <S> PonderSceneRegistrationHelper<S> withKeyFunction(Function<S, T> keyGen) {
        return new PonderSceneRegistrationHelper<>(modId, s -> key.apply(keyGen.apply(s)), sink);
    }

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) {
        return new MultiSceneBuilder(List.of(components));
    }

    public class MultiSceneBuilder {
        private final List<T> components;

        MultiSceneBuilder(List<T> components) {
            this.components = components;
        }

        /** The schematic path is kept as modid:path; no schematic is read in the stand-in. */
        public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
            for (T component : components) {
                sink.accept(new PonderIndex.Scene(key.apply(component), modId,
                        ResourceLocation.fromNamespaceAndPath(modId, schematicPath), storyBoard));
            }
            return this;
        }
    }
}
