// Stand-in for AE2's AELog: formatted log lines through slf4j.
package appeng.core;

import java.util.IllegalFormatException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AELog {
    private static final Logger LOG = LoggerFactory.getLogger("ae2");

    private AELog() {}

    private static String format(String message, Object... params) {
        if (!message.contains("%")) return params.length == 0 ? message : message + " " + java.util.Arrays.toString(params);
        try {
            return String.format(message, params);
        } catch (IllegalFormatException e) {
            return message;
        }
    }

    public static void info(String message, Object... params) { LOG.info(format(message, params)); }
    public static void warn(String message, Object... params) { LOG.warn(format(message, params)); }
    public static void error(String message, Object... params) { LOG.error(format(message, params)); }
}
