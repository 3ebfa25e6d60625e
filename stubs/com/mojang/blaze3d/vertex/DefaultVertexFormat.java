// Stand-in for Blaze3D's vertex formats: POSITION_TEX_COLOR is 3 floats, 2 floats and 4 bytes.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(24);

    private DefaultVertexFormat() {
    }
}
