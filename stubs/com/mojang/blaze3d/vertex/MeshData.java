// Stand-in for Blaze3D's built mesh: the vertex bytes and how to draw them.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public record MeshData(ByteBuffer vertexBuffer, DrawState drawState) implements AutoCloseable {
    @Override
    public void close() {
    }

    public record DrawState(VertexFormat.Mode mode, int indexCount) {
    }
}
