// Stand-in host: the game. One server level with its client view, one player (server side and client side),
// ticking, using items and parts, and rendering the open screen and the level into the draw log.
package standin;

import appeng.api.parts.IPart;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.hooks.ticking.TickHandler;
import appeng.me.Grid;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Game {
    public final Level level = new Level(Level.OVERWORLD);
    public final ClientLevel clientLevel = new ClientLevel(level);
    public final ServerPlayer player;
    public final LocalPlayer clientPlayer;

    public Game() {
        Loader.boot();
        player = new ServerPlayer(level, "Dev");
        clientPlayer = new LocalPlayer(clientLevel, "Dev");
        player.client = clientPlayer;
        Minecraft.getInstance().player = clientPlayer;
        Minecraft.getInstance().level = clientLevel;
    }

    public static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new IllegalArgumentException("No item " + id);
        return item;
    }

    public CableBusBlockEntity cableBus(BlockPos pos, Grid grid) {
        CableBusBlockEntity bus = new CableBusBlockEntity(pos, grid);
        level.setBlockEntity(bus);
        return bus;
    }

    /** Places the part of a part item (by id) on a side of a cable bus. */
    @SuppressWarnings("unchecked")
    public <P extends IPart> P place(CableBusBlockEntity bus, String itemId, Direction side) {
        return (P) bus.addPart(new ItemStack(item(itemId)), side);
    }

    /** One server tick (grids, then the open menu's sync), then one client tick. */
    public void tick() {
        TickHandler.instance().tick();
        if (player.containerMenu != null) player.containerMenu.broadcastChanges();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void ticks(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** The item in the main hand used on a block face (the item's own useOn). */
    public InteractionResult useItemOn(Player who, ItemStack held, BlockPos pos, Direction side) {
        who.setItemInHand(InteractionHand.MAIN_HAND, held);
        return held.getItem().useOn(new UseOnContext(who, InteractionHand.MAIN_HAND, hit(pos, side)));
    }

    /** A right click on a part: with an empty hand or with the held item, as the cable bus passes it on. */
    public boolean usePart(Player who, ItemStack held, BlockPos pos, Direction side) {
        who.setItemInHand(InteractionHand.MAIN_HAND, held);
        IPart part = ((CableBusBlockEntity) who.level().getBlockEntity(pos)).getPart(side);
        Vec3 at = hit(pos, side).getLocation();
        return held.isEmpty() ? part.onUseWithoutItem(who, at) : part.onUseItemOn(held, who, InteractionHand.MAIN_HAND, at);
    }

    /** Right click in the air with the held item. */
    public void useItem(Player who, ItemStack held) {
        who.setItemInHand(InteractionHand.MAIN_HAND, held);
        held.getItem().use(who.level(), who, InteractionHand.MAIN_HAND);
    }

    private static BlockHitResult hit(BlockPos pos, Direction side) {
        return new BlockHitResult(Vec3.atCenterOf(pos), side, pos, false);
    }

    /** Renders the open screen with the mouse at (mouseX, mouseY); returns what was drawn. */
    public List<String> renderScreen(int mouseX, int mouseY) {
        DrawLog.clear();
        Minecraft.getInstance().screen.render(new GuiGraphics(), mouseX, mouseY, 0);
        return DrawLog.lines();
    }

    /** Renders the level: each part's dynamic face, then the level-stage event. Returns what was drawn. */
    public List<String> renderLevel() {
        DrawLog.clear();
        for (BlockEntity be : List.copyOf(clientLevel.blockEntities())) {
            if (!(be instanceof CableBusBlockEntity bus)) continue;
            bus.parts().forEach((side, part) -> {
                DrawLog.add("part " + part.getClass().getSimpleName() + " at " + be.getBlockPos().toShortString() + " " + side
                        + " model " + part.getStaticModels());
                part.renderDynamic(0, new PoseStack(), Minecraft.getInstance().renderBuffers().bufferSource(), 0xF000F0, 0);
            });
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), new Camera(Vec3.atCenterOf(new BlockPos(0, 64, 0)))));
        return DrawLog.lines();
    }
}
