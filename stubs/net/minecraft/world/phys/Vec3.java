// Stand-in for the game's 3D vector.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);

    public double distanceTo(Vec3 other) {
        return Math.sqrt((this.x - other.x) * (this.x - other.x) + (this.y - other.y) * (this.y - other.y) + (this.z - other.z) * (this.z - other.z));
    }
}
