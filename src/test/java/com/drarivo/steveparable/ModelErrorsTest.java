/*
 * Presses Begin on NarratorSetupScreen against model setups that must fail and waits for each
 * failure reason from SherpaTts to show beside the setup screen's error text. Each case changes
 * the config NarratorEngine returns or serves new bytes through Host.serveModels, whose
 * steveparable.modelBaseUrl property SherpaTts.download reads again on every attempt.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.SimpleFileServer;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModelErrorsTest {

    @BeforeAll
    static void start() throws Exception {
        Host.start("{\"pregenerateOnLoad\": false}");
    }

    /** Job 5: a missing model with download off, or an archive the server lacks, ends in ERROR on the setup screen. */
    @Test
    void missingModelEndsInErrorOnTheSetupScreen() throws Exception {
        // With the model absent and download off, ensureInit fails before any request is made.
        NarratorEngine.config().autoDownloadModel = false;
        beginOnNewChooser();
        expectError("Voice model missing and automatic download is off.");

        NarratorEngine.config().autoDownloadModel = true;
        // An empty folder answers the archive request with 404, which download reports as HTTP 404
        // followed by the URL.
        Host.serveModels(SimpleFileServer.createFileHandler(Files.createTempDirectory("empty")));
        beginOnNewChooser();
        expectError("HTTP 404");
    }

    /** Job 5 rules: an archive without the voice model, or with an entry outside the model folder, ends in ERROR. */
    @Test
    void badArchivesEndInError() throws Exception {
        NarratorEngine.config().autoDownloadModel = true;
        // The handler returns these bytes for any path, so a request for the default alan voice
        // unpacks kokoro-en-v0_19 instead, and the alan files are still missing after extract.
        serve(Files.readAllBytes(Host.MODELS.resolve("kokoro-en-v0_19.tar.bz2")));
        beginOnNewChooser();
        expectError("did not contain the voice model");

        Path dir = Files.createTempDirectory("escaping");
        Files.writeString(dir.resolve("escaped.txt"), "hi");
        Path archive = dir.resolve("escaping.tar.bz2");
        Files.createDirectory(dir.resolve("inner"));
        // P keeps the leading .. in the entry name, so the archive holds ../escaped.txt; extract
        // resolves it against the model folder, it normalises to a path outside that folder, and
        // the IOException ends the download.
        Process tar = new ProcessBuilder("tar", "cjPf", archive.toString(), "-C", dir.resolve("inner").toString(), "../escaped.txt")
                .inheritIO().start();
        assertEquals(0, tar.waitFor());
        serve(Files.readAllBytes(archive));
        beginOnNewChooser();
        expectError("Archive entry outside the model folder");
        // The entry would have landed one level above the model folder, which with the default
        // modelDir is the game folder, so its absence shows nothing was written.
        assertFalse(Files.exists(Host.gameDir.resolve("escaped.txt")));
    }

    private static void serve(byte[] archive) throws Exception {
        Host.serveModels(exchange -> {
            // The declared length equals the byte count, so download gets a Content-Length and a
            // total for its progress.
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(archive);
            }
        });
    }

    private static void beginOnNewChooser() {
        Host.client.method_1507(new NarratorSetupScreen("Steve", true, new StanleyParableTitleScreen()));
        assertTrue(Host.client.press("Begin"));
    }

    private static void expectError(String reason) throws Exception {
        // Both texts must show in the same frame within 15 seconds; the reason is matched as a
        // substring, so prefixes such as Voice download failed do not matter.
        Host.until(() -> Host.shows("Couldn't get the narrator ready.") && Host.shows(reason), 15);
        assertInstanceOf(NarratorSetupScreen.class, Host.client.field_1755);
    }
}
