/*
 * An AE2 display part that opens a throughput terminal menu when a player uses it, and stores that
 * terminal's display settings. A global TerminalSettings applies to every key unless that key has
 * its own override. Each setter ends by marking the host for save and client update. writeToNBT
 * and readFromNBT persist global, view mode, style and overrides together through
 * TerminalSettingsNbt.
 */
package com.velbenia.monitornet.Parts;

import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.api.stacks.AEKey;
import appeng.core.AppEng;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.parts.PartModel;
import appeng.parts.reporting.AbstractDisplayPart;

import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.TerminalSettingsNbt;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class ThroughputTerminalPart extends AbstractDisplayPart implements ITerminalSettingsHost {

    /**
     * View mode codes; setViewMode coerces any value other than VIEW_CHART to VIEW_TEXT.
     */
    public static final int VIEW_TEXT = 0;
    public static final int VIEW_CHART = 1;

    public static int routineTicks(int routineOrdinal) {
        return TerminalSettings.routineTicks(routineOrdinal);
    }

    public static String routineUnit(int routineOrdinal) {
        return TerminalSettings.routineUnit(routineOrdinal);
    }

    public static final ResourceLocation MODEL_BASE_PLATE = AppEng.makeId("part/display_base");

    public static final ResourceLocation MODEL_OFF = ResourceLocation.fromNamespaceAndPath("ae_monitornet", "part/terminal_off");
    public static final ResourceLocation MODEL_ON = ResourceLocation.fromNamespaceAndPath("ae_monitornet", "part/terminal_on");

    /**
     * All three models share the AE2 base plate, and getStaticModels picks one of them through
     * selectModel according to the part's power and channel state.
     */
    public static final IPartModel MODELS_OFF = new PartModel(MODEL_BASE_PLATE, MODEL_OFF, MODEL_STATUS_OFF);
    public static final IPartModel MODELS_ON = new PartModel(MODEL_BASE_PLATE, MODEL_ON, MODEL_STATUS_ON);
    public static final IPartModel MODELS_HAS_CHANNEL = new PartModel(MODEL_BASE_PLATE, MODEL_ON, MODEL_STATUS_HAS_CHANNEL);

    private TerminalSettings global = TerminalSettings.DEFAULT;
    private int viewMode = VIEW_TEXT;
    private int terminalStyle = TerminalSettingsNbt.DEFAULT_STYLE;
    /**
     * Per-key overrides; a key missing here falls back to the global setting in getSetting.
     */
    private final Map<AEKey, TerminalSettings> overrides = new HashMap<>();

    public ThroughputTerminalPart(IPartItem<?> partItem) {
        super(partItem, true);
    }

    @Override
    public boolean onUseItemOn(ItemStack heldItem, Player player, InteractionHand hand, Vec3 pos) {
        // If the base display part already consumed the click, return so the terminal menu is not
        // opened as well.
        if (super.onUseItemOn(heldItem, player, hand, pos)) {
            return true;
        }
        return openTerminal(player);
    }

    @Override
    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        return openTerminal(player);
    }

    private boolean openTerminal(Player player) {
        // The menu is opened only on the server, but true is returned on both sides so the client
        // also treats the interaction as handled.
        if (!this.isClientSide()) {
            MenuOpener.open(ThroughputTerminalMenu.TYPE, player, MenuLocators.forPart(this));
        }
        return true;
    }

    @Override
    public IPartModel getStaticModels() {
        return this.selectModel(MODELS_OFF, MODELS_ON, MODELS_HAS_CHANNEL);
    }

    @Override
    public TerminalSettings getGlobalSetting() {
        return global;
    }

    @Override
    public TerminalSettings getSetting(AEKey key) {
        return overrides.getOrDefault(key, global);
    }

    @Override
    public void setGlobalSetting(TerminalSettings setting) {
        this.global = setting;
        // Dropping all overrides makes the new global setting apply to every row; otherwise
        // earlier per-row choices would keep masking it.
        this.overrides.clear();
        markDirty();
    }

    @Override
    public void setRowSetting(AEKey key, TerminalSettings setting) {
        this.overrides.put(key, setting);
        markDirty();
    }

    @Override
    public int getViewMode() {
        return viewMode;
    }

    @Override
    public void setViewMode(int viewMode) {
        // For example, setViewMode(5) stores VIEW_TEXT, so only 0 or 1 is ever saved.
        this.viewMode = viewMode == VIEW_CHART ? VIEW_CHART : VIEW_TEXT;
        markDirty();
    }

    @Override
    public int getTerminalStyle() {
        return terminalStyle;
    }

    @Override
    public void setTerminalStyle(int styleOrdinal) {
        // Clamps the style to 0..3, so 7 becomes 3 and -2 becomes 0.
        this.terminalStyle = Math.max(0, Math.min(3, styleOrdinal));
        markDirty();
    }

    private void markDirty() {
        // markForSave gets the change persisted, and markForUpdate gets it sent to clients.
        this.getHost().markForSave();
        this.getHost().markForUpdate();
    }

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        TerminalSettingsNbt.writeGlobal(data, global);
        TerminalSettingsNbt.writeViewMode(data, viewMode);
        TerminalSettingsNbt.writeStyle(data, terminalStyle);
        TerminalSettingsNbt.writeOverrides(data, overrides, registries);
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.readFromNBT(data, registries);
        global = TerminalSettingsNbt.readGlobal(data);
        viewMode = TerminalSettingsNbt.readViewMode(data);
        terminalStyle = TerminalSettingsNbt.readStyle(data);
        // Clearing first ensures that keys missing from the loaded data don't linger from earlier
        // state.
        overrides.clear();
        overrides.putAll(TerminalSettingsNbt.readOverrides(data, registries));
    }
}
