// Stand-in for Blaze3D's texture filter modes.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    LINEAR
}
