// Stand-in for Blaze3D's RenderSystem: one device that draws nothing, and no window.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);

    private RenderSystem() {
    }

    /**
     * Checks nothing here. Blaze3D throws when this is called off the render thread.
     */
    public static void assertOnRenderThread() {
    }

    /**
     * Projection backup, set and restore do nothing here, unlike Blaze3D.
     */
    public static void backupProjectionMatrix() {
    }

    public static void setProjectionMatrix(GpuBufferSlice projection, ProjectionType type) {
    }

    public static void restoreProjectionMatrix() {
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return new DynamicUniforms();
    }

    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) {
        return new AutoStorageIndexBuffer();
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static void bindDefaultUniforms(RenderPass renderPass) {
    }

    public static SamplerCache getSamplerCache() {
        return new SamplerCache();
    }

    public static final class AutoStorageIndexBuffer {
        public GpuBuffer getBuffer(int indexCount) {
            // Holds no index data, unlike Blaze3D's shared sequential index buffer.
            return new GpuBuffer(null);
        }

        public VertexFormat.IndexType type() {
            return VertexFormat.IndexType.SHORT;
        }
    }

    public static final class DynamicUniforms {
        public GpuBufferSlice writeTransform(Matrix4f modelView, Vector4f colorModulator, Vector3f modelOffset, Matrix4f textureMatrix) {
            return new GpuBufferSlice();
        }
    }

    public static final class SamplerCache {
        public GpuSampler getClampToEdge(FilterMode filterMode) {
            return new GpuSampler();
        }
    }
}
