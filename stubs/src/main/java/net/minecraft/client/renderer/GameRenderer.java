// Stand-in for the game's class net.minecraft.client.renderer.GameRenderer: holds the main camera; draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera;
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public GameRenderer(Camera mainCamera) {
        this.mainCamera = mainCamera;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }
}
