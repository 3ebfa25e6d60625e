// Stand-in for a Blaze3D render target: a color texture of a size, with nothing drawn in it.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class RenderTarget {
    public int width;
    public int height;
    private GpuTexture colorTexture;
    private GpuTextureView colorTextureView;

    protected RenderTarget(int width, int height) {
        this.resize(width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.colorTexture = new GpuTexture();
        this.colorTextureView = new GpuTextureView(this.colorTexture);
    }

    public GpuTexture getColorTexture() {
        return this.colorTexture;
    }

    public GpuTextureView getColorTextureView() {
        return this.colorTextureView;
    }
}
