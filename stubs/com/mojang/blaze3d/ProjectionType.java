// Stand-in for Blaze3D's projection types.
package com.mojang.blaze3d;

public enum ProjectionType {
    ORTHOGRAPHIC
}
