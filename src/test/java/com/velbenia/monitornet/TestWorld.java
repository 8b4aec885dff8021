package com.velbenia.monitornet;

import appeng.api.parts.IPart;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.me.Grid;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;

import com.velbenia.monitornet.Parts.AdvancedThroughputMonitorPart;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;

import standin.Game;

/** One booted game with one ME network on a cable bus at {@link #POS}. */
final class TestWorld {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    static final AEItemKey IRON = AEItemKey.of(Items.IRON_INGOT);
    static final AEFluidKey WATER = AEFluidKey.of(Fluids.WATER);

    final Game game = new Game();
    final Grid grid = new Grid();
    final CableBusBlockEntity bus = game.cableBus(POS, grid);

    static ItemStack stack(String id) {
        return new ItemStack(Game.item(id));
    }

    <P extends IPart> P place(String name, Direction side) {
        return game.place(bus, AeMonitorNet.MODID + ":" + name, side);
    }

    /** A part placed and given the held stack, as a player does. */
    <P extends IPart> P placeWatching(String name, Direction side, ItemStack watched) {
        P part = place(name, side);
        game.usePart(game.player, watched, POS, side);
        return part;
    }

    /** An advanced monitor whose menu was opened and given the stack in its ghost slot (the menu stays open). */
    AdvancedThroughputMonitorPart advanced(Direction side, ItemStack ghost) {
        AdvancedThroughputMonitorPart part = place("advanced_throughput_monitor", side);
        open(side);
        setGhost(ghost);
        return part;
    }

    /** Right click with an empty hand. */
    void open(Direction side) {
        game.usePart(game.player, ItemStack.EMPTY, POS, side);
    }

    /** The ghost slot of the open client menu takes the stack. */
    void setGhost(ItemStack stack) {
        ((AEBaseMenu) game.clientPlayer.containerMenu).getSlots(SlotSemantics.CONFIG).get(0).set(stack);
    }

    /** Each tick the stock of key changes by perTick, then the game ticks. */
    void run(int ticks, AEKey key, long perTick) {
        for (int i = 0; i < ticks; i++) {
            if (perTick >= 0) grid.insert(key, perTick); else grid.extract(key, -perTick);
            game.tick();
        }
    }

    @SuppressWarnings("unchecked")
    <M> M clientMenu() {
        return (M) game.clientPlayer.containerMenu;
    }

    @SuppressWarnings("unchecked")
    <S extends Screen> S screen() {
        return (S) Minecraft.getInstance().screen;
    }

    List<String> render() {
        return game.renderScreen(0, 0);
    }

    static boolean drawn(List<String> lines, String fragment) {
        return lines.stream().anyMatch(l -> l.contains(fragment));
    }
}
