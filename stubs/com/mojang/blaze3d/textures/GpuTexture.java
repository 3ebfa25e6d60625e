// Stand-in for a Blaze3D GPU texture: holds no pixels.
package com.mojang.blaze3d.textures;

public class GpuTexture {
}
