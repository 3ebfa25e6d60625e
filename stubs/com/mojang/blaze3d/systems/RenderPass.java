// Stand-in for a Blaze3D render pass: rasterises nothing, and keeps each draw in DRAWN.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public class RenderPass implements AutoCloseable {
    public static final List<RenderPass> DRAWN = new ArrayList<>();

    public final GpuTextureView target;
    public GpuBuffer vertexBuffer;
    public GpuTextureView sampler0;
    public int indexCount;

    RenderPass(GpuTextureView target) {
        this.target = target;
    }

    /**
     * Pipeline, uniforms and index buffer are ignored here. Blaze3D applies them to the draw.
     */
    public void setPipeline(RenderPipeline pipeline) {
    }

    public void setUniform(String name, GpuBufferSlice value) {
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
        this.vertexBuffer = buffer;
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
    }

    public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) {
        if (name.equals("Sampler0")) {
            this.sampler0 = texture;
        }
    }

    /**
     * Records the pass instead of drawing anything, unlike Blaze3D.
     */
    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        this.indexCount = indexCount;
        DRAWN.add(this);
    }

    // The x of a drawn vertex, and its alpha from 0 to 1, read from the POSITION_TEX_COLOR bytes.
    public float x(int vertex) {
        return this.vertexBuffer.data.getFloat(vertex * 24);
    }

    public float alpha(int vertex) {
        return (this.vertexBuffer.data.get(vertex * 24 + 23) & 0xFF) / 255.0F;
    }

    @Override
    public void close() {
    }
}
