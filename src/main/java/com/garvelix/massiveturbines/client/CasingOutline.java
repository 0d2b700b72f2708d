package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

/**
 * Outlines a formed corner casing along its slanted band instead of the full block box, so the
 * highlight matches what is drawn and what can be hit.
 */
public final class CasingOutline {

    private CasingOutline() {}

    public static void onHighlight(RenderHighlightEvent.Block event) {
        Level level = Minecraft.getInstance().level;
        if (level == null) return;
        BlockPos pos = event.getTarget().getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof MultiblockCasingBlock casing)) return;
        // Null for anything but a formed corner, which keeps the default box.
        double[][] lines = casing.cornerOutline(state);
        if (lines == null) return;
        event.setCanceled(true);

        // Drawn relative to the camera, in the same colour as the game's own outline.
        Vec3 camera = event.getCamera().getPosition();
        double x = pos.getX() - camera.x, y = pos.getY() - camera.y, z = pos.getZ() - camera.z;
        PoseStack.Pose pose = event.getPoseStack().last();
        VertexConsumer buffer = event.getMultiBufferSource().getBuffer(RenderType.lines());
        // Consecutive entries form one line.
        for (int i = 0; i + 1 < lines.length; i += 2) {
            double[] from = lines[i], to = lines[i + 1];
            float dx = (float) (to[0] - from[0]), dy = (float) (to[1] - from[1]), dz = (float) (to[2] - from[2]);
            float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length == 0) continue;
            // The normal of a line vertex is its direction, which sets the line's screen width.
            dx /= length;
            dy /= length;
            dz /= length;
            buffer.addVertex(pose, (float) (x + from[0]), (float) (y + from[1]), (float) (z + from[2]))
                    .setColor(0f, 0f, 0f, 0.4f).setNormal(pose, dx, dy, dz);
            buffer.addVertex(pose, (float) (x + to[0]), (float) (y + to[1]), (float) (z + to[2]))
                    .setColor(0f, 0f, 0f, 0.4f).setNormal(pose, dx, dy, dz);
        }
    }
}
