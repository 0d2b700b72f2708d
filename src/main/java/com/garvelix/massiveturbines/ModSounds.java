/*
 * Registers the mod's two looping sounds, one for turbines and one for alternators, as
 * variable-range sound events whose ids match their registry names.
 */
package com.garvelix.massiveturbines;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "create_massive_turbines");

    /**
     * A variable-range event takes its hearing distance from the volume it is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> TURBINE_LOOP =
            SOUNDS.register("turbine_loop",
                    () -> SoundEvent.createVariableRangeEvent(MassiveTurbines.asResource("turbine_loop")));
    public static final DeferredHolder<SoundEvent, SoundEvent> ALTERNATOR_LOOP =
            SOUNDS.register("alternator_loop",
                    () -> SoundEvent.createVariableRangeEvent(MassiveTurbines.asResource("alternator_loop")));

    private ModSounds() {
    }
}
