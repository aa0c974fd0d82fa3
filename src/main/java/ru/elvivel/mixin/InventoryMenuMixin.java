/*
 * Patches the player inventory menu at the end of its constructor. The slot at list index 45 is
 * swapped for a DetectorSlot at the same screen position. Five BeltSlots for the owning player are
 * then appended far off-screen, so the visible vanilla layout does not change.
 */
package ru.elvivel.mixin;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.elvivel.belt.BeltSlot;
import ru.elvivel.belt.DetectorSlot;

/** Расширяет инвентарь: 5 слотов пояса + заменяет слот второй руки на детектор. */
@Mixin(InventoryMenu.class)
public abstract class InventoryMenuMixin extends AbstractContainerMenu {

    protected InventoryMenuMixin(MenuType<?> type, int id) { super(type, id); }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void elvivel$addBelt(Inventory inventory, boolean active, Player owner,
                                     CallbackInfo ci) {
        // слот второй руки → детектор (на той же позиции)
        Slot old = this.slots.get(45);
        DetectorSlot detector = new DetectorSlot(inventory, old.x, old.y);
        // set() bypasses addSlot, which normally assigns the index, so the index is copied by hand
        // to keep slot.index equal to its list position.
        detector.index = 45;
        this.slots.set(45, detector);
        // пояс: 5 слотов за экраном (x=-2000), ванильная раскладка не трогается
        for (int i = 0; i < 5; i++) {
            // addSlot appends each slot, so belt slots 0 to 4 take the indices right after all
            // vanilla slots, in belt order.
            this.addSlot(new BeltSlot(owner, i, -2000, -2000));
        }
    }
}
