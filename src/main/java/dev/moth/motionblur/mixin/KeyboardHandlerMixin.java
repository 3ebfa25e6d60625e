/*
 * Injects at the head of class_309's method_1466, forwarding window, key, scan code and action to
 * MotionBlurClient.handleKeyEvent before the original body runs.
 */
package dev.moth.motionblur.mixin;

import dev.moth.motionblur.MotionBlurClient;

import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public abstract class KeyboardHandlerMixin {
    @Inject(method = "method_1466", at = @At("HEAD"))
    private void motionblur$keyPress(
            long window,
            int key,
            int scanCode,
            int action,
            int modifiers,
            CallbackInfo callbackInfo
    ) {
        // Modifiers are dropped, and nothing cancels, so the original method always continues.
        MotionBlurClient.handleKeyEvent(window, key, scanCode, action);
    }
}
