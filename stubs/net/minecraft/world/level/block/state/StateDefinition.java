// Stand-in for Minecraft's StateDefinition: every combination of a block's property values, made once as shared state objects.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final List<S> states = new ArrayList<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> grown = new LinkedHashMap<>(combo);
                    grown.put(property, value);
                    next.add(grown);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> all = new HashMap<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            S state = factory.create(owner, combo);
            states.add(state);
            all.put(combo, state);
        }
        for (S state : states) state.populateNeighbours(all);
    }

    public List<S> getPossibleStates() {
        // The stub's own mutable list is returned, unlike Minecraft, which returns an immutable
        // list.
        return states;
    }

    public S any() {
        return states.get(0);
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new HashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                // Only a repeated name is rejected, unlike Minecraft, which also throws for a
                // badly formed name or a property with fewer than two values.
                if (properties.putIfAbsent(property.getName(), property) != null)
                    throw new IllegalArgumentException(owner + " has the property " + property.getName() + " twice");
            }
            return this;
        }

        /** The first argument gives a state's default in the game; the stand-in needs only the factory. */
        public StateDefinition<O, S> create(Function<O, S> defaultState, Factory<O, S> factory) {
            List<Property<?>> sorted = new ArrayList<>(properties.values());
            sorted.sort(Comparator.comparing(Property::getName));
            return new StateDefinition<>(owner, sorted, factory);
        }
    }
}
