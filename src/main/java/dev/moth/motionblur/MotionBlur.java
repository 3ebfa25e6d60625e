/*
 * Mod entry point: the loader builds it with the mod event bus, and only on the physical client is
 * that bus passed to MotionBlurClient.init to register the key, tick and render listeners.
 */
package dev.moth.motionblur;

import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(MotionBlur.MOD_ID)
public final class MotionBlur {
    public static final String MOD_ID = "motionblur";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MotionBlur(IEventBus modBus, ModContainer container) {
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            MotionBlurClient.init(modBus);
        }
    }
}
