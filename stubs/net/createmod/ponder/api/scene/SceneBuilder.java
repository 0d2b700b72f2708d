// Stand-in for Ponder's SceneBuilder: runs a storyboard's instructions straight into a PonderScene, applying world changes to its world.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    /** UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE: scene blocks are set as given, neighbours are not reshaped. */
    private static final int FLAGS = 2 | 16;

    protected final PonderScene scene;

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    public PonderScene getScene() {
        return scene;
    }

    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
    }

    public void configureBasePlate(int xOffset, int zOffset, int size) {
        scene.configureBasePlate(xOffset, zOffset, size);
    }

    /** Shows the plate's square at y = 0. */
    public void showBasePlate() {
        int x = scene.basePlateX();
        int z = scene.basePlateZ();
        int size = scene.basePlateSize();
        world().showSection(new Selection(BlockPos.betweenClosed(new BlockPos(x, 0, z), new BlockPos(x + size - 1, 0, z + size - 1))),
                Direction.UP);
    }

    public void scaleSceneView(float scale) {
        scene.setScale(scale);
    }

    public void setSceneOffsetY(float yOffset) {
        scene.setYOffset(yOffset);
    }

    public void idle(int ticks) {
        scene.idle(ticks);
    }

    public WorldInstructions world() {
        return new WorldInstructions();
    }

    public OverlayInstructions overlay() {
        return new OverlayInstructions();
    }

    public EffectInstructions effects() {
        return new EffectInstructions();
    }

    public class WorldInstructions {
        protected Level level() {
            return scene.getWorld();
        }

        /**
         * The fade-in direction is ignored in this stub, and the positions are shown at once;
         * Ponder fades the section in from that direction over time.
         */
        public void showSection(Selection selection, Direction fadeInDirection) {
            for (BlockPos p : selection) {
                scene.shown.add(p);
            }
        }

        /**
         * spawnParticles is ignored in this stub; in Ponder, passing true also spawns particles
         * for the replaced blocks.
         */
        public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
            for (BlockPos p : selection) {
                level().setBlock(p, state, FLAGS);
            }
        }

        /** Air is left alone: there is no block there to change. */
        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> change, boolean spawnParticles) {
            BlockState state = level().getBlockState(pos);
            if (!state.isAir()) {
                level().setBlock(pos, change.apply(state), FLAGS);
            }
        }

        /** Puts back the blocks the scene was stored with; with no schematic the stored scene is empty, so air. */
        public void restoreBlocks(Selection selection) {
            setBlocks(selection, Blocks.AIR.defaultBlockState(), false);
        }

        /** Writes the block entity's data, lets the change edit it and reads it back into the block entity. */
        public <T extends BlockEntity> void modifyBlockEntityNBT(Selection selection, Class<T> type, Consumer<CompoundTag> change) {
            for (BlockPos p : selection) {
                BlockEntity be = level().getBlockEntity(p);
                if (type.isInstance(be)) {
                    CompoundTag tag = be.getUpdateTag(level().registryAccess());
                    change.accept(tag);
                    be.handleUpdateTag(tag, level().registryAccess());
                }
            }
        }
    }

    public class OverlayInstructions {
        public TextBuilder showText(int duration) {
            return new TextBuilder(scene.addText(duration));
        }

        public InputBuilder showControls(Vec3 at, Pointing pointing, int duration) {
            return new InputBuilder(scene.addControl(at, pointing, null, duration));
        }

        public void showFilterSlotInput(Vec3 at, Direction face, int duration) {
            scene.addControl(at, null, face, duration);
        }
    }

    public class EffectInstructions {
        public void indicateSuccess(BlockPos pos) {
            scene.addEffect("success", pos);
        }
    }

    public class TextBuilder {
        private final PonderScene.Text text;

        TextBuilder(PonderScene.Text text) {
            this.text = text;
        }

        public TextBuilder attachKeyFrame() {
            text.keyFrame = true;
            scene.addKeyFrame(text.tick);
            return this;
        }

        public TextBuilder text(String defaultText) {
            scene.setText(text, defaultText);
            return this;
        }

        public TextBuilder pointAt(Vec3 at) {
            text.pointAt = at;
            return this;
        }

        public TextBuilder placeNearTarget() {
            text.nearTarget = true;
            return this;
        }

        public TextBuilder colored(PonderPalette colour) {
            text.colour = colour;
            return this;
        }
    }

    public class InputBuilder {
        private final PonderScene.Control control;

        InputBuilder(PonderScene.Control control) {
            this.control = control;
        }

        public InputBuilder rightClick() {
            control.rightClick = true;
            return this;
        }

        public InputBuilder withItem(ItemStack item) {
            control.item = item;
            return this;
        }
    }
}
