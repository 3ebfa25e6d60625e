// Stand-in for the game's projection matrix uniform.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4f;

public class ProjectionMatrixBuffer {
    public ProjectionMatrixBuffer(String name) {
    }

    public GpuBufferSlice getBuffer(Matrix4f projection) {
        return new GpuBufferSlice();
    }
}
