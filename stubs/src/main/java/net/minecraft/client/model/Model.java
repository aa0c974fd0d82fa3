// Stand-in for the game's class net.minecraft.client.model.Model: only what the mod calls.
package net.minecraft.client.model;

public abstract class Model {
}
