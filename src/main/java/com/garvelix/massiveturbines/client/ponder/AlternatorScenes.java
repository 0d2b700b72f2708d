/*
 * Scripts the alternator's ponder scene on a 7-wide plate. It first clears the world to a single
 * unformed core, then reveals the casing ring and the formed layer, two more layers, the drive
 * line and the value panel, with a caption at each step. Every step waits on idle calls, so the
 * order of calls is the order the viewer sees.
 */
package com.garvelix.massiveturbines.client.ponder;

import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The alternator's ponder scene: building the core and its casing ring, adding layers, driving it
 * with a shaft and setting its resistance.
 */
public final class AlternatorScenes {

    /**
     * Holds only a static scene method and is never instantiated.
     */
    private AlternatorScenes() {
    }

    /**
     * Uses the scene's fixed layout: cores at x = 2 to 4 along y = 2, z = 3, with the shaft at x =
     * 1 and the motor at x = 0.
     */
    public static void alternator(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("alternator", "Turning Rotation into Energy");
        // A 7 by 7 plate from the origin fits every position used below, which lie from x = 0 to
        // 4.
        scene.configureBasePlate(0, 0, 7);
        scene.showBasePlate();

        // Three cores along X, a shaft at x = 1 and the motor at x = 0.
        int cy = 2;
        int cz = 3;
        // The core at x = 4, the end of the line, carries the value panel.
        var firstCore = util.grid().at(2, cy, cz);
        var secondCore = util.grid().at(4, cy, cz);
        var cores = util.select().fromTo(2, cy, cz, 4, cy, cz);
        var ring = TurbineScenes.ring(util, 2, cy, cz, 1);
        // These are the full 3 by 3 cross-sections at x = 3 and 4, the layers added later,
        // including their cores.
        var beyondRing = util.select().fromTo(3, cy - 1, cz - 1, 4, cy + 1, cz + 1);
        var source = util.select().position(1, cy, cz);
        var generator = util.select().position(0, cy, cz);

        // Everything starts still, so nothing turns before the shaft is shown.
        scene.world().setKineticSpeed(util.select().everywhere(), 0);
        // Start with the later layers gone, the first ring as plain casing and the first core unformed.
        scene.world().setBlocks(beyondRing, Blocks.AIR.defaultBlockState(), false);
        // The ring is swapped for plain casing so the viewer sees the unformed ring before it
        // forms.
        scene.world().setBlocks(ring, ModBlocks.ALTERNATOR_CASING.get().defaultBlockState(), false);
        // Clearing BUILT shows the core as unformed until the first layer is restored below.
        scene.world().modifyBlock(firstCore,
                st -> st.setValue(AlternatorCoreBlock.BUILT, false), false);

        // One core, ringed.
        scene.idle(10);
        scene.world().showSection(util.select().position(firstCore), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(70)
                .attachKeyFrame()
                .text("The Industrial Alternator Core holds the armature, which a shaft turns")
                .pointAt(util.vector().blockSurface(firstCore, Direction.WEST))
                .placeNearTarget();
        // Each idle waits ten ticks longer than its caption lasts, so one caption ends before the
        // next appears.
        scene.idle(80);

        scene.world().showSection(ring, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(70)
                .text("Surround it with 8 Industrial Alternator Casing, in the core's plane")
                .pointAt(util.vector().blockSurface(util.grid().at(2, cy + 1, cz - 1), Direction.WEST))
                .placeNearTarget();
        scene.idle(80);

        // Restoring the x = 2 cross-section brings back the scene's stored blocks, which turns the
        // plain ring and the unformed core into the formed layer.
        scene.world().restoreBlocks(util.select().fromTo(2, cy - 1, cz - 1, 2, cy + 1, cz + 1));
        // Speeds are zeroed again after the restore, so the restored cores stay still until the
        // drive line is shown.
        scene.world().setKineticSpeed(cores, 0);
        scene.effects().indicateSuccess(firstCore);
        scene.idle(15);
        scene.overlay().showText(70)
                .text("When the ring is whole, the casing forms round the core: the field poles and their windings")
                .pointAt(util.vector().blockSurface(firstCore, Direction.WEST))
                .placeNearTarget();
        scene.idle(80);

        // Two more layers, built outward along the axis.
        for (int x = 3; x <= 4; x++) {
            var nextLayer = util.select().fromTo(x, cy - 1, cz - 1, x, cy + 1, cz + 1);
            scene.world().restoreBlocks(nextLayer);
            scene.world().setKineticSpeed(nextLayer, 0);
            scene.world().showSection(nextLayer, Direction.DOWN);
            scene.idle(10);
        }
        scene.overlay().showText(90)
                .attachKeyFrame()
                .text("Add more layers along the axis, up to 7. Each layer after the first makes 50%% more energy from the same stress")
                .pointAt(util.vector().blockSurface(util.grid().at(4, cy + 1, cz), Direction.UP))
                .placeNearTarget();
        scene.idle(100);

        // Power in: the motor and the shaft at the end of the line.
        scene.world().showSection(generator, Direction.DOWN);
        scene.idle(5);
        scene.world().showSection(source, Direction.DOWN);
        scene.idle(10);
        // One speed is set on the whole line from the motor to the last core, so the shaft and all
        // three cores turn together at 64.
        scene.world().setKineticSpeed(util.select().fromTo(0, cy, cz, 4, cy, cz), 64);
        scene.effects().rotationSpeedIndicator(util.grid().at(1, cy, cz));
        scene.idle(10);
        scene.overlay().showText(70)
                .text("A shaft turns the cores from either end")
                .pointAt(util.vector().blockSurface(util.grid().at(1, cy, cz), Direction.UP))
                .placeNearTarget();
        scene.idle(80);

        // The value panel on the last core's end.
        Vec3 panel = util.vector().blockSurface(secondCore, Direction.EAST).add(0, 0.34375, 0);
        scene.overlay().showFilterSlotInput(panel, Direction.EAST, 90);
        scene.overlay().showControls(panel, Pointing.DOWN, 60).rightClick();
        scene.idle(10);
        scene.overlay().showText(100)
                .attachKeyFrame()
                .text("Set the Resistance on the value panel on a core's end: the stress each core puts on the shaft, in SU per RPM. It sets every core at once")
                .pointAt(panel)
                .placeNearTarget();
        scene.idle(110);

        // Setting ScrollValue on every core at once matches the caption that one value sets all
        // cores.
        scene.world().modifyBlockEntityNBT(cores, AlternatorCoreBlockEntity.class,
                nbt -> nbt.putInt("ScrollValue", 128));
        scene.overlay().showText(80)
                .text("More resistance takes more stress from the shaft, and makes more energy")
                .pointAt(panel)
                .placeNearTarget();
        scene.idle(90);

        // Worked through, the caption's figure is 3 cores x 64 x 64 = 12,288, and two layers after
        // the first add 50% each, giving 12,288 x 2 = 24,576.
        scene.overlay().showText(110)
                .attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .text("Energy each tick = the cores' resistance x RPM x 1 FE, +50%% a layer after the first. Three cores at 64 SU/RPM and 64 RPM: 24,576 FE")
                .pointAt(util.vector().blockSurface(util.grid().at(3, cy + 1, cz), Direction.UP))
                .placeNearTarget();
        scene.idle(120);
        scene.overlay().showText(80)
                .colored(PonderPalette.RED)
                .text("The source must carry that stress, or the network overstresses and stops")
                .pointAt(util.vector().blockSurface(util.grid().at(0, cy, cz), Direction.UP))
                .placeNearTarget();
        scene.idle(90);

        // The point is on the south face of the middle layer's lower ring block, one of the faces
        // that energy blocks could touch.
        scene.overlay().showText(90)
                .text("The alternator pushes its energy into energy blocks touching any of its faces, and stores up to 500,000 FE per core of what they can't take; other mods' cables can also draw it from any face")
                .pointAt(util.vector().blockSurface(util.grid().at(3, cy - 1, cz + 1), Direction.SOUTH))
                .placeNearTarget();
        scene.idle(100);

        Vec3 goggles = util.vector().blockSurface(util.grid().at(3, cy + 1, cz), Direction.UP);
        scene.overlay().showControls(goggles, Pointing.DOWN, 70)
                .withItem(AllItems.GOGGLES.asStack());
        scene.idle(6);
        scene.overlay().showText(70)
                .colored(PonderPalette.BLUE)
                .text("Engineer's Goggles show the layers, energy made and energy stored")
                .pointAt(goggles)
                .placeNearTarget();
        scene.idle(80);
    }
}
