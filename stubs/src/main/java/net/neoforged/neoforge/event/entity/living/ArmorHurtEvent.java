// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.living.ArmorHurtEvent: durability damage about to hit worn armor.
package net.neoforged.neoforge.event.entity.living;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ArmorHurtEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
    private final Map<EquipmentSlot, ItemStack> stacks = new LinkedHashMap<>();
    private final Map<EquipmentSlot, Float> newDamage = new LinkedHashMap<>();

    // host: the armor pieces to be damaged, each by damage
    public ArmorHurtEvent(Map<EquipmentSlot, ItemStack> armor, LivingEntity entity, float damage) {
        super(entity);
        stacks.putAll(armor);
        for (EquipmentSlot s : armor.keySet()) newDamage.put(s, damage);
    }

    public ItemStack getArmorItemStack(EquipmentSlot slot) {
        ItemStack s = stacks.get(slot);
        return s == null ? ItemStack.EMPTY : s;
    }

    public void setNewDamage(EquipmentSlot slot, float damage) {
        if (newDamage.containsKey(slot)) newDamage.put(slot, damage);
    }

    // host: damage left for the slot (0 if the slot is not involved)
    public float getNewDamage(EquipmentSlot slot) {
        return newDamage.getOrDefault(slot, 0f);
    }
}
