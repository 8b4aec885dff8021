package com.velbenia.aetm.Parts;

import appeng.api.stacks.AEKey;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Read-only view of one throughput-monitor part, uniform across the native part
 * and every supported addon part. Obtain one via {@link MonitorRefs#of}.
 */
public interface IMonitorRef {

    /** The displayed AE key, or {@code null} when none is configured. */
    @Nullable
    AEKey displayed();

    /** The part's current amount for the displayed key. */
    long amount();

    /** The last reported value, or {@code 0} when it cannot be read. */
    double lastReportedValue();

    /** The current routine length in ticks. */
    int routineTicks();

    /** The routine enum ordinal. */
    int routineOrdinal();

    /** The monitor's block position. */
    BlockPos pos();

    /** The monitor's dimension id, or {@code null}. */
    @Nullable
    ResourceLocation dimension();

    /** {@code true} only for an {@link AdvancedThroughputMonitorPart}. */
    boolean advanced();

    /**
     * The {@link com.velbenia.aetm.Parts.AdvancedThroughputMonitorPart advanced}
     * part backing the history chart, or {@code null}.
     */
    @Nullable
    Object historySource();

    /**
     * Cycles the monitor's routine as if activated with the configurator. Backed by
     * the part's own {@code onPartActivate}.
     *
     * @return {@code true} iff the part consumed the activation.
     */
    boolean cycleRoutineByConfigurator(Player player, InteractionHand hand, Vec3 clickLocation);
}
