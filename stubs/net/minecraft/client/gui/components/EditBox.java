// Stand-in for Minecraft's EditBox: a one-line text field with a cursor and a selection; typing, deleting and setValue tell the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        highlight = cursor;
        changed();
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * The select flag is ignored and the selection always collapses; Minecraft's EditBox leaves
     * the highlight end in place when select is true.
     */
    public void moveCursorToStart(boolean select) {
        cursor = 0;
        highlight = 0;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    /** The cursor goes to the character under the mouse. */
    @Override
    public void onClick(double mx, double my) {
        // Measures from the start of the text with no scroll offset, whereas Minecraft's EditBox
        // adds its display position.
        cursor = font.plainSubstrByWidth(value, (int) mx - getX() - 4).length();
        highlight = cursor;
    }

    /** Replaces the selection (or inserts at the cursor) with the text, as far as the length allows. */
    private void replace(String text) {
        int from = Math.min(cursor, highlight);
        int to = Math.max(cursor, highlight);
        text = text.substring(0, Math.min(text.length(), maxLength - value.length() + to - from));
        value = value.substring(0, from) + text + value.substring(to);
        cursor = from + text.length();
        highlight = cursor;
        changed();
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // The section sign passes here, though Minecraft's allowed-character test rejects it.
        if (!canConsumeInput() || c < ' ' || c == 127) {
            return false;
        }
        replace(String.valueOf(c));
        return true;
    }

    /** Ctrl (modifier 2) + A 65 selects all; backspace 259, delete 261, right 262, left 263, home 268, end 269 (GLFW key codes). */
    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (key == 65 && (modifiers & 2) != 0) {
            cursor = value.length();
            highlight = 0;
            return true;
        }
        if (highlight != cursor && (key == 259 || key == 261)) {
            replace("");
            return true;
        }
        // Copy, cut, paste, ctrl word jumps and shift selection are absent, though Minecraft's
        // EditBox handles them.
        switch (key) {
            case 259 -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case 261 -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        highlight = cursor;
        return true;
    }

    /** A dark box and as much of the text as fits, in the text colour (grey when not editable). */
    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
        // No cursor or selection highlight is drawn here, unlike Minecraft's EditBox.
        g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        g.drawString(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, getY() + (height - 8) / 2,
                editable ? textColor : 0x707070, true);
    }
}
