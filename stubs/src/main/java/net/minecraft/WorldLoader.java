// Stand-in for Minecraft's IntegratedServerLoader: creates or opens a save, then joins it on the next tick.
package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Function;

public class WorldLoader {

    private final class_310 client;

    WorldLoader(class_310 client) { this.client = client; }

    /** Writes saves/<name>/level.dat, builds the dimensions, then starts the world. */
    public void method_41895(String name, class_1940 info, class_5285 options,
                             Function<class_5455, class_7723> dimensions, class_437 parent) {
        // The dimensions function's result is discarded, and level.dat is a Properties text file
        // with only the level name and seed, not Minecraft's compressed NBT.
        dimensions.apply(new class_5455());
        Properties level = new Properties();
        level.setProperty("LevelName", info.name());
        level.setProperty("Seed", Long.toString(options.seed()));
        Path dir = client.method_1586().method_19636().resolve(name);
        try {
            Files.createDirectories(dir);
            try (Writer w = Files.newBufferedWriter(dir.resolve("level.dat"))) { level.store(w, null); }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        start(dir);
    }

    /** Opens an existing save, or runs onCancel when there is none. */
    public void method_57784(String name, Runnable onCancel) {
        Path dir = client.method_1586().method_19636().resolve(name);
        if (!Files.isRegularFile(dir.resolve("level.dat"))) {
            onCancel.run();
            return;
        }
        start(dir);
    }

    private void start(Path dir) {
        Properties level = new Properties();
        try (Reader r = Files.newBufferedReader(dir.resolve("level.dat"))) {
            level.load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        client.method_1507(new PlainScreen("Loading world", null, null));
        client.execute(() -> client.join(level.getProperty("LevelName")));
    }
}
