// Stand-in for AE2's TickRateModulation: how a tickable wants to be ticked next.
package appeng.api.networking.ticking;

public enum TickRateModulation {
    IDLE, SLOWER, SAME, FASTER, URGENT, SLEEP
}
