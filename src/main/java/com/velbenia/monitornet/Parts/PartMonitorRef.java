/*
 * Adapts this mod's own throughput monitor part to IMonitorRef by forwarding each query straight
 * to the wrapped part, with no caching of its own. MonitorRefs.of creates one per part and keeps
 * it in a weak cache, so the same part always yields the same ref.
 */
package com.velbenia.monitornet.Parts;

import appeng.api.stacks.AEKey;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * {@link IMonitorRef} adapter over this mod's own {@link ThroughputMonitorPart}.
 */
final class PartMonitorRef implements IMonitorRef {

    private final ThroughputMonitorPart part;

    PartMonitorRef(ThroughputMonitorPart part) {
        this.part = part;
    }

    @Override @Nullable public AEKey displayed() { return part.getDisplayed(); }
    @Override public long amount() { return part.getAmount(); }
    @Override public double lastReportedValue() { return part.getLastReportedValue(); }
    @Override public int routineTicks() { return part.getRoutineTicks(); }
    @Override public int routineOrdinal() { return part.getRoutineOrdinal(); }
    @Override public BlockPos pos() { return part.getBlockEntity().getBlockPos(); }

    @Override
    @Nullable
    public ResourceLocation dimension() {
        Level l = part.getLevel();
        // Null while the part has no level, so callers must handle a missing dimension.
        return l == null ? null : l.dimension().location();
    }

    /**
     * Only the advanced subclass counts as chartable; a plain part reports false here and a null
     * history source.
     */
    @Override public boolean advanced() { return part instanceof AdvancedThroughputMonitorPart; }

    @Override
    @Nullable
    public Object historySource() {
        return part instanceof AdvancedThroughputMonitorPart advanced ? advanced : null;
    }

    @Override
    public boolean cycleRoutineByConfigurator(Player player, InteractionHand hand, Vec3 clickLocation) {
        // The click goes to the part's own handler; on the advanced subclass that handler opens
        // its menu instead of cycling the routine.
        return part.onUseItemOn(player.getItemInHand(hand), player, hand, clickLocation);
    }
}
