// Stand-in for Blaze3D's VertexFormat: only the draw modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }

    public enum Mode {
        /**
         * Only QUADS here; Blaze3D also has line and triangle modes.
         */
        QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
