package com.velbenia.monitornet.Parts;

import appeng.api.stacks.AEKey;

import com.velbenia.monitornet.Logic.TerminalSettings;

/**
 * Terminal view settings: a global setting plus per-item row settings keyed by
 * {@link AEKey}, along with the view mode and terminal style.
 */
public interface ITerminalSettingsHost {
    /**
     * Fallback settings applied across the terminal.
     */
    TerminalSettings getGlobalSetting();

    /** Settings for row {@code key}. */
    TerminalSettings getSetting(AEKey key);

    /** Replace the global setting. */
    void setGlobalSetting(TerminalSettings setting);

    /** Replace row {@code key}'s setting. */
    void setRowSetting(AEKey key, TerminalSettings setting);

    /**
     * View mode and style are plain ints, and the interface sets no range on them.
     */
    int getViewMode();
    void setViewMode(int mode);

    int getTerminalStyle();
    void setTerminalStyle(int style);
}
