// Stand-in for Minecraft's GuiGraphics: draws nothing, records the fills, strings and tooltips it is given.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Text(String text, int x, int y, int color) {
    }

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> strings = new ArrayList<>();
    public final List<List<String>> tooltips = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /**
     * Only records the text; the font and shadow flag are ignored, whereas Minecraft's drawString
     * draws it and returns an int.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(new Text(text, x, y, color));
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltips.add(lines.stream().map(FormattedCharSequence::text).toList());
    }
}
