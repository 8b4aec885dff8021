// Stand-in for AE2's TickingRequest: the tick rate a grid tickable asks for.
package appeng.api.networking.ticking;

public record TickingRequest(int minTickRate, int maxTickRate, boolean isSleeping) {
}
