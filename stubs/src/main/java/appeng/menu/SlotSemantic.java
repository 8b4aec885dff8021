// Stand-in for AE2's SlotSemantic: what a group of menu slots is for (the screen style places it).
package appeng.menu;

public record SlotSemantic(String id) {
}
