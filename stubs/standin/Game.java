// Stand-in for the mod loader and game start: boots one mod class once per JVM, posts the registry, capability and client setup events, loads configs.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.placement.PlacementHelpers;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
    private static Game instance;

    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final ModContainer container;
    private final List<CommentedFileConfig> serverFiles = new ArrayList<>();
    /** Run after every client tick (visual and sound ticks). */
    final List<Runnable> clientTickHooks = new ArrayList<>();

    private Game(Class<?> modClass) {
        container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        construct(modClass);
        load(ModConfig.Type.CLIENT);

        // Only these five registries get a RegisterEvent here, whereas NeoForge posts one for
        // every registry, so a mod's entries for any other registry are never registered.
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB, BuiltInRegistries.SOUND_EVENT);
        for (Registry<?> registry : registries) {
            RegisterEvent event = new RegisterEvent(registry);
            CreateEntries.register(event);
            modBus.post(event);
        }
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        CreateEntries.registerCapabilities(capabilities);
        modBus.post(capabilities);

        if (FMLEnvironment.dist.isClient()) {
            FMLClientSetupEvent setup = modBus.post(new FMLClientSetupEvent());
            setup.runEnqueuedWork();
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterColorHandlersEvent.Block(Minecraft.getInstance().getBlockColors()));
            modBus.post(JsonModels.bakingEvent());
            clientTickHooks.add(() -> Renderer.tick(Minecraft.getInstance().level));
            clientTickHooks.add(Minecraft.getInstance().getSoundManager()::tick);
            clientTickHooks.add(PlacementHelpers::tick);
        }
    }

    /** Boots the mod once; later calls return the same game. */
    public static synchronized Game boot(Class<?> modClass) {
        if (instance == null) {
            instance = new Game(modClass);
        }
        return instance;
    }

    /** A fresh server and client level with a player; the SERVER config is loaded for it. */
    public World newWorld() {
        unload(ModConfig.Type.SERVER);
        load(ModConfig.Type.SERVER);
        return new World(this);
    }

    /** Opens the mod's config screen from the mods list, as its "Config" button does. */
    public Screen openConfigScreen() {
        return Screens.openConfig(container, Screens.modList());
    }

    /** Every scene of the ponder index, each played once to its end. */
    public List<PonderScene> ponderScenes() {
        Map<String, PonderScene> played = new LinkedHashMap<>();
        for (ResourceLocation item : Ponder.items()) {
            for (PonderIndex.Scene scene : Ponder.scenes(item)) {
                played.computeIfAbsent(scene.schematic().toString(), id -> Ponder.play(scene));
            }
        }
        return new ArrayList<>(played.values());
    }

    public ModContainer container() {
        return container;
    }

    /** The ids of a registry's entries in the given namespace, in registration order. */
    public <T> List<ResourceLocation> ids(Registry<T> registry, String namespace) {
        List<ResourceLocation> out = new ArrayList<>();
        for (T value : registry) {
            ResourceLocation id = registry.getKey(value);
            if (id.getNamespace().equals(namespace)) {
                out.add(id);
            }
        }
        return out;
    }

    /** What a creative tab shows when opened, in order. */
    public List<ItemStack> tabItems(ResourceLocation tab) {
        CreativeModeTab found = BuiltInRegistries.CREATIVE_MODE_TAB.get(tab);
        if (found == null) {
            throw new IllegalArgumentException("No creative tab " + tab);
        }
        found.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        return new ArrayList<>(found.getDisplayItems());
    }

    void unload(ModConfig.Type type) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == type) {
                config.getSpec().acceptConfig(null);
            }
        }
        if (type == ModConfig.Type.SERVER) {
            serverFiles.forEach(CommentedFileConfig::close);
            serverFiles.clear();
        }
    }

    /** Reads each config of this type from the config folder, writing defaults and corrections back to the file. */
    private void load(ModConfig.Type type) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != type) {
                continue;
            }
            // Server configs are read from this shared config folder too, whereas NeoForge keeps
            // them in each world's serverconfig folder.
            Path dir = FMLPaths.CONFIGDIR.get();
            try {
                Files.createDirectories(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            CommentedFileConfig file = CommentedFileConfig.builder(dir.resolve(config.getFileName()))
                    .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            file.load();
            if (!config.getSpec().isCorrect(file)) {
                config.getSpec().correct(file);
                file.save();
            }
            // No ModConfigEvent.Loading is posted after a config is accepted, unlike NeoForge, so
            // a mod's listeners for it never run here.
            config.getSpec().acceptConfig(file);
            if (type == ModConfig.Type.SERVER) {
                serverFiles.add(file);
            }
        }
    }

    private void construct(Class<?> modClass) {
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer) is found, whereas
            // NeoForge also accepts mod constructors with fewer or other injectable parameters
            // such as Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }
}
