// Stand-in for the game (Minecraft).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.ClasspathResourceManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

/**
 * The client singleton: level, local player, options and keys, GUI, camera, sounds, renderers.
 * The host sets the level and player and drives ticks and frames through the hooks below.
 */
public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ClasspathResourceManager resourceManager = new ClasspathResourceManager();
    private Entity cameraEntity;

    public static Minecraft getInstance() {
        // Made lazily here; the game creates its single instance at startup and never replaces it.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Host hook: replaces the singleton with a fresh client (no level, no player). */
    public static Minecraft reset() {
        instance = new Minecraft();
        return instance;
    }

    /** Host hook: enters a level as this local player (both null leaves the world). */
    public void setLevel(ClientLevel level, LocalPlayer player) {
        this.level = level;
        this.player = player;
        this.cameraEntity = null;
    }

    public Window getWindow() { return window; }

    public DeltaTracker getDeltaTracker() { return deltaTracker; }

    public SoundManager getSoundManager() { return soundManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public ClasspathResourceManager getResourceManager() { return resourceManager; }

    /** The entity the camera follows: the local player unless set otherwise. */
    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }

    /**
     * Host hook, start of a frame: sets the partial tick and places the camera on the camera
     * entity (options' camera type and fov, window aspect).
     */
    public void prepareFrame(float partialTick) {
        deltaTracker.setPartialTick(partialTick);
        gameRenderer.setupFrame(getCameraEntity(), partialTick, options.getCameraType(), options.fov().get(),
                window.getWidth(), window.getHeight());
    }

    /** Host hook, client tick: the local player's movement input is read from the movement keys. */
    public void tickInput() {
        if (player != null) {
            player.input.tick(options);
        }
    }

    /** Host hook: ticks the sound manager (tickable sounds update, stopped ones are dropped). */
    public void tickSounds() {
        soundManager.tick();
    }
}
