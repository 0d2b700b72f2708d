// Stand-in for Minecraft's AbstractWidget: a box on the screen with a message, focus and tooltip that takes clicks inside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean active = true;
    public boolean visible = true;
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Inactive widgets still count as under the mouse here, while Minecraft's check also requires
     * active.
     */
    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public void render(GuiGraphics g, int mx, int my, float partial) {
        if (!visible) {
            return;
        }
        renderWidget(g, mx, my, partial);
        if (tooltip != null && isMouseOver(mx, my)) {
            var font = Minecraft.getInstance().font;
            g.renderTooltip(font, font.split(tooltip.message, 170), mx, my);
        }
    }

    protected abstract void renderWidget(GuiGraphics g, int mx, int my, float partial);

    /**
     * Any mouse button counts here and no click sound plays; Minecraft's widget accepts only the
     * left button by default and plays the click sound.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (active && isMouseOver(mx, my)) {
            onClick(mx, my);
            return true;
        }
        return false;
    }

    public void onClick(double mx, double my) {
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char c, int modifiers) {
        return false;
    }
}
