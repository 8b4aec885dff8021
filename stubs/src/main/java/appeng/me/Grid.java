// Stand-in for AE2's grid: nodes, active machines by class, a storage inventory, online state and ticking.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.stacks.AEKey;
import appeng.hooks.ticking.TickHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Grid implements IGrid {
    private final List<GridNode> nodes = new ArrayList<>();
    private final Map<AEKey, Long> storage = new LinkedHashMap<>();
    private boolean online = true;

    public Grid() {
        TickHandler.instance().addGrid(this);
    }

    public void addNode(GridNode node) {
        nodes.add(node);
        node.join(this, TickHandler.instance().getCurrentTick());
    }

    public boolean isOnline() { return online; }
    /** Host hook: an offline grid (no power, no controller) has no active nodes. */
    public void setOnline(boolean online) { this.online = online; }

    @Override
    public Iterable<Class<?>> getMachineClasses() {
        Set<Class<?>> classes = new LinkedHashSet<>();
        for (GridNode n : nodes) classes.add(n.getOwner().getClass());
        return classes;
    }

    @Override
    public <T> Set<T> getActiveMachines(Class<T> machineClass) {
        Set<T> out = new LinkedHashSet<>();
        for (GridNode n : nodes) {
            if (n.isActive() && n.getOwner().getClass() == machineClass) out.add(machineClass.cast(n.getOwner()));
        }
        return out;
    }

    // ---- storage -----------------------------------------------------------------------------

    public long getStored(AEKey key) { return storage.getOrDefault(key, 0L); }

    public void insert(AEKey key, long amount) { storage.merge(key, amount, Long::sum); }

    /** Takes at most what is stored; returns what was taken. */
    public long extract(AEKey key, long amount) {
        long taken = Math.min(amount, getStored(key));
        storage.put(key, getStored(key) - taken);
        return taken;
    }

    public void tick(long now) {
        for (GridNode n : List.copyOf(nodes)) n.tick(now);
    }
}
