// Stand-in for Minecraft's LevelStorage: the saves folder and sessions on its worlds.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public class class_32 {

    private final Path savesDir;

    public class_32(Path savesDir) { this.savesDir = savesDir; }

    public Path method_19636() { return savesDir; }

    /**
     * Takes no folder lock, unlike the game's session.
     */
    public class_5143 method_27002(String name) { return new class_5143(savesDir.resolve(name)); }

    /** A session on one world folder. */
    public static class class_5143 implements AutoCloseable {
        private final Path dir;

        class_5143(Path dir) { this.dir = dir; }

        /** Deletes the world. */
        public void method_27015() throws IOException {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }

        @Override
        public void close() {}
    }
}
