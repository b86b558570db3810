// Stand-in for Fabric Loader's FabricLoader (net.fabricmc.loader.api).
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** The game dir's config folder, created if missing. */
    Path getConfigDir();
}
