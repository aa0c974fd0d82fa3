/*
 * Checks the mod's suits: how much of a bite or a bullet still reaches a player wearing one, how
 * much condition a hit takes from the suit, and what the chest piece's tooltip lists at full and
 * at nearly broken condition. dog() builds a blind dog, not added to the level, with a set bite
 * damage. shot() fires a weapon's round through Ballistics from that dog's spot toward the player
 * and returns the health lost. wear() equips a named suit set and returns its chest stack.
 */
package ru.elvivel.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.Ballistics;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.Weapon;
import ru.elvivel.entity.mutant.BlindDog;

class SuitTest {
    private static BlindDog dog(ServerPlayer sp, double bite) {
        BlindDog dog = ModEntities.BLIND_DOG.get().create(sp.level());
        dog.moveTo(3.5, 64, 0.5);
        // The base attack damage sets the bite's strength directly, so 0 makes a dog that serves
        // only as the shooter.
        dog.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(bite);
        return dog;
    }

    /** The health a chest-high shot from 3 blocks away takes off a player at full health. */
    private static float shot(ServerPlayer sp, Weapon w) {
        sp.setHealth(20f);
        // The shot starts 3 blocks out along x at height 64.9, 0.9 above the feet at y 64, and
        // travels in the −x direction.
        Ballistics.fire(dog(sp, 0), new Vec3(3.5, 64.9, 0.5), new Vec3(-1, 0, 0), w, 0f);
        return 20f - sp.getHealth();
    }

    private static ItemStack wear(ServerPlayer sp, String suit) {
        ElviVel.SUITS.get(suit).equip(sp);
        return sp.getItemBySlot(EquipmentSlot.CHEST);
    }

    @Test
    void aSevaSoftensABiteAndWearsOnlyByTheModsOwnMeasure() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        ItemStack seva = wear(sp, "seva");
        // A bite of 10 minus the 22% strike share gives 10 × 0.78 = 7.8 health lost, which leaves
        // 12.2.
        dog(sp, 10).doHurtTarget(sp);
        // strike share 0.22 at full condition
        assertEquals(20f - 10f * 0.78f, sp.getHealth(), 1e-4f);
        // 10 x wear 0.5 x 0.6 for a hit that is not a bullet or blast; no vanilla armour wear on top
        assertEquals(3, seva.getDamageValue());
    }

    @Test
    void armourStopsWeakRoundsAndBluntsPiercingOnes() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        float pmm = shot(sp, Weapon.PMM);
        // Without armour the round deals exactly Weapon.PMM.damage, and the ratios below are
        // measured against it.
        assertEquals(Weapon.PMM.damage, pmm, 1e-4f);

        wear(sp, "exoskeleton");
        // The exoskeleton lets 25% of a PMM round through.
        assertEquals(0.25f * pmm, shot(sp, Weapon.PMM), 1e-4f);

        wear(sp, "seva");
        assertEquals(0.65f * pmm, shot(sp, Weapon.PMM), 1e-4f);
        // A fresh seva at full condition is equipped, so wear from the PMM hit does not lower the
        // protection that the AK47 shot meets. The tooltip test shows that protections scale with
        // condition.
        wear(sp, "seva");
        // (1 − 0.25 × 0.40) = 0.9, so 90% of the AK47 round's damage gets through.
        assertEquals((1f - 0.25f * 0.40f) * Weapon.AK47.damage, shot(sp, Weapon.AK47), 1e-4f);
    }

    @Test
    void tooltipListsTheProtectionsScaledByCondition() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        assertEquals(List.of("", "Состояние: 100%", "Бронекласс: 4", "Разрыв: 22%", "Ожог: 40%", "Электрошок: 45%",
                        "Химия: 50%", "Взрыв: 25%", "Радиация: 60%", "Пси: 35%"),
                suitLines(new ItemStack(ElviVel.SUITS.get("seva").chestplate().get()), sp));

        ItemStack exo = new ItemStack(ElviVel.SUITS.get("exoskeleton").chestplate().get());
        // maxDamage − 1 leaves one point of durability, yet condition reads 25% and every
        // protection drops well below the full-condition values.
        exo.setDamageValue(exo.getMaxDamage() - 1);
        assertEquals(List.of("", "Состояние: 25%", "Бронекласс: 2", "Разрыв: 10%", "Ожог: 9%", "Электрошок: 9%",
                        "Химия: 9%", "Взрыв: 11%", "Радиация: 8%", "Пси: 7%"), suitLines(exo, sp));
    }

    private static List<String> suitLines(ItemStack stack, ServerPlayer sp) {
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.EMPTY, sp, TooltipFlag.NORMAL);
        List<String> all = lines.stream().map(Component::getString).toList();
        // Keeps the last 10 lines: the blank line and the nine suit lines. Any lines before them,
        // such as the item name, are dropped. A tooltip shorter than 10 lines would make subList
        // throw.
        return all.subList(all.size() - 10, all.size());
    }
}
