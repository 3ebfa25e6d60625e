/*
 * Grows class_315's key mapping array after construction so the toggle key from
 * MotionBlurClient.toggleKey sits after the existing mappings.
 */
package dev.moth.motionblur.mixin;

import dev.moth.motionblur.MotionBlurClient;

import java.io.File;
import java.util.Arrays;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_315.class)
public abstract class OptionsMixin {
    @Shadow
    public class_304[] field_1839;

    // Registers the toggle key by appending it to the options' key mappings.
    @Inject(method = "<init>", at = @At("TAIL"))
    private void motionblur$addKeyMapping(class_310 minecraft, File gameDirectory, CallbackInfo callbackInfo) {
        // Java arrays are fixed-size, so a copy one slot longer is made; 40 mappings become 41,
        // with the new key at index 40.
        class_304[] updatedMappings = Arrays.copyOf(field_1839, field_1839.length + 1);
        updatedMappings[updatedMappings.length - 1] = MotionBlurClient.toggleKey();
        // Reassigning the shadowed field makes the options object use the grown array.
        field_1839 = updatedMappings;
    }
}
