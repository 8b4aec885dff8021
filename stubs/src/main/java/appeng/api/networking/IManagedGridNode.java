// Stand-in for AE2's IManagedGridNode: the node a machine manages, with the services it offers the grid.
package appeng.api.networking;

public interface IManagedGridNode {
    <T> IManagedGridNode addService(Class<T> serviceClass, T service);

    /** Null while the machine is not on a grid. */
    IGridNode getNode();

    IGrid getGrid();

    boolean isActive();
}
