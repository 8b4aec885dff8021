package com.velbenia.aetm.Parts;

import appeng.api.stacks.AEKey;
import appeng.core.AELog;
import appeng.parts.reporting.AbstractMonitorPart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Reflection-backed view of one throughput-monitor part owned by a loaded addon
 * (see {@link MonitorRefs#PROVIDER_MODIDS}).
 * <p>
 * The supported parts are different concrete classes that all descend from AE2's
 * {@link AbstractMonitorPart}; their {@code workRoutine} and {@code lastReportedValue}
 * fields are read reflectively.
 */
final class AaeMonitorRef implements IMonitorRef {

    /** Fully-qualified names of every addon part we know how to read, in priority order. */
    static final String[] AAE_PART_CLASSES = {
            "net.pedroksl.advanced_ae.common.parts.ThroughputMonitorPart",
            "com.velbenia.aebackports.Parts.ThroughputMonitorPart",
            "com.velbenia.Aaemonitor.Parts.ThroughputMonitorPart"
    };

    /**
     * Resolves every {@link #AAE_PART_CLASSES entry} that is present, in
     * priority order. Absent classes are skipped silently.
     */
    static List<Class<?>> resolvePartClasses() {
        // Keeps the order of AAE_PART_CLASSES, so callers check earlier entries first.
        List<Class<?>> resolved = new ArrayList<>(AAE_PART_CLASSES.length);
        for (String className : AAE_PART_CLASSES) {
            try {
                // LinkageError is caught too, because a class that is present but whose
                // dependencies fail to link throws that instead of ClassNotFoundException.
                resolved.add(Class.forName(className));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // An absent provider is the normal case.
            }
        }
        // The result is unmodifiable; an empty list means no known provider class is on the
        // classpath.
        return List.copyOf(resolved);
    }

    /** Declared field name of the routine enum on the supported parts. */
    private static final String ROUTINE_FIELD = "workRoutine";
    /** Declared field name of the last reported value on the supported parts. */
    private static final String LAST_VALUE_FIELD = "lastReportedValue";

    /** Per-class cache of the resolved routine field. */
    private static final Map<Class<?>, Object> ROUTINE_FIELDS = new ConcurrentHashMap<>();
    /** Per-class cache of the resolved last-value field. */
    private static final Map<Class<?>, Object> LAST_VALUE_FIELDS = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap cannot hold null values, so this sentinel records "field not found" and
     * the lookup is not repeated on every read.
     */
    private static final Object MISSING = new Object();

    private final AbstractMonitorPart part;

    AaeMonitorRef(AbstractMonitorPart part) {
        this.part = part;
    }

    @Override
    @Nullable
    public AEKey displayed() {
        return part.getDisplayed();
    }

    @Override
    public long amount() {
        return part.getAmount();
    }

    @Override
    public double lastReportedValue() {
        // Resolved against the runtime class, so each concrete provider class gets its own cache
        // entry.
        Field f = resolveField(part.getClass(), LAST_VALUE_FIELD);
        if (f == null) {
            return 0;
        }
        try {
            Object value = f.get(part);
            // A field holding anything other than a Number reads as 0, matching the unreadable
            // case.
            return value instanceof Number n ? n.doubleValue() : 0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }

    @Override
    public int routineTicks() {
        // For example, an out-of-range ordinal 7 clamps to index 1, giving 20 ticks.
        return MonitorRefs.ROUTINE_TICKS[clampRoutine(routineOrdinal())];
    }

    @Override
    public int routineOrdinal() {
        return readRoutineOrdinal(part);
    }

    @Override
    public BlockPos pos() {
        return part.getBlockEntity().m_58899_();
    }

    @Override
    @Nullable
    public ResourceLocation dimension() {
        Level level = part.getLevel();
        return level == null ? null : level.m_46472_().m_135782_();
    }

    @Override
    public boolean advanced() {
        // Addon parts never carry a history chart, so this stays consistent with historySource
        // returning null.
        return false;
    }

    @Override
    @Nullable
    public Object historySource() {
        return null;
    }

    @Override
    public boolean cycleRoutineByConfigurator(Player player, InteractionHand hand, Vec3 clickLocation) {
        Method activate = resolveOnPartActivate(part.getClass());
        if (activate == null) {
            return false;
        }
        try {
            // Only a Boolean TRUE result counts as consumed; null or any other type gives false.
            Object result = activate.invoke(part, player, hand, clickLocation);
            return result instanceof Boolean b && b;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Log the failure so a broken or mismatched part is visible.
            AELog.warn("AE MonitorNet: failed to cycle the AdvancedAE throughput monitor routine", e);
            return false;
        }
    }

    /** Clamps an arbitrary ordinal to a valid routine index (defaults to index 1). */
    private static int clampRoutine(int ordinal) {
        // Valid indexes are 0 to ROUTINE_TICKS.length - 1; any other value, including negatives,
        // falls back to 1.
        return ordinal >= 0 && ordinal < MonitorRefs.ROUTINE_TICKS.length ? ordinal : 1;
    }

    /**
     * Reads the part's workRoutine ordinal reflectively. Defaults to 1 when the
     * field cannot be resolved or read.
     */
    static int readRoutineOrdinal(AbstractMonitorPart part) {
        Field field = resolveField(part.getClass(), ROUTINE_FIELD);
        if (field == null) {
            return 1;
        }
        try {
            Object routine = field.get(part);
            return routine instanceof Enum<?> e ? e.ordinal() : 1;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 1;
        }
    }

    @Nullable
    private static Method resolveOnPartActivate(Class<?> partClass) {
        try {
            // getMethod finds public methods only, inherited ones included. The result is not
            // cached, so a missing method is looked up and logged again on every call.
            return partClass.getMethod("onPartActivate", Player.class, InteractionHand.class, Vec3.class);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A null result disables the configurator shortcut, so report it.
            AELog.warn("AE MonitorNet: the AdvancedAE part is present but onPartActivate is unavailable", e);
            return null;
        }
    }

    /**
     * Resolves (and caches per part class) the reflective field referenced by
     * {@code name} ({@code workRoutine} or {@code lastReportedValue}), walking the
     * class hierarchy. Returns {@code null} when the field cannot be resolved.
     */
    @Nullable
    private static Field resolveField(Class<?> partClass, String name) {
        // Any name other than ROUTINE_FIELD shares the last-value cache.
        Map<Class<?>, Object> cache = ROUTINE_FIELD.equals(name) ? ROUTINE_FIELDS : LAST_VALUE_FIELDS;
        Object cached = cache.computeIfAbsent(partClass, cls -> {
            // Walks superclasses up to, but not including, Object, so the first declaring class
            // wins.
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    // Needed because the field may be private or protected on the addon class.
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException notHere) {
                    // keep walking up
                } catch (RuntimeException notHere) {
                    // Access failures end the walk, and the class is cached as MISSING.
                    break;
                }
            }
            return MISSING;
        });
        // MISSING stays cached for the class's lifetime, so a failed resolve is never retried.
        return cached == MISSING ? null : (Field) cached;
    }
}
