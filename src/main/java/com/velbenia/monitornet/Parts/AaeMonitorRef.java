package com.velbenia.monitornet.Parts;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * {@link IMonitorRef} adapter over an external throughput-monitor part — one extending
 * {@link AbstractMonitorPart} — that a provider addon exposes. The monitor part classes
 * are resolved reflectively, so this class never links against an addon.
 *
 * <p>The last reported value and the work routine are not part of the base class, so
 * both are read reflectively by field name ({@link #LAST_VALUE_FIELD} and
 * {@link #ROUTINE_FIELD}) on whichever class the part actually is. Routine cycling
 * goes through the part's own {@code onUseItemOn}, also resolved reflectively.
 */
final class AaeMonitorRef implements IMonitorRef {

    /** Provider part classes, in resolution order. */
    static final String[] AAE_PART_CLASSES = {
            "net.pedroksl.advanced_ae.common.parts.ThroughputMonitorPart",
            "com.velbenia.aebackports.Parts.ThroughputMonitorPart",
            "com.velbenia.Aaemonitor.Parts.ThroughputMonitorPart",
    };

    /** Field the provider part keeps its work routine enum in. */
    private static final String ROUTINE_FIELD = "workRoutine";
    /** Field the provider part keeps its last reported value in. */
    private static final String LAST_VALUE_FIELD = "lastReportedValue";

    /** Loads every provider part class that is present; missing ones are skipped. */
    static List<Class<?>> resolvePartClasses() {
        // Keeps AAE_PART_CLASSES order, so callers see classes in resolution order.
        List<Class<?>> resolved = new ArrayList<>(AAE_PART_CLASSES.length);
        for (String className : AAE_PART_CLASSES) {
            try {
                // LinkageError is caught too, so a class that is present but fails to link or
                // initialise is skipped like a missing one.
                resolved.add(Class.forName(className));
            } catch (ClassNotFoundException | LinkageError e) {
                // provider class not available; skip it
            }
        }
        // The returned list is unmodifiable, so the copy MonitorRefs caches cannot be changed
        // through it.
        return List.copyOf(resolved);
    }

    /** Per-class field caches (class -> field, or {@link #MISSING} when absent) — also
     *  caches the genuinely-absent case so the declaredField scan never repeats per tick. */
    private static final Map<Class<?>, Object> ROUTINE_FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> LAST_VALUE_FIELDS = new ConcurrentHashMap<>();
    /**
     * Sentinel for "field absent". ConcurrentHashMap cannot hold null values, so without it an
     * absent field would be rescanned on every call.
     */
    private static final Object MISSING = new Object();

    private final AbstractMonitorPart part;

    AaeMonitorRef(AbstractMonitorPart part) {
        this.part = part;
    }

    @Override @Nullable public AEKey displayed() { return part.getDisplayed(); }
    @Override public long amount() { return part.getAmount(); }

    @Override
    public double lastReportedValue() {
        Field field = resolveField(part.getClass(), LAST_VALUE_FIELD);
        // 0.0 when the field is absent, holds a non-Number, or cannot be read.
        if (field == null) return 0.0;
        try {
            Object value = field.get(part);
            return value instanceof Number number ? number.doubleValue() : 0.0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0.0;
        }
    }

    @Override
    public int routineTicks() {
        // An out-of-range ordinal falls back to index 1, so an unknown routine reads as 20 ticks.
        return MonitorRefs.ROUTINE_TICKS[clampRoutine(routineOrdinal())];
    }

    @Override
    public int routineOrdinal() {
        return readRoutineOrdinal(part);
    }

    @Override public BlockPos pos() { return part.getBlockEntity().getBlockPos(); }

    @Override
    @Nullable
    public ResourceLocation dimension() {
        Level l = part.getLevel();
        return l == null ? null : l.dimension().location();
    }

    /**
     * Provider monitors are never advanced and offer no history source.
     */
    @Override public boolean advanced() { return false; }
    @Override @Nullable public Object historySource() { return null; }

    @Override
    public boolean cycleRoutineByConfigurator(Player player, InteractionHand hand, Vec3 clickLocation) {
        Method onUseItemOn = resolveOnUseItemOn(part.getClass());
        if (onUseItemOn == null) return false;
        try {
            // The part gets the item actually held in that hand, as on a real click. Only a
            // Boolean true result counts as handled.
            Object handled = onUseItemOn.invoke(part, player.getItemInHand(hand), player, hand, clickLocation);
            return handled instanceof Boolean changed && changed;
        } catch (ReflectiveOperationException | RuntimeException e) {
            AELog.warn("AE MonitorNet: failed to cycle the AdvancedAE throughput monitor routine", e);
            return false;
        }
    }

    /** Clamp a raw ordinal to a valid {@code ROUTINE_TICKS} index (default: 1). */
    private static int clampRoutine(int ordinal) {
        return (ordinal >= 0 && ordinal < MonitorRefs.ROUTINE_TICKS.length) ? ordinal : 1;
    }

    /** Reads the {@link #ROUTINE_FIELD} enum's ordinal, defaulting to 1. Never throws. */
    static int readRoutineOrdinal(AbstractMonitorPart part) {
        Field field = resolveField(part.getClass(), ROUTINE_FIELD);
        if (field == null) return 1;
        try {
            Object routine = field.get(part);
            return routine instanceof Enum<?> e ? e.ordinal() : 1;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 1;
        }
    }

    /** Resolves the public {@code onUseItemOn} on the part's actual (runtime) class. */
    @Nullable
    private static Method resolveOnUseItemOn(Class<?> partClass) {
        try {
            // getMethod finds public methods only, inherited ones included. A non-public
            // onUseItemOn is not found and yields null.
            return partClass.getMethod("onUseItemOn", ItemStack.class, Player.class, InteractionHand.class, Vec3.class);
        } catch (ReflectiveOperationException | RuntimeException e) {
            AELog.warn("AE MonitorNet: the AdvancedAE part is present but onUseItemOn is unavailable", e);
            return null;
        }
    }

    /** Resolves a (possibly inherited/private) {@code name} {@link Field} on {@code partClass}
     *  and its superclasses, caching the result per class — {@code null} when absent.
     *  Returns the field already made accessible so call sites can read it directly. */
    @Nullable
    private static Field resolveField(Class<?> partClass, String name) {
        // Only the two known names are supported. Any name other than ROUTINE_FIELD uses the
        // last-value cache, which is keyed by class alone.
        Map<Class<?>, Object> cache = ROUTINE_FIELD.equals(name) ? ROUTINE_FIELDS : LAST_VALUE_FIELDS;
        Object v = cache.computeIfAbsent(partClass, c -> {
            Class<?> k = c;
            // Walks from the runtime class upward and stops before Object. The most derived
            // declaration of the name wins.
            while (k != null && k != Object.class) {
                try {
                    Field f = k.getDeclaredField(name);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e) {
                    k = k.getSuperclass();
                } catch (RuntimeException e) {
                    return MISSING;
                }
            }
            return MISSING;
        });
        return v == MISSING ? null : (Field) v;
    }
}
