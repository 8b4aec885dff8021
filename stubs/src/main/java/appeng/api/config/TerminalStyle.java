// Stand-in for AE2's TerminalStyle: how many list rows a terminal shows.
package appeng.api.config;

public enum TerminalStyle {
    SMALL(3), MEDIUM(5), TALL(7), FULL(Integer.MAX_VALUE);

    private final int rows;

    TerminalStyle(int rows) {
        this.rows = rows;
    }

    /** The style's rows, never more than the screen has room for. */
    public int getRows(int availableRows) {
        return Math.min(rows, availableRows);
    }
}
