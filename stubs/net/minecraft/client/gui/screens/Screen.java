// Stand-in for Minecraft's Screen: keeps its widgets and focus, passes clicks, keys and typing to them, draws them into GuiGraphics.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by Minecraft.setScreen with the window's GUI size. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        setFocused(null);
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderBackground(g, mouseX, mouseY, partial);
        for (AbstractWidget w : children) {
            w.render(g, mouseX, mouseY, partial);
        }
    }

    /**
     * Always dims the game here; Minecraft's Screen draws another background when no world is
     * loaded.
     */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(g);
    }

    /** The dimmed game behind the screen. */
    public void renderTransparentBackground(GuiGraphics g) {
        g.fill(0, 0, width, height, 0xA0101010);
    }

    /** The title menu's panorama, a sky-blue fill here. */
    protected void renderPanorama(GuiGraphics g, float partial) {
        g.fill(0, 0, width, height, 0xFF7BA4D8);
    }

    protected void renderMenuBackground(GuiGraphics g) {
        g.fill(0, 0, width, height, 0x80000000);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {
    }

    /** The first widget under the mouse that takes the click gets the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The button is passed on but no dragging state is kept, unlike Minecraft's screens.
        for (AbstractWidget w : List.copyOf(children)) {
            if (w.mouseClicked(mouseX, mouseY, button)) {
                if (children.contains(w)) {
                    setFocused(w);
                }
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** Escape (256) closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Escape always closes here and Tab does not move focus; Minecraft's Screen closes only
        // when shouldCloseOnEsc allows and moves focus with Tab.
        if (key == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) {
        return focused != null && focused.charTyped(c, modifiers);
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }
}
