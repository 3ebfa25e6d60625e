// Stand-in for Blaze3D's vertex format: its size, and an upload that keeps a copy of the bytes.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.nio.ByteBuffer;

public class VertexFormat {
    private final int vertexSize;

    public VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() {
        return this.vertexSize;
    }

    public GpuBuffer uploadImmediateVertexBuffer(ByteBuffer buffer) {
        return new GpuBuffer(ByteBuffer.allocate(buffer.remaining()).put(buffer.duplicate()).flip());
    }

    public enum Mode {
        QUADS
    }

    public enum IndexType {
        SHORT
    }
}
