// Stand-in for Blaze3D's vertex memory: a heap buffer of a fixed size.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class ByteBufferBuilder implements AutoCloseable {
    final ByteBuffer buffer;

    private ByteBufferBuilder(int size) {
        this.buffer = ByteBuffer.allocate(size);
    }

    public static ByteBufferBuilder exactlySized(int size) {
        return new ByteBufferBuilder(size);
    }

    /**
     * Frees nothing, unlike Blaze3D's, which releases native memory.
     */
    @Override
    public void close() {
    }
}
