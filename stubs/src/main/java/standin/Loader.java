// Stand-in host: the NeoForge mod loader. Reads the mod's metadata, scans its classes (without initialising them),
// constructs the @Mod class with a real event bus, registers @EventBusSubscriber classes by bus and side, posts the
// registry, config, setup, payload and client events, and runs enqueued work. Loaded mod ids: minecraft, neoforge,
// ae2, the mod, and those named in the system property standin.mods (e.g. ae2wtlib,aaemonitor).
package standin;

import appeng.api.features.GridLinkables;
import appeng.items.tools.powered.WirelessTerminalItem;

import de.mari_023.ae2wtlib.api.registration.AddTerminalEvent;
import de.mari_023.ae2wtlib.api.terminal.ItemWUT;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Loader {
    private static final String METADATA = "META-INF/neoforge.mods.toml";
    public static final ItemColors ITEM_COLORS = new ItemColors();
    private static String modId;
    private static ModContainer container;
    private static Object mod;
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();

    private Loader() {}

    public static String modId() { return modId; }
    public static ModContainer container() { return container; }
    public static List<Class<?>> subscribers() { return SUBSCRIBERS; }

    public static synchronized void boot() {
        if (mod != null) return;
        try {
            URL metadata = Loader.class.getClassLoader().getResource(METADATA);
            if (metadata == null) throw new IllegalStateException("No mod found: " + METADATA + " is not on the classpath");
            modId = readModId(metadata);
            Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "neoforge", "ae2", modId));
            for (String id : System.getProperty("standin.mods", "").split(",")) {
                if (!id.isBlank()) ids.add(id.trim());
            }
            ModList.of(ids);
            for (String ns : List.of("minecraft", "ae2", "ae2wtlib", modId)) Language.getInstance().loadNamespace(ns);
            registerHostItems();

            List<Class<?>> classes = scan(metadata);
            Class<?> modClass = classes.stream()
                    .filter(c -> c.getAnnotation(Mod.class) != null && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            IEventBus modBus = BusBuilder.builder().build();
            container = new ModContainer(modId);
            // Only a constructor taking exactly (IEventBus, ModContainer) in that order is found
            // here; FML also accepts other sets and orders of those parameters, including Dist.
            mod = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub == null || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
                if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
                SUBSCRIBERS.add(c);
            }
            for (Registry<?> registry : BuiltInRegistries.all()) modBus.post(new RegisterEvent(registry));
            // Every registered config type is loaded here, SERVER included; NeoForge loads SERVER
            // configs only when a server starts.
            loadConfigs();
            modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
            if (ids.contains("ae2wtlib")) AddTerminalEvent.run();
            modBus.post(new RegisterPayloadHandlersEvent());
            if (FMLEnvironment.dist == Dist.CLIENT) {
                modBus.post(new RegisterColorHandlersEvent.Item(ITEM_COLORS));
                modBus.post(new RegisterMenuScreensEvent());
                modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
            }
        } catch (ReflectiveOperationException | IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static String readModId(URL metadata) throws IOException {
        try (InputStream in = metadata.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String l = line.trim();
                // Only the first line starting with modId is used, with its quotes stripped; FML
                // parses the TOML and can find several mods in one file.
                if (l.startsWith("modId")) return l.substring(l.indexOf('=') + 1).trim().replace("\"", "");
            }
        }
        throw new IllegalStateException(METADATA + " names no modId");
    }

    /** Items that the host and the other loaded mods bring. */
    private static void registerHostItems() throws ClassNotFoundException {
        Class.forName("net.minecraft.world.item.Items");
        if (ModList.get().isLoaded("ae2wtlib")) {
            ItemWUT universal = Registry.register(BuiltInRegistries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("ae2wtlib", "wireless_universal_terminal"), new ItemWUT());
            GridLinkables.register(universal, WirelessTerminalItem.LINKABLE_HANDLER);
        }
        if (ModList.get().isLoaded("aaemonitor")) {
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("aaemonitor", "throughput_monitor"),
                    com.velbenia.Aaemonitor.Parts.ThroughputMonitorPart.ITEM);
        }
    }

    /** Every class in the classpath root that holds the metadata, loaded without initialising it. */
    private static List<Class<?>> scan(URL metadata) throws IOException, java.net.URISyntaxException, ClassNotFoundException {
        URI uri = metadata.toURI();
        Path meta;
        if ("jar".equals(uri.getScheme())) {
            FileSystem fs = FileSystems.newFileSystem(uri, Map.of());
            meta = fs.provider().getPath(uri);
        } else {
            meta = Path.of(uri);
        }
        Path root = meta.getParent().getParent();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(n -> n.endsWith(".class") && !n.contains("-"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).sorted().toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) classes.add(Class.forName(n, false, Loader.class.getClassLoader()));
        return classes;
    }

    /** config/<modid>-<type>.toml in the run folder (system property standin.runDir, default the working folder). */
    private static void loadConfigs() throws IOException {
        Path runDir = Path.of(System.getProperty("standin.runDir", System.getProperty("user.dir")));
        for (Map.Entry<ModConfig.Type, ModConfigSpec> e : container.configs().entrySet()) {
            Path file = runDir.resolve("config").resolve(modId + "-" + e.getKey().extension() + ".toml");
            Map<String, String> entries = new HashMap<>();
            if (Files.exists(file)) {
                String section = "";
                for (String line : Files.readAllLines(file)) {
                    // Reading is line by line: a # anywhere ends the line, values stay raw text
                    // with any quotes, and arrays, nested tables or multi-line values are not read
                    // as a TOML parser would.
                    String l = line.replaceAll("#.*", "").trim();
                    if (l.startsWith("[") && l.endsWith("]")) {
                        section = l.substring(1, l.length() - 1).trim() + ".";
                    } else if (l.contains("=")) {
                        entries.put(section + l.substring(0, l.indexOf('=')).trim(), l.substring(l.indexOf('=') + 1).trim());
                    }
                }
            }
            e.getValue().load(entries);
        }
    }
}
