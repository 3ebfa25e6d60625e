/*
 * Fabric client entry point; its only work is calling MotionBlurClient.init at client startup.
 */
package dev.moth.motionblur.fabric;

import dev.moth.motionblur.MotionBlurClient;

import net.fabricmc.api.ClientModInitializer;

public final class MotionBlurFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        MotionBlurClient.init();
    }
}
