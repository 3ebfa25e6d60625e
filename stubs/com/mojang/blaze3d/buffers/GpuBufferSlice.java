// Stand-in for a slice of a Blaze3D GPU buffer, such as a uniform block.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
