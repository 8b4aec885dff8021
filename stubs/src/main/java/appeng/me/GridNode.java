// Stand-in for AE2's grid node: one machine's node, its services and its place on a grid.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;

import java.util.HashMap;
import java.util.Map;

public class GridNode implements IGridNode, IManagedGridNode {
    private final Object owner;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private Grid grid;
    private long lastTick;
    private boolean sleeping;
    private TickingRequest request;

    public GridNode(Object owner) {
        this.owner = owner;
    }

    @Override
    public <T> IManagedGridNode addService(Class<T> serviceClass, T service) {
        services.put(serviceClass, service);
        return this;
    }

    public <T> T getService(Class<T> serviceClass) { return serviceClass.cast(services.get(serviceClass)); }

    @Override public IGridNode getNode() { return grid == null ? null : this; }
    @Override public Grid getGrid() { return grid; }
    @Override public boolean isActive() { return grid != null && grid.isOnline(); }
    @Override public Object getOwner() { return owner; }

    void join(Grid grid, long now) {
        this.grid = grid;
        this.lastTick = now;
        IGridTickable tickable = getService(IGridTickable.class);
        if (tickable != null) {
            request = tickable.getTickingRequest(this);
            sleeping = request.isSleeping();
        }
    }

    /** Calls the tickable service when its minimum rate has passed, with the ticks since its last call. */
    void tick(long now) {
        IGridTickable tickable = getService(IGridTickable.class);
        if (tickable == null || sleeping || !isActive()) return;
        long since = now - lastTick;
        if (since < request.minTickRate()) return;
        lastTick = now;
        // Only SLEEP is acted on, and nothing here wakes a sleeping node again; AE2's tick manager
        // also speeds ticks up or slows them down between the request's minimum and maximum rates,
        // and it can wake devices.
        if (tickable.tickingRequest(this, (int) since) == TickRateModulation.SLEEP) sleeping = true;
    }
}
