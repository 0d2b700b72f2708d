// Stand-in for Ponder's PonderScene: one played scene - its world and what the storyboard showed, said and waited, tick by tick.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Ponder's scene, which plays its instructions tick by tick and renders them, this stub
 * only records texts, controls, effects and key frames, each stamped with the total of the idles
 * so far.
 */
public class PonderScene {
    public static final class Text {
        public final int tick;
        public final int duration;
        public String key;
        public String text;
        public PonderPalette colour = PonderPalette.WHITE;
        public Vec3 pointAt;
        public boolean nearTarget;
        public boolean keyFrame;

        Text(int tick, int duration) {
            this.tick = tick;
            this.duration = duration;
        }
    }

    /** A mouse or item hint drawn at a point; a filter slot hint has a face instead of a pointing. */
    public static final class Control {
        public final int tick;
        public final int duration;
        public final Vec3 at;
        public final Pointing pointing;
        public final Direction face;
        public boolean rightClick;
        public ItemStack item;

        Control(int tick, int duration, Vec3 at, Pointing pointing, Direction face) {
            this.tick = tick;
            this.duration = duration;
            this.at = at;
            this.pointing = pointing;
            this.face = face;
        }
    }

    public record Effect(int tick, String kind, BlockPos pos) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Integer> keyFrames = new ArrayList<>();
    public final List<Control> controls = new ArrayList<>();
    public final List<Effect> effects = new ArrayList<>();
    /** The positions shown so far; the rest of the world is hidden. */
    public final Set<BlockPos> shown = new LinkedHashSet<>();
    private final String namespace;
    private final Level world;
    private ResourceLocation id;
    private String title;
    private int ticks;
    private int basePlateX;
    private int basePlateZ;
    private int basePlateSize;
    private float scale = 1;
    private float yOffset;

    public PonderScene(String namespace, Level world) {
        this.namespace = namespace;
        this.world = world;
    }

    public Level getWorld() {
        return world;
    }

    public ResourceLocation getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The scene's length: every idle added up. */
    public int ticks() {
        return ticks;
    }

    public float scale() {
        return scale;
    }

    public float yOffset() {
        return yOffset;
    }

    public int basePlateX() {
        return basePlateX;
    }

    public int basePlateZ() {
        return basePlateZ;
    }

    public int basePlateSize() {
        return basePlateSize;
    }

    public void setTitle(String sceneId, String defaultTitle) {
        id = ResourceLocation.fromNamespaceAndPath(namespace, sceneId);
        title = PonderIndex.localized(namespace + ".ponder." + sceneId + ".header", defaultTitle);
    }

    public void configureBasePlate(int x, int z, int size) {
        basePlateX = x;
        basePlateZ = z;
        basePlateSize = size;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void idle(int n) {
        ticks += n;
    }

    public Text addText(int duration) {
        Text t = new Text(ticks, duration);
        texts.add(t);
        return t;
    }

    /** The n-th text of a scene is read from the lang key <ns>.ponder.<scene>.text_<n>, else the code's text. */
    public void setText(Text t, String defaultText) {
        t.key = namespace + ".ponder." + id.getPath() + ".text_" + (texts.indexOf(t) + 1);
        t.text = PonderIndex.localized(t.key, defaultText);
    }

    public void addKeyFrame(int tick) {
        keyFrames.add(tick);
    }

    public Control addControl(Vec3 at, Pointing pointing, Direction face, int duration) {
        Control c = new Control(ticks, duration, at, pointing, face);
        controls.add(c);
        return c;
    }

    public void addEffect(String kind, BlockPos pos) {
        effects.add(new Effect(ticks, kind, pos));
    }
}
