// Stand-in for the game's block loot: reads data/<ns>/loot_table/blocks/<path>.json from the class path and drops its item entries.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class Loot {
    private Loot() {
    }

    /** The items breaking this block drops: each pool's item entries, rolls times, counts from set_count. */
    public static List<ItemStack> drops(BlockState state) {
        List<ItemStack> out = new ArrayList<>();
        ResourceLocation table = state.getBlock().getLootTable();
        if (table == null) return out;
        String file = "data/" + table.getNamespace() + "/loot_table/" + table.getPath() + ".json";
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file);
        if (in == null) return out;
        try {
            if (!(Json.parse(in) instanceof Map<?, ?> json) || !(json.get("pools") instanceof List<?> pools)) return out;
            for (Object pool : pools) {
                Map<?, ?> p = (Map<?, ?>) pool;
                // A rolls given as a range object counts as one roll here, and pool conditions are
                // ignored; the game rolls randomly and checks them.
                int rolls = p.get("rolls") instanceof Double d ? d.intValue() : 1;
                for (int i = 0; i < rolls; i++) addEntries(p.get("entries"), out);
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not read " + file, e);
        }
        return out;
    }

    private static void addEntries(Object entries, List<ItemStack> out) {
        if (!(entries instanceof List<?> list)) return;
        for (Object entry : list) {
            Map<?, ?> e = (Map<?, ?>) entry;
            String type = String.valueOf(e.get("type"));
            if (type.equals("minecraft:item") || type.equals("item")) {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse((String) e.get("name")));
                if (item != null) out.add(new ItemStack(item, count(e.get("functions"))));
            } else {
                // Each child of a non-item entry drops, whereas the game's alternatives entry
                // keeps only the first child whose conditions pass.
                addEntries(e.get("children"), out);
            }
        }
    }

    private static int count(Object functions) {
        int count = 1;
        if (functions instanceof List<?> list) {
            for (Object f : list) {
                Map<?, ?> m = (Map<?, ?>) f;
                if (String.valueOf(m.get("function")).endsWith("set_count") && m.get("count") instanceof Double d)
                    count = d.intValue();
            }
        }
        return count;
    }
}
