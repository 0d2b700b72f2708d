// Stand-in for Minecraft's ItemStack: an item and a count; EMPTY holds nothing.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /**
     * Empty stacks hold this private unregistered item, where Minecraft uses air, so getItem on an
     * empty stack matches no registered item.
     */
    private static final Item NOTHING = new Item(new Item.Properties());
    public static final ItemStack EMPTY = new ItemStack(NOTHING, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? NOTHING : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == NOTHING || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? NOTHING : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        setCount(count - n);
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        return isEmpty() ? EMPTY : new ItemStack(item, n);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    @Override
    public String toString() {
        return isEmpty() ? "0 air" : count + " " + item;
    }
}
