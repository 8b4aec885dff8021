// Stand-in for AE2's IGrid: the machines on one ME network.
package appeng.api.networking;

import java.util.Set;

public interface IGrid {
    /** The distinct classes of the machines on this grid. */
    Iterable<Class<?>> getMachineClasses();

    /** Active machines of exactly this class. */
    <T> Set<T> getActiveMachines(Class<T> machineClass);
}
