// Stand-in for Blaze3D's off-screen render target.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(String name, int width, int height, boolean useDepth) {
        super(width, height);
    }
}
