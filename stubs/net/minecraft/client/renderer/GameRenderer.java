// Stand-in for the game renderer: only its camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return this.mainCamera;
    }
}
