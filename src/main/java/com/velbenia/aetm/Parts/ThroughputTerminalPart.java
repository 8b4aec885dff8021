/*
 * An AE2 display part that opens the throughput terminal menu when a player uses it. It also
 * stores a global TerminalSettings, per-key overrides, a view mode and a terminal style. Reads
 * resolve a key's override first and fall back to the global setting. Each setter normalises its
 * input and then calls markDirty. writeToNBT and readFromNBT save and restore all four values next
 * to the base part's state.
 */
package com.velbenia.aetm.Parts;

import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.parts.PartModel;
import appeng.parts.reporting.AbstractDisplayPart;

import com.velbenia.aetm.Logic.TerminalSettings;
import com.velbenia.aetm.Logic.TerminalSettingsNbt;
import com.velbenia.aetm.menu.ThroughputTerminalMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ThroughputTerminalPart extends AbstractDisplayPart implements ITerminalSettingsHost {
    public static final ResourceLocation MODEL_OFF = ResourceLocation.fromNamespaceAndPath("ae_monitornet", "part/terminal_off");
    public static final ResourceLocation MODEL_ON  = ResourceLocation.fromNamespaceAndPath("ae_monitornet", "part/terminal_on");
    /**
     * These three model sets feed getStaticModels, where selectModel picks off, on, or
     * has-channel.
     */
    public static final IPartModel MODELS_OFF = new PartModel(ThroughputTerminalPart.MODEL_BASE, ThroughputTerminalPart.MODEL_OFF, ThroughputTerminalPart.MODEL_STATUS_OFF);
    public static final IPartModel MODELS_ON  = new PartModel(ThroughputTerminalPart.MODEL_BASE, ThroughputTerminalPart.MODEL_ON,  ThroughputTerminalPart.MODEL_STATUS_ON);
    public static final IPartModel MODELS_HAS_CHANNEL = new PartModel(ThroughputTerminalPart.MODEL_BASE, ThroughputTerminalPart.MODEL_ON,  ThroughputTerminalPart.MODEL_STATUS_HAS_CHANNEL);

    /** 查看方式: 0 文字, 1 图表 */
    public static final int VIEW_TEXT = 0, VIEW_CHART = 1;

    /** 委托给 {@link TerminalSettings#routineTicks}。 */
    public static int routineTicks(int r) { return TerminalSettings.routineTicks(r); }
    public static String routineUnit(int r) { return TerminalSettings.routineUnit(r); }

    private TerminalSettings global = TerminalSettings.DEFAULT;
    private int viewMode = VIEW_TEXT;
    /**
     * The default is the top of the 0..3 range that setTerminalStyle clamps to.
     */
    private int terminalStyle = 3;
    /**
     * Entries here take precedence over global in getSetting; setGlobalSetting discards them all.
     */
    private final java.util.Map<appeng.api.stacks.AEKey, TerminalSettings> overrides = new java.util.HashMap<>();

    public ThroughputTerminalPart(IPartItem<?> partItem) {
        super(partItem, true);
    }

    @Override
    public boolean onPartActivate(Player player, InteractionHand hand, Vec3 pos) {
        // The menu opens only on the server. True is returned on both sides, so the click counts
        // as handled everywhere.
        if (!isClientSide()) {
            MenuOpener.open(ThroughputTerminalMenu.TYPE, player, MenuLocators.forPart(this));
        }
        return true;
    }

    @Override
    public IPartModel getStaticModels() {
        return this.selectModel(MODELS_OFF, MODELS_ON, MODELS_HAS_CHANNEL);
    }

    // --- ITerminalSettingsHost ---
    @Override public TerminalSettings getGlobalSetting() { return this.global; }
    @Override public TerminalSettings getSetting(appeng.api.stacks.AEKey memory) {
        // A key with no entry resolves to the current global value, so changing global also
        // changes every row that has no override.
        return this.overrides.getOrDefault(memory, this.global);
    }
    @Override public void setGlobalSetting(TerminalSettings s) {
        // Clearing the overrides makes a new global setting reset every row, not just the rows
        // without overrides.
        this.global = s; this.overrides.clear(); this.markDirty();
    }
    @Override public void setRowSetting(appeng.api.stacks.AEKey memory, TerminalSettings s) {
        this.overrides.put(memory, s); this.markDirty();
    }
    @Override public int getViewMode() { return this.viewMode; }
    @Override public void setViewMode(int mode) {
        // Any value other than VIEW_CHART, such as 5 or -1, is stored as VIEW_TEXT.
        this.viewMode = (mode == VIEW_CHART) ? VIEW_CHART : VIEW_TEXT; this.markDirty();
    }

    @Override public int getTerminalStyle() { return this.terminalStyle; }
    @Override public void setTerminalStyle(int style) {
        // Out-of-range values clamp to the ends, so 7 becomes 3 and -2 becomes 0.
        this.terminalStyle = Math.max(0, Math.min(3, style));
        this.markDirty();
    }

    /** 标记宿主需要保存并同步更新。 */
    private void markDirty() {
        // markForSave gets the change persisted, and markForUpdate sends it to clients.
        this.getHost().markForSave();
        this.getHost().markForUpdate();
    }

    // --- NBT 持久化 ---
    @Override
    public void writeToNBT(CompoundTag data) {
        // Base part state is written first, and the terminal fields go into the same tag.
        super.writeToNBT(data);
        TerminalSettingsNbt.writeGlobal(data, this.global);
        TerminalSettingsNbt.writeViewMode(data, this.viewMode);
        TerminalSettingsNbt.writeStyle(data, this.terminalStyle);
        TerminalSettingsNbt.writeOverrides(data, this.overrides);
    }

    @Override
    public void readFromNBT(CompoundTag data) {
        super.readFromNBT(data);
        this.global = TerminalSettingsNbt.readGlobal(data);
        this.viewMode = TerminalSettingsNbt.readViewMode(data);
        this.terminalStyle = TerminalSettingsNbt.readStyle(data);
        // Clearing first stops keys that are absent from the saved tag from surviving from earlier
        // in-memory state.
        this.overrides.clear();
        this.overrides.putAll(TerminalSettingsNbt.readOverrides(data));
    }
}
