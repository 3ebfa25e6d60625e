// Stand-in for Blaze3D's BufferBuilder: writes POSITION_TEX_COLOR vertices into a ByteBufferBuilder.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class BufferBuilder {
    private final ByteBuffer buffer;
    private final VertexFormat.Mode mode;
    private final int vertexSize;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder byteBuffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = byteBuffer.buffer;
        this.mode = mode;
        this.vertexSize = format.getVertexSize();
    }

    public BufferBuilder addVertex(float x, float y, float z) {
        this.vertices++;
        this.buffer.putFloat(this.at(0), x).putFloat(this.at(4), y).putFloat(this.at(8), z);
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        this.buffer.putFloat(this.at(12), u).putFloat(this.at(16), v);
        return this;
    }

    public BufferBuilder setColor(int red, int green, int blue, int alpha) {
        this.buffer.put(this.at(20), (byte) red).put(this.at(21), (byte) green).put(this.at(22), (byte) blue).put(this.at(23), (byte) alpha);
        return this;
    }

    public MeshData buildOrThrow() {
        if (this.vertices == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        // The index count is vertices / 4 * 6 whatever the mode, as for quads. Blaze3D derives it
        // from the mode.
        return new MeshData(this.buffer.slice(0, this.vertices * this.vertexSize), new MeshData.DrawState(this.mode, this.vertices / 4 * 6));
    }

    private int at(int offset) {
        return (this.vertices - 1) * this.vertexSize + offset;
    }
}
