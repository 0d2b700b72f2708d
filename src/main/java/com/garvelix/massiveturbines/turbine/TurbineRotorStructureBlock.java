/*
 * Invisible filler block that takes up space around a turbine rotor and hands most of its
 * behaviour to the rotor it points back to. getMaster follows the FACING chain for up to eight
 * steps, and stillValid checks that the chain ends on a TurbineRotorBlock; most overrides rely on
 * these two. Any neighbour change schedules a one-tick recheck that turns an orphaned filler into
 * air, and breaking or replacing a filler destroys its master. Wrench actions are rebuilt as a new
 * UseOnContext aimed at the master's position, while item use goes to
 * MassiveTurbinesPlacement.use.
 */
package com.garvelix.massiveturbines.turbine;

import com.garvelix.massiveturbines.placement.MassiveTurbinesPlacement;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.api.equipment.goggles.IProxyHoveringInformation;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Invisible structure block that fills part of a rotor's footprint. Its FACING
 * points towards the master <em>rotor</em> block, to which interactions are
 * forwarded.
 */
public class TurbineRotorStructureBlock extends DirectionalBlock implements IWrenchable, IProxyHoveringInformation {

    public static final MapCodec<TurbineRotorStructureBlock> CODEC = simpleCodec(TurbineRotorStructureBlock::new);

    public TurbineRotorStructureBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only state property and holds the one-step direction towards the next
        // block in the chain to the master.
        builder.add(FACING);
    }

    /**
     * Follows the FACING chain (at most 8 steps) back to the block that this
     * structure block belongs to.
     */
    public static BlockPos getMaster(BlockGetter level, BlockPos pos, BlockState state) {
        // The loop stops at the first block that is not a filler, or after 8 steps, which also
        // bounds a chain that loops back on itself. Example: a filler two blocks from the rotor
        // steps once to another filler, then once more onto the rotor, and the loop test fails
        // there, so the rotor's position is returned. The result need not be a rotor, so callers
        // check it with stillValid.
        BlockPos p = pos;
        BlockState s = state;
        for (int i = 0; i < 8 && s.getBlock() instanceof TurbineRotorStructureBlock; i++) {
            p = p.relative(s.getValue(FACING));
            s = level.getBlockState(p);
        }
        return p;
    }

    /**
     * Whether this structure block still has a master rotor behind it.
     */
    public static boolean stillValid(BlockGetter level, BlockPos pos, BlockState state) {
        BlockPos master = getMaster(level, pos, state);
        // A chain that is still on a filler after 8 steps, or that ends on any other block, counts
        // as broken.
        return level.getBlockState(master).getBlock() instanceof TurbineRotorBlock;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block has no model of its own.
        return RenderShape.INVISIBLE;
    }

    /**
     * Validation is put off to tick instead of being done here, and the hasScheduledTick guard
     * keeps several neighbour updates in the same tick from queuing duplicate ticks.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        // re-check the master on the next tick
        if (!level.getBlockTicks().hasScheduledTick(pos, this))
            level.scheduleTick(pos, this, 1);
        return state;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Setting air sends neighbour updates, so a broken chain clears adjacent fillers one tick
        // later in turn. Because stillValid is false here, the onRemove triggered by this
        // replacement does not destroy anything.
        if (!stillValid(level, pos, state))
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // clear the master's break overlay; in creative the master goes too
        if (stillValid(level, pos, state)) {
            BlockPos master = getMaster(level, pos, state);
            // Stage -1 removes the crack overlay on the master, keyed by the master position's
            // hashCode.
            level.destroyBlockProgress(master.hashCode(), master, -1);
            // Runs only on the server, and creative breaks remove the master without drops.
            if (!level.isClientSide() && player.isCreative())
                level.destroyBlock(master, false);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * The newState.is(this) check skips state-only changes to this block, so only a real
     * replacement destroys the master. The master is found from the old state, starting at this
     * position.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // removing this block destroys the master rotor with drops, unless a piston moved it
        if (!newState.is(this) && !movedByPiston && stillValid(level, pos, state))
            level.destroyBlock(getMaster(level, pos, state), true);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        // pick the master's item
        BlockPos master = getMaster(level, pos, state);
        // Middle-click returns the clone item of the block at the chain's end, asked for with that
        // block's own position.
        return level.getBlockState(master).getCloneItemStack(target, level, master, player);
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // BLOCK means pistons cannot push the filler, so they cannot split the footprint from its
        // rotor.
        return PushReaction.BLOCK;
    }

    @Override
    public BlockPos getInformationSource(Level level, BlockPos pos, BlockState state) {
        // Goggle information comes from the master while the chain is intact, and from the filler
        // itself otherwise.
        return stillValid(level, pos, state) ? getMaster(level, pos, state) : pos;
    }

    @Override
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // Wrench rotation leaves the filler unchanged, because its FACING has to keep pointing
        // along the chain.
        return originalState;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        UseOnContext onMaster = onMaster(context, state);
        if (onMaster == null)
            return InteractionResult.PASS;
        // The master's state is read again and only a TurbineRotorBlock handles a plain wrench,
        // while a sneak-wrench goes to any IWrenchable master.
        return onMaster.getLevel().getBlockState(onMaster.getClickedPos()).getBlock() instanceof TurbineRotorBlock rotor
                ? rotor.onWrenched(onMaster.getLevel().getBlockState(onMaster.getClickedPos()), onMaster)
                : InteractionResult.PASS;
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        // forward to the master block
        UseOnContext onMaster = onMaster(context, state);
        if (onMaster == null)
            return InteractionResult.PASS;
        BlockState master = onMaster.getLevel().getBlockState(onMaster.getClickedPos());
        return master.getBlock() instanceof IWrenchable w
                ? w.onSneakWrenched(master, onMaster)
                : InteractionResult.PASS;
    }

    /**
     * Returns null when the chain is broken. The new hit keeps the original click location, face
     * and inside flag but uses the master's position, so the forwarded handler sees the master as
     * the clicked block.
     */
    @Nullable
    private static UseOnContext onMaster(UseOnContext context, BlockState state) {
        Level level = context.getLevel();
        if (!stillValid(level, context.getClickedPos(), state))
            return null;
        BlockPos master = getMaster(level, context.getClickedPos(), state);
        BlockHitResult hit = new BlockHitResult(context.getClickLocation(), context.getClickedFace(), master,
                context.isInside());
        return new UseOnContext(level, context.getPlayer(), context.getHand(), context.getItemInHand(), hit);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Item use goes to the shared placement handler with the filler's own position and hit,
        // not the master's.
        return MassiveTurbinesPlacement.use(stack, state, level, pos, player, hand, hit);
    }
}
