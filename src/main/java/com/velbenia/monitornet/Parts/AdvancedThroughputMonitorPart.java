package com.velbenia.monitornet.Parts;

import appeng.api.networking.IGridNode;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.parts.IPartItem;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.util.ConfigInventory;

import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.MonitorNetConfig;
import com.velbenia.monitornet.menu.AdvancedThroughputMonitorMenu;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Extends {@link ThroughputMonitorPart} with:
 *  - a configurable item held in a one-slot config inventory;
 *  - a menu opened on use instead of the base interaction, and no locked state;
 *  - a {@link ThroughputHistory}-backed chart with a selectable window and metric.
 */
public class AdvancedThroughputMonitorPart extends ThroughputMonitorPart implements IAdvancedThroughputMonitorHost {

    private static final String TAG_CONFIG = "monitornetConfig";
    private static final String TAG_CHART_WINDOW = "chartWindow";
    private static final String TAG_CHART_METRIC = "chartMetric";

    /**
     * One slot. Every change, including ones made during readFromNBT, calls onConfigChanged.
     */
    private final ConfigInventory config = ConfigInventory.configTypes(1)
            .changeListener(this::onConfigChanged)
            .build();

    /**
     * Capacity is read once per part. A later config change does not resize existing histories.
     */
    private final ThroughputHistory history = new ThroughputHistory(capacityFromConfig());
    /** Ticks accumulated toward the next history sample. */
    private int sampleAccumulator;
    private ThroughputHistory.Window chartWindow = ThroughputHistory.Window.M1;
    /** What the chart plots (persisted with the chart window). */
    private ThroughputHistory.Metric chartMetric = ThroughputHistory.Metric.RATE;
    /** false = per single-item display, true = per amountPerUnit (per bucket for fluids). */
    private boolean fluidUnitB;
    /** True while {@link #readFromNBT} is running. {@code config.readFromChildTag} fires
     *  the change listener synchronously, so listener-driven saves are suppressed
     *  during the read. */
    private boolean restoring;

    public AdvancedThroughputMonitorPart(IPartItem<?> partItem) {
        super(partItem);
    }

    private static int capacityFromConfig() {
        try {
            return MonitorNetConfig.HISTORY_CAPACITY.get();
        } catch (Exception ignored) {
            // Falls back to 3600 when the config value cannot be read, e.g. before the config is
            // loaded.
            return 3600;
        }
    }

    // ---- IAdvancedThroughputMonitorHost -------------------------------------------------------

    @Override
    public ConfigInventory getConfig() {
        return config;
    }

    @Override
    public TickRateModulation tickingRequest(IGridNode node, int ticksSinceLast) {
        TickRateModulation result = super.tickingRequest(node, ticksSinceLast);
        // Sample on the configured interval rather than on every base tick.
        if (getDisplayed() != null) {
            // At least 1 per call, so a zero ticksSinceLast still advances the count. While
            // nothing is displayed, the count is kept as is.
            sampleAccumulator += Math.max(1, ticksSinceLast);
            int interval = samplingIntervalFromConfig();
            if (sampleAccumulator >= interval) {
                // Push the current amount together with the ticks it spanned.
                history.push(getAmount(), sampleAccumulator);
                sampleAccumulator = 0;
            }
        }
        return result;
    }

    @Override
    public ThroughputHistory.Window getChartWindow() {
        return chartWindow;
    }

    @Override
    public void cycleChartWindow() {
        chartWindow = chartWindow.next();
        markSettingsChanged();
    }

    @Override
    public ThroughputHistory.Metric getChartMetric() {
        return chartMetric;
    }

    @Override
    public void cycleChartMetric() {
        chartMetric = chartMetric.next();
        markSettingsChanged();
    }

    @Override
    public String chartData() {
        return ThroughputHistory.encode(series(chartWindow, chartMetric, getRoutineTicks(), fluidUnitB));
    }

    /**
     * The raw history as a {@link ThroughputHistory.Series}, with unit B scaled to
     * per-unit (e.g. per bucket) for key types whose amountPerUnit is above 1.
     * Used by {@link #chartData}.
     */
    public ThroughputHistory.Series series(ThroughputHistory.Window win, ThroughputHistory.Metric met,
                                            int routineTicks, boolean unitB) {
        ThroughputHistory.Series s = history.series(win, met, routineTicks);
        float[] v = s.values();
        AEKey key = getDisplayed();
        // Scaling only applies with unit B on, a non-empty series and a displayed key. v is scaled
        // in place and s itself is returned.
        if (unitB && v.length > 0 && key != null) {
            AEKeyType type = key.getType();
            int b = Math.max(1, type.getAmountPerUnit());
            // Only scale when the key type also has a unit symbol for its larger unit.
            if (b > 1 && type.getUnitSymbol() != null) {
                // Example: with amountPerUnit 1000, a value of 5000 becomes 5.
                float inv = 1.0f / b;
                for (int i = 0; i < v.length; i++) v[i] *= inv;
            }
        }
        return s;
    }

    // ---- AEBasePart ---------------------------------------------------------------------------

    @Override
    public boolean onUseItemOn(ItemStack heldItem, Player player, InteractionHand hand, Vec3 pos) {
        // The held item is ignored and any use opens the menu. Through
        // PartMonitorRef.cycleRoutineByConfigurator, this part therefore opens its menu rather
        // than cycling.
        return openMonitorMenu(player);
    }

    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        return openMonitorMenu(player);
    }

    private boolean openMonitorMenu(Player player) {
        if (!isClientSide()) {
            MenuOpener.open(AdvancedThroughputMonitorMenu.TYPE, player, MenuLocators.forPart(this));
        }
        // Returns true on both sides, so the click counts as handled on the client as well.
        return true;
    }

    @Override
    public boolean isLocked() {
        // This part is never locked.
        return false;
    }

    public void setLocked(boolean locked) {
        // Ignored: this part is never locked.
    }

    // ---- config -------------------------------------------------------------------------------

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        data.putBoolean("fluidUnitB", fluidUnitB);
        // Enum ordinals are stored, so reordering Window or Metric changes what existing saves
        // load as.
        data.putInt(TAG_CHART_WINDOW, chartWindow.ordinal());
        data.putInt(TAG_CHART_METRIC, chartMetric.ordinal());
        config.writeToChildTag(data, TAG_CONFIG, registries);
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        restoring = true;
        try {
            super.readFromNBT(data, registries);
            fluidUnitB = data.getBoolean("fluidUnitB");
            // When a tag is missing, the current value stays: M1 and RATE on a fresh part.
            if (data.contains(TAG_CHART_WINDOW)) chartWindow = ThroughputHistory.Window.byOrdinal(data.getInt(TAG_CHART_WINDOW));
            if (data.contains(TAG_CHART_METRIC)) chartMetric = ThroughputHistory.Metric.byOrdinal(data.getInt(TAG_CHART_METRIC));
            // An absent or empty list leaves the config as it is.
            if (data.contains(TAG_CONFIG, Tag.TAG_LIST) && !data.getList(TAG_CONFIG, Tag.TAG_COMPOUND).isEmpty()) {
                config.readFromChildTag(data, TAG_CONFIG, registries);
            }
            // Saves without a config: take over the displayed item.
            if (config.getKey(0) == null) {
                AEKey displayed = getDisplayed();
                if (displayed != null) {
                    // setStack fires onConfigChanged. restoring is still true here, so no save is
                    // requested.
                    config.setStack(0, new GenericStack(displayed, 1));
                }
            }
        } finally {
            restoring = false;
        }
    }

    @Override
    public boolean isFluidUnitB() {
        return fluidUnitB;
    }

    @Override
    public void toggleFluidUnit() {
        fluidUnitB = !fluidUnitB;
        invalidateBroadcastCache();
        markSettingsChanged();
    }

    private void markSettingsChanged() {
        if (getHost() != null) {
            getHost().markForSave();
            getHost().markForUpdate();
        }
    }

    private void onConfigChanged() {
        AEKey newConfigured = config.getKey(0);

        // The listener can fire before the part has a host. Nothing is then updated, and the
        // history is not cleared.
        if (getHost() == null) {
            return;
        }

        setConfiguredItem(newConfigured);
        configureWatchers();
        clearSampleCache();
        // Samples of the previous item would mix with the new one, so the history restarts.
        history.clear();

        // Saving is suppressed while restoring, but updates are still marked.
        if (!restoring) {
            getHost().markForSave();
        }
        getHost().markForUpdate();
    }
}
