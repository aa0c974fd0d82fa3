/*
 * Builds each medical item as a DrugItem with a stack size, a kind, a cooldown in ticks, an action
 * and tooltip lines. The actions share two helpers: fx applies a timed potion effect and props
 * sets the stack limit. Heal amounts are health points, two per heart, and effect amplifiers count
 * from zero, so 1 means level II. Radiation and psi changes go through the Radiation and Survival
 * classes.
 */
package ru.elvivel.item;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import ru.elvivel.ElviVel;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

/** Фабрики предметов медицины. */
public final class Drugs {

    /**
     * Holds only static factories and is not meant to be instantiated.
     */
    private Drugs() {}

    /**
     * Converts seconds to ticks at 20 per second, so 180 s becomes 3600 ticks.
     */
    private static void fx(Player player, Holder<MobEffect> eff, int seconds, int amp) {
        player.addEffect(new MobEffectInstance(eff, seconds * 20, amp));
    }

    /**
     * Items differ only in their maximum stack size, given here as stack.
     */
    private static Item.Properties props(int stack) {
        return new Item.Properties().stacksTo(stack);
    }

    // --- Бинты ---

    public static DrugItem bandage() {
        // The 10-tick cooldown is half a second, and heal(2.0f) restores one heart.
        return new DrugItem(props(16), DrugItem.Kind.BANDAGE, 10, p -> {
            p.removeEffect(ElviVel.BLEEDING);
            p.heal(2.0f);
        }, "Останавливает кровотечение", "+1 сердце");
    }

    public static DrugItem armyBandage() {
        return new DrugItem(props(16), DrugItem.Kind.BANDAGE, 10, p -> {
            p.removeEffect(ElviVel.BLEEDING);
            p.heal(4.0f);
            fx(p, MobEffects.REGENERATION, 5, 0);
        }, "Останавливает кровотечение", "+2 сердца, регенерация 5 с");
    }

    public static DrugItem hemostatic() {
        return new DrugItem(props(16), DrugItem.Kind.BANDAGE, 10, p -> {
            p.removeEffect(ElviVel.BLEEDING);
            p.heal(2.0f);
            // 180 s of the mod's hemostatic effect, matching the three minutes in the tooltip.
            fx(p, ElviVel.HEMOSTATIC, 180, 0);
        }, "Останавливает кровотечение", "Гемостатик: новые раны не кровоточат 3 мин");
    }

    // --- Аптечки ---

    public static DrugItem medkit() {
        // Medkits stack to 8 and use the longer MEDKIT timing; 8 health points is four hearts.
        return new DrugItem(props(8), DrugItem.Kind.MEDKIT, 20, p -> {
            p.removeEffect(ElviVel.BLEEDING);
            p.heal(8.0f);
            fx(p, MobEffects.REGENERATION, 5, 0);
        }, "+4 сердца, регенерация 5 с", "Останавливает кровотечение");
    }

    public static DrugItem armyMedkit() {
        return new DrugItem(props(8), DrugItem.Kind.MEDKIT, 20, p -> {
            p.removeEffect(ElviVel.BLEEDING);
            // 14 health points is seven hearts.
            p.heal(14.0f);
            fx(p, MobEffects.REGENERATION, 10, 0);
        }, "+7 сердец, регенерация 10 с", "Останавливает кровотечение");
    }

    public static DrugItem scientificMedkit() {
        return new DrugItem(props(8), DrugItem.Kind.MEDKIT, 30, p -> {
            p.removeEffect(ElviVel.BLEEDING);
            p.heal(20.0f);
            // Amplifier 1 gives Regeneration II.
            fx(p, MobEffects.REGENERATION, 10, 1);
            // A negative amount lowers radiation by 30.
            Radiation.add(p, -30f);
            // Psi is read, raised by 25 and written back.
            Survival.setPsi(p, Survival.psi(p) + 25f);
        }, "+10 сердец, регенерация II 10 с", "Останавливает кровь, −30 радиации, +25 пси-здоровья");
    }

    // --- Инъекторы, таблетки, напитки ---

    public static DrugItem antirad() {
        // Injector with a one-second cooldown that clears 50 radiation and adds 10 s of Hunger as
        // a side effect.
        return new DrugItem(props(16), DrugItem.Kind.INJECTOR, 20, p -> {
            Radiation.add(p, -50f);
            fx(p, MobEffects.HUNGER, 10, 0);
        }, "Выводит 50 ед. радиации", "Вызывает голод");
    }

    public static DrugItem vodka() {
        return new DrugItem(props(8), DrugItem.Kind.BOTTLE, 20, p -> {
            Radiation.add(p, -20f);
            fx(p, MobEffects.CONFUSION, 12, 0);
            fx(p, MobEffects.MOVEMENT_SLOWDOWN, 6, 0);
        }, "Выводит 20 ед. радиации", "Кружит голову");
    }

    public static DrugItem hexamine() {
        // The only action is 3 minutes of the mod's radiation-protection effect.
        return new DrugItem(props(16), DrugItem.Kind.BOTTLE, 40, p ->
                fx(p, ElviVel.RAD_PROTECT, 180, 0),
                "Радиопротектор на 3 мин", "Получаемая радиация −75%");
    }

    public static DrugItem psyBlock() {
        return new DrugItem(props(16), DrugItem.Kind.PILLS, 40, p -> {
            fx(p, ElviVel.PSI_BLOCK, 180, 0);
            // Along with the block, removes effects already on the player: the psi effect, Nausea
            // and Darkness.
            p.removeEffect(ElviVel.PSI_EFFECT);
            p.removeEffect(MobEffects.CONFUSION);
            p.removeEffect(MobEffects.DARKNESS);
        }, "Пси-блокада на 3 мин", "Полная защита от пси-излучения");
    }

    public static DrugItem hercules() {
        return new DrugItem(props(8), DrugItem.Kind.BOTTLE, 40, p -> {
            fx(p, MobEffects.DAMAGE_BOOST, 180, 0);
            fx(p, MobEffects.DIG_SPEED, 180, 0);
        }, "Геркулес на 3 мин", "Сила I, спешка I");
    }

    // --- Экзотика ---

    public static DrugItem adrenaline() {
        // A 60-tick cooldown is three seconds.
        return new DrugItem(props(8), DrugItem.Kind.INJECTOR, 60, p -> {
            // Sets stamina to the maximum rather than adding to it.
            Survival.setStamina(p, Survival.STAMINA_MAX);
            // Speed II and Haste II for 45 s, plus Jump Boost I.
            fx(p, MobEffects.MOVEMENT_SPEED, 45, 1);
            fx(p, MobEffects.DIG_SPEED, 45, 1);
            fx(p, MobEffects.JUMP, 45, 0);
        }, "Адреналин на 45 с", "Полная выносливость, скорость II, спешка II, прыгучесть");
    }

    public static DrugItem morphine() {
        return new DrugItem(props(8), DrugItem.Kind.INJECTOR, 60, p -> {
            // Resistance II for 60 s; the slowing effects are removed first, so the 4 s of Nausea
            // added last stays on.
            fx(p, MobEffects.DAMAGE_RESISTANCE, 60, 1);
            p.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            p.removeEffect(MobEffects.WEAKNESS);
            p.removeEffect(MobEffects.DIG_SLOWDOWN);
            fx(p, MobEffects.CONFUSION, 4, 0);
        }, "Морфин: сопротивление II на 60 с", "Снимает замедление и слабость");
    }

    public static DrugItem vinca() {
        return new DrugItem(props(16), DrugItem.Kind.PILLS, 40, p -> {
            p.removeEffect(ElviVel.BLEEDING);
            // Regeneration II for 15 s and one minute of hemostatic effect after the bleeding is
            // stopped.
            fx(p, MobEffects.REGENERATION, 15, 1);
            fx(p, ElviVel.HEMOSTATIC, 60, 0);
        }, "Барвинок: регенерация II 15 с", "Останавливает кровотечение, гемостатик 1 мин");
    }

    public static DrugItem yadulin() {
        return new DrugItem(props(16), DrugItem.Kind.PILLS, 40, p -> {
            // Clears four vanilla effects, then lowers radiation by 10.
            p.removeEffect(MobEffects.POISON);
            p.removeEffect(MobEffects.WITHER);
            p.removeEffect(MobEffects.HUNGER);
            p.removeEffect(MobEffects.CONFUSION);
            Radiation.add(p, -10f);
        }, "Ядулин: снимает отравление, иссушение, голод, тошноту", "Выводит 10 радиации");
    }
}
