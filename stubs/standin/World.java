// Stand-in for a running single-player world: a server level mirrored into a client level, the player, the game loop and the world's SERVER config.
package standin;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;

public final class World {
    private final Game game;
    private final Level client = new Level(true);
    private final ServerLevel server = new ServerLevel(client);
    private final GamePlayer player = new GamePlayer(server, client);

    World(Game game) {
        this.game = game;
        Minecraft mc = Minecraft.getInstance();
        mc.level = client;
        mc.player = player;
        mc.hitResult = null;
        mc.singleplayerServer = new IntegratedServer();
        mc.getSoundManager().stop();
        mc.gameRenderer.getMainCamera().setPosition(new Vec3(0, 0, 0));
    }

    public ServerLevel server() {
        return server;
    }

    public Level client() {
        return client;
    }

    public GamePlayer player() {
        return player;
    }

    /** One rendered frame of the client world, Flywheel on. */
    public Frame render(float partialTick) {
        return Renderer.render(client, partialTick);
    }

    /** The sounds playing now. */
    public List<SoundInstance> sounds() {
        return Minecraft.getInstance().getSoundManager().playing();
    }

    /** n game ticks: each runs the server level, then the client level, then the client tick hooks (visuals, sounds). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            client.tick();
            for (Runnable hook : game.clientTickHooks) {
                hook.run();
            }
        }
    }

    /** Leaves the world: the SERVER config is unloaded, sounds end and the client has no level. */
    public void stop() {
        game.unload(ModConfig.Type.SERVER);
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == client) {
            mc.getSoundManager().stop();
            mc.level = null;
            mc.player = null;
            mc.singleplayerServer = null;
        }
    }
}
