// Stand-in for Minecraft's Level: block states and block entities in maps (air elsewhere), a game time and scheduled block ticks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.capabilities.BlockCapability;
import standin.Loot;

public class Level implements LevelAccessor {
    /** How deep shape updates may cascade from one change, as in the game. */
    private static final int MAX_UPDATE_DEPTH = 512;

    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final List<ItemStack> drops = new ArrayList<>();
    private final List<SoundEvent> sounds = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private long gameTime;
    private int depth;
    private List<BlockPos> changes;

    private record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public long getGameTime() {
        return gameTime;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Every block entity in the level, in the order they were added. */
    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Sets a block as the game does: the old block's onRemove and the new block's onPlace run (server only), the
     * block entity is made or dropped, flag 2 sends the change to the client, flag 1 tells the six neighbours
     * (neighborChanged), and unless flag 16 is set the neighbours reshape themselves (updateShape).
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        pos = pos.immutable();
        if (changes != null && depth == 0) changes.add(pos);
        depth++;
        try {
            if (state.isAir()) states.remove(pos);
            else states.put(pos, state);
            if (!isClientSide) old.onRemove(this, pos, state, false);
            BlockEntity be = blockEntities.get(pos);
            if (be != null && (!state.is(old.getBlock()) || !state.hasBlockEntity())) removeBlockEntity(pos);
            else if (be != null) be.setBlockState(state);
            if (state.hasBlockEntity() && !blockEntities.containsKey(pos) && getBlockState(pos) == state) {
                BlockEntity made = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (made != null) setBlockEntity(made);
            }
            if (isClientSide) return true;
            state.onPlace(this, pos, old, false);
            if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                for (Direction d : Direction.values()) {
                    BlockPos n = pos.relative(d);
                    getBlockState(n).handleNeighborChanged(this, n, state.getBlock(), pos, false);
                }
            }
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && depth < MAX_UPDATE_DEPTH) {
                int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
                for (Direction d : Direction.values()) {
                    BlockPos n = pos.relative(d);
                    BlockState was = getBlockState(n);
                    BlockState now = was.updateShape(d.getOpposite(), getBlockState(pos), this, n, pos);
                    if (now == was) continue;
                    if (now.isAir() && !was.isAir()) destroyBlock(n, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0);
                    else setBlock(n, now, neighbourFlags);
                }
            }
            return true;
        } finally {
            depth--;
        }
    }

    /** Tells clients about a changed block; only the server level has a client to tell. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    /** Breaks a block: with drop, its loot table's items are dropped (kept in {@link #drops()}). */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) drops.addAll(Loot.drops(state));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Everything blocks dropped in this level so far (the stand-in's item entities). */
    public List<ItemStack> drops() {
        return drops;
    }

    /** The crack overlay while a block is being broken; nothing is drawn in the stand-in. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return (pos, block) -> scheduledTicks.stream().anyMatch(t -> t.pos.equals(pos) && t.block == block);
    }

    /** Schedules the block's tick {@code delay} game ticks from now; the client level never runs block ticks. */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (!isClientSide) scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    /** One game tick: the time advances, due block ticks run (server), then every block entity's ticker. */
    public void tick() {
        gameTime++;
        if (this instanceof ServerLevel server) {
            List<ScheduledTick> due = scheduledTicks.stream().filter(t -> t.due <= gameTime).toList();
            scheduledTicks.removeAll(due);
            for (ScheduledTick t : due) {
                BlockState state = getBlockState(t.pos);
                if (state.is(t.block)) state.tick(server, t.pos, random);
            }
        }
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock block)) continue;
            tickBlockEntity(block, be);
        }
    }

    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T be) {
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) block.getTicker(this, be.getBlockState(), be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
    }

    /** The capability the block at pos offers for this context, as registered with RegisterCapabilitiesEvent. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** True when no block's collision box overlaps the box. */
    public boolean noCollision(AABB box) {
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            for (AABB part : getBlockState(p).getCollisionShape(this, p).toAabbs())
                if (part.move(p.getX(), p.getY(), p.getZ()).intersects(box)) return false;
        }
        return true;
    }

    /** Whether an entity stands in the way of the state's collision shape; the stand-in world holds no entities. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        return true;
    }

    /** Records a positional sound (in {@link #sounds()}); there is no audio for one-shot world sounds. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public List<SoundEvent> sounds() {
        return sounds;
    }

    /** Game events wake vibration listeners; the stand-in world has none. */
    public void gameEvent(Entity entity, GameEvent event, BlockPos pos) {
    }

    /** Starts (a list) or stops (null) recording the positions each outermost setBlock call changes. */
    public void recordChanges(List<BlockPos> into) {
        this.changes = into;
    }
}
