// Stand-in for FML's environment: the side the host says it runs on.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return dist;
    }
}
