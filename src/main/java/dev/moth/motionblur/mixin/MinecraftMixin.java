/*
 * Injects at the tail of class_310's method_1574, so MotionBlurClient.clientTick runs after that
 * method's own body on each normal return.
 */
package dev.moth.motionblur.mixin;

import dev.moth.motionblur.MotionBlurClient;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftMixin {
    @Inject(method = "method_1574", at = @At("TAIL"))
    private void motionblur$clientTick(CallbackInfo callbackInfo) {
        MotionBlurClient.clientTick();
    }
}
