// Stand-in for NeoForge's class net.neoforged.neoforge.network.IContainerFactory: only what the mod calls.
package net.neoforged.neoforge.network;

public interface IContainerFactory<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends net.minecraft.world.inventory.MenuType.MenuSupplier<T> {
}
