// Stand-in for the player's hands: uses, wrenches and breaks blocks on the server level and reads goggles from the client level.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.api.equipment.goggles.IProxyHoveringInformation;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class GamePlayer extends Player {
    private final ServerLevel server;
    private final Level client;

    /** The player acts on {@code server}; goggles read {@code client}, the level the player sees. */
    public GamePlayer(ServerLevel server, Level client) {
        super(server);
        this.server = server;
        this.client = client;
    }

    /** Right-clicks a block face with the main hand item, as the server handles it. */
    public InteractionResult use(BlockPos pos, Direction face) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = getItemInHand(hand);
        BlockHitResult hit = hit(pos, face);
        BlockState state = server.getBlockState(pos);
        if (!(isSecondaryUseActive() && !stack.isEmpty())) {
            ItemInteractionResult r = state.useItemOn(stack, server, this, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult plain = state.useWithoutItem(server, this, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        List<BlockPos> changed = new ArrayList<>();
        server.recordChanges(changed);
        InteractionResult result = stack.useOn(new UseOnContext(this, hand, hit));
        server.recordChanges(null);
        if (result.consumesAction() && !changed.isEmpty()) {
            BlockPos placed = changed.get(0);
            BlockState against = server.getBlockState(placed.relative(face.getOpposite()));
            NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(server, placed, server.getBlockState(placed), against));
        }
        return result;
    }

    /** Right-clicks a block face with a wrench. */
    public InteractionResult wrench(BlockPos pos, Direction face) {
        BlockState state = server.getBlockState(pos);
        if (!(state.getBlock() instanceof IWrenchable wrenchable)) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(this, InteractionHand.MAIN_HAND, hit(pos, face));
        return isShiftKeyDown() ? wrenchable.onSneakWrenched(state, context) : wrenchable.onWrenched(state, context);
    }

    /** Sneak-right-clicks a block face with a wrench. */
    public InteractionResult wrenchSneaking(BlockPos pos, Direction face) {
        boolean was = isShiftKeyDown();
        setShiftKeyDown(true);
        InteractionResult result = wrench(pos, face);
        setShiftKeyDown(was);
        return result;
    }

    /** Breaks a block: in survival its loot drops (into the level's drops), in creative nothing does. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = server.getBlockState(pos);
        if (state.isAir()) return false;
        state.getBlock().playerWillDestroy(server, pos, state, this);
        return server.destroyBlock(pos, !getAbilities().instabuild, this);
    }

    /** Picks entry {@code index} on the value panel of a block face, as the value-settings screen sends it to the
     *  server; returns the text the panel's board shows for it, or null when that face has no panel. */
    public String pickValue(BlockPos pos, Direction face, int index) {
        if (!(server.getBlockEntity(pos) instanceof SmartBlockEntity be)) return null;
        for (BlockEntityBehaviour b : be.getAllBehaviours()) {
            if (!(b instanceof ValueSettingsBehaviour settings)) continue;
            ValueBoxTransform box = settings.getSlotPositioning();
            if (box instanceof ValueBoxTransform.Sided sided) sided.fromSide(face);
            Vec3 at = Vec3.atLowerCornerOf(pos).add(box.getLocalOffset(server, pos, be.getBlockState()));
            if (!settings.testHit(at)) continue;
            ValueSettingsBehaviour.ValueSettings picked = new ValueSettingsBehaviour.ValueSettings(0, index);
            String shown = settings.createBoard(this, new BlockHitResult(at, face, pos, false)).formatter().format(picked).getString();
            settings.setValueSettings(this, picked, false);
            return shown;
        }
        return null;
    }

    /** The lines goggles show for the block at pos, as plain text, read from the client level. */
    public List<String> goggles(BlockPos pos) {
        BlockState state = client.getBlockState(pos);
        if (state.getBlock() instanceof IProxyHoveringInformation proxy)
            pos = proxy.getInformationSource(client, pos, state);
        List<Component> lines = new ArrayList<>();
        if (client.getBlockEntity(pos) instanceof IHaveGoggleInformation info)
            info.addToGoggleTooltip(lines, isShiftKeyDown());
        return lines.stream().map(Component::getString).toList();
    }

    /** Looks at a block face (the client's hit result, read by the placement preview each client tick). */
    public void lookAt(BlockPos pos, Direction face) {
        Minecraft.getInstance().hitResult = hit(pos, face);
    }

    /** A click in the middle of the face. */
    private static BlockHitResult hit(BlockPos pos, Direction face) {
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return new BlockHitResult(at, face, pos, false);
    }
}
