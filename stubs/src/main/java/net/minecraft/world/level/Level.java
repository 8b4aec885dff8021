// Stand-in for Minecraft's Level: block entities by position in one dimension, on the server or client side.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"));
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockEntity> blockEntities;

    public Level(ResourceKey<Level> dimension) {
        this(dimension, false, new LinkedHashMap<>());
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockEntity> blockEntities) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
        this.blockEntities = blockEntities;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public boolean isClientSide() { return isClientSide; }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity blockEntity) {
        // The game places it only in a loaded chunk whose block supports it; here any entity is
        // stored at its position and replaces the old one without marking it removed.
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        blockEntity.setLevel(this);
    }

    /** Host hook: the live map, shared by a client view of this level. */
    public Map<BlockPos, BlockEntity> blockEntitiesView() { return blockEntities; }

    /**
     * The game also marks the removed block entity as removed; here it is only dropped from the
     * map.
     */
    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }

    public Collection<BlockEntity> blockEntities() { return blockEntities.values(); }
}
