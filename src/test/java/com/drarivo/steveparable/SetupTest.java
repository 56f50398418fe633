package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_310;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The first-run chooser downloads the model and pre-generates the lines; the later tests reuse that cache. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SetupTest {

    /**
     * Epoch 0 marks a clip as untouched; rewriting a file moves its modified time off this value.
     */
    private static final FileTime LONG_AGO = FileTime.fromMillis(0);

    /** Job 4: with no model the chooser opens on the first title; Skip returns; Begin downloads, generates and returns. */
    @Test
    @Order(1)
    void firstRunChooserDownloadsTheModelAndPreparesTheLines() throws Exception {
        class_310 client = Host.start(null);
        // The chooser is recognised by its heading, not only by its screen class.
        Host.until(() -> client.field_1755 instanceof NarratorSetupScreen && Host.shows("Choose the narrator's voice"), 10);
        assertTrue(client.labels().containsAll(List.of("Play example", "Begin", "Skip")), client.labels().toString());
        assertTrue(client.press("Skip"));
        assertInstanceOf(StanleyParableTitleScreen.class, client.field_1755);

        // A slow server: the length first, then the archive in two parts with a pause between them.
        byte[] archive = Files.readAllBytes(Host.MODELS.resolve("vits-piper-en_GB-alan-medium.tar.bz2"));
        // Sends the full length first, then 100 bytes, a 1.5 s pause and the rest, so the " MB"
        // progress is visible mid-download. An interrupt is rethrown as IOException.
        Host.serveModels(exchange -> {
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(archive, 0, 100);
                out.flush();
                Thread.sleep(1500);
                out.write(archive, 100, archive.length - 100);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        // true opens the chooser with Begin, unlike the false that prepareAgain uses for progress
        // mode.
        client.method_1507(new NarratorSetupScreen("Steve", true, new StanleyParableTitleScreen()));
        assertTrue(client.press("Begin"));
        Host.until(() -> Host.shows(" MB"), 10);
        // 208 is the line count logged at startup.
        Host.until(() -> Host.shows(" / 208 lines"), 20);
        Host.until(() -> Host.shows("The narrator is ready."), 120);
        // After "ready" the screen returns to the title on its own.
        Host.until(() -> client.field_1755 instanceof StanleyParableTitleScreen, 5);
        Path model = Host.gameDir.resolve("steveparable_models/vits-piper-en_GB-alan-medium");
        // The unpacked model must contain the network, the token list and the espeak data.
        for (String file : List.of("en_GB-alan-medium.onnx", "tokens.txt", "espeak-ng-data/phontab")) {
            assertTrue(Files.isRegularFile(model.resolve(file)), file);
        }
    }

    /** Job 6: every line has a .wav and .meta, nothing is missing, and preparing again synthesizes nothing. */
    @Test
    @Order(2)
    void everyLineIsCachedOnceAndNotSynthesizedAgain() throws Exception {
        assertEquals(208, files(".wav").size());
        assertEquals(208, files(".meta").size());
        assertEquals(0, NarratorEngine.uncachedCount("Steve"));
        // Backdate every clip; if all still carry LONG_AGO after preparing again, nothing was
        // synthesized.
        for (Path wav : files(".wav")) Files.setLastModifiedTime(wav, LONG_AGO);
        prepareAgain();
        for (Path wav : files(".wav")) assertEquals(LONG_AGO, Files.getLastModifiedTime(wav), wav.toString());
    }

    /** Job 6 cache rules: a .meta with other text or voice gets its line synthesized again; a new voice signature misses every line. */
    @Test
    @Order(3)
    void cacheIsKeyedByTextAndVoiceSignature() throws Exception {
        List<Path> metas = files(".meta");
        // The metas are sorted, so the first two are always the same lines: one gets different
        // text, one a different voice signature.
        tamper(metas.get(0), "text", "Something the narrator never said.");
        tamper(metas.get(1), "voice", "kokoro:-1:1.000");
        for (Path wav : files(".wav")) Files.setLastModifiedTime(wav, LONG_AGO);
        prepareAgain();
        for (Path meta : metas.subList(0, 2)) {
            Path wav = meta.resolveSibling(meta.getFileName().toString().replace(".meta", ".wav"));
            assertNotEquals(LONG_AGO, Files.getLastModifiedTime(wav), wav.toString());
            JsonObject restored = JsonParser.parseString(Files.readString(meta)).getAsJsonObject();
            // A redone line gets its .meta rewritten with the current signature and the line's
            // real text.
            assertEquals("alan:-1:1.000", restored.get("voice").getAsString());
            assertNotEquals("Something the narrator never said.", restored.get("text").getAsString());
        }
        // The third clip is untouched: only mismatched lines are redone.
        assertEquals(LONG_AGO, Files.getLastModifiedTime(files(".wav").get(2)));

        // Speed is part of the voice signature, so changing it misses all 208 lines.
        NarratorEngine.config().speed = 1.5;
        assertEquals(208, NarratorEngine.uncachedCount("Steve"));
    }

    /** Opens the setup screen in progress mode and waits until it has returned to the title by itself. */
    private static void prepareAgain() throws Exception {
        Host.client.method_1507(new NarratorSetupScreen("Steve", false, new StanleyParableTitleScreen()));
        Host.until(() -> Host.client.field_1755 instanceof StanleyParableTitleScreen, 60);
    }

    private static void tamper(Path meta, String field, String value) throws Exception {
        JsonObject json = JsonParser.parseString(Files.readString(meta)).getAsJsonObject();
        json.addProperty(field, value);
        Files.writeString(meta, json.toString());
    }

    private static List<Path> files(String suffix) throws Exception {
        try (Stream<Path> files = Files.list(Host.cache())) {
            // Sorted so that index-based picks return the same files on every call.
            return files.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        }
    }
}
