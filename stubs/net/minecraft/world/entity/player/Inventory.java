// Stand-in for Minecraft's Inventory: 36 main slots (hotbar first) plus the off hand; stacks merge up to their max size.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 36;

    private final ItemStack[] slots = new ItemStack[37];
    public int selected;

    public Inventory() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    public ItemStack getSelected() {
        return slots[selected];
    }

    /** Moves the stack into the main slots, onto matching stacks first; true when all of it fit. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < SLOT_OFFHAND && !stack.isEmpty(); i++) {
                ItemStack slot = slots[i];
                if (pass == 0 && !slot.isEmpty() && slot.is(stack.getItem())) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(n);
                    stack.shrink(n);
                } else if (pass == 1 && slot.isEmpty()) {
                    int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                    slots[i] = stack.copyWithCount(n);
                    stack.shrink(n);
                }
            }
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int count = 0;
        for (ItemStack stack : slots)
            if (stack.is(item)) count += stack.getCount();
        return count;
    }
}
