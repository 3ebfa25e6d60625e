// Stand-in for a Blaze3D GPU buffer: keeps a copy of the bytes uploaded to it.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer {
    public final ByteBuffer data;

    public GpuBuffer(ByteBuffer data) {
        this.data = data;
    }
}
