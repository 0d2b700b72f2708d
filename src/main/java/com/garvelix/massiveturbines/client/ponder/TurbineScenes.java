/*
 * Scripts five Ponder tutorial scenes: steam export from a boiler, the 1x1 turbine, efficiency by
 * layer count, and the 3x3 and 5x5 turbines. Each public scene wraps the builder in a
 * CreateSceneBuilder, stops all rotation, swaps selected blocks to display states while they are
 * still hidden, then alternates showSection, overlay text and idle ticks. Later restoreBlocks
 * calls put the schematic's own blocks back to show the finished build. The ring and core helpers
 * pick the casing perimeter and the blade interior in one plane of constant x, and largeTurbine
 * and hugeTurbine share one script through bigTurbine.
 */
package com.garvelix.massiveturbines.client.ponder;

import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.turbine.TurbineCasingBlock;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Ponder scenes for taking steam out of a boiler and for building the
 * 1x1, 3x3 and 5x5 turbines.
 */
public final class TurbineScenes {

  /**
   * Only static scene methods and helpers live here, so the constructor is private.
   */
  private TurbineScenes() {
  }

  /** Casing in plane x around the square of half-size r at (cy, cz): the
   *  perimeter only, centre left open. */
  static Selection ring(SceneBuildingUtil util, int x, int cy, int cz, int r) {
    // Takes the full square of side 2r+1 and subtracts the inner square of side 2r-1. For r=1 at
    // (2,2) that is 3x3 minus the centre, leaving 8 blocks; r=2 leaves 25-9=16 and r=3 leaves
    // 49-25=24, the counts the casing texts quote.
    return util.select()
        .fromTo(x, cy - r, cz - r, x, cy + r, cz + r)
        .substract(util.select().fromTo(x, cy - r + 1, cz - r + 1,
            x, cy + r - 1, cz + r - 1));
  }

  /** The inside of the ring at x: the fan and its blades. */
  static Selection core(SceneBuildingUtil util, int x, int cy, int cz, int r) {
    // The same inner square that ring subtracts, so ring and core at one x split the plane with no
    // overlap: a single block for r=1, 3x3 for r=2, 5x5 for r=3.
    return util.select().fromTo(x, cy - r + 1, cz - r + 1,
        x, cy + r - 1, cz + r - 1);
  }

  /**
   * Burner state with heat level forced to KINDLED, so the burners appear lit whatever state the
   * schematic stores.
   */
  static BlockState kindled() {
    return AllBlocks.BLAZE_BURNER.getDefaultState()
        .setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.KINDLED);
  }

  static BlockState plainCasing() {
    return ModBlocks.TURBINE_CASING.get().defaultBlockState();
  }

  /**
   * Each of the six connection properties is set true only for the two X-axis directions, giving a
   * straight east-west Fluid Pipe with no other links.
   */
  static BlockState fluidPipeEastWest() {
    BlockState s = AllBlocks.FLUID_PIPE.getDefaultState();
    for (Direction d : Direction.values()) {
      s = s.setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d),
          d.getAxis() == Direction.Axis.X);
    }
    return s;
  }

  /**
   * Boiler scene: 2x2 burners at y=1 under a 2x3x2 tank, the export pipe at (3,2,2) on the tank's
   * east side, pipes along x=4..5, and an engine column at x=5, y=3..5.
   */
  public static void steamExtraction(SceneBuilder builder, SceneBuildingUtil util) {
    CreateSceneBuilder scene = new CreateSceneBuilder(builder);
    scene.title("steam_extraction", "Taking Steam out of a Boiler");
    scene.configureBasePlate(0, 0, 7);
    scene.showBasePlate();

    Selection burners = util.select().fromTo(1, 1, 2, 2, 1, 3);
    Selection boiler = util.select().fromTo(1, 2, 2, 2, 4, 3);
    BlockPos exportPos = util.grid().at(3, 2, 2);
    Selection export = util.select().position(exportPos);
    Selection pipes = util.select().fromTo(4, 2, 2, 5, 2, 2);
    BlockPos enginePos = util.grid().at(5, 3, 2);
    BlockPos shaftPos = util.grid().at(5, 5, 2);
    Selection engine = util.select().fromTo(5, 3, 2, 5, 5, 2);

    // Everything is stopped first so that only the shaft set turning near the end spins.
    scene.world().setKineticSpeed(util.select().everywhere(), 0);
    scene.world().setBlocks(burners, kindled(), false);
    // Pipes are shown first as plain Fluid Pipes; restoreBlocks below swaps them back to the
    // schematic's blocks once the export pipe appears.
    scene.world().setBlocks(pipes, fluidPipeEastWest(), false);

    scene.idle(10);
    scene.world().showSection(burners, Direction.DOWN);
    scene.idle(5);
    scene.world().showSection(boiler, Direction.DOWN);
    scene.idle(20);
    scene.overlay().showText(70)
        .attachKeyFrame()
        .text("A boiler is a Fluid Tank with water and heat, the same as for Steam Engines")
        .pointAt(util.vector().blockSurface(util.grid().at(2, 3, 2), Direction.NORTH))
        .placeNearTarget();
    // Each idle runs about ten ticks past its text's duration, so one text is gone before the next
    // appears.
    scene.idle(80);

    scene.world().showSection(pipes, Direction.DOWN);
    scene.idle(20);
    scene.overlay().showText(60)
        .attachKeyFrame()
        .text("Lay Create's Fluid Pipes from where the steam should leave")
        .pointAt(util.vector().topOf(util.grid().at(4, 2, 2)))
        .placeNearTarget();
    scene.idle(70);
    // The right-click hint lasts 40 ticks, so the export pipe is revealed ten ticks later while
    // the hint is still on screen.
    scene.overlay().showControls(util.vector().blockSurface(exportPos, Direction.UP),
            Pointing.DOWN, 40)
        .withItem(new ItemStack(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get()))
        .rightClick();
    scene.idle(10);
    scene.world().showSection(export, Direction.DOWN);
    scene.idle(15);
    // Swapping the pipes only after the export pipe is visible shows the conversion as a result of
    // placing it.
    scene.world().restoreBlocks(pipes);
    for (BlockPos p : pipes) {
      scene.effects().indicateSuccess(p);
    }
    scene.idle(15);
    scene.overlay().showText(90)
        .attachKeyFrame()
        .text("Place a Steam Export Pipe on the tank's side: the Fluid Pipes joined to its outlet turn into steam pipes")
        .pointAt(util.vector().blockSurface(exportPos, Direction.UP))
        .placeNearTarget();
    scene.idle(100);
    scene.overlay().showText(80)
        .text("A Fluid Pipe placed against a steam pipe or the outlet turns into one too. Steam pipes drop Fluid Pipes when broken")
        .pointAt(util.vector().blockSurface(util.grid().at(5, 2, 2), Direction.UP))
        .placeNearTarget();
    scene.idle(90);
    scene.overlay().showText(80)
        .attachKeyFrame()
        .text("With an Export Pipe on it, the tank works as a boiler even with no Steam Engine on it")
        .pointAt(util.vector().blockSurface(util.grid().at(1, 3, 2), Direction.NORTH))
        .placeNearTarget();
    scene.idle(90);

    scene.world().showSection(engine, Direction.DOWN);
    scene.idle(20);
    // Only the shaft block at the top of the engine column gets speed; the engine below it stays
    // at the zero set at the start.
    scene.world().setKineticSpeed(util.select().position(shaftPos), 64);
    scene.effects().rotationSpeedIndicator(shaftPos);
    scene.idle(10);
    scene.overlay().showText(90)
        .attachKeyFrame()
        .text("The pipes carry the steam to Steam Engines put on them, and to Steam Turbines")
        .pointAt(util.vector().blockSurface(enginePos, Direction.NORTH))
        .placeNearTarget();
    scene.idle(100);
    scene.overlay().showText(100)
        .colored(PonderPalette.BLUE)
        .text("Steam is counted in boiler levels. Engines take 1 level each; when the pipes ask for more than the boilers give, everyone gets the same share")
        .pointAt(util.vector().topOf(util.grid().at(4, 2, 2)))
        .placeNearTarget();
    scene.idle(110);
  }

  /**
   * 1x1 turbine: three fans at x=2..4 on the line y=2, z=2, each ringed by 8 casings, with a
   * boiler behind at z=5..6 feeding pipes that drop onto the casing at (3,3,2) above the middle
   * fan.
   */
  public static void smallTurbine(SceneBuilder builder, SceneBuildingUtil util) {
    CreateSceneBuilder scene = new CreateSceneBuilder(builder);
    scene.title("small_turbine", "Building a Steam Turbine");
    scene.configureBasePlate(0, 0, 8);
    scene.scaleSceneView(0.9f);
    scene.showBasePlate();

    Selection casings = ring(util, 2, 2, 2, 1)
        .add(ring(util, 3, 2, 2, 1))
        .add(ring(util, 4, 2, 2, 1));
    Selection rotors = util.select().fromTo(2, 2, 2, 4, 2, 2);
    BlockPos port = util.grid().at(3, 3, 2);
    Selection burners = util.select().fromTo(2, 1, 5, 3, 1, 6);
    Selection boiler = util.select().fromTo(2, 2, 5, 3, 4, 6);
    Selection export = util.select().position(3, 4, 4);
    // The two pipe blocks at y=4, z=2..3 run from above the port toward the export pipe at
    // (3,4,4).
    Selection pipes = util.select().fromTo(3, 4, 2, 3, 4, 3);
    Selection shafts = util.select().fromTo(5, 2, 2, 6, 2, 2);

    scene.world().setKineticSpeed(util.select().everywhere(), 0);
    // Casings start as the block's default state so the rings look unformed; restoreBlocks later
    // brings back the schematic's formed shell.
    scene.world().setBlocks(casings, plainCasing(), false);
    scene.world().setBlocks(burners, kindled(), false);

    scene.idle(10);
    // Fans appear one at a time, 6 ticks apart, to show them being placed as layers along x.
    for (int x = 2; x <= 4; x++) {
      scene.world().showSection(util.select().position(x, 2, 2), Direction.DOWN);
      scene.idle(6);
    }
    scene.idle(10);
    scene.overlay().showText(80)
        .attachKeyFrame()
        .text("Turbine Fans carry the blades. Line them up on one axis: each fan is a layer, up to 9")
        .pointAt(util.vector().centerOf(util.grid().at(2, 2, 2)))
        .placeNearTarget();
    scene.idle(90);

    for (int x = 2; x <= 4; x++) {
      scene.world().showSection(ring(util, x, 2, 2, 1), Direction.DOWN);
      scene.idle(8);
    }
    scene.idle(10);
    scene.overlay().showText(80)
        .attachKeyFrame()
        .text("Ring every fan with Turbine Casing in its own plane: the 8 blocks around it")
        .pointAt(util.vector().blockSurface(util.grid().at(2, 3, 1), Direction.WEST))
        .placeNearTarget();
    scene.idle(90);

    // The restored shell would already carry a port at (3,3,2), so PORT is cleared at once; it is
    // set true again only after the pipes reach it.
    scene.world().restoreBlocks(casings);
    scene.world().modifyBlock(port, s -> s.setValue(TurbineCasingBlock.PORT, false), false);
    for (BlockPos p : rotors) {
      scene.effects().indicateSuccess(p);
    }
    scene.idle(15);
    scene.overlay().showText(80)
        .text("When every ring is whole, the casing closes into the turbine's shell, with a cover at each end")
        .pointAt(util.vector().blockSurface(util.grid().at(2, 2, 2), Direction.WEST))
        .placeNearTarget();
    scene.idle(90);

    scene.world().showSection(burners, Direction.DOWN);
    scene.idle(5);
    scene.world().showSection(boiler, Direction.DOWN);
    scene.idle(10);
    scene.world().showSection(export, Direction.SOUTH);
    scene.idle(10);
    scene.world().showSection(pipes, Direction.DOWN);
    scene.idle(10);
    // Setting PORT only now ties the port forming to the pipe arriving on that face.
    scene.world().modifyBlock(port, s -> s.setValue(TurbineCasingBlock.PORT, true), false);
    scene.effects().indicateSuccess(port);
    scene.idle(15);
    scene.overlay().showText(90)
        .attachKeyFrame()
        .text("Bring steam pipes to the outside face of any casing on the turbine's sides: a steam port forms where a pipe meets it")
        .pointAt(util.vector().blockSurface(port, Direction.UP))
        .placeNearTarget();
    scene.idle(100);
    scene.overlay().showText(60)
        .text("The slanted corners and the ends take no pipes")
        .pointAt(util.vector().blockSurface(util.grid().at(2, 3, 3), Direction.WEST))
        .placeNearTarget();
    scene.idle(70);

    scene.world().showSection(shafts, Direction.WEST);
    scene.idle(15);
    // Copying first keeps the add off rotors itself, and fans and shafts are then set turning
    // together at 64.
    scene.world().setKineticSpeed(rotors.copy().add(shafts), 64);
    scene.effects().rotationSpeedIndicator(util.grid().at(5, 2, 2));
    scene.idle(10);
    scene.overlay().showText(90)
        .attachKeyFrame()
        .text("With steam, the turbine turns: from 16 RPM on a little steam up to 192 RPM on all it can take. A shaft at either end of the fans takes the power off")
        .pointAt(util.vector().blockSurface(util.grid().at(5, 2, 2), Direction.UP))
        .placeNearTarget();
    scene.idle(100);
    // The goggle hint sits on top of the casing at z=1 beside the last fan.
    Vec3 goggles = util.vector().blockSurface(util.grid().at(4, 2, 1), Direction.UP);
    scene.overlay().showControls(goggles, Pointing.DOWN, 80)
        .withItem(AllItems.GOGGLES.asStack());
    scene.idle(6);
    scene.overlay().showText(80)
        .colored(PonderPalette.BLUE)
        .text("Engineer's Goggles on a fan show the layers, efficiency, steam used and output, or what is missing")
        .pointAt(goggles)
        .placeNearTarget();
    scene.idle(90);
  }

  /**
   * Efficiency scene: a row of 1x1 layers along x=1..9 centred on (y=2, z=5), revealed in groups,
   * with an output shaft at x=10.
   */
  public static void efficiency(SceneBuilder builder, SceneBuildingUtil util) {
    CreateSceneBuilder scene = new CreateSceneBuilder(builder);
    scene.title("turbine_efficiency", "Turbine Layers and Efficiency");
    scene.configureBasePlate(0, 0, 11);
    scene.scaleSceneView(0.75f);
    // Lowers the view one block, keeping the 11-wide plate in frame.
    scene.setSceneOffsetY(-1f);
    scene.showBasePlate();
    int cy = 2, cz = 5;
    Selection shaft = util.select().position(10, cy, cz);

    scene.world().setKineticSpeed(util.select().everywhere(), 0);
    // Layers x=2..9 are made air before anything is shown, so addLayers can restore them one by
    // one; only the first layer at x=1 is visible at the start.
    scene.world().setBlocks(util.select().fromTo(2, 1, cz - 1, 9, 3, cz + 1),
        Blocks.AIR.defaultBlockState(), false);
    scene.idle(10);
    scene.world().showSection(util.select().fromTo(1, 1, cz - 1, 1, 3, cz + 1), Direction.DOWN);
    scene.idle(20);
    scene.overlay().showText(90)
        .attachKeyFrame()
        .text("A turbine's efficiency is how much power it makes from its steam, against Steam Engines on the same steam")
        .pointAt(util.vector().blockSurface(util.grid().at(1, cy + 1, cz), Direction.UP))
        .placeNearTarget();
    scene.idle(100);
    // Percent signs are doubled as %%, the escape for a literal % in format-string text. At 20% a
    // layer, 1 layer gives 20%, 5 give 100% and 9 give 180%, matching the texts that follow.
    scene.overlay().showText(80)
        .text("Every layer of a 1x1 turbine adds 20%%. With one layer, it makes a fifth of what engines would")
        .pointAt(util.vector().blockSurface(util.grid().at(1, cy + 1, cz), Direction.UP))
        .placeNearTarget();
    scene.idle(90);

    addLayers(scene, util, 2, 5, cy, cz);
    scene.overlay().showText(80)
        .attachKeyFrame()
        .text("At 5 layers it reaches 100%%: as much as Steam Engines would make")
        .pointAt(util.vector().blockSurface(util.grid().at(5, cy + 1, cz), Direction.UP))
        .placeNearTarget();
    scene.idle(90);
    addLayers(scene, util, 6, 9, cy, cz);
    scene.overlay().showText(80)
        .attachKeyFrame()
        .text("9 layers is the most a turbine can have: 180%%, nearly twice what engines make")
        .pointAt(util.vector().blockSurface(util.grid().at(9, cy + 1, cz), Direction.UP))
        .placeNearTarget();
    scene.idle(90);

    scene.world().showSection(shaft, Direction.WEST);
    scene.idle(10);
    // The whole row from the first fan to the shaft is started at once, after every layer has been
    // shown.
    scene.world().setKineticSpeed(util.select().fromTo(1, cy, cz, 10, cy, cz), 64);
    scene.effects().rotationSpeedIndicator(util.grid().at(10, cy, cz));
    scene.idle(10);
    scene.overlay().showText(90)
        .attachKeyFrame()
        .colored(PonderPalette.GREEN)
        .text("Output = boiler levels of steam x 16,384 SU x efficiency, at any speed")
        .pointAt(util.vector().blockSurface(util.grid().at(10, cy, cz), Direction.UP))
        .placeNearTarget();
    // Worked by the stated formula: one maxed boiler of 18 levels into 9 layers gives 18 x 16,384
    // x 1.8 ≈ 530,842 SU.
    scene.idle(100);
    scene.overlay().showText(100)
        .attachKeyFrame()
        .text("Each size takes only so much steam: 1 maxed boiler (18 levels) for a 1x1 turbine, 3 for 3x3 and 5 for 5x5. Steam beyond that is wasted")
        .pointAt(util.vector().blockSurface(util.grid().at(3, cy + 1, cz), Direction.UP))
        .placeNearTarget();
    scene.idle(110);
    // By the same per-layer rates, 9 layers give 9 x 33% = 297% for 3x3 and 9 x 50% = 450% for
    // 5x5.
    scene.overlay().showText(100)
        .text("Bigger fans add more each layer: 33%% for 3x3 and 50%% for 5x5, so 9 layers of 5x5 make 450%%")
        .pointAt(util.vector().blockSurface(util.grid().at(6, cy + 1, cz), Direction.UP))
        .placeNearTarget();
    scene.idle(110);
    scene.overlay().showText(80)
        .colored(PonderPalette.BLUE)
        .text("These are the default numbers: a server can change them in its config")
        .pointAt(util.vector().blockSurface(util.grid().at(6, cy + 1, cz), Direction.UP))
        .placeNearTarget();
    scene.idle(90);
  }

  /** Shows the fan layers x=from..to one after another. */
  private static void addLayers(CreateSceneBuilder scene, SceneBuildingUtil util,
      int from, int to, int cy, int cz) {
    // restored layers are held still; the whole stack is set turning later
    for (int x = from; x <= to; x++) {
      // One layer is the 3x3 block from y=1..3, z=cz-1..cz+1 at one x: the fan and its 8 casings.
      Selection layer = util.select().fromTo(x, 1, cz - 1, x, 3, cz + 1);
      // Restore comes first, because setBlocks turned this region to air and there is nothing to
      // show until the schematic blocks are back.
      scene.world().restoreBlocks(layer);
      scene.world().setKineticSpeed(layer, 0);
      scene.world().showSection(layer, Direction.DOWN);
      scene.idle(8);
    }
    // An extra pause after the last layer, before the caller's text appears.
    scene.idle(10);
  }

  public static void largeTurbine(SceneBuilder builder, SceneBuildingUtil util) {
    // Centre c=3 with half-size r=2 puts the 5x5 ring at y and z 1..5, so its bottom row sits on
    // y=1 just above the plate.
    bigTurbine(builder, util, "large_turbine", "Building a 3x3 Turbine", 2, 3,
        "A Large Turbine Fan fills the 3x3 around it with its blades, like Create's Large Water Wheel",
        "Ring each one with Turbine Casing: 5x5, 16 blocks a layer",
        "A 3x3 turbine adds 33%% a layer and takes up to 3 maxed boilers of steam");
  }

  public static void hugeTurbine(SceneBuilder builder, SceneBuildingUtil util) {
    // Centre c=4 with r=3 puts the 7x7 ring at 1..7, again resting at y=1 and inside the 9-wide
    // plate.
    bigTurbine(builder, util, "huge_turbine", "Building a 5x5 Turbine", 3, 4,
        "A Huge Turbine Fan fills the 5x5 around it",
        "Ring each one with Turbine Casing: 7x7, 24 blocks a layer",
        "A 5x5 turbine adds 50%% a layer and takes up to 5 maxed boilers of steam");
  }

  /**
   * Shared 3x3/5x5 script: two layers at x=3 and 4 centred on (c, c), casing rings of half-size r,
   * and shafts at x=5..6; the three texts are the only parts that differ by size.
   */
  private static void bigTurbine(SceneBuilder builder, SceneBuildingUtil util,
      String id, String title, int r, int c,
      String rotorText, String casingText, String steamText) {
    CreateSceneBuilder scene = new CreateSceneBuilder(builder);
    scene.title(id, title);
    scene.configureBasePlate(0, 0, 9);
    // the 5x5 turbine is viewed from further out than the 3x3
    scene.scaleSceneView(r == 2 ? 0.85f : 0.7f);
    scene.showBasePlate();

    // Both rings are forced to the plain casing state so they show unformed until restored.
    Selection casings = ring(util, 3, c, c, r).add(ring(util, 4, c, c, r));
    // Only the centre block of each fan is selected; those two are later marked and set turning.
    Selection centres = util.select().fromTo(3, c, c, 4, c, c);
    Selection shafts = util.select().fromTo(5, c, c, 6, c, c);

    scene.world().setKineticSpeed(util.select().everywhere(), 0);
    scene.world().setBlocks(casings, plainCasing(), false);

    scene.idle(10);
    // The blades (core) of the first fan appear before any casing, so the fan's full size is seen
    // on its own.
    scene.world().showSection(core(util, 3, c, c, r), Direction.DOWN);
    scene.idle(15);
    scene.overlay().showText(80)
        .attachKeyFrame()
        .text(rotorText)
        .pointAt(util.vector().blockSurface(util.grid().at(3, c, c), Direction.WEST))
        .placeNearTarget();
    scene.idle(90);

    scene.world().showSection(core(util, 4, c, c, r), Direction.DOWN);
    scene.idle(10);
    scene.overlay().showText(60)
        .text("Line them up on one axis, as with the small fan")
        .pointAt(util.vector().blockSurface(util.grid().at(4, c + r - 1, c), Direction.UP))
        .placeNearTarget();
    scene.idle(70);

    for (int x = 3; x <= 4; x++) {
      scene.world().showSection(ring(util, x, c, c, r), Direction.DOWN);
      scene.idle(10);
    }
    scene.overlay().showText(80)
        .attachKeyFrame()
        .text(casingText)
        .pointAt(util.vector().blockSurface(util.grid().at(3, c + r, c - r), Direction.WEST))
        .placeNearTarget();
    scene.idle(90);

    // Restoring the casings brings back the schematic's formed shell, and the two fan centres are
    // then marked as a success.
    scene.world().restoreBlocks(casings);
    for (BlockPos p : centres) {
      scene.effects().indicateSuccess(p);
    }
    scene.idle(15);
    scene.overlay().showText(70)
        .text("Once the rings are whole, the shell closes round the blades")
        .pointAt(util.vector().blockSurface(util.grid().at(3, c, c), Direction.WEST))
        .placeNearTarget();
    scene.idle(80);

    scene.world().showSection(shafts, Direction.WEST);
    scene.idle(15);
    // Copying the centres first keeps shafts out of that selection, and the two fan centres and
    // both shafts then turn at 64.
    scene.world().setKineticSpeed(centres.copy().add(shafts), 64);
    scene.effects().rotationSpeedIndicator(util.grid().at(5, c, c));
    scene.idle(10);
    scene.overlay().showText(90)
        .attachKeyFrame()
        .text("Steam pipes and shafts join it just as they join the small turbine: pipes on the sides, a shaft through the middle of either end")
        .pointAt(util.vector().blockSurface(util.grid().at(5, c, c), Direction.UP))
        .placeNearTarget();
    scene.idle(100);
    scene.overlay().showText(90)
        .colored(PonderPalette.GREEN)
        .text(steamText)
        .pointAt(util.vector().blockSurface(util.grid().at(4, c + r, c), Direction.UP))
        .placeNearTarget();
    scene.idle(100);
  }
}
