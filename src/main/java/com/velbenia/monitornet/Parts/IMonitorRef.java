package com.velbenia.monitornet.Parts;

import appeng.api.stacks.AEKey;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A throughput monitor in the terminal's monitor network, either this mod's own part
 * or an external addon's. Only {@link AdvancedThroughputMonitorPart} sources are
 * {@linkplain #advanced() advanced} (chartable).
 */
public interface IMonitorRef {
    @Nullable AEKey displayed();
    long amount();
    /** The part's last reported value, 0 when the part doesn't expose one. */
    double lastReportedValue();
    /**
     * For provider parts, an unknown routine falls back to 20 ticks.
     */
    int routineTicks();
    int routineOrdinal();
    BlockPos pos();
    /**
     * Null while the part has no level.
     */
    @Nullable ResourceLocation dimension();
    boolean advanced();
    /**
     * The AdvancedThroughputMonitorPart itself for advanced own parts, and null for every other
     * source.
     */
    @Nullable Object historySource();

    /**
     * Cycles the part's work routine via its own {@code onUseItemOn} with the given
     * hand/click arguments. Returns whether the part handled the click.
     */
    boolean cycleRoutineByConfigurator(Player player, InteractionHand hand, Vec3 clickLocation);
}
