// Stand-in for a Blaze3D render pipeline.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
