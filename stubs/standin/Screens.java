// Stand-in player at a screen: opens a mod's config screen over a parent and clicks, types, scrolls and reads it as a player would.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class Screens {
    private Screens() {
    }

    /** A plain screen standing for the mods list the config screen is opened from. */
    public static Screen modList() {
        return new Screen(Component.literal("Mods")) {
        };
    }

    /** Opens the mod's registered config screen over the parent, as the mods list's "Config" button does. */
    public static Screen openConfig(ModContainer container, Screen parent) {
        return open(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow(), container, parent);
    }

    public static Screen open(IConfigScreenFactory factory, ModContainer container, Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(parent);
        mc.setScreen(factory.createScreen(container, parent));
        return mc.screen;
    }

    public static Screen current() {
        return Minecraft.getInstance().screen;
    }

    /** One frame of the current screen with the mouse at (x, y). */
    public static GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        current().render(g, mouseX, mouseY, 0);
        return g;
    }

    /** Every string drawn in one frame, in drawing order. */
    public static List<String> texts() {
        return render(-1, -1).strings.stream().map(GuiGraphics.Text::text).toList();
    }

    /** Clicks the middle of the visible widget showing this label (a tab, "Done", ...). */
    public static boolean click(String label) {
        for (AbstractWidget w : current().children()) {
            if (w.visible && w.getMessage().getString().equals(label)) {
                return clickOn(w);
            }
        }
        throw new IllegalStateException("no visible widget labelled " + label);
    }

    /** Clicks the widget showing buttonLabel on the row whose drawn label is rowLabel. */
    public static boolean clickInRow(String rowLabel, String buttonLabel) {
        for (AbstractWidget w : row(rowLabel)) {
            if (w.getMessage().getString().equals(buttonLabel)) {
                return clickOn(w);
            }
        }
        throw new IllegalStateException("no " + buttonLabel + " on the row " + rowLabel);
    }

    /** Clicks the row's first control (the value box or the on/off button). */
    public static boolean clickEditor(String rowLabel) {
        return clickOn(row(rowLabel).get(0));
    }

    /** Clicks into the row's box, selects all with Ctrl+A and types the new text over it (backspace when empty). */
    public static void type(String rowLabel, String text) {
        clickOn(row(rowLabel).get(0));
        Screen screen = current();
        screen.keyPressed(65, 0, 2);
        if (text.isEmpty()) {
            screen.keyPressed(259, 0, 0);
        }
        for (char c : text.toCharArray()) {
            screen.charTyped(c, 0);
        }
    }

    /** What the row's control shows: the box's text or the button's label. */
    public static String value(String rowLabel) {
        AbstractWidget w = row(rowLabel).get(0);
        return w instanceof EditBox box ? box.getValue() : w.getMessage().getString();
    }

    /** The colour the row's box draws its text in. */
    public static int textColor(String rowLabel) {
        AbstractWidget w = row(rowLabel).get(0);
        for (GuiGraphics.Text t : render(-1, -1).strings) {
            if (t.x() >= w.getX() && t.x() < w.getX() + w.getWidth() && t.y() >= w.getY() && t.y() < w.getY() + w.getHeight()) {
                return t.color();
            }
        }
        throw new IllegalStateException("no text drawn in the box of " + rowLabel);
    }

    /** The tooltip shown with the mouse over the row's label. */
    public static List<String> tooltip(String rowLabel) {
        GuiGraphics.Text label = drawnLabel(rowLabel);
        List<List<String>> tips = render(label.x() + 1, label.y()).tooltips;
        return tips.isEmpty() ? List.of() : tips.get(tips.size() - 1);
    }

    /** Turns the mouse wheel at (x, y): positive notches scroll up. */
    public static boolean scroll(double x, double y, double notches) {
        return current().mouseScrolled(x, y, 0, notches);
    }

    /** Presses Escape. */
    public static void escape() {
        current().keyPressed(256, 0, 0);
    }

    /** The visible widgets level with the drawn row label, left to right. */
    public static List<AbstractWidget> row(String rowLabel) {
        GuiGraphics.Text label = drawnLabel(rowLabel);
        List<AbstractWidget> out = new ArrayList<>();
        for (AbstractWidget w : current().children()) {
            if (w.visible && label.y() >= w.getY() && label.y() < w.getY() + w.getHeight() && w.getX() > label.x()) {
                out.add(w);
            }
        }
        out.sort(Comparator.comparingInt(AbstractWidget::getX));
        return out;
    }

    /** The drawn string that is the label, or its start cut off with "...". */
    private static GuiGraphics.Text drawnLabel(String label) {
        for (GuiGraphics.Text t : render(-1, -1).strings) {
            String s = t.text();
            if (s.equals(label) || s.endsWith("...") && label.startsWith(s.substring(0, s.length() - 3))) {
                return t;
            }
        }
        throw new IllegalStateException("no row labelled " + label + " is shown");
    }

    private static boolean clickOn(AbstractWidget w) {
        return current().mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }
}
