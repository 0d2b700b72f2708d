// Stand-in for Create's ValueSettingsBehaviour: a behaviour the player sets through a value board (row, value).
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface ValueSettingsBehaviour {
    SoundEvent FEEDBACK = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", "scroll_value"));

    record ValueSettings(int row, int value) {
    }

    ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult);

    ValueSettings getValueSettings();

    void setValueSettings(Player player, ValueSettings settings, boolean ctrlDown);

    /** Whether a click at this world position lands on the value panel. */
    boolean testHit(Vec3 hit);

    ValueBoxTransform getSlotPositioning();

    default void playFeedbackSound(BlockEntityBehaviour origin) {
        origin.getLevel().playSound(null, origin.getPos(), FEEDBACK, SoundSource.BLOCKS, 0.25f, 2f);
    }
}
