/*
 * Adapts the mod's own monitor part to IMonitorRef by reading the wrapped part each time it is
 * asked, with no state of its own beyond that part. Only the advanced subclass reports advanced()
 * as true and serves as its own history source.
 */
package com.velbenia.aetm.Parts;

import appeng.api.stacks.AEKey;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * {@link IMonitorRef} over the native {@link ThroughputMonitorPart}; every accessor
 * delegates straight to the part.
 */
final class PartMonitorRef implements IMonitorRef {

    private final ThroughputMonitorPart part;

    PartMonitorRef(ThroughputMonitorPart part) {
        this.part = part;
    }

    @Override
    @Nullable
    public AEKey displayed() {
        return part.getDisplayed();
    }

    @Override
    public long amount() {
        return part.getAmount();
    }

    @Override
    public double lastReportedValue() {
        return part.getLastReportedValue();
    }

    @Override
    public int routineTicks() {
        return part.getRoutineTicks();
    }

    @Override
    public int routineOrdinal() {
        return part.getRoutineOrdinal();
    }

    @Override
    public BlockPos pos() {
        return part.getBlockEntity().m_58899_();
    }

    @Override
    @Nullable
    public ResourceLocation dimension() {
        Level level = part.getLevel();
        // A part that has no level yet gives no dimension.
        return level == null ? null : level.m_46472_().m_135782_();
    }

    @Override
    public boolean advanced() {
        return part instanceof AdvancedThroughputMonitorPart;
    }

    @Override
    @Nullable
    public Object historySource() {
        return part instanceof AdvancedThroughputMonitorPart advanced ? advanced : null;
    }

    @Override
    public boolean cycleRoutineByConfigurator(Player player, InteractionHand hand, Vec3 clickLocation) {
        // For an advanced part this calls the override that opens its menu, which does not cycle
        // the routine.
        return part.onPartActivate(player, hand, clickLocation);
    }
}
