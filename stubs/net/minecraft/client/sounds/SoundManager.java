// Stand-in for Minecraft's sound manager: keeps the playing sounds and ticks the tickable ones each client tick; nothing is heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound.getVolume() <= 0 && !sound.canStartSilent()) return;
        playing.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** Leaving a world: every sound ends. */
    public void stop() {
        playing.clear();
    }

    /** One client tick: tickable sounds tick; stopped ones, and one-shot ones after their tick, end. */
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            } else if (!sound.isLooping()) {
                playing.remove(sound);
            }
        }
    }

    /** The sounds playing now (stand-in readout). */
    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }
}
