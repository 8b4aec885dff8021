// Stand-in for AE2's SlotSemantics: the slot groups the program's menus use.
package appeng.menu;

public final class SlotSemantics {
    public static final SlotSemantic CONFIG = new SlotSemantic("CONFIG");
    public static final SlotSemantic PLAYER_INVENTORY = new SlotSemantic("PLAYER_INVENTORY");
    public static final SlotSemantic PLAYER_HOTBAR = new SlotSemantic("PLAYER_HOTBAR");

    private SlotSemantics() {}
}
