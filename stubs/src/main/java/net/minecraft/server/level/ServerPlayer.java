// Stand-in for Minecraft's ServerPlayer: the server side of a player, connected to its client side.
package net.minecraft.server.level;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** Host hook: the connected client's player, which receives this player's payloads. */
    public LocalPlayer client;
    private int nextContainerId;

    public ServerPlayer(Level level, String name) {
        super(level, name);
    }

    public int nextContainerCounter() {
        nextContainerId = nextContainerId % 100 + 1;
        return nextContainerId;
    }
}
