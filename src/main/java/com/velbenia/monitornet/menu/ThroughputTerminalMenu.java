/*
 * Builds and syncs the rows of a throughput terminal, with one row for each monitored key. On the
 * server, every broadcast collects the active monitors of the host's grid, groups them by
 * displayed key, sorts the rows, and picks a value source per row. Selection and chart state go to
 * the client through the GuiSync fields, and the rows go through custom packets. A full packet is
 * sent when the structure signature changes, and a positional values packet when only the numbers
 * change. On the client, applyRowsPacket keeps the row list, a local history ring per key and a
 * cache of server-encoded series. The send methods trigger the matching client actions registered
 * in the constructor, which then run on the server.
 */
package com.velbenia.monitornet.menu;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.menu.AEBaseMenu;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.MenuTypeBuilder;

import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.TerminalSettingsNbt;
import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.MonitorNetConfig;
import com.velbenia.monitornet.Parts.AdvancedThroughputMonitorPart;
import com.velbenia.monitornet.Parts.IMonitorRef;
import com.velbenia.monitornet.Parts.ITerminalSettingsHost;
import com.velbenia.monitornet.Parts.MonitorRefs;
import com.velbenia.monitornet.Parts.ThroughputTerminalPart;
import com.velbenia.monitornet.network.MonitorNetNetwork;
import com.velbenia.monitornet.network.TerminalRow;
import com.velbenia.monitornet.network.TerminalRowsPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

/**
 * 吞吐量终端: 用于管理全网所有吞吐量监控器的交互界面。
 *
 * 列表行按被监控对象分组, 而不是按每个监控器单独列出。同一种物品 / 流体 / 特殊资源在网络中的所有吞吐量监控器
 * 会聚合为一行。每行的数值取自该对象的取值源监控器, 图表从该行的历史源读取。
 *
 * 同步模型: 仅结构变化时发送完整行数据, 否则只发送数值; 图表以服务器历史为信源。
 */
public class ThroughputTerminalMenu extends AEBaseMenu {

    /**
     * Capacity of each client-side history ring; one sample is pushed per full or values packet,
     * not per tick.
     */
    private static final int CLIENT_HISTORY_CAPACITY = 1200;
    /**
     * Lifetime in ticks sent with a locate highlight packet; 200 ticks is ten seconds at the
     * standard 20 ticks per second.
     */
    private static final int LOCATE_HIGHLIGHT_TICKS = 200;

    /**
     * Binds the menu to ThroughputTerminalPart hosts through the public constructor, which also
     * uses the part as the settings host.
     */
    public static final MenuType<ThroughputTerminalMenu> TYPE = MenuTypeBuilder
            .create(ThroughputTerminalMenu::new, ThroughputTerminalPart.class)
            .withMenuTitle(host -> Component.translatable("item.ae_monitornet.throughput_terminal"))
            .build("throughput_terminal");

    @GuiSync(1)
    public int viewMode = TerminalSettings.VIEW_TEXT;
    /**
     * Positional index into serverRows as sorted by ROW_ORDER; it is checked against the current
     * list size on every use, so -1 or an out-of-range value means no selection.
     */
    @GuiSync(2)
    public int selectedRow = -1; // 选中的分组行下标
    @GuiSync(3)
    public String selectedName = "";
    /**
     * Encoded series from ThroughputHistory.encode; rewritten only on chart refreshes, so it lags
     * row changes by up to four broadcasts.
     */
    @GuiSync(4)
    public String chartData = "";
    @GuiSync(5)
    public int chartWindowSeconds = 60;
    @GuiSync(6)
    public String chartUnit = "";
    @GuiSync(7)
    public boolean selectedHasHistory = false;
    /** 选中行的图表统计项 (历史 metric, ACCELERATION 已映射为 RATE 显示)。 */
    @GuiSync(8)
    public int chartMetric = 1;
    /** 列表行数 = monitored keys 数 (行内容走自定义负载)。 */
    @GuiSync(13)
    public int rowCount = 0;

    /** 终端样式序号。 */
    @GuiSync(9)
    public int terminalStyle = TerminalSettingsNbt.DEFAULT_STYLE;

    /** 服务端: 该终端所在网络当前是否可用。 */
    @GuiSync(20)
    public boolean networkAvailable = true;

    // ===== 选中被监控对象的设置同步 =====
    @GuiSync(14)
    public int rowWindow = 0; // Window ordinal
    @GuiSync(15)
    public int rowMetric = 1; // Metric ordinal (ACCELERATION 映射 RATE)
    @GuiSync(16)
    public boolean rowLargeUnit = false;
    @GuiSync(17)
    public int rowRoutine = 1; // routine ordinal (0..3)
    @GuiSync(18)
    public boolean rowHasUnit = false; // 选中项可换挡
    @GuiSync(19)
    public boolean rowSelected = false; // 是否已选中某项

    // ===== 行数据 (走自定义负载) =====
    private List<TerminalRow> clientRows = List.of();

    /** 客户端: 每个被监控对象各自的本地历史环。 */
    private final Map<AEKey, ThroughputHistory> clientHistories = new HashMap<>();

    /** 服务端按需推来的完整序列缓存。 */
    private final Map<AEKey, String> clientSeries = new HashMap<>();
    /** 服务端同步的采样间隔 tick。 */
    private int clientSampleIntervalTicks = 20;
    /** 服务端同步的图表刷新周期 tick。 */
    private int clientChartRefreshIntervalTicks = 20;

    // ===== 服务端 =====
    private final ITerminalSettingsHost settings;
    /** 一个被监控对象的分组行, 聚合显示该对象的所有监控器 (服务端)。 */
    private static final class ServerRow {
        /**
         * Every monitor in a row displays this key; a row only exists after its first addMonitor
         * call, so monitors is never empty once computeValues runs.
         */
        final AEKey key;
        final List<IMonitorRef> monitors = new ArrayList<>();
        /** 该对象的监控器中第一台提供历史的高级吞吐量监控器 (图表信源)。 */
        @Nullable
        AdvancedThroughputMonitorPart historySource;
        /** 取值源: 与历史源对应的监控器, 否则为统计间隔序号最小的监控器 (取其 amount / lastReportedValue)。 */
        @Nullable
        IMonitorRef valueSource;
        /**
         * Copied from the value source in computeValues and sent to the client both in full rows
         * and in values packets.
         */
        long amount;
        double ratePerTick;

        /**
         * Used as the computeIfAbsent factory in collectFromClass.
         */
        ServerRow(AEKey key) {
            this.key = key;
        }

        void addMonitor(IMonitorRef monitor) {
            monitors.add(monitor);
            // The first advanced part seen, in grid iteration order before any sorting, becomes
            // the row's history source; later ones are only listed as monitors.
            if (historySource == null && monitor.historySource() instanceof AdvancedThroughputMonitorPart part) {
                historySource = part;
            }
        }

        /** 按维度与坐标排序监控器, 选出取值源并计算数值。 */
        void computeValues() {
            // Sorting first makes the fallback deterministic: with the strict less-than below,
            // ties in routine ordinal keep the earliest monitor by dimension and position.
            monitors.sort(MONITOR_ORDER);
            IMonitorRef value = null;
            if (historySource != null) {
                for (IMonitorRef monitor : monitors) {
                    // Matching is by identity, so the value source is the monitor that reports
                    // through the chosen history part.
                    if (monitor.historySource() == historySource) {
                        value = monitor;
                        break;
                    }
                }
            }
            // Without a history source, the smallest routine ordinal wins; for sorted monitors
            // with ordinals 2, 1, 1 the second one is chosen.
            if (value == null) {
                value = monitors.get(0);
                for (IMonitorRef monitor : monitors) {
                    if (monitor.routineOrdinal() < value.routineOrdinal()) {
                        value = monitor;
                    }
                }
            }
            this.valueSource = value;
            this.amount = value.amount();
            // Converts the last reported value over one routine into a per-tick rate, with the
            // divisor floored at 1; a report of 400 over 20 routine ticks gives 20.0.
            this.ratePerTick = value.lastReportedValue() / Math.max(1, value.routineTicks());
        }

        /**
         * Combines the computed values with the key's stored terminal settings into the packet
         * form; a missing dimension becomes an empty string in each source entry.
         */
        TerminalRow toTerminalRow(ITerminalSettingsHost settings) {
            TerminalSettings setting = settings.getSetting(key);
            List<TerminalRow.Source> sources = new ArrayList<>(monitors.size());
            for (IMonitorRef monitor : monitors) {
                ResourceLocation dim = monitor.dimension();
                sources.add(new TerminalRow.Source(monitor.pos(),
                        dim == null ? "" : dim.toString(), monitor.routineOrdinal(), monitor.advanced()));
            }
            return new TerminalRow(key, amount, ratePerTick, historySource != null,
                    setting.largeUnit(), setting.routineOrdinal(), setting.window().ordinal(),
                    setting.metric().ordinal(), List.copyOf(sources));
        }
    }

    /**
     * Rebuilt from scratch on every refreshRows call; row indexes used by client actions refer to
     * this list.
     */
    private final List<ServerRow> serverRows = new ArrayList<>();
    /**
     * Null forces the next pushRows to send full rows; the setting actions clear it for exactly
     * that purpose.
     */
    @Nullable
    private String lastStructure;
    /**
     * Last values sent, compared element by element to skip packets when nothing changed.
     */
    private long[] lastAmounts = new long[0];
    private double[] lastRates = new double[0];
    /**
     * Counts broadcasts so that the chart is re-encoded only on every fourth one.
     */
    private int chartTickCounter;

    /**
     * Orders monitors by dimension string, with a missing dimension sorting as the empty string
     * and so first, then by x, y and z.
     */
    private static final Comparator<IMonitorRef> MONITOR_ORDER = Comparator
            .comparing((IMonitorRef monitor) -> {
                ResourceLocation dim = monitor.dimension();
                return dim == null ? "" : dim.toString();
            })
            .thenComparingInt(monitor -> monitor.pos().getX())
            .thenComparingInt(monitor -> monitor.pos().getY())
            .thenComparingInt(monitor -> monitor.pos().getZ());

    /**
     * Sorts rows by display name ignoring case, then by key id; List.sort is stable, so full ties
     * keep discovery order.
     */
    private static final Comparator<ServerRow> ROW_ORDER = Comparator
            .comparing((ServerRow row) -> row.key.getDisplayName().getString(), String.CASE_INSENSITIVE_ORDER)
            .thenComparing(row -> row.key.getId().toString());

    public ThroughputTerminalMenu(int id, Inventory playerInventory, ThroughputTerminalPart host) {
        this(TYPE, id, playerInventory, host, host);
    }

    /**
     * Takes the menu type and the settings host separately from the AE host object, so another
     * menu type can reuse this logic with a different host.
     */
    protected ThroughputTerminalMenu(MenuType<?> type, int id, Inventory playerInventory, Object host,
                            ITerminalSettingsHost settingsHost) {
        super(type, id, playerInventory, host);
        this.settings = settingsHost;
        createPlayerInventorySlots(playerInventory);

        // Each name here must match the string used by the corresponding send method at the end of
        // the class.
        registerClientAction("setView", Integer.class, this::setView);
        registerClientAction("selectRow", Integer.class, this::selectRow);
        registerClientAction("setTerminalStyle", Integer.class, this::setTerminalStyle);
        registerClientAction("setAllRoutines", Integer.class, this::setAllRoutines);
        registerClientAction("rowWindow", this::cycleRowWindow);
        registerClientAction("rowMetric", this::cycleRowMetric);
        registerClientAction("rowUnit", this::toggleRowUnit);
        registerClientAction("rowRoutine", this::cycleRowRoutine);
        registerClientAction("requestRowSeries", Integer.class, this::requestRowSeries);
        registerClientAction("locateRow", Integer.class, this::locateRow);

        // Seeds the synced view and style from the host so that the first GuiSync broadcast
        // carries the persisted values.
        this.viewMode = settingsHost.getViewMode();
        this.terminalStyle = settingsHost.getTerminalStyle();
    }

    @Override
    public void broadcastChanges() {
        if (isClientSide()) {
            return;
        }
        // Order matters: rows are rebuilt first so that selection and chart read the new list,
        // GuiSync fields go out in super.broadcastChanges, and the row packet follows.
        refreshRows();
        refreshSelection();
        // The chart is refreshed on every fourth broadcast, for example on the 4th, 8th and 12th
        // call.
        if (++chartTickCounter >= 4) {
            chartTickCounter = 0;
            refreshChart();
        }
        super.broadcastChanges();
        pushRows();
    }

    private void refreshRows() {
        IGrid grid = getGrid();
        serverRows.clear();
        // A missing or inactive grid empties the rows; the next pushRows then sees an empty
        // signature and sends an empty full packet if rows existed before.
        networkAvailable = grid != null;
        if (grid == null) {
            rowCount = 0;
            return;
        }
        // Insertion order follows grid discovery and only matters as the stable base for the sort
        // below.
        var rowsByKey = new LinkedHashMap<AEKey, ServerRow>();
        collectMonitors(grid, rowsByKey);
        serverRows.addAll(rowsByKey.values());
        serverRows.sort(ROW_ORDER);
        for (ServerRow row : serverRows) {
            row.computeValues();
        }
        rowCount = serverRows.size();
    }

    private void collectMonitors(IGrid grid, Map<AEKey, ServerRow> rowsByKey) {
        // Only machine classes recognized by MonitorRefs are scanned; all others on the grid are
        // skipped.
        for (Class<?> machineClass : grid.getMachineClasses()) {
            if (!MonitorRefs.isMonitorClass(machineClass)) {
                continue;
            }
            collectFromClass(grid, machineClass, rowsByKey);
        }
    }

    /** Generic monitor collection: MonitorRefs normalizes monitors into IMonitorRef. */
    private void collectFromClass(IGrid grid, Class<?> monitorClass, Map<AEKey, ServerRow> rowsByKey) {
        for (Object monitor : grid.getActiveMachines(monitorClass)) {
            IMonitorRef ref = MonitorRefs.of(monitor);
            // Objects that MonitorRefs cannot wrap and monitors with no displayed key contribute
            // no row.
            if (ref == null) {
                continue;
            }
            AEKey key = ref.displayed();
            if (key == null) {
                continue;
            }
            rowsByKey.computeIfAbsent(key, ServerRow::new).addMonitor(ref);
        }
    }

    /**
     * With no valid selection only rowSelected and rowHasUnit are reset; the other row fields keep
     * their last values, so rowSelected tells whether they apply.
     */
    private void refreshSelection() {
        ServerRow row = selectedServerRow();
        if (row == null) {
            rowSelected = false;
            rowHasUnit = false;
            return;
        }
        TerminalSettings setting = settings.getSetting(row.key);
        rowSelected = true;
        rowWindow = setting.window().ordinal();
        // ACCELERATION is reported as RATE so that the synced metric matches what the chart
        // actually draws.
        rowMetric = displayMetric(setting).ordinal();
        rowLargeUnit = setting.largeUnit();
        rowRoutine = setting.routineOrdinal();
        rowHasUnit = hasUnitChoice(row.key);
        selectedName = row.key.getDisplayName().getString();
    }

    /**
     * Updates the synced chart fields for the selected row; with no selection it clears the data,
     * the history flag and the name.
     */
    private void refreshChart() {
        ServerRow row = selectedServerRow();
        if (row == null) {
            chartData = "";
            selectedHasHistory = false;
            selectedName = "";
            return;
        }
        TerminalSettings setting = settings.getSetting(row.key);
        var metric = displayMetric(setting);
        this.chartWindowSeconds = setting.window().seconds;
        this.chartMetric = metric.ordinal();
        this.chartUnit = unitFor(row.key, setting, metric);
        this.selectedName = row.key.getDisplayName().getString();

        AdvancedThroughputMonitorPart part = row.historySource;
        // Rows without an advanced history source still get window, metric, unit and name, but an
        // empty chart.
        if (part == null) {
            this.chartData = "";
            this.selectedHasHistory = false;
            return;
        }
        // The server computes the series from the part's own history, using the tick count of the
        // row's routine ordinal and its unit setting.
        ThroughputHistory.Series series = part.series(
                setting.window(),
                metric,
                ThroughputTerminalPart.routineTicks(setting.routineOrdinal()),
                setting.largeUnit());
        this.chartData = ThroughputHistory.encode(series);
        this.selectedHasHistory = true;
    }

    /**
     * Runs only for a server player and sends at most one packet per broadcast.
     */
    private void pushRows() {
        if (!(getPlayer() instanceof ServerPlayer sp)) {
            return;
        }
        long[] amounts = new long[serverRows.size()];
        double[] rates = new double[serverRows.size()];
        for (int i = 0; i < serverRows.size(); i++) {
            amounts[i] = serverRows.get(i).amount;
            rates[i] = serverRows.get(i).ratePerTick;
        }
        String structure = structureSignature();
        boolean structureChanged = !structure.equals(lastStructure);
        // Arrays.equals on doubles compares by doubleToLongBits, so a NaN rate counts as unchanged
        // from a previous NaN.
        boolean valuesChanged = !Arrays.equals(amounts, lastAmounts) || !Arrays.equals(rates, lastRates);
        if (!structureChanged && !valuesChanged) {
            return;
        }
        // The baseline is updated before sending, so a values packet also becomes the reference
        // for the next comparison.
        lastStructure = structure;
        lastAmounts = amounts;
        lastRates = rates;
        // A structural change sends complete rows together with the configured intervals;
        // otherwise only the amounts and rates go, matched by position on the client.
        if (structureChanged) {
            ArrayList<TerminalRow> rows = new ArrayList<>(serverRows.size());
            for (ServerRow row : serverRows) {
                rows.add(row.toTerminalRow(settings));
            }
            MonitorNetNetwork.sendToPlayer(sp, TerminalRowsPacket.full(rows,
                    sampleIntervalFromConfig(), chartRefreshIntervalFromConfig()));
        } else {
            MonitorNetNetwork.sendToPlayer(sp, TerminalRowsPacket.values(amounts, rates));
        }
    }

    /**
     * Any exception while reading the config falls back to 20, and the configured value is floored
     * at 1.
     */
    private static int sampleIntervalFromConfig() {
        try {
            return Math.max(1, MonitorNetConfig.SAMPLING_INTERVAL_TICKS.get());
        } catch (Exception ignored) {
            return 20;
        }
    }

    /**
     * Divides the sampling interval by the multiplier and rounds, flooring at 1; sampling 20 with
     * multiplier 2.0 gives 10, and a multiplier of zero or below becomes 0.5, giving 40.
     */
    private static int chartRefreshIntervalFromConfig() {
        int sampling = sampleIntervalFromConfig();
        try {
            double multiplier = MonitorNetConfig.CHART_REFRESH_MULTIPLIER.get();
            if (multiplier <= 0.0D) {
                multiplier = 0.5D;
            }
            return Math.max(1, (int) Math.round(sampling / multiplier));
        } catch (Exception ignored) {
            // If the multiplier cannot be read, the fallback is twice the sampling interval, for
            // example 40 for 20.
            return Math.max(1, sampling * 2);
        }
    }

    /** 结构签名: 键序 + 每行的监控器数量、单位/间隔设置与监控器对象身份。 */
    private String structureSignature() {
        // Window and metric are not part of the signature, so changes to them reach the client
        // only because the setting actions clear lastStructure.
        StringBuilder sb = new StringBuilder();
        for (ServerRow row : serverRows) {
            TerminalSettings setting = settings.getSetting(row.key);
            // Each row contributes text of the form keyId/typeId|count|B2|hash,hash,;, with an
            // uppercase B for large units followed by the routine ordinal.
            sb.append(row.key.getId()).append('/').append(row.key.getType().getId())
                    .append('|').append(row.monitors.size()).append('|')
                    .append(setting.largeUnit() ? 'B' : 'b').append(setting.routineOrdinal()).append('|');
            for (IMonitorRef monitor : row.monitors) {
                // Identity hashes make the signature change whenever the ref objects differ, even
                // if counts and keys stay the same.
                sb.append(System.identityHashCode(monitor)).append(',');
            }
            sb.append(';');
        }
        return sb.toString();
    }

    /**
     * Runs on the client for every rows packet and updates rows, histories and the series cache
     * according to the packet mode.
     */
    public void applyRowsPacket(TerminalRowsPacket msg) {
        // Any mode other than full rows, a single series or a highlight is a positional values
        // update.
        if (msg.mode() == TerminalRowsPacket.MODE_FULL) {
            clientRows = msg.rows();
            // Intervals are floored at 1 so that the history steps never receive zero.
            clientSampleIntervalTicks = Math.max(1, msg.sampleIntervalTicks());
            clientChartRefreshIntervalTicks = Math.max(1, msg.chartRefreshIntervalTicks());
            // 客户端自推历史, 以同步的采样间隔为步长
            for (TerminalRow row : msg.rows()) {
                // Every full packet also counts as one sample: a new key gets a fresh ring and
                // each row's amount is pushed with the synced sampling step.
                ThroughputHistory history = clientHistories.computeIfAbsent(
                        row.key(), key -> new ThroughputHistory(CLIENT_HISTORY_CAPACITY));
                history.push(row.amount(), clientSampleIntervalTicks);
            }
            // Histories and cached series for keys absent from the new rows are dropped; each
            // check scans the row list linearly.
            clientHistories.keySet().removeIf(key -> !containsKey(msg.rows(), key));
            clientSeries.keySet().removeIf(key -> !containsKey(msg.rows(), key));
        } else if (msg.mode() == TerminalRowsPacket.MODE_SERIES) {
            // The series is stored under the key of the row that currently sits at that index;
            // indexes outside the client rows, including -1 from a rejected request, are ignored.
            int idx = msg.seriesRowIndex();
            if (idx >= 0 && idx < clientRows.size()) {
                clientSeries.put(clientRows.get(idx).key(), msg.seriesData());
            }
        } else if (msg.mode() == TerminalRowsPacket.MODE_HIGHLIGHT) {
            // 高亮包不在此处理, 不进行量数更新。
            return;
        } else {
            // Values packets carry only positional arrays, so each row is rebuilt with its old
            // settings and sources; rows beyond the array length keep their previous numbers.
            ArrayList<TerminalRow> next = new ArrayList<>(clientRows.size());
            for (int i = 0; i < clientRows.size(); i++) {
                TerminalRow old = clientRows.get(i);
                long amount = i < msg.amounts().length ? msg.amounts()[i] : old.amount();
                double rate = i < msg.rates().length ? msg.rates()[i] : old.ratePerTick();
                next.add(new TerminalRow(old.key(), amount, rate, old.hasHistory(), old.largeUnit(),
                        old.routineOrdinal(), old.windowOrdinal(), old.metricOrdinal(), old.sources()));
            }
            clientRows = List.copyOf(next);
            for (int i = 0; i < clientRows.size(); i++) {
                ThroughputHistory history = clientHistories.get(clientRows.get(i).key());
                if (history != null) {
                    // Unlike the row rebuild above, the history push uses 0 for indexes that the
                    // amounts array does not cover.
                    long amount = i < msg.amounts().length ? msg.amounts()[i] : 0L;
                    history.push(amount, clientSampleIntervalTicks);
                }
            }
        }
    }

    private static boolean containsKey(List<TerminalRow> rows, AEKey key) {
        for (TerminalRow row : rows) {
            if (row.key().equals(key)) return true;
        }
        return false;
    }

    /** 客户端: 第下标行的本地历史环。 */
    @Nullable
    public ThroughputHistory historyFor(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= clientRows.size()) {
            return null;
        }
        return clientHistories.get(clientRows.get(rowIndex).key());
    }

    /** 客户端: 第下标行的序列 — 优先取服务端推来的完整序列, 缺失时回落本地环重采样。 */
    public ThroughputHistory.Series seriesFor(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= clientRows.size()) {
            return ThroughputHistory.Series.EMPTY;
        }
        TerminalRow row = clientRows.get(rowIndex);
        String packed = clientSeries.get(row.key());
        if (packed != null && !packed.isEmpty()) {
            // Decoded on every call; the cache holds only the encoded string.
            return ThroughputHistory.decode(packed);
        }
        ThroughputHistory history = clientHistories.get(row.key());
        return history == null
                ? ThroughputHistory.Series.EMPTY
                : history.series(
                ThroughputHistory.Window.byOrdinal(row.windowOrdinal()),
                displayMetric(ThroughputHistory.Metric.byOrdinal(row.metricOrdinal())),
                ThroughputTerminalPart.routineTicks(row.routineOrdinal()));
    }

    /** 服务端同步的采样间隔 tick (客户端历史环的采样步长)。 */
    public int sampleIntervalTicks() {
        return clientSampleIntervalTicks;
    }

    /** 服务端同步的图表刷新周期 tick。 */
    public int chartRefreshIntervalTicks() {
        return clientChartRefreshIntervalTicks;
    }

    public List<TerminalRow> getRows() {
        return clientRows;
    }

    /**
     * A null mode means text view; the field is read back from the host, so any normalization done
     * there is what gets synced.
     */
    private void setView(Integer mode) {
        settings.setViewMode(mode == null ? TerminalSettings.VIEW_TEXT : mode);
        this.viewMode = settings.getViewMode();
    }

    /** 全部统一刷新间隔: 把所有行的统计间隔统一设为给定值 (钳制到 0..3)。 */
    private void setAllRoutines(Integer ordinal) {
        int routine = ordinal == null ? 1 : Math.max(0, Math.min(3, ordinal));
        for (ServerRow row : serverRows) {
            TerminalSettings setting = settings.getSetting(row.key);
            settings.setRowSetting(row.key, new TerminalSettings(setting.window(), setting.metric(),
                    setting.largeUnit(), routine));
        }
        // Clears the baseline so the next push sends full rows with the new routine ordinals, then
        // refreshes the synced selection and chart right away.
        lastStructure = null;
        refreshSelection();
        refreshChart();
    }

    /** 终端样式: 持久化到终端, 并把新样式值写回 GuiSync 字段。 */
    private void setTerminalStyle(Integer ordinal) {
        // A null style falls back to the default, and the synced field takes whatever the host
        // stored.
        settings.setTerminalStyle(ordinal == null ? TerminalSettingsNbt.DEFAULT_STYLE : ordinal);
        this.terminalStyle = settings.getTerminalStyle();
    }

    private void selectRow(Integer index) {
        int value = index == null ? -1 : index;
        // Out-of-range indexes, checked against the server's current rows, become -1 and clear the
        // selection.
        this.selectedRow = (value >= 0 && value < serverRows.size()) ? value : -1;
        refreshSelection();
        refreshChart();
    }

    /** 客户端需要某行完整序列时请求; 服务端据该行历史源编码全量后单发回客户端。 */
    private void requestRowSeries(Integer index) {
        if (!(getPlayer() instanceof ServerPlayer sp)) {
            return;
        }
        int i = index == null ? -1 : index;
        String data = "";
        if (i >= 0 && i < serverRows.size()) {
            ServerRow row = serverRows.get(i);
            AdvancedThroughputMonitorPart part = row.historySource;
            if (part != null) {
                TerminalSettings setting = settings.getSetting(row.key);
                ThroughputHistory.Series series = part.series(
                        setting.window(),
                        displayMetric(setting),
                        ThroughputTerminalPart.routineTicks(setting.routineOrdinal()),
                        setting.largeUnit());
                data = ThroughputHistory.encode(series);
            }
        }
        MonitorNetNetwork.sendToPlayer(sp, TerminalRowsPacket.series(i, data));
    }

    /**
     * 定位: 向客户端发送该行第一台监控器的位置与维度, 用于高亮显示。
     */
    private void locateRow(Integer index) {
        if (!(getPlayer() instanceof ServerPlayer sp)) return;
        int i = index == null ? -1 : index;
        if (i < 0 || i >= serverRows.size()) return;
        ServerRow row = serverRows.get(i);
        if (row.monitors.isEmpty()) return;
        IMonitorRef pick = row.monitors.get(0);
        BlockPos pos = pick.pos();
        ResourceLocation dimRl = pick.dimension();
        MonitorNetNetwork.sendToPlayer(sp, TerminalRowsPacket.highlight(
                i,
                pos,
                dimRl == null ? "" : dimRl.toString(),
                LOCATE_HIGHLIGHT_TICKS));
    }

    /**
     * The cycle and toggle actions all route through updateSelectedSetting and do nothing without
     * a selection.
     */
    private void cycleRowWindow() {
        updateSelectedSetting(setting -> setting.cycleWindow());
    }

    private void cycleRowMetric() {
        updateSelectedSetting(setting -> setting.cycleMetric());
    }

    private void toggleRowUnit() {
        updateSelectedSetting(setting -> setting.toggleUnit());
    }

    private void cycleRowRoutine() {
        updateSelectedSetting(setting -> setting.cycleRoutine());
    }

    private void updateSelectedSetting(UnaryOperator<TerminalSettings> change) {
        ServerRow row = selectedServerRow();
        if (row == null) {
            return;
        }
        // Applies the change to the key's currently stored setting, so repeated actions step
        // onward from the persisted value.
        settings.setRowSetting(row.key, change.apply(settings.getSetting(row.key)));
        lastStructure = null; // 强制下次推送完整行数据
        refreshSelection();
        // Refreshed immediately rather than waiting for the four-broadcast chart cadence.
        refreshChart();
    }

    @Nullable
    private ServerRow selectedServerRow() {
        if (selectedRow >= 0 && selectedRow < serverRows.size()) {
            return serverRows.get(selectedRow);
        }
        return null;
    }

    @Nullable
    private IGrid getGrid() {
        IActionHost host = getActionHost();
        if (host != null) {
            IGridNode node = host.getActionableNode();
            if (node != null && node.isActive()) {
                return node.getGrid();
            }
        }
        return null;
    }

    /**
     * A key type offers a unit choice only when it has a unit symbol and more than one raw amount
     * per unit.
     */
    private static boolean hasUnitChoice(AEKey key) {
        AEKeyType type = key.getType();
        return type.getUnitSymbol() != null && type.getAmountPerUnit() > 1;
    }

    /** ACCELERATION 统一映射为 RATE 显示。 */
    public static ThroughputHistory.Metric displayMetric(ThroughputHistory.Metric metric) {
        return metric == ThroughputHistory.Metric.ACCELERATION
                ? ThroughputHistory.Metric.RATE
                : metric;
    }

    private static ThroughputHistory.Metric displayMetric(TerminalSettings setting) {
        return displayMetric(setting.metric());
    }

    /** 按统计项拼出图表单位: 数量单位, 再按需附加时间单位与 "/s"。 */
    private static String unitFor(AEKey key, TerminalSettings setting, ThroughputHistory.Metric metric) {
        AEKeyType type = key.getType();
        int perUnit = Math.max(1, type.getAmountPerUnit());
        String unit = type.getUnitSymbol();
        boolean canSplit = unit != null && perUnit > 1;
        // A type whose symbol covers only one raw amount per unit always shows the bare symbol,
        // whatever the unit setting.
        String amountUnit = unit == null ? "" : (canSplit && setting.largeUnit() ? unit : (canSplit ? "m" + unit : unit));
        String timeUnit = ThroughputTerminalPart.routineUnit(setting.routineOrdinal());
        return switch (metric) {
            case AMOUNT -> amountUnit;
            case RATE -> amountUnit + "/" + timeUnit;
            // Callers pass a metric already mapped by displayMetric, so this case is reached only
            // if an unmapped metric is passed.
            case ACCELERATION -> amountUnit + "/" + timeUnit + "/s";
        };
    }

    /**
     * These client-side wrappers send the action names registered in the constructor; the handlers
     * run on the server with the given argument.
     */
    public void sendSetView(int mode) {
        sendClientAction("setView", mode);
    }

    public void sendSetAllRoutines(int ordinal) {
        sendClientAction("setAllRoutines", ordinal);
    }

    public void sendSetTerminalStyle(int ordinal) {
        sendClientAction("setTerminalStyle", ordinal);
    }

    public void sendSelectRow(int index) {
        sendClientAction("selectRow", index);
    }

    public void sendRequestRowSeries(int index) {
        sendClientAction("requestRowSeries", index);
    }

    public void sendLocateRow(int index) {
        sendClientAction("locateRow", index);
    }

    public void sendCycleRowWindow() {
        sendClientAction("rowWindow");
    }

    public void sendCycleRowMetric() {
        sendClientAction("rowMetric");
    }

    public void sendToggleRowUnit() {
        sendClientAction("rowUnit");
    }

    public void sendCycleRowRoutine() {
        sendClientAction("rowRoutine");
    }
}
