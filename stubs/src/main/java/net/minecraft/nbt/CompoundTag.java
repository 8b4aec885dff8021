// Stand-in for Minecraft's CompoundTag: named tags, with vanilla defaults for missing keys.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean contains(String key) { return tags.containsKey(key); }

    /** Type 99 matches any number, as in vanilla. */
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.getId() == type || (type == 99 && t instanceof Value v && v.value instanceof Number);
    }

    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void remove(String key) { tags.remove(key); }

    public void putInt(String key, int v) { tags.put(key, new Value(TAG_INT, v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, new Value(TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { tags.put(key, new Value(TAG_STRING, v)); }

    private Number number(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof Number n ? n : 0;
    }

    public int getInt(String key) { return number(key).intValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }

    public String getString(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof String s ? s : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Empty list when absent, of another type, or holding other elements. */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.toString(); }

    /** Primitive and string tags. */
    static final class Value implements Tag {
        /**
         * The game uses a separate class for each tag type, such as IntTag, ByteTag and StringTag;
         * here this one class holds all of them, so the id is the only type marker and no
         * instanceof check on a vanilla tag class would ever match.
         */
        final byte id;
        final Object value;

        Value(byte id, Object value) {
            this.id = id;
            this.value = value;
        }

        @Override public byte getId() { return id; }
        @Override public Tag copy() { return this; }
        @Override public boolean equals(Object o) { return o instanceof Value v && v.id == id && v.value.equals(value); }
        @Override public int hashCode() { return value.hashCode(); }
        @Override public String toString() { return String.valueOf(value); }
    }
}
