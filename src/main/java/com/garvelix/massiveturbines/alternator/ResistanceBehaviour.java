/*
 * Lets players choose the alternator's resistance on Create's value board as an index into a
 * generated list of SU/RPM steps. The stored value is shown as its nearest step, and a chosen
 * index is turned back into a step and handed to the core to apply.
 */
package com.garvelix.massiveturbines.alternator;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The alternator's resistance setting. The chosen value is picked from a fixed list of steps and applied
 * through {@link AlternatorCoreBlockEntity#setResistanceForAll}.
 */
public class ResistanceBehaviour extends ScrollValueBehaviour {

    private final AlternatorCoreBlockEntity core;

    public ResistanceBehaviour(Component label, AlternatorCoreBlockEntity core, ValueBoxTransform slot) {
        super(label, core, slot);
        this.core = core;
    }

    /** Resistance options, as stress-units-per-RPM (SU/RPM), from 0 up to the configured max stress. */
    public static List<Integer> steps() {
        int max = MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_MAX_STRESS);
        List<Integer> out = new ArrayList<>();
        // Steps of 8 below 128, 16 below 256, then 32. For example, max 300 gives 0..120,
        // 128..240, 256, 288, and then 300, since max is added once after the loop.
        for (int v = 0; v < max; v += v < 128 ? 8 : v < 256 ? 16 : 32) out.add(v);
        out.add(max);
        return out;
    }

    /**
     * Returns the index of the step nearest to value. The strict comparison makes a tie keep the
     * lower index, so 4, between 0 and 8, maps to 0.
     */
    public static int indexOf(int value) {
        List<Integer> steps = steps();
        int best = 0;
        for (int i = 0; i < steps.size(); i++)
            if (Math.abs(steps.get(i) - value) < Math.abs(steps.get(best) - value)) best = i;
        return best;
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        List<Integer> steps = steps();
        // The board ranges over step indices rather than raw values, and the formatter maps each
        // index back to its SU/RPM number.
        return new ValueSettingsBoard(label, steps.size() - 1, 4, List.of(Component.translatable("create_massive_turbines.alternator.su_per_rpm")),
                new ValueSettingsFormatter(vs -> Component.literal(String.valueOf(steps.get(Math.min(vs.value(), steps.size() - 1))))));
    }

    @Override
    public ValueSettings getValueSettings() {
        return new ValueSettings(0, indexOf(value));
    }

    @Override
    public void setValueSettings(Player player, ValueSettings settings, boolean ctrlDown) {
        // An unchanged index neither re-applies the value nor plays the sound.
        if (settings.equals(getValueSettings())) return;
        List<Integer> steps = steps();
        // The index is clamped to the list, which is rebuilt from the current config on each call.
        int v = steps.get(Math.max(0, Math.min(settings.value(), steps.size() - 1)));
        core.setResistanceForAll(v);
        playFeedbackSound(this);
    }
}
