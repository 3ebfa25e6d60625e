// Stand-in for Blaze3D's command encoder: keeps each texture copy in COPIES.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Supplier;

public class CommandEncoder {
    public static final List<Copy> COPIES = new ArrayList<>();

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, OptionalInt clearColor) {
        return new RenderPass(colorTexture);
    }

    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel,
                                     int destX, int destY, int sourceX, int sourceY, int width, int height) {
        // Only records source and destination, ignoring mip, offsets and size. Blaze3D copies the
        // region.
        COPIES.add(new Copy(source, destination));
    }

    public record Copy(GpuTexture source, GpuTexture destination) {
    }
}
