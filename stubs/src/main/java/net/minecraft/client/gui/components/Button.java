// Stand-in for the game's class net.minecraft.client.gui.components.Button: only what the mod calls.
package net.minecraft.client.gui.components;

public class Button extends AbstractWidget {
    public interface OnPress {
    }
}
