// Stand-in for Catnip's FontHelper: only its palettes, the pair of colours an item description is written in.
package net.createmod.catnip.lang;

import net.minecraft.ChatFormatting;

public final class FontHelper {
    private FontHelper() {
    }

    public record Palette(ChatFormatting primary, ChatFormatting highlight) {
        public static final Palette STANDARD_CREATE = new Palette(ChatFormatting.GRAY, ChatFormatting.GOLD);
    }
}
