// Stand-in for Blaze3D's MeshData: a finished vertex buffer.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat.Mode mode, List<float[]> vertices, List<Integer> colors) {
}
