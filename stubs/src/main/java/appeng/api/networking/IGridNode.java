// Stand-in for AE2's IGridNode: a node of a grid, owned by a machine (a part).
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();

    /** Powered and on an online grid. */
    boolean isActive();

    Object getOwner();
}
