// Stand-in for AE2's ISubMenu: a menu opened from another menu's host.
package appeng.menu;

public interface ISubMenu {
}
