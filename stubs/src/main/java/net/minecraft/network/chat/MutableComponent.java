// Stand-in for Minecraft's MutableComponent: the one Component implementation.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Objects;

import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        if (key == null) return literal;
        String pattern = Language.getInstance().getOrDefault(key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        try {
            // The game parses only %s and %n$s itself rather than calling String.format, so other
            // specifiers such as %d behave differently here.
            return args.length == 0 ? pattern : String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.literal, literal) && Objects.equals(m.key, key)
                && Arrays.equals(m.args, args);
    }
    @Override public int hashCode() { return Objects.hash(literal, key); }
    @Override public String toString() { return getString(); }
}
