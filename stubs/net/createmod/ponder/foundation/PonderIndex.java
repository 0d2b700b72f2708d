// Stand-in for Ponder's PonderIndex: keeps the plugins; registering runs their scene and tag registration into lists kept here.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    /** One storyboard filed under one component (an item id). */
    public record Scene(ResourceLocation component, String namespace, ResourceLocation schematic, PonderStoryBoard storyBoard) {
    }

    public static final class Tag {
        public final ResourceLocation id;
        public final List<ResourceLocation> items = new ArrayList<>();
        public String title;
        public String description;
        public ResourceLocation icon;
        public ResourceLocation mainItem;
        public boolean inIndex;

        public Tag(ResourceLocation id) {
            this.id = id;
        }
    }

    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final List<Scene> SCENES = new ArrayList<>();
    private static final Map<ResourceLocation, Tag> TAGS = new LinkedHashMap<>();

    private PonderIndex() {
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** Runs every plugin's scene registration, then every plugin's tag registration, afresh. */
    public static void registerAll() {
        SCENES.clear();
        TAGS.clear();
        for (PonderPlugin plugin : PLUGINS) {
            plugin.registerScenes(new PonderSceneRegistrationHelper<ResourceLocation>(plugin.getModId(), id -> id, SCENES::add));
        }
        for (PonderPlugin plugin : PLUGINS) {
            plugin.registerTags(new PonderTagRegistrationHelper<ResourceLocation>(id -> id, TAGS));
        }
    }

    public static List<Scene> scenes() {
        return SCENES;
    }

    public static Map<ResourceLocation, Tag> tags() {
        return TAGS;
    }

    /** The lang file's text for the key, else the text the code gave, with %% read as %. */
    public static String localized(String key, String fallback) {
        String text = Component.translatable(key).getString();
        return text.equals(key) ? fallback.replace("%%", "%") : text;
    }
}
