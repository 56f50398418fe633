package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.SimpleFileServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.Launcher;
import net.minecraft.class_310;

/**
 * Starts the mod as the game does (the launcher finds it through fabric.mod.json) in a fresh game folder, with the
 * model server on 127.0.0.1, and runs the client at 20 ticks a second. Each test class runs in a JVM of its own.
 */
final class Host {

    /**
     * Resolved once against the working directory when the class loads.
     */
    static final Path MODELS = Path.of(System.getProperty("models.dir", "stubs/models")).toAbsolutePath();
    static Path gameDir;
    static class_310 client;

    private Host() {}

    /** Starts the mod; a non-null config is written to config/steveparable.json first. */
    static class_310 start(String config) throws Exception {
        gameDir = Files.createTempDirectory("steve");
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/steveparable.json"), config);
        }
        // Served before launch, so any download the mod starts at startup reaches this machine.
        serveModels(SimpleFileServer.createFileHandler(MODELS));
        client = Launcher.start(gameDir, "Steve");
        return client;
    }

    /** Points the mod's model downloads at a server on this machine. */
    static void serveModels(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0, "/", handler);
        server.start();
        // The mod reads this property at each download, so a later call redirects the downloads
        // that follow, while the old server keeps running.
        System.setProperty("steveparable.modelBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Runs the client until the condition holds; fails after the given seconds. */
    static void until(BooleanSupplier condition, double seconds) throws Exception {
        // Seconds become milliseconds: 1.5 gives 1500.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            // The message names the current screen and the drawn text, to show where the run
            // stalled.
            if (System.currentTimeMillis() > end) fail("timed out; screen " + client.field_1755 + " shows " + client.shownText);
            // 50 ms is one tick at 20 ticks a second.
            client.run(50);
        }
    }

    static void run(double seconds) throws Exception { client.run((long) (seconds * 1000)); }

    /** Whether the last frame drew a string containing the text. */
    static boolean shows(String text) {
        return client.shownText.stream().anyMatch(s -> s.contains(text));
    }

    /** How many lines the stand-in sound device has opened (its raw files in the working directory). */
    static long sounds() {
        // Files accumulate across tests in the same JVM, so callers compare against a count taken
        // earlier.
        try (Stream<Path> files = Files.list(Path.of("").toAbsolutePath())) {
            return files.filter(p -> p.getFileName().toString().startsWith("narrator.raw")).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Path cache() { return gameDir.resolve("steveparable_cache").resolve("Steve"); }

    /** Creates the Steve world as the intro does and waits until the player is in it. */
    static void joinWorld() throws Exception {
        IntroWorldCreator.begin(client);
        // Joined means a player exists and no screen is open.
        until(() -> client.field_1724 != null && client.field_1755 == null, 10);
    }
}
