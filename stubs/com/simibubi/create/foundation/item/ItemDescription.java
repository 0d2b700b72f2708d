// Stand-in for Create's ItemDescription: an item's summary line from the lang key "<item key>.tooltip.summary", _underscored_ parts in the highlight colour.
package com.simibubi.create.foundation.item;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemDescription {
    private ItemDescription() {
    }

    public static class Modifier implements TooltipModifier {
        public final Item item;
        public final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(ItemStack stack, List<Component> tooltip) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            String key = (item instanceof BlockItem ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
            String[] parts = Component.translatable(key + ".tooltip.summary").getString().split("_", -1);
            MutableComponent line = Component.empty();
            for (int i = 0; i < parts.length; i++)
                line.append(Component.literal(parts[i]).withStyle(i % 2 == 0 ? palette.primary() : palette.highlight()));
            // Adds the summary every time; Create's modifier shows it only while Shift is held and
            // otherwise adds a hint to hold Shift.
            tooltip.add(line);
        }
    }
}
