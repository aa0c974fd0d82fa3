// Stand-in for NeoForge's enum net.neoforged.api.distmarker.Dist: the two sides of the game.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
