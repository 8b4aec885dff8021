package com.velbenia.aetm.Parts;

import appeng.api.stacks.AEKey;

import com.velbenia.aetm.Logic.TerminalSettings;

/**
 * Narrow view of the terminal part the server-side terminal settings handler needs:
 * the global settings plus per-key overrides.
 */
public interface ITerminalSettingsHost {

    /** The global default settings. */
    TerminalSettings getGlobalSetting();

    /** The effective settings for {@code key}. */
    TerminalSettings getSetting(AEKey key);

    /** Sets the global default settings. */
    void setGlobalSetting(TerminalSettings settings);

    /** Sets the per-key settings for {@code key}. */
    void setRowSetting(AEKey key, TerminalSettings settings);

    /**
     * The current view-mode filter button state, as a raw int.
     */
    int getViewMode();

    /** Sets the view-mode filter button state. */
    void setViewMode(int viewMode);

    /**
     * The current terminal display style, as a raw int.
     */
    int getTerminalStyle();

    /** Sets the terminal display style. */
    void setTerminalStyle(int terminalStyle);
}
