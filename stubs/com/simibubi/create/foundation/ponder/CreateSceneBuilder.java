// Stand-in for Create's CreateSceneBuilder: the ponder scene builder plus Create's kinetic instructions, on the same scene.
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;

public class CreateSceneBuilder extends SceneBuilder {
    public CreateSceneBuilder(SceneBuilder builder) {
        super(builder.getScene());
    }

    @Override
    public KineticWorld world() {
        return new KineticWorld();
    }

    @Override
    public KineticEffects effects() {
        return new KineticEffects();
    }

    public class KineticWorld extends WorldInstructions {
        /** Sets the speed of every kinetic block entity in the selection. */
        public void setKineticSpeed(Selection selection, float speed) {
            for (BlockPos p : selection) {
                if (level().getBlockEntity(p) instanceof KineticBlockEntity kinetic) {
                    kinetic.setSpeed(speed);
                }
            }
        }
    }

    public class KineticEffects extends EffectInstructions {
        public void rotationSpeedIndicator(BlockPos pos) {
            scene.addEffect("rotationSpeed", pos);
        }
    }
}
