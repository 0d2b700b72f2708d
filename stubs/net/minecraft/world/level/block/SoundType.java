// Stand-in for Minecraft's SoundType: a block's volume, pitch and place sound.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, "stone");
    public static final SoundType COPPER = new SoundType(1.0F, 1.0F, "copper");
    public static final SoundType NETHERITE_BLOCK = new SoundType(1.0F, 1.0F, "netherite_block");

    private final float volume;
    private final float pitch;
    private final SoundEvent placeSound;

    /**
     * Keeps only the place sound, named from the material. The game's constructor takes break,
     * step, place, hit and fall sounds directly.
     */
    public SoundType(float volume, float pitch, String material) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + material + ".place"));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
