// Stand-in ponder index reader: registers every plugin's scenes and tags, lists them per item, and plays a scene in a fresh scene world.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class Ponder {
    private static boolean loaded;

    private Ponder() {
    }

    /** Runs every plugin's registration again, as opening the index after a resource reload does. */
    public static void load() {
        PonderIndex.registerAll();
        loaded = true;
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    public static List<PonderIndex.Tag> tags() {
        ensureLoaded();
        return List.copyOf(PonderIndex.tags().values());
    }

    public static PonderIndex.Tag tag(ResourceLocation id) {
        ensureLoaded();
        return PonderIndex.tags().get(id);
    }

    /** Every item that has scenes, in registration order. */
    public static List<ResourceLocation> items() {
        ensureLoaded();
        List<ResourceLocation> out = new ArrayList<>();
        for (PonderIndex.Scene s : PonderIndex.scenes()) {
            if (!out.contains(s.component())) {
                out.add(s.component());
            }
        }
        return out;
    }

    /** The scenes listed under an item, in registration order. */
    public static List<PonderIndex.Scene> scenes(ResourceLocation item) {
        ensureLoaded();
        return PonderIndex.scenes().stream().filter(s -> s.component().equals(item)).toList();
    }

    /** Plays the storyboard into a new, empty client-side scene world (no schematic) and returns what it recorded. */
    public static PonderScene play(PonderIndex.Scene s) {
        PonderScene scene = new PonderScene(s.namespace(), new Level(true));
        s.storyBoard().program(new SceneBuilder(scene), new SceneBuildingUtil(scene));
        return scene;
    }

    /** The scene's texts as shown, in order. */
    public static List<String> texts(PonderScene scene) {
        return scene.texts.stream().map(t -> t.text).toList();
    }
}
