// Stand-in for AE2's TickHandler: the server tick counter; each tick ticks every grid.
package appeng.hooks.ticking;

import appeng.me.Grid;

import java.util.ArrayList;
import java.util.List;

public final class TickHandler {
    private static final TickHandler INSTANCE = new TickHandler();
    private final List<Grid> grids = new ArrayList<>();
    private long currentTick;

    public static TickHandler instance() { return INSTANCE; }

    public long getCurrentTick() { return currentTick; }

    public void addGrid(Grid grid) { grids.add(grid); }

    /** Host hook: one server tick. */
    public void tick() {
        currentTick++;
        for (Grid g : List.copyOf(grids)) g.tick(currentTick);
    }
}
