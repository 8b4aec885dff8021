// Stand-in for Minecraft's ClientLevel: the client's view of a server level (same block entities).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel.dimension(), true, serverLevel.blockEntitiesView());
    }
}
