// Stand-in for Minecraft's client (net.minecraft.client.Minecraft): in the same JVM as the stand-in server,
// the local player and level are the server's own. The host drives it with tick/render and input methods.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.impl.client.rendering.hud.HudElementRegistryImpl;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final int SCALE = 2;
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final Options options = new Options();
    public Player player;
    public Level level;
    private final Window window = new Window(480, 360);
    private String heldKeys = "";
    private int mouseX = -1, mouseY = -1;
    private List<String> lastFrameText = List.of();

    public static Minecraft getInstance() { return instance; }

    /** Creates the client for the server's first player and runs the "client" entrypoints. */
    public static Minecraft start(MinecraftServer server) {
        instance = new Minecraft();
        instance.player = server.players().get(0);
        instance.level = instance.player.level();
        FabricLoaderImpl.runEntrypoints("client", server.getRunDir());
        return instance;
    }

    public Window getWindow() { return window; }

    /** One client tick: the held movement keys become the player's input, then the tick event and the screen. */
    public void tick() {
        ((ServerPlayer) player).setLastClientInput(new Input(heldKeys.indexOf('w') >= 0, heldKeys.indexOf('s') >= 0,
                heldKeys.indexOf('a') >= 0, heldKeys.indexOf('d') >= 0, heldKeys.indexOf(' ') >= 0,
                options.keyShift.isDown(), heldKeys.indexOf('r') >= 0));
        // The end-tick event fires before the screen ticks here; in Minecraft it fires at the end
        // of the tick, after the screen.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
    }

    /** Draws a frame (GUI size times 2): sky, crosshair, HUD elements, then the open screen. */
    public BufferedImage render() {
        int w = window.getGuiScaledWidth(), h = window.getGuiScaledHeight();
        BufferedImage image = new BufferedImage(w * SCALE, h * SCALE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.scale(SCALE, SCALE);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(g2);
        g.fill(0, 0, w, h, 0xFF78A7FF);
        g.fill(w / 2 - 4, h / 2, w / 2 + 5, h / 2 + 1, 0xFFFFFFFF);
        g.fill(w / 2, h / 2 - 4, w / 2 + 1, h / 2 + 5, 0xFFFFFFFF);
        HudElementRegistryImpl.extractAll(g, DeltaTracker.ONE);
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 0);
        g2.dispose();
        lastFrameText = List.copyOf(g.texts());
        return image;
    }

    /** The strings drawn in the last rendered frame. */
    public List<String> lastFrameText() { return lastFrameText; }

    /** Renders a frame and writes it as PNG. */
    public void saveScreenshot(Path file) {
        try {
            ImageIO.write(render(), "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A key press: to the open screen, else a click of the key mappings bound to the code. */
    public void pressKey(int code) {
        Screen screen = gui.screen();
        if (screen != null) screen.keyPressed(new net.minecraft.client.input.KeyEvent(code, 0, 0));
        else KeyMapping.click(code);
    }

    /** Types each character into the open screen (its focused edit box): a letter, digit or space
     *  presses its key first, as a keyboard does. */
    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            // The upper-cased character is its GLFW key code, e.g. 'a' gives 65, GLFW_KEY_A, and '
            // ' gives 32.
            if (gui.screen() != null && (Character.isLetterOrDigit(c) || c == ' ')) pressKey(Character.toUpperCase(c));
            Screen screen = gui.screen();
            if (screen != null) screen.charTyped(c);
        }
    }

    /** A left click at GUI coordinates, with shift held when asked; the mouse stays there. */
    public void click(double x, double y, boolean shift) {
        mouseX = (int) x;
        mouseY = (int) y;
        Screen screen = gui.screen();
        if (screen == null) return;
        boolean before = options.keyShift.isDown();
        options.keyShift.setDown(shift);
        try {
            screen.mouseClicked(x, y);
        } finally {
            options.keyShift.setDown(before);
        }
    }

    /** Holds movement keys: any of "wasd", ' ' (jump), 'r' (sprint); "" releases them all. */
    public void holdKeys(String keys) { heldKeys = keys; }
}
