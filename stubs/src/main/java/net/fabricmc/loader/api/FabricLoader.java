// Stand-in for the Fabric loader's FabricLoader: the game and config folders the host was started in.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    /** The game folder; the launcher sets it, else the working directory. */
    public Path gameDir = Path.of("").toAbsolutePath();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
