// Stand-in host: the start. Boots the mod through the stand-in loader, builds one ME network with storage,
// places a throughput monitor (iron ingots), an advanced monitor (water) and a terminal, moves items and fluid
// for some ticks, then opens the terminal for the player and prints what its screen draws.
// Other mods to load: system property standin.mods (ae2wtlib, aaemonitor).
package standin;

import appeng.api.features.GridLinkables;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.me.Grid;
import appeng.menu.SlotSemantics;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModList;

/**
 * Runs everything in one fixed sequence: it sets the water config through whatever menu the client
 * player has open just after the advanced monitor is used, and the cast requires that menu to be
 * an AE menu. The wired terminal is opened only after the 200 ticks of traffic. The wireless
 * terminal is first linked to the bus position and then used. Only rendered lines with the listed
 * prefixes are printed.
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) {
        Game game = new Game();
        String mod = Loader.modId();
        System.out.println("== Loaded mods: " + ModList.get().ids());
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(mod))
                .forEach(id -> System.out.println("item " + id + " = " + BuiltInRegistries.ITEM.get(id).getName(ItemStack.EMPTY).getString()
                        + " (" + BuiltInRegistries.ITEM.get(id).getClass().getSimpleName() + ")"));
        BuiltInRegistries.CREATIVE_MODE_TAB.keySet().forEach(id -> {
            var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("tab " + id + " '" + tab.getDisplayName().getString() + "': " + tab.getDisplayItems());
        });
        BuiltInRegistries.MENU.keySet().forEach(id -> System.out.println("menu " + id));
        MenuScreens.registered().forEach((type, f) -> System.out.println("screen for " + type));

        Grid grid = new Grid();
        BlockPos pos = new BlockPos(0, 64, 0);
        CableBusBlockEntity bus = game.cableBus(pos, grid);
        AEItemKey iron = AEItemKey.of(Items.IRON_INGOT);
        AEFluidKey water = AEFluidKey.of(Fluids.WATER);
        grid.insert(iron, 500);
        grid.insert(water, 64_000);

        game.place(bus, mod + ":throughput_monitor", Direction.NORTH);
        game.usePart(game.player, new ItemStack(Items.IRON_INGOT), pos, Direction.NORTH);
        game.place(bus, mod + ":advanced_throughput_monitor", Direction.SOUTH);
        game.usePart(game.player, ItemStack.EMPTY, pos, Direction.SOUTH);
        game.clientPlayer.containerMenu.setCarried(new ItemStack(Items.WATER_BUCKET));
        ((appeng.menu.AEBaseMenu) game.clientPlayer.containerMenu).getSlots(SlotSemantics.CONFIG).get(0)
                .set(game.clientPlayer.containerMenu.getCarried());
        game.place(bus, mod + ":throughput_terminal", Direction.UP);
        if (ModList.get().isLoaded("aaemonitor")) {
            game.place(bus, "aaemonitor:throughput_monitor", Direction.DOWN);
            game.usePart(game.player, new ItemStack(Items.IRON_INGOT), pos, Direction.DOWN);
        }

        // 200 ticks: 3 iron ingots in per tick, 250 mB of water out per tick.
        for (int t = 0; t < 200; t++) {
            grid.insert(iron, 3);
            grid.extract(water, 250);
            game.tick();
        }
        System.out.println("== Advanced monitor screen");
        print(game.renderScreen(0, 0));
        System.out.println("== Monitor faces");
        print(game.renderLevel());

        game.usePart(game.player, ItemStack.EMPTY, pos, Direction.UP);
        game.ticks(2);
        System.out.println("== Throughput terminal screen");
        print(game.renderScreen(0, 0));

        ItemStack wireless = new ItemStack(Game.item(mod + ":wireless_throughput_terminal"));
        GridLinkables.get(wireless.getItem()).link(wireless, GlobalPos.of(game.level.dimension(), pos));
        game.useItem(game.player, wireless);
        game.ticks(2);
        System.out.println("== Wireless terminal screen (" + Minecraft.getInstance().screen.getClass().getSimpleName() + ")");
        print(game.renderScreen(0, 0));
    }

    private static void print(List<String> lines) {
        lines.stream().filter(l -> l.startsWith("text") || l.startsWith("face") || l.startsWith("icon")
                || l.startsWith("tooltip") || l.startsWith("mesh") || l.startsWith("part")).forEach(l -> System.out.println("  " + l));
    }
}
