// Stand-in for AE2's Setting: a named setting with its enum values.
package appeng.api.config;

import java.util.List;

public record Setting<T extends Enum<T>>(String name, List<T> values) {
}
