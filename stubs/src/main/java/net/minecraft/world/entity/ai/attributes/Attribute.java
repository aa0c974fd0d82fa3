// Stand-in for the game's class net.minecraft.world.entity.ai.attributes.Attribute: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
