// Stand-in for Ponder's tag registration helper: defines tags (title, description, icon) and adds components to them.
package net.createmod.ponder.api.registration;

import java.util.Map;
import java.util.function.Function;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class PonderTagRegistrationHelper<T> {
    private final Function<T, ResourceLocation> key;
    private final Map<ResourceLocation, PonderIndex.Tag> tags;

    public PonderTagRegistrationHelper(Function<T, ResourceLocation> key, Map<ResourceLocation, PonderIndex.Tag> tags) {
        this.key = key;
        this.tags = tags;
    }

    public <S> PonderTagRegistrationHelper<S> withKeyFunction(Function<S, T> keyGen) {
        return new PonderTagRegistrationHelper<>(s -> key.apply(keyGen.apply(s)), tags);
    }

    public TagBuilder registerTag(ResourceLocation id) {
        return new TagBuilder(id);
    }

    public TagAdder addToTag(ResourceLocation id) {
        return new TagAdder(tags.computeIfAbsent(id, PonderIndex.Tag::new));
    }

    public class TagBuilder {
        private final ResourceLocation id;
        private boolean inIndex;
        private ResourceLocation icon;
        private ResourceLocation mainItem;
        private String title = "";
        private String description = "";

        TagBuilder(ResourceLocation id) {
            this.id = id;
        }

        public TagBuilder addToIndex() {
            inIndex = true;
            return this;
        }

        public TagBuilder item(ItemLike item, boolean useAsIcon, boolean useAsMainItem) {
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item.asItem());
            if (useAsIcon) {
                icon = itemId;
            }
            if (useAsMainItem) {
                mainItem = itemId;
            }
            return this;
        }

        public TagBuilder title(String title) {
            this.title = title;
            return this;
        }

        public TagBuilder description(String description) {
            this.description = description;
            return this;
        }

        /** Title and description are read from the lang files when they have the tag's keys. */
        public void register() {
            PonderIndex.Tag tag = tags.computeIfAbsent(id, PonderIndex.Tag::new);
            String langKey = id.getNamespace() + ".ponder.tag." + id.getPath();
            tag.title = PonderIndex.localized(langKey, title);
            tag.description = PonderIndex.localized(langKey + ".description", description);
            tag.icon = icon;
            tag.mainItem = mainItem;
            tag.inIndex = inIndex;
        }
    }

    public class TagAdder {
        private final PonderIndex.Tag tag;

        TagAdder(PonderIndex.Tag tag) {
            this.tag = tag;
        }

        public TagAdder add(T component) {
            tag.items.add(key.apply(component));
            return this;
        }
    }
}
