// Stand-in for a Blaze3D texture sampler.
package com.mojang.blaze3d.textures;

public class GpuSampler {
}
