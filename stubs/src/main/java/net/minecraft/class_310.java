// Stand-in for Minecraft's client (class_310): screens, ticks, worlds, and a render of the screen into an image.
package net.minecraft;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.MinecraftServer;

public class class_310 {

    /** The GUI size; the image is drawn at twice this (GUI scale 2). */
    public static final int WIDTH = 427, HEIGHT = 240, SCALE = 2;

    private static volatile class_310 instance;

    public volatile class_437 field_1755;
    public volatile class_746 field_1724;
    public volatile ClientWorld field_1687;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final InGameHud field_1705 = new InGameHud();

    private final Session session;
    private final class_32 levelStorage;
    private final WorldLoader worldLoader = new WorldLoader(this);
    private final TextureManager textures = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile MinecraftServer server;
    /** The strings the last render drew. */
    public volatile List<String> shownText = List.of();

    public class_310(Path gameDir, String username) {
        this.session = new Session(username);
        this.levelStorage = new class_32(gameDir.resolve("saves"));
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public Session method_1548() { return session; }

    public class_32 method_1586() { return levelStorage; }

    public WorldLoader method_41735() { return worldLoader; }

    public TextureManager method_1531() { return textures; }

    public MinecraftServer method_1576() { return server; }

    /** Runs the task on the client thread at the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * Sets the screen: it takes the window size and runs its init, then AFTER_INIT fires (a listener may set
     * another screen; the last one stands). No screen outside a world means the title screen.
     */
    public void method_1507(class_437 screen) {
        // Minecraft also opens the death screen here for a dead player; this stub does that in
        // tick instead.
        if (screen == null && field_1687 == null) screen = new class_442();
        // The previous screen's removed() is not called here, unlike Minecraft.
        field_1755 = screen;
        if (screen == null) return;
        screen.init(this, WIDTH, HEIGHT);
        for (ScreenEvents.AfterInit l : ScreenEvents.AFTER_INIT.listeners()) l.afterInit(this, screen, WIDTH, HEIGHT);
    }

    /** Leaves the world: DISCONNECT fires while the player is still there, then server, world and player go. */
    public void method_56134(class_437 screen) {
        for (ClientPlayConnectionEvents.Disconnect l : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            // The network handler is null here; Fabric passes the live one.
            l.onPlayDisconnect(null, this);
        }
        server = null;
        field_1687 = null;
        field_1724 = null;
        method_1507(screen);
    }

    /** Starts the integrated server on the level and joins it: one player on both sides, then JOIN fires. */
    void join(String levelName) {
        MinecraftServer s = new MinecraftServer(levelName);
        ClientWorld world = new ClientWorld();
        class_746 player = new class_746();
        s.player.uuid = player.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + session.username()).getBytes(StandardCharsets.UTF_8));
        s.player.name = player.name = class_2561.method_43470(session.username());
        s.player.world = s.world;
        player.world = world;
        player.y = s.player.y = 64;
        server = s;
        field_1687 = world;
        field_1724 = player;
        // Handler and sender are null here; Fabric passes live ones.
        for (ClientPlayConnectionEvents.Join l : ClientPlayConnectionEvents.JOIN.listeners()) l.onPlayReady(null, null, this);
        method_1507(null);
    }

    /** One client tick: queued tasks, the death screen for a dead player, the screen's tick, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (field_1724 != null && field_1724.health <= 0 && !(field_1755 instanceof class_418)) method_1507(new class_418());
        if (field_1755 != null) field_1755.method_25393();
        // Only the end-of-tick event fires; START_CLIENT_TICK never fires here, unlike Fabric.
        for (ClientTickEvents.EndTick l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(this);
    }

    /** One frame: the world view and HUD while a world is loaded, then the screen. */
    public BufferedImage render() {
        BufferedImage img = new BufferedImage(WIDTH * SCALE, HEIGHT * SCALE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(SCALE, SCALE);
        class_332 ctx = new class_332(g, WIDTH, HEIGHT, textures);
        ctx.method_25294(0, 0, WIDTH, HEIGHT, 0xFF000000);
        if (field_1687 != null) {
            ctx.method_25294(0, 0, WIDTH, HEIGHT / 2, 0xFF86B0FF);
            ctx.method_25294(0, HEIGHT / 2, WIDTH, HEIGHT, 0xFF5E9C3A);
            for (HudRenderCallback l : HudRenderCallback.EVENT.listeners()) l.onHudRender(ctx, 0f);
        }
        class_437 screen = field_1755;
        if (screen != null) screen.method_25394(ctx, -1, -1, 0f);
        g.dispose();
        shownText = List.copyOf(ctx.texts);
        return img;
    }

    public void writePng(Path file) throws IOException { ImageIO.write(render(), "png", file.toFile()); }

    /** Ticks and renders at 20 ticks a second for the given time. */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            tick();
            render();
            Thread.sleep(50);
        }
    }

    /** The player breaks a block: the server fires AFTER with its world and player. */
    public void breakBlock(class_2338 pos, class_2248 block) {
        // Only AFTER fires: no BEFORE check can stop the break, unlike Fabric.
        for (PlayerBlockBreakEvents.After l : PlayerBlockBreakEvents.AFTER.listeners()) {
            l.afterBlockBreak(server.world, server.player, pos, block.defaultState(), null);
        }
    }

    /** The player uses the stack in the main hand on a block: the client fires UseBlockCallback. */
    public void useBlock(class_2338 pos, class_1799 stack) {
        field_1724.equipment.put(class_1304.MAINHAND, stack);
        // Every listener runs and results are ignored; Fabric stops at the first result other than
        // PASS.
        for (UseBlockCallback l : UseBlockCallback.EVENT.listeners()) {
            l.interact(field_1724, field_1687, class_1268.field_5808, new BlockHitResult(pos));
        }
    }

    /** The player uses the stack in the main hand: the client fires UseItemCallback. */
    public void useItem(class_1799 stack) {
        field_1724.equipment.put(class_1304.MAINHAND, stack);
        // Every listener runs and results are ignored; Fabric stops at the first result other than
        // PASS.
        for (UseItemCallback l : UseItemCallback.EVENT.listeners()) l.interact(field_1724, field_1687, class_1268.field_5808);
    }

    /** An entity dies on the server (the server player for the player's own death). */
    public void die(LivingEntity entity, class_1282 source) {
        entity.world = server.world;
        for (ServerLivingEntityEvents.AfterDeath l : ServerLivingEntityEvents.AFTER_DEATH.listeners()) l.afterDeath(entity, source);
    }

    /** The server player respawns. */
    public void respawn() {
        for (ServerPlayerEvents.AfterRespawn l : ServerPlayerEvents.AFTER_RESPAWN.listeners()) {
            // Old and new player are one object here; Minecraft makes a new player entity on
            // respawn.
            l.afterRespawn(server.player, server.player, false);
        }
    }

    /** The labels of the screen's visible widgets. */
    public List<String> labels() {
        class_437 screen = field_1755;
        return screen == null ? List.of() : screen.buttons().stream().filter(b -> b.field_22764)
                .map(b -> b.method_25369().getString()).toList();
    }

    /** The screen's widget with that label, or the cycling button of that option ("Voice" for "Voice: alan"). */
    public class_339 button(String label) {
        class_437 screen = field_1755;
        if (screen == null) return null;
        for (class_339 b : screen.buttons()) {
            String m = b.method_25369().getString();
            if (m.equals(label) || m.startsWith(label + ": ")) return b;
        }
        return null;
    }

    /** Clicks a visible, active widget by label; false when there is none. */
    public boolean press(String label) {
        class_339 b = button(label);
        if (b == null || !b.field_22764 || !b.field_22763) return false;
        b.press();
        return true;
    }

    /** A key press for every registered binding of that key code. */
    public void pressKey(int code) {
        for (class_304 k : KeyBindingHelper.BINDINGS) if (k.code() == code) k.press();
    }

    /** Escape: closes a screen that allows it, or opens the pause menu in a world. */
    public void pressEscape() {
        class_437 screen = field_1755;
        if (screen == null) {
            if (field_1687 != null) method_1507(new class_433());
        } else if (screen.method_25422()) {
            screen.method_25419();
        }
    }
}
