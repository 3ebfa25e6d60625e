// Stand-in for the game's camera: where it is and where it looks, as the host sets them.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;

    public void set(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 position() {
        return this.position;
    }

    public float yRot() {
        return this.yRot;
    }

    public float xRot() {
        return this.xRot;
    }
}
