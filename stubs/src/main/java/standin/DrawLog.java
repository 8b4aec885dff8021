// Stand-in host: the recording renderer's log. GUI and world drawing append one line per drawn thing.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class DrawLog {
    private static final List<String> LINES = new ArrayList<>();

    private DrawLog() {}

    public static synchronized void add(String line) { LINES.add(line); }
    public static synchronized void clear() { LINES.clear(); }
    public static synchronized List<String> lines() { return List.copyOf(LINES); }
}
