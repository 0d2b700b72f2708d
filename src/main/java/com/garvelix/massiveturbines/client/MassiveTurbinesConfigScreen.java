package com.garvelix.massiveturbines.client;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.garvelix.massiveturbines.MassiveTurbinesClientConfig;
import com.garvelix.massiveturbines.MassiveTurbinesConfig;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config screen with tabs for the server/world config and the client config. Without a loaded world the server
 * tabs edit the server config file in the config folder.
 */
public class MassiveTurbinesConfigScreen extends Screen {

  private static final int TOP = 26;
  private static final int ROW = 22;
  private static final int HEAD = 16;
  private static final int SIDE_X = 8;
  private static final int SIDE_W = 110;
  private static final int PANEL_X = SIDE_X + SIDE_W + 8;
  private static final int RESET_W = 38;
  /**
   * Colours here are ARGB, so the top byte is alpha.
   */
  private static final int GOLD = 0xFFE9B25A;
  private static final int TEXT = 0xFFE8EAEE;
  private static final int BAD = 0xFF5555;

  /**
   * The tab left open when the screen is reopened, so toggling something and backing out doesn't lose your place.
   */
  private static int lastTab;

  /**
   * One entry of the options panel: a section header (value == null) or an option.
   */
  private record Opt(Component label, ModConfigSpec.ConfigValue<?> value) {

    boolean header() {
      return value == null;
    }
  }

  private record Tab(Component name, boolean clientSide, List<Opt> opts) {
  }

  private static Component lang(String key) {
    return Component.translatable("create_massive_turbines.configuration." + key);
  }

  private static Opt head(String key) {
    return new Opt(lang(key), null);
  }

  private static Opt opt(ModConfigSpec.ConfigValue<?> value) {
    var path = value.getPath();
    // The label key is the last element of the config path, so a value at path [a, b] reads the
    // key "create_massive_turbines.configuration.b".
    return new Opt(lang(path.get(path.size() - 1)), value);
  }

  private static List<Tab> tabs() {
    String[] sizes = {"small", "medium", "large"};
    List<Tab> out = new ArrayList<>();

    // Steam turbine: shared settings first, then one section per turbine size.
    var turbine = new ArrayList<>(List.of(
        head("screen.speed"),
        opt(MassiveTurbinesConfig.TURBINE_MIN_RPM),
        opt(MassiveTurbinesConfig.TURBINE_MAX_RPM),
        opt(MassiveTurbinesConfig.TURBINE_COAST_SECONDS),
        head("screen.power"),
        opt(MassiveTurbinesConfig.TURBINE_SU_PER_LEVEL),
        opt(MassiveTurbinesConfig.TURBINE_LEVELS_PER_BOILER),
        opt(MassiveTurbinesConfig.TURBINE_MAX_LAYERS)));
    // Index i picks both the size name and the array entry, so sizes must stay in the same order
    // as the per-size config arrays.
    for (int i = 0; i < 3; i++) {
      turbine.add(head(sizes[i]));
      turbine.add(opt(MassiveTurbinesConfig.TURBINE_EFFICIENCY[i]));
      turbine.add(opt(MassiveTurbinesConfig.TURBINE_BOILERS[i]));
    }
    out.add(new Tab(lang("screen.tab_turbine"), false, turbine));

    // Alternator: energy conversion, size and resistance.
    out.add(new Tab(lang("screen.tab_alternator"), false, List.of(
        head("screen.energy"),
        opt(MassiveTurbinesConfig.ALTERNATOR_FE_PER_SU),
        opt(MassiveTurbinesConfig.ALTERNATOR_LAYER_BONUS),
        opt(MassiveTurbinesConfig.ALTERNATOR_BUFFER),
        head("screen.size"),
        opt(MassiveTurbinesConfig.ALTERNATOR_MAX_LAYERS),
        head("screen.resistance"),
        opt(MassiveTurbinesConfig.ALTERNATOR_DEFAULT_STRESS),
        opt(MassiveTurbinesConfig.ALTERNATOR_MAX_STRESS))));

    // Steam network and multiblock settings.
    out.add(new Tab(lang("screen.tab_steam"), false, List.of(
        head("steam"),
        opt(MassiveTurbinesConfig.PASSIVE_BOILER_LEVELS),
        opt(MassiveTurbinesConfig.MAX_NETWORK_PIPES),
        opt(MassiveTurbinesConfig.MAX_PIPES_CONVERTED),
        head("multiblocks"),
        opt(MassiveTurbinesConfig.STRUCTURE_CHECK_TICKS))));

    // Client-side tabs: sound settings shared by all turbines, then per size. The index is the size: 0 small,
    // 1 medium, 2 large.
    var turbineSound = new ArrayList<>(List.<Opt>of(
        head("screen.all_turbines"),
        opt(MassiveTurbinesClientConfig.MASTER_VOLUME),
        opt(MassiveTurbinesClientConfig.CLOSED_VOLUME),
        opt(MassiveTurbinesClientConfig.CLOSED_RANGE),
        opt(MassiveTurbinesClientConfig.PITCH_AT_MIN_RPM),
        opt(MassiveTurbinesClientConfig.PITCH_AT_MAX_RPM),
        opt(MassiveTurbinesClientConfig.SPIN_UP_SECONDS)));
    for (int i = 0; i < 3; i++) {
      turbineSound.add(head(sizes[i]));
      turbineSound.add(opt(MassiveTurbinesClientConfig.TURBINE_VOLUME[i]));
      turbineSound.add(opt(MassiveTurbinesClientConfig.TURBINE_PITCH[i]));
      turbineSound.add(opt(MassiveTurbinesClientConfig.TURBINE_RANGE[i]));
    }
    out.add(new Tab(lang("screen.tab_turbine_sound"), true, turbineSound));
    out.add(new Tab(lang("screen.tab_alternator_sound"), true, List.of(
        head("screen.loudness"),
        opt(MassiveTurbinesClientConfig.ALT_VOLUME),
        opt(MassiveTurbinesClientConfig.ALT_RANGE),
        opt(MassiveTurbinesClientConfig.ALT_ENCASED_VOLUME),
        opt(MassiveTurbinesClientConfig.ALT_ENCASED_RANGE),
        head("screen.pitch"),
        opt(MassiveTurbinesClientConfig.ALT_PITCH),
        opt(MassiveTurbinesClientConfig.ALT_PITCH_SLOW),
        opt(MassiveTurbinesClientConfig.ALT_PITCH_FAST),
        opt(MassiveTurbinesClientConfig.ALT_PITCH_NO_RESISTANCE),
        opt(MassiveTurbinesClientConfig.ALT_PITCH_MAX_RESISTANCE),
        head("screen.fading"),
        opt(MassiveTurbinesClientConfig.ALT_SPIN_UP),
        opt(MassiveTurbinesClientConfig.ALT_SPIN_DOWN))));
    return out;
  }

  /**
   * Where a tab's values are read from and written to.
   */
  private interface Store {

    Object get(ModConfigSpec.ConfigValue<?> value);

    void set(ModConfigSpec.ConfigValue<?> value, Object v);

    boolean editable();

    void save();

    /**
     * The note shown under the panel, telling where the values come from.
     */
    Component note();
  }

  private static Object loadedOrDefault(ModConfigSpec.ConfigValue<?> value) {
    try {
      // value.get() throws IllegalStateException while the spec's config is not loaded, and the
      // default is shown instead.
      return value.get();
    } catch (IllegalStateException e) {
      return value.getDefault();
    }
  }

  /**
   * Unchecked cast; callers must pass a value of the option's own type, which accepts() checks
   * against the spec first.
   */
  private static void setLoaded(ModConfigSpec.ConfigValue<?> value, Object v) {
    ((ModConfigSpec.ConfigValue<Object>) value).set(v);
  }

  private static void saveSpec(ModConfigSpec spec) {
    try {
      spec.save();
    } catch (RuntimeException ignored) {
      // The file could not be written; the in-memory value still applies.
    }
  }

  /**
   * The client config. Everything edits live, so saving is just writing the TOML in the config folder.
   */
  private static final class ClientStore implements Store {

    /**
     * Set only by set(), so a visit without edits never rewrites the file.
     */
    private boolean dirty;

    public Object get(ModConfigSpec.ConfigValue<?> value) {
      return loadedOrDefault(value);
    }

    public void set(ModConfigSpec.ConfigValue<?> value, Object v) {
      setLoaded(value, v);
      dirty = true;
    }

    public boolean editable() {
      return MassiveTurbinesClientConfig.SPEC.isLoaded();
    }

    public void save() {
      if (dirty) {
        dirty = false;
        saveSpec(MassiveTurbinesClientConfig.SPEC);
      }
    }

    public Component note() {
      return Component.translatable("create_massive_turbines.configuration.screen.note_client")
          .withStyle(ChatFormatting.GRAY);
    }
  }

  /**
   * The server config while a single-player world is loaded: the live ModConfigSpec, edited in place. A save is
   * queued onto the integrated server's thread when there is one.
   */
  private static final class LocalWorldStore implements Store {

    private boolean dirty;

    public Object get(ModConfigSpec.ConfigValue<?> value) {
      return value.get();
    }

    public void set(ModConfigSpec.ConfigValue<?> value, Object v) {
      setLoaded(value, v);
      dirty = true;
    }

    public boolean editable() {
      return true;
    }

    public void save() {
      if (!dirty) {
        return;
      }
      dirty = false;
      var server = Minecraft.getInstance().getSingleplayerServer();
      if (server != null) {
        // With an integrated server the save runs on its thread; otherwise it runs on the calling
        // thread.
        server.execute(() -> saveSpec(MassiveTurbinesConfig.SPEC));
      } else {
        saveSpec(MassiveTurbinesConfig.SPEC);
      }
    }

    public Component note() {
      return Component.translatable("create_massive_turbines.configuration.screen.note_world")
          .withStyle(ChatFormatting.GRAY);
    }
  }

  /**
   * A remote server's config: read-only, with defaults shown for anything not loaded.
   */
  private static final class RemoteStore implements Store {

    public Object get(ModConfigSpec.ConfigValue<?> value) {
      return loadedOrDefault(value);
    }

    public void set(ModConfigSpec.ConfigValue<?> value, Object v) {
    }

    public boolean editable() {
      return false;
    }

    public void save() {
    }

    public Component note() {
      return Component.translatable("create_massive_turbines.configuration.screen.note_server")
          .withStyle(ChatFormatting.YELLOW);
    }
  }

  /**
   * No world loaded: edit the server config file in the config folder. Missing or invalid entries are filled in
   * from the spec's defaults first.
   */
  private static final class DefaultsStore implements Store {

    private CommentedFileConfig file;
    private boolean dirty;

    DefaultsStore() {
      try {
        var dir = FMLPaths.CONFIGDIR.get();
        // The folder must exist before the file config can be created in it.
        Files.createDirectories(dir);
        var config = CommentedFileConfig.builder(
                dir.resolve("create_massive_turbines-server.toml"))
            .sync()
            .preserveInsertionOrder()
            .writingMode(WritingMode.REPLACE)
            .build();
        config.load();
        // Missing or out-of-range entries are filled in, and the file is written only when
        // something was corrected.
        if (!MassiveTurbinesConfig.SPEC.isCorrect(config)) {
          MassiveTurbinesConfig.SPEC.correct(config);
          config.save();
        }
        file = config;
      } catch (Exception e) {
        // Any failure leaves the store read-only, showing defaults.
        file = null;
      }
    }

    @Override
    public Object get(ModConfigSpec.ConfigValue<?> value) {
      Object v = file == null ? null : file.get(value.getPath());
      // A number read from the file may be of another Number type than the default; it is
      // converted so that format() and the comparisons with the default behave. A stored 5 for a
      // double option reads as 5.0.
      if (v instanceof Number n && value.getDefault() instanceof Double) {
        return n.doubleValue();
      }
      if (v instanceof Number n && value.getDefault() instanceof Integer) {
        return n.intValue();
      }
      return v == null ? value.getDefault() : v;
    }

    @Override
    public void set(ModConfigSpec.ConfigValue<?> value, Object v) {
      if (file != null) {
        file.set(value.getPath(), v);
        dirty = true;
      }
    }

    @Override
    public boolean editable() {
      return file != null;
    }

    @Override
    public void save() {
      if (dirty && file != null) {
        dirty = false;
        try {
          file.save();
        } catch (RuntimeException ignored) {
          // Same as saveSpec(): a failed write is ignored.
        }
      }
    }

    @Override
    public Component note() {
      return Component.translatable("create_massive_turbines.configuration.screen.note_file")
          .withStyle(ChatFormatting.GRAY);
    }
  }

  private final Screen parent;
  private final List<Tab> tabs = tabs();
  private final List<Row> rows = new ArrayList<>();
  private final Store client = new ClientStore();
  private int tab;
  private double scroll;
  private int contentHeight;
  private Store world;

  public MassiveTurbinesConfigScreen(Screen parent) {
    super(Component.translatable("create_massive_turbines.configuration.title"));
    this.parent = parent;
    // lastTab is static and outlives this screen, so it is clamped to the tab list.
    tab = Math.min(lastTab, tabs.size() - 1);
  }

  @Override
  protected void init() {
    rows.clear();
    int n = tabs.size();
    for (int i = 0; i < n; i++) {
      int index = i;
      Button tabButton = Button.builder(tabs.get(i).name(), b -> select(index))
          .bounds(SIDE_X, TOP + i * ROW, SIDE_W, 20)
          .build();
      // The open tab's button is disabled, which also marks it as selected.
      tabButton.active = i != tab;
      addRenderableWidget(tabButton);
    }

    Store store = store();
    int y = 0;
    int width = panelRight() - PANEL_X;
    // 32% of the panel width, kept within 60..120. A 400 px panel gives 128, so 120; a 150 px
    // panel gives 48, so 60.
    int editorW = Math.max(60, Math.min(120, width * 32 / 100));
    for (Opt opt : tabs.get(tab).opts()) {
      Row row = new Row(opt, y);
      y += opt.header() ? HEAD : ROW;
      rows.add(row);
      if (opt.header()) {
        continue;
      }
      // The editor sits left of the reset button with a 4 px gap; all controls are placed at y 0
      // and moved by layoutRows().
      int ex = panelRight() - RESET_W - 4 - editorW;
      if (opt.value().getDefault() instanceof Boolean) {
        // Each click reads the value again from the store, so the label shows what actually took.
        row.editor = Button.builder(onOff((Boolean) store.get(opt.value())), b -> {
          row.set(!(Boolean) store.get(opt.value()));
          b.setMessage(onOff((Boolean) store.get(opt.value())));
        }).bounds(ex, 0, editorW, 20).build();
      } else {
        EditBox box = new EditBox(font, ex + 1, 0, editorW - 2, 18, opt.label());
        box.setMaxLength(32);
        box.setValue(format(store.get(opt.value())));
        // Show the start of the value.
        box.moveCursorToStart(false);
        // The responder is attached after setValue(), so filling in the current value doesn't run
        // typed().
        box.setResponder(row::typed);
        box.setEditable(store.editable());
        row.editor = box;
      }
      row.editor.active = store.editable();
      addRenderableWidget(row.editor);
      row.reset = Button.builder(Component.translatable("controls.reset"), b -> row.resetToDefault())
          .bounds(panelRight() - RESET_W, 0, RESET_W, 20).build();
      row.reset.setTooltip(Tooltip.create(Component.translatable("create_massive_turbines.configuration.screen.reset_to", format(opt.value().getDefault()))));
      addRenderableWidget(row.reset);
      // refresh() does nothing while reset is null, so it runs only after the reset button exists.
      row.refresh();
    }
    contentHeight = y;

    int mid = (PANEL_X + panelRight()) / 2;
    int bw = Math.min(150, (panelRight() - PANEL_X - 8) / 2);
    Button resetTab = Button.builder(Component.translatable("create_massive_turbines.configuration.screen.reset_tab"), b -> {
      for (Row r : rows) {
        if (!r.opt.header()) {
          r.resetToDefault();
        }
      }
    }).bounds(mid - 4 - bw, height - 26, bw, 20).build();
    resetTab.active = store.editable();
    addRenderableWidget(resetTab);
    addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
        .bounds(mid + 4, height - 26, bw, 20).build());

    // Gives the controls their real y positions and visibility for the current scroll.
    layoutRows();
  }

  private int panelRight() {
    return width - 12;
  }

  /**
   * The background is drawn in render() instead.
   */
  @Override
  public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
  }

  @Override
  public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
    // Inside a world the screen is drawn over the game; from the title menu over the panorama.
    if (minecraft != null && minecraft.level != null) {
      renderTransparentBackground(g);
    } else {
      renderPanorama(g, partial);
      renderMenuBackground(g);
    }
    g.drawCenteredString(font, title, width / 2, 9, 0xFFF4F6F8);

    int bottom = panelBottom();
    int right = panelRight();
    // The options panel: a translucent dark fill with a shaded border.
    int x = PANEL_X - 4;
    int w = (right - PANEL_X) + 12;
    int top = TOP - 3;
    int h = (bottom - TOP) + 5;
    g.fill(x, top, x + w, top + h, 0x8C1A1C21);
    g.fill(x, top, x + w, top + 1, 0xA0000000);
    g.fill(x, top, x + 1, top + h, 0x80000000);
    g.fill(x, top + h - 1, x + w, top + h, 0x50FFFFFF);
    g.fill(x + w - 1, top, x + w, top + h, 0x40FFFFFF);

    Row hovered = null;
    for (Row r : rows) {
      int y = TOP + r.y - (int) scroll;
      if (r.opt.header()) {
        // Headers are drawn only when they fit completely inside the panel.
        if (y >= TOP && y + HEAD <= bottom) {
          g.drawString(font, r.opt.label(), PANEL_X, y + 5, GOLD, false);
        }
        continue;
      }
      // Hidden editors mean the row is scrolled out, so its label is skipped as well.
      if (!r.editor.visible) {
        continue;
      }
      // Label room ends 6 px left of the editor; longer labels are cut and end in "...", with the
      // width floored at 0 on narrow screens.
      int room = r.editor.getX() - 6 - (PANEL_X + 4);
      String label = r.opt.label().getString();
      if (font.width(label) > room) {
        label = font.plainSubstrByWidth(label, Math.max(0, room - font.width("..."))) + "...";
      }
      g.drawString(font, label, PANEL_X + 4, y + 6, TEXT, false);
      // Only the label area counts as hovered, so the tooltip doesn't cover the editor.
      if (mouseX >= PANEL_X && mouseX < r.editor.getX() && mouseY >= y && mouseY < y + ROW) {
        hovered = r;
      }
    }

    if (maxScroll() > 0) {
      int sh = bottom - TOP;
      // The knob is as tall as the visible share of the content, at least 16 px. A 200 px panel
      // with 400 px of rows gives 200*200/401 = 99.
      int knob = Math.max(16, sh * sh / (contentHeight + 1));
      // maxScroll() is positive here, so the division is defined.
      int ky = TOP + (int) ((sh - knob) * (scroll / maxScroll()));
      g.fill(right + 4, TOP, right + 7, bottom, 0x44FFFFFF);
      g.fill(right + 4, ky, right + 7, ky + knob, 0xCCFFFFFF);
    }

    g.drawCenteredString(font, store().note(), (PANEL_X + right) / 2, bottom + 5, 0xFFFFFFFF);
    // Widgets are drawn after the panel fill so they sit on top, and the tooltip after the
    // widgets.
    super.render(g, mouseX, mouseY, partial);

    if (hovered != null) {
      g.renderTooltip(font, font.split(hovered.tooltip(), Math.max(160, width / 2)), mouseX, mouseY);
    }
  }

  private void select(int index) {
    saveAll(); // a mid-type edit on the tab being left must not be thrown away with its widgets
    tab = index;
    lastTab = index;
    scroll = 0;
    // Focus is dropped before rebuildWidgets() discards the current widgets.
    setFocused(null);
    rebuildWidgets();
  }

  private Store store() {
    // The server store is created only when a server tab is first shown, and then kept for this
    // screen.
    return tabs.get(tab).clientSide() ? client : worldStore();
  }

  /**
   * The server store for this menu visit: the live config in a singleplayer world, a read-only view on a remote
   * server, and the config file when no world is loaded.
   */
  private Store worldStore() {
    if (world == null) {
      var mc = Minecraft.getInstance();
      if (MassiveTurbinesConfig.SPEC.isLoaded() && mc.level != null) {
        if (mc.hasSingleplayerServer()) {
          world = new LocalWorldStore();
        } else {
          world = new RemoteStore();
        }
      } else {
        // Used whenever the server spec is not loaded or there is no level, even if a world is
        // open.
        world = new DefaultsStore();
      }
    }
    return world;
  }

  private double maxScroll() {
    return Math.max(0, contentHeight - (panelBottom() - TOP));
  }

  private void layoutRows() {
    // Clamps scroll after a resize or tab change shrinks the content.
    scroll = Math.max(0, Math.min(scroll, maxScroll()));
    int bottom = panelBottom();
    for (Row r : rows) {
      if (r.opt.header()) {
        continue;
      }
      int y = TOP + r.y - (int) scroll;
      // Controls are shown only when the whole 20 px control fits in the panel.
      boolean shown = y >= TOP && y + 20 <= bottom;
      r.editor.visible = shown;
      r.reset.visible = shown;
      // Edit boxes are 18 px tall and are moved down 1 px to line up with the 20 px buttons.
      r.editor.setY(r.editor instanceof EditBox ? y + 1 : y);
      r.reset.setY(y);
      // A focused editor that scrolls out loses focus, so typing can't change a hidden value.
      if (!shown && r.editor.isFocused()) {
        r.editor.setFocused(false);
        setFocused(null);
      }
    }
  }

  private int panelBottom() {
    // The 46 px below the panel hold the source note and the bottom buttons at height - 26.
    return height - 46;
  }

  @Override
  public boolean mouseScrolled(double x, double y, double scrollX, double delta) {
    // Wheel events over the panel scroll it only when there is something to scroll; one notch
    // moves one row (22 px).
    if (x >= PANEL_X && maxScroll() > 0) {
      scroll -= delta * ROW;
      layoutRows();
      return true;
    }
    return super.mouseScrolled(x, y, scrollX, delta);
  }

  /**
   * Writes pending edits of the client store and of the server store, if one was opened.
   */
  private void saveAll() {
    client.save();
    if (world != null) {
      // The server store is saved only if it was opened during this visit.
      world.save();
    }
  }

  @Override
  public void removed() {
    // Covers leaving the screen by any route; after onClose() the dirty flags make this a no-op.
    saveAll();
  }

  @Override
  public void onClose() {
    saveAll();
    if (minecraft != null) {
      minecraft.setScreen(parent);
    }
  }

  private static Component onOff(boolean on) {
    return on ? Component.translatable("options.on").withStyle(ChatFormatting.GREEN) : Component.translatable("options.off").withStyle(ChatFormatting.RED);
  }

  /**
   * Doubles are shown with at most four decimals and without trailing zeros.
   */
  static String format(Object v) {
    if (v instanceof Boolean b) {
      // parse() accepts "on" and "off" in any case, so this text round-trips.
      return b ? "On" : "Off";
    }
    if (v instanceof Double d) {
      // Locale.ROOT keeps '.' as the separator, which parse() expects. 0.5 gives "0.5000", then
      // "0.5"; 2.0 gives "2.", then "2.0".
      String s = String.format(Locale.ROOT, "%.4f", d);
      s = s.replaceAll("0+$", "");
      return s.endsWith(".") ? s + "0" : s;
    }
    return String.valueOf(v);
  }

  /**
   * The ModConfigSpec ValueSpec declared for a value — the source of its comment (i.e. the tooltip text), its
   * bounds, and the test that decides which edits may be written (so the screen never asks the config to take
   * something it would then reject, reverting it).
   */
  private static ModConfigSpec.ValueSpec spec(ModConfigSpec.ConfigValue<?> value) {
    for (var owner : new ModConfigSpec[]{MassiveTurbinesConfig.SPEC, MassiveTurbinesClientConfig.SPEC}) {
      // The path is looked up in both specs; the equal default keeps a same path in the other spec
      // from being picked.
      if (owner.getSpec().get(value.getPath()) instanceof ModConfigSpec.ValueSpec vs
          && Objects.equals(vs.getDefault(), value.getDefault())) {
        return vs;
      }
    }
    return null;
  }

  /**
   * Parses typed text for the value's type, ignoring surrounding spaces and thousands-separator commas. Returns
   * null when the text does not parse.
   */
  private static Object parse(ModConfigSpec.ConfigValue<?> value, String text) {
    Object def = value.getDefault();
    // Commas are dropped, so "1,000" parses as 1000.
    String t = text.trim().replace(",", "");
    try {
      // Defaults of other types never parse, so a text edit for them is never applied.
      if (def instanceof Integer) {
        return Integer.parseInt(t);
      }
      if (def instanceof Double) {
        return Double.parseDouble(t);
      }
    } catch (NumberFormatException e) {
      return null;
    }
    if (def instanceof Boolean) {
      if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("on")) {
        return Boolean.TRUE;
      }
      if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("off")) {
        return Boolean.FALSE;
      }
    }
    return null;
  }

  /**
   * Whether the config would accept this value (bounds and all) — the whole validation story of a text editor.
   */
  private static boolean accepts(ModConfigSpec.ConfigValue<?> value, Object v) {
    var vs = spec(value);
    // Unparsed text (null) is never accepted; without a matching spec any parsed value is.
    return v != null && (vs == null || vs.test(v));
  }

  /**
   * One option row and its controls.
   */
  private final class Row {

    final Opt opt;
    final int y;
    AbstractWidget editor;
    Button reset;

    Row(Opt opt, int y) {
      this.opt = opt;
      this.y = y;
    }

    /**
     * Returns whether the value took — false when the store is read-only (a remote server's) or the value is not
     * accepted by the config.
     */
    boolean set(Object v) {
      Store store = store();
      if (store.editable() && accepts(opt.value(), v)) {
        // Writing only on change keeps the dirty flag clear when the same value is typed again.
        if (!Objects.equals(store.get(opt.value()), v)) {
          store.set(opt.value(), v);
        }
        refresh();
        return true;
      }
      return false;
    }

    /**
     * Applies the text as soon as it parses to an accepted value; otherwise the value stays unchanged and the text
     * is tinted red.
     */
    void typed(String text) {
      boolean ok = set(parse(opt.value(), text));
      ((EditBox) editor).setTextColor(ok || !MassiveTurbinesConfigScreen.this.store().editable() ? 0xFFFFFF : BAD);
      refresh();
    }

    void refresh() {
      if (reset != null) {
        Store store = MassiveTurbinesConfigScreen.this.store();
        reset.active = store.editable() && !Objects.equals(store.get(opt.value()), opt.value().getDefault());
      }
    }

    void resetToDefault() {
      Object def = opt.value().getDefault();
      if (editor instanceof EditBox box) {
        // setValue() runs the responder, so the default is written through typed() and set().
        box.setValue(format(def));
        box.moveCursorToStart(false);
      } else {
        set(def);
        // The label is read back from the store, so a refused reset still shows the real value.
        editor.setMessage(onOff((Boolean) store().get(opt.value())));
      }
      refresh();
    }

    Component tooltip() {
      var vs = spec(opt.value());
      MutableComponent text = opt.label().copy().withStyle(ChatFormatting.GOLD);
      if (vs != null && vs.getComment() != null) {
        // Range and default are printed on their own lines below, so those lines of the spec comment are skipped.
        StringBuilder comment = new StringBuilder();
        for (String line : vs.getComment().split("\n")) {
          String bare = line.strip();
          // Range, default and allowed values are printed from the spec below, so these comment
          // lines would repeat them.
          if (!(bare.startsWith("Default:") || bare.startsWith("Range:") || bare.startsWith("Allowed Values:"))) {
            comment.append('\n').append(bare);
          }
        }
        text.append(Component.literal(comment.toString()).withStyle(ChatFormatting.WHITE));
      }
      if (vs != null && vs.getRange() != null) {
        text.append(Component.literal("\n").append(Component.translatable(
            "create_massive_turbines.configuration.screen.range",
            format(vs.getRange().getMin()), format(vs.getRange().getMax()))).withStyle(ChatFormatting.GRAY));
      }
      text.append(Component.literal("\n").append(Component.translatable(
          "create_massive_turbines.configuration.screen.default",
          format(opt.value().getDefault()))).withStyle(ChatFormatting.GRAY));
      return text;
    }
  }
}
