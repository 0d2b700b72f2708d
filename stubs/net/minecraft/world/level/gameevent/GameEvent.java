// Stand-in for Minecraft's GameEvent: named world events (vibrations) such as a block being placed.
package net.minecraft.world.level.gameevent;

public final class GameEvent {
    public static final GameEvent BLOCK_PLACE = new GameEvent("block_place");

    private final String name;

    private GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
