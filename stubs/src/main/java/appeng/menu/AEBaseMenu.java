// Stand-in for AE2's AEBaseMenu: a menu over a host, with @GuiSync fields and client actions.
// Server and client menus are linked by the stand-in connection: @GuiSync fields are copied to the
// client menu on broadcastChanges, and a client action travels as JSON to the server menu.
package appeng.menu;

import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.api.networking.security.IActionHost;
import appeng.menu.guisync.GuiSync;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private static final Gson GSON = new Gson();
    private final Inventory playerInventory;
    private final Object host;
    protected final ItemMenuHost<?> itemMenuHost;
    private final Map<String, Action<?>> actions = new HashMap<>();
    private final Map<SlotSemantic, List<Slot>> semanticSlots = new LinkedHashMap<>();
    private final Map<Field, Object> lastSent = new HashMap<>();
    private AEBaseMenu peer;

    public AEBaseMenu(MenuType<?> menuType, int id, Inventory playerInventory, Object host) {
        super(menuType, id);
        this.playerInventory = playerInventory;
        this.host = host;
        this.itemMenuHost = host instanceof ItemMenuHost<?> itemHost ? itemHost : null;
    }

    public Player getPlayer() { return playerInventory.player; }
    public boolean isClientSide() { return getPlayer().level().isClientSide(); }

    public IActionHost getActionHost() { return host instanceof IActionHost actionHost ? actionHost : null; }

    protected void createPlayerInventorySlots(Inventory inventory) {
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory, 9 + i, 0, 0), SlotSemantics.PLAYER_INVENTORY);
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 0, 0), SlotSemantics.PLAYER_HOTBAR);
    }

    protected Slot addSlot(Slot slot, SlotSemantic semantic) {
        addSlot(slot);
        semanticSlots.computeIfAbsent(semantic, s -> new ArrayList<>()).add(slot);
        return slot;
    }

    public List<Slot> getSlots(SlotSemantic semantic) { return semanticSlots.getOrDefault(semantic, List.of()); }
    public Map<SlotSemantic, List<Slot>> semanticSlots() { return semanticSlots; }

    protected void registerClientAction(String name, Runnable callback) {
        registerClientAction(name, Void.class, arg -> callback.run());
    }

    protected <T> void registerClientAction(String name, Class<T> argClass, Consumer<T> callback) {
        if (actions.containsKey(name)) throw new IllegalArgumentException("Duplicate client action " + name);
        actions.put(name, new Action<>(argClass, callback));
    }

    protected void sendClientAction(String name) { sendClientAction(name, null); }

    /** On the client: sent to the server menu (argument as JSON). On the server: run here. */
    protected void sendClientAction(String name, Object arg) {
        String json = GSON.toJson(arg);
        if (!isClientSide()) {
            runAction(name, json);
        } else if (peer != null) {
            // With no linked server menu, the stub drops the action, whereas AE2 always sends it
            // to the server in a packet.
            peer.runAction(name, json);
        }
    }

    private void runAction(String name, String json) {
        Action<?> action = actions.get(name);
        if (action == null) throw new IllegalArgumentException("Unknown client action " + name);
        action.run(json);
    }

    /** Host hook: links this server menu to its client menu. */
    public void connectClient(AEBaseMenu clientMenu) {
        this.peer = clientMenu;
        clientMenu.peer = this;
    }

    /** Copies changed @GuiSync fields to the client menu. */
    @Override
    public void broadcastChanges() {
        // Unlike AE2, this skips super.broadcastChanges, so slot contents are not sent. It also
        // ignores the @GuiSync id, and it hands the server's value object to the client menu as it
        // is instead of serializing it.
        if (isClientSide() || peer == null) return;
        for (Class<?> c = getClass(); c != AEBaseMenu.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isAnnotationPresent(GuiSync.class)) continue;
                try {
                    f.setAccessible(true);
                    Object value = f.get(this);
                    if (!lastSent.containsKey(f) || !Objects.equals(lastSent.get(f), value)) {
                        f.set(peer, value);
                        lastSent.put(f, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private record Action<T>(Class<T> argClass, Consumer<T> callback) {
        void run(String json) {
            callback.accept(argClass == Void.class ? null : GSON.fromJson(json, argClass));
        }
    }
}
