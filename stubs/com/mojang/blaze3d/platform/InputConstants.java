// Stand-in for Blaze3D's GLFW input constants.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_G = 71;
    public static final int RELEASE = 0;
    public static final int PRESS = 1;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
