// Stand-in for Minecraft's IntegratedServer: the single-player server; the stand-in game has one thread, so its tasks run at once.
package net.minecraft.client.server;

public class IntegratedServer {
    public void execute(Runnable task) {
        task.run();
    }
}
