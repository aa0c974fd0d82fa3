// Stand-in for the game's class net.minecraft.client.Options: only what the mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    /** Host: the keyboard keys (the mod's are added from RegisterKeyMappingsEvent); attack/use are mouse buttons. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyInventory));
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    /** Host: set directly. */
    public CameraType cameraType = CameraType.FIRST_PERSON;
    /** Host: render distance in chunks, mouse sensitivity (0..1). */
    public int renderDistance = 12;
    public double sensitivity = 0.5;

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public CameraType getCameraType() {
        return cameraType;
    }
}
