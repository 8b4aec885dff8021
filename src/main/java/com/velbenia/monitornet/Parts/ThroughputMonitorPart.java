package com.velbenia.monitornet.Parts;

import appeng.api.networking.IGridNode;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.client.render.BlockEntityRenderHelper;
import appeng.hooks.ticking.TickHandler;
import appeng.parts.PartModel;
import appeng.parts.reporting.AbstractMonitorPart;

import com.mojang.blaze3d.vertex.PoseStack;
import com.velbenia.monitornet.Items.ThroughputMonitorConfigurator;
import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.ThroughputCache;
import com.velbenia.monitornet.MonitorNetConfig;
import com.velbenia.monitornet.client.gui.ChartMath;

import java.util.Objects;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * 吞吐量监控器：一台 AE2 监控器，显示网络中某物品 / 流体每个统计周期的变化量，而不是库存量。
 * <p>
 * An AE2 monitor that samples the network's stock of its displayed key every tick into a
 * {@link ThroughputCache} and reports the change per work routine (1 t / 1 s / 1 min / 10 min).
 * The configurator cycles the routine; any other item is taken as the displayed key, as AE2
 * monitors do.
 */
public class ThroughputMonitorPart extends AbstractMonitorPart implements IGridTickable {

    public static final ResourceLocation MODEL_OFF = ResourceLocation.fromNamespaceAndPath("ae_monitornet", "part/throughput_monitor_off");
    public static final ResourceLocation MODEL_ON = ResourceLocation.fromNamespaceAndPath("ae_monitornet", "part/throughput_monitor_on");

    public static final IPartModel MODELS_OFF = new PartModel(ThroughputTerminalPart.MODEL_BASE_PLATE, MODEL_OFF, MODEL_STATUS_OFF);
    public static final IPartModel MODELS_ON = new PartModel(ThroughputTerminalPart.MODEL_BASE_PLATE, MODEL_ON, MODEL_STATUS_ON);
    public static final IPartModel MODELS_HAS_CHANNEL = new PartModel(ThroughputTerminalPart.MODEL_BASE_PLATE, MODEL_ON, MODEL_STATUS_HAS_CHANNEL);

    private static final String TAG_ROUTINE = "throughputRoutine";
    /** 最长周期（10 分钟 = 12000 tick）每 tick 一个样本，再加一个起点样本。 */
    private static final int CACHE_SIZE = 12000 + 1;

    private final ThroughputCache cache = new ThroughputCache(CACHE_SIZE);
    /** Routine ordinal 0..3; starts at 1, one report per second. */
    private int routine = 1;
    /** The text last sent to clients for the face; null forces a fresh one. */
    private String broadcastCache;

    public ThroughputMonitorPart(IPartItem<?> partItem) {
        super(partItem, true);
        getMainNode().addService(IGridTickable.class, this);
    }

    // ---- ticking ------------------------------------------------------------------------------

    @Override
    public TickingRequest getTickingRequest(IGridNode node) {
        // One sample per tick, so the 1-tick routine has data.
        return new TickingRequest(1, 1, false);
    }

    @Override
    public TickRateModulation tickingRequest(IGridNode node, int ticksSinceLast) {
        if (getDisplayed() != null) {
            cache.push(getAmount(), TickHandler.instance().getCurrentTick());
            String text = formatValue(getLastReportedValue());
            // The face only needs an update when its text changes.
            if (!text.equals(broadcastCache)) {
                broadcastCache = text;
                if (getHost() != null) {
                    getHost().markForUpdate();
                }
            }
        }
        return TickRateModulation.SAME;
    }

    // ---- work routine -------------------------------------------------------------------------

    public int getRoutineOrdinal() {
        return routine;
    }

    public int getRoutineTicks() {
        return TerminalSettings.routineTicks(routine);
    }

    public String getWorkRoutineUnit() {
        return TerminalSettings.routineUnit(routine);
    }

    /** 1 t → 1 s → 1 min → 10 min → 1 t. */
    public void cycleRoutine() {
        routine = (routine + 1) % 4;
        invalidateBroadcastCache();
        if (getHost() != null) {
            getHost().markForSave();
            getHost().markForUpdate();
        }
    }

    /**
     * Average change per tick over the routine's span (at least one second), times the routine's
     * ticks: a stock rising by 1 each tick reads 20 per second and 1200 per minute.
     */
    public double getLastReportedValue() {
        int ticks = getRoutineTicks();
        return cache.averagePerTick(Math.max(1, ticks / 20)) * ticks;
    }

    /** The reported value as short signed text in the key's unit (per bucket with unit B). */
    public String getLastHumanReadableValue() {
        if (broadcastCache == null) {
            broadcastCache = formatValue(getLastReportedValue());
        }
        return broadcastCache;
    }

    public void invalidateBroadcastCache() {
        broadcastCache = null;
    }

    public void clearSampleCache() {
        cache.clear();
        invalidateBroadcastCache();
    }

    private String formatValue(double value) {
        AEKey key = getDisplayed();
        String unit = "";
        if (key != null) {
            AEKeyType type = key.getType();
            int perUnit = Math.max(1, type.getAmountPerUnit());
            String symbol = type.getUnitSymbol();
            if (symbol != null && perUnit > 1) {
                boolean unitB = this instanceof IAdvancedThroughputMonitorHost advanced && advanced.isFluidUnitB();
                value = unitB ? value / perUnit : value;
                unit = unitB ? symbol : "m" + symbol;
            } else if (symbol != null) {
                unit = symbol;
            }
        }
        return (value > 0 ? "+" : value < 0 ? "-" : "") + ChartMath.formatCompact(Math.abs(value)) + unit;
    }

    /** 采样间隔（tick），配置不可读时取默认值 10。 */
    protected static int samplingIntervalFromConfig() {
        try {
            return Math.max(1, MonitorNetConfig.SAMPLING_INTERVAL_TICKS.get());
        } catch (Exception ignored) {
            // Falls back to the config's default when it cannot be read, e.g. before it is loaded.
            return 10;
        }
    }

    // ---- interaction --------------------------------------------------------------------------

    @Override
    public boolean onUseItemOn(ItemStack heldItem, Player player, InteractionHand hand, Vec3 pos) {
        if (heldItem.getItem() instanceof ThroughputMonitorConfigurator) {
            if (!isClientSide()) {
                cycleRoutine();
            }
            return true;
        }
        // AE2's monitor behaviour; samples of a previous key must not mix with the new one.
        AEKey before = getDisplayed();
        boolean handled = super.onUseItemOn(heldItem, player, hand, pos);
        if (!Objects.equals(before, getDisplayed())) {
            clearSampleCache();
        }
        return handled;
    }

    // ---- persistence and rendering ------------------------------------------------------------

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        data.putInt(TAG_ROUTINE, routine);
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.readFromNBT(data, registries);
        if (data.contains(TAG_ROUTINE)) {
            routine = Math.max(0, Math.min(3, data.getInt(TAG_ROUTINE)));
        }
        invalidateBroadcastCache();
    }

    @Override
    public IPartModel getStaticModels() {
        return selectModel(MODELS_OFF, MODELS_ON, MODELS_HAS_CHANNEL);
    }

    /** The face shows the displayed key and its rate instead of the stock amount. */
    @Override
    public void renderDynamic(float partialTicks, PoseStack poseStack, MultiBufferSource buffers,
                              int combinedLight, int combinedOverlay) {
        AEKey displayed = getDisplayed();
        if (displayed != null && isActive()) {
            BlockEntityRenderHelper.renderItem2dWithText(poseStack, buffers, displayed,
                    getLastHumanReadableValue() + "/" + getWorkRoutineUnit());
        }
    }
}
