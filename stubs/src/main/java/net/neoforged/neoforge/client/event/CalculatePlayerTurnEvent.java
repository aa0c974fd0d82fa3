// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public class CalculatePlayerTurnEvent extends net.neoforged.bus.api.Event {
    private double mouseSensitivity;

    public CalculatePlayerTurnEvent(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }

    public double getMouseSensitivity() {
        return mouseSensitivity;
    }

    public void setMouseSensitivity(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }
}
