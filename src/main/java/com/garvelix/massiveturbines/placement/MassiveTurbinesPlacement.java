package com.garvelix.massiveturbines.placement;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.alternator.AlternatorCasingBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.garvelix.massiveturbines.client.ClientAccess;
import com.garvelix.massiveturbines.turbine.TurbineCasingBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlockEntity;
import com.garvelix.massiveturbines.turbine.TurbineRotorStructureBlock;
import com.garvelix.massiveturbines.turbine.TurbineStructure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.createmod.catnip.ghostblock.GhostBlocks;
import net.createmod.catnip.placement.IPlacementHelper;
import net.createmod.catnip.placement.PlacementHelpers;
import net.createmod.catnip.placement.PlacementOffset;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Wires the placement helpers into item interaction: falls back to the default interaction when
 * sneaking, when the player may not build, or when the held item is not a block, and lets a helper
 * claim the right-click only when it has somewhere to put something.
 */
public final class MassiveTurbinesPlacement {

    /**
     * Holds the ids that PlacementHelpers.register returns. use() tries them in this order and
     * stops at the first helper that claims the click.
     */
    private static final List<Integer> HELPERS = new ArrayList<>();

    static {
        HELPERS.add(PlacementHelpers.register(new TurbineCasingHelper()));
        HELPERS.add(PlacementHelpers.register(new TurbineRotorHelper()));
        HELPERS.add(PlacementHelpers.register(new AlternatorCasingHelper()));
        HELPERS.add(PlacementHelpers.register(new AlternatorCoreHelper()));
    }

    private MassiveTurbinesPlacement() {}

    /** Touches the class so the static block runs once the registries exist. */
    public static void init() {}

    /**
     * Tries each helper against the held stack. A {@code CasingHelper} fills the whole row directly
     * rather than placing at a single offset.
     */
    public static ItemInteractionResult use(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                            Player player, InteractionHand hand, BlockHitResult hit) {
        // Sneaking, or lacking build permission, leaves the click to normal placement.
        if (player.isShiftKeyDown() || !player.mayBuild()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!(stack.getItem() instanceof BlockItem item)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

        for (int id : HELPERS) {
            IPlacementHelper helper = PlacementHelpers.get(id);
            if (!helper.matchesItem(stack) || !helper.matchesState(state)) continue;

            // The first casing helper whose item and state match gives the final answer, even when
            // fill passes. No later helper is tried after it.
            if (helper instanceof CasingHelper casing) {
                return casing.fill(level, state, pos, player, hand, hit, item);
            }

            // The held stack is passed in, so a rotor in the off hand is matched against the row
            // too.
            PlacementOffset offset = helper.getOffset(player, level, state, pos, hit, stack);
            if (offset.isSuccessful()) {
                return offset.placeInWorld(level, item, player, hand, hit);
            }
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    // --- Row geometry ---

    /**
     * A straight row of layers along one axis: the block centres in order, the row's axis, and the
     * radius of its casing ring.
     */
    record Row(List<BlockPos> centres, Direction.Axis axis, int ring) {
        /**
         * The row is never empty where used, since the start block always matches.
         */
        BlockPos first() { return centres.get(0); }
        BlockPos last() { return centres.get(centres.size() - 1); }
    }

    /**
     * The turbine row under any point: trace back to the master rotor (from a rotor, a rotor
     * structure block or a casing) and collect the run of matching rotors along its axis.
     */
    @Nullable
    static Row turbineRow(Level level, BlockPos pos, BlockState state) {
        BlockPos rotor = null;
        if (state.getBlock() instanceof TurbineRotorBlock) rotor = pos;
        else if (state.getBlock() instanceof TurbineRotorStructureBlock) {
            rotor = TurbineRotorStructureBlock.getMaster(level, pos, state);
        } else if (state.getBlock() instanceof TurbineCasingBlock) {
            TurbineRotorBlockEntity be = TurbineCasingBlock.findRotor(level, pos);
            rotor = be == null ? null : be.getBlockPos();
        }
        // Re-read the traced position. The master or rotor found from a structure block or casing
        // must still be a rotor, and its block is bound here so the row only collects rotors of
        // that same kind.
        if (rotor == null || !(level.getBlockState(rotor).getBlock() instanceof TurbineRotorBlock block)) return null;
        Direction.Axis axis = level.getBlockState(rotor).getValue(TurbineRotorBlock.AXIS);
        // The casing ring sits one block outside the rotor's cross-section, so its radius is the
        // rotor radius plus one. For radius 1, the rotor is 3x3 and the ring is the 16 cells at
        // distance 2.
        return new Row(row(level, rotor, axis,
            s -> s.getBlock() == block && s.getValue(TurbineRotorBlock.AXIS) == axis), axis, block.size.radius + 1);
    }

    /** The alternator row under any point, traced from a core or a casing. */
    @Nullable
    static Row alternatorRow(Level level, BlockPos pos, BlockState state) {
        BlockPos core = null;
        if (state.getBlock() instanceof AlternatorCoreBlock) core = pos;
        else if (state.getBlock() instanceof AlternatorCasingBlock) {
            AlternatorCoreBlockEntity be = AlternatorCasingBlock.findCore(level, pos);
            core = be == null ? null : be.getBlockPos();
        }
        if (core == null || !(level.getBlockState(core).getBlock() instanceof AlternatorCoreBlock)) return null;
        Direction.Axis axis = level.getBlockState(core).getValue(AlternatorCoreBlock.AXIS);
        return new Row(row(level, core, axis,
            s -> s.getBlock() instanceof AlternatorCoreBlock && s.getValue(AlternatorCoreBlock.AXIS) == axis), axis, 1);
    }

    /**
     * Fixed cap only as a safety net against a malformed world; growth is bounded by the config
     * instead.
     */
    private static final int MAX_RUN = 64;

    /**
     * The contiguous row of same-oriented blocks around {@code start}, in order from the negative
     * end to the positive end. Only stored block states are inspected, so ghosts never count.
     */
    private static List<BlockPos> row(Level level, BlockPos start, Direction.Axis axis, Predicate<BlockState> same) {
        Direction back = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE);
        BlockPos first = start;
        // Walk back to the negative end, at most MAX_RUN steps. The forward pass then lists the
        // row from there. The list is empty only if start itself fails the predicate, which the
        // callers rule out by checking the block type first.
        for (int i = 0; i < MAX_RUN && same.test(level.getBlockState(first.relative(back))); i++) first = first.relative(back);
        List<BlockPos> centres = new ArrayList<>();
        for (BlockPos p = first; centres.size() < MAX_RUN && same.test(level.getBlockState(p)); p = p.relative(back.getOpposite())) {
            centres.add(p);
        }
        return centres;
    }

    /**
     * Ring positions of every layer in the row that are replaceable and unobstructed for the
     * casing, nearest the hit first.
     */
    static List<BlockPos> missingCasings(Level level, Row row, Vec3 near, BlockState casing) {
        List<BlockPos> spots = new ArrayList<>();
        int r = row.ring();
        for (BlockPos centre : row.centres()) {
            for (int a = -r; a <= r; a++) {
                for (int b = -r; b <= r; b++) {
                    // Only the outer square of cells at Chebyshev distance r is kept. For r = 2,
                    // that is 25 - 9 = 16 cells per layer. For the alternator's r = 1, it is the 8
                    // cells around the core.
                    if (Math.max(Math.abs(a), Math.abs(b)) != r) continue;
                    BlockPos p = TurbineStructure.inPlane(centre, row.axis(), a, b);
                    // The cell must be replaceable, and no entity may overlap the casing's
                    // collision shape there.
                    if (level.getBlockState(p).canBeReplaced()
                            && level.isUnobstructed(casing, p, CollisionContext.empty())) {
                        spots.add(p);
                    }
                }
            }
        }
        // Sorting by distance means the cap in spots() keeps the nearest cells. The ghosts, the
        // single offset and fill therefore all agree on which cells come first.
        spots.sort(Comparator.comparingDouble(spot -> Vec3.atCenterOf(spot).distanceToSqr(near)));
        return spots;
    }

    /** How many of the item the player can place; unlimited in creative. */
    static int carried(Player player, Item item) {
        // Integer.MAX_VALUE makes the carried cap in spots() a no-op in creative.
        return player.getAbilities().instabuild ? Integer.MAX_VALUE : player.getInventory().countItem(item);
    }

    /**
     * The cell one step past an end of the row, the end nearer the hit tried first, provided the
     * row is below the config cap and the cell has room for the whole cross-section.
     */
    @Nullable
    static BlockPos nextLayer(Level level, Row row, int radius, int maxLayers, Vec3 near) {
        // The length comes from row(), which never lists more than MAX_RUN blocks. A config cap
        // above 64 therefore acts like 64.
        if (row.centres().size() >= maxLayers) return null;
        Direction forward = Direction.fromAxisAndDirection(row.axis(), Direction.AxisDirection.POSITIVE);
        BlockPos ahead = row.last().relative(forward);
        BlockPos behind = row.first().relative(forward.getOpposite());
        // On a tie, the positive end is tried first.
        boolean aheadFirst = Vec3.atCenterOf(ahead).distanceToSqr(near) <= Vec3.atCenterOf(behind).distanceToSqr(near);
        for (BlockPos p : aheadFirst ? List.of(ahead, behind) : List.of(behind, ahead)) {
            // If the nearer end has no room, the far end is tried before giving up.
            if (roomFor(level, p, row.axis(), radius)) return p;
        }
        return null;
    }

    /** Whether nothing in the cross-section blocks a layer centred at {@code centre}. */
    private static boolean roomFor(Level level, BlockPos centre, Direction.Axis axis, int radius) {
        for (int a = -radius; a <= radius; a++) {
            for (int b = -radius; b <= radius; b++) {
                // Only replaceability is checked here, not entities in the way. With radius 0,
                // only the centre cell is checked.
                if (!level.getBlockState(TurbineStructure.inPlane(centre, axis, a, b)).canBeReplaced()) return false;
            }
        }
        return true;
    }

    /**
     * Places every missing casing in the row in one interaction, capped at what the player carries.
     */
    private abstract static class CasingHelper implements IPlacementHelper {
        /** Cap on casing ghosts shown at once. */
        private static final int MAX_GHOSTS = 256;

        abstract Item item();
        @Nullable
        abstract Row row(Level level, BlockPos pos, BlockState state);

        /** The casings still needed for this row, nearest the hit first and capped at what's carried. */
        List<BlockPos> spots(Level level, BlockState state, BlockPos pos, Player player, Vec3 near) {
            Row row = row(level, pos, state);
            if (row == null) return List.of();
            // Assumes item() is a BlockItem. Both subclasses return casing block items.
            BlockState casing = ((BlockItem) item()).getBlock().defaultBlockState();
            List<BlockPos> spots = missingCasings(level, row, near, casing);
            int carried = MassiveTurbinesPlacement.carried(player, item());
            // Outside creative, the list is cut to what the player carries, so fill never places
            // more casings than take can remove.
            return spots.size() > carried ? spots.subList(0, carried) : spots;
        }

        @Override
        public Predicate<ItemStack> getItemPredicate() {
            return stack -> stack.is(item());
        }

        @Override
        public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos, BlockHitResult hit) {
            List<BlockPos> spots = spots(level, state, pos, player, hit.getLocation());
            // Only the nearest spot is reported through the helper API. The actual filling of the
            // whole row goes through fill().
            return spots.isEmpty() ? PlacementOffset.fail() : PlacementOffset.success(spots.get(0));
        }

        @Override
        public void renderAt(BlockPos pos, BlockState state, BlockHitResult hit, PlacementOffset offset) {
            Player player = ClientAccess.player();
            Level level = ClientAccess.level();
            // Rendering runs on the client and draws nothing while there is no player or world.
            if (player == null || level == null) return;
            List<BlockPos> spots = spots(level, state, pos, player, hit.getLocation());
            BlockState casing = ((BlockItem) item()).getBlock().defaultBlockState();
            // The ghost ids are numbered by slot, so each slot reuses its ghost across frames. At
            // most MAX_GHOSTS are shown even when more spots are listed.
            for (int i = 0; i < spots.size() && i < MAX_GHOSTS; i++) {
                GhostBlocks.getInstance().showGhostState("create_massive_turbines:casing_ghost_" + i, casing)
                    .at(spots.get(i)).breathingAlpha();
            }
        }

        /**
         * Places the casing in every listed spot, consuming the items outside creative and playing
         * the place sound once.
         */
        ItemInteractionResult fill(Level level, BlockState state, BlockPos pos, Player player,
                                   InteractionHand hand, BlockHitResult hit, BlockItem item) {
            List<BlockPos> spots = spots(level, state, pos, player, hit.getLocation());
            // Passing lets the default block interaction run when there is nothing to fill.
            if (spots.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            // The client reports success without placing. The server computes the same spots from
            // its own world and does the placing.
            if (level.isClientSide) return ItemInteractionResult.SUCCESS;

            BlockState casing = item.getBlock().defaultBlockState();
            for (BlockPos spot : spots) {
                // UPDATE_ALL updates neighbours and sends the change to clients.
                level.setBlock(spot, casing, Block.UPDATE_ALL);
                level.gameEvent(player, GameEvent.BLOCK_PLACE, spot);
            }
            if (!player.getAbilities().instabuild) {
                // Outside creative, count equals spots.size(), which is no more than the items
                // counted in the inventory.
                take(player, hand, item, spots.size());
            }
            // The sound is played once, at the nearest spot, with the volume and pitch adjustment
            // vanilla block placement uses.
            SoundType sound = casing.getSoundType(level, spots.get(0), player);
            level.playSound(null, spots.get(0), sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
            return ItemInteractionResult.SUCCESS;
        }

        /** Takes {@code count} casings, the held stack first and the rest from anywhere in the inventory. */
        private static void take(Player player, InteractionHand hand, Item item, int count) {
            ItemStack held = player.getItemInHand(hand);
            // The stack in the interacting hand is used first, which may be the off hand.
            int n = Math.min(count, held.getCount());
            held.shrink(n);
            count -= n;
            Inventory inv = player.getInventory();
            // The held slot may come up again in this loop, but it has already been shrunk.
            for (int i = 0; i < inv.getContainerSize() && count > 0; i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.is(item)) {
                    n = Math.min(count, stack.getCount());
                    stack.shrink(n);
                    count -= n;
                }
            }
        }
    }

    /** Places every missing casing in the adjacent turbine row. */
    private static final class TurbineCasingHelper extends CasingHelper {
        @Override Item item() { return ModBlocks.TURBINE_CASING_ITEM.get(); }
        @Override Row row(Level level, BlockPos pos, BlockState state) { return turbineRow(level, pos, state); }

        @Override
        public Predicate<BlockState> getStatePredicate() {
            return s -> s.getBlock() instanceof TurbineRotorBlock
                || s.getBlock() instanceof TurbineRotorStructureBlock
                || s.getBlock() instanceof TurbineCasingBlock;
        }
    }

    /**
     * Extends a turbine row by one rotor of the same kind along its axis, at whichever end has
     * room for the full cross-section.
     */
    private static final class TurbineRotorHelper implements IPlacementHelper {
        @Override
        public Predicate<ItemStack> getItemPredicate() {
            return stack -> stack.getItem() instanceof BlockItem item && item.getBlock() instanceof TurbineRotorBlock;
        }

        @Override
        public Predicate<BlockState> getStatePredicate() {
            return s -> s.getBlock() instanceof TurbineRotorBlock || s.getBlock() instanceof TurbineRotorStructureBlock;
        }

        @Override
        public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos, BlockHitResult hit) {
            // The five-argument form falls back to the main hand item.
            return getOffset(player, level, state, pos, hit, player.getMainHandItem());
        }

        /** Uses the given stack rather than the main hand item. */
        @Override
        public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos, BlockHitResult hit, ItemStack stack) {
            Row row = turbineRow(level, pos, state);
            if (row == null || !(stack.getItem() instanceof BlockItem item)
                    || !(item.getBlock() instanceof TurbineRotorBlock held)
                || level.getBlockState(row.first()).getBlock() != held) return PlacementOffset.fail();
            BlockPos spot = nextLayer(level, row, held.size.radius,
                MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MAX_LAYERS), hit.getLocation());
            Direction.Axis axis = row.axis();
            return spot == null ? PlacementOffset.fail() : PlacementOffset.success(spot,
                s -> s.setValue(TurbineRotorBlock.AXIS, axis));
        }
    }

    /** Places every missing casing in the adjacent alternator row. */
    private static final class AlternatorCasingHelper extends CasingHelper {
        @Override Item item() { return ModBlocks.ALTERNATOR_CASING_ITEM.get(); }
        @Override Row row(Level level, BlockPos pos, BlockState state) { return alternatorRow(level, pos, state); }

        @Override
        public Predicate<BlockState> getStatePredicate() {
            return s -> s.getBlock() instanceof AlternatorCoreBlock || s.getBlock() instanceof AlternatorCasingBlock;
        }
    }

    /**
     * Extends an alternator row by one core along its axis, at whichever end has a free cell.
     */
    private static final class AlternatorCoreHelper implements IPlacementHelper {
        @Override
        public Predicate<ItemStack> getItemPredicate() {
            return stack -> stack.is(ModBlocks.ALTERNATOR_CORE_ITEM.get());
        }

        @Override
        public Predicate<BlockState> getStatePredicate() {
            return s -> s.getBlock() instanceof AlternatorCoreBlock;
        }

        @Override
        public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos, BlockHitResult hit) {
            Row row = alternatorRow(level, pos, state);
            // Radius 0: a core needs only its own cell free.
            BlockPos spot = row == null ? null : nextLayer(level, row, 0,
                MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_MAX_LAYERS), hit.getLocation());
            // Y is never applied: when row is null, spot is null as well and the offset fails.
            Direction.Axis axis = row == null ? Direction.Axis.Y : row.axis();
            return spot == null ? PlacementOffset.fail() : PlacementOffset.success(spot,
                s -> s.setValue(BlockStateProperties.AXIS, axis));
        }
    }
}
