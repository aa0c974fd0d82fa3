/*
 * Defines each artifact as an enum constant whose constructor derives a tier from its weight and
 * parses a compact stat string into bonus fields, with optional vanilla mob effects attached as Fx
 * records. price() and tierName() map the derived tier to a value and a label. describe() turns
 * the nonzero bonuses and the effects into tooltip rows, each flagged good or bad. All values are
 * fixed when the enum class initialises, so a malformed stat string fails class loading rather
 * than a later call.
 */
package ru.elvivel.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

import ru.elvivel.anomaly.AnomalyType;

/**
 * Все артефакты мода: аномалия-источник, вес, радиация, бонусы
 * (строка вида "ключ=значение,...") и ваниллевые эффекты.
 */
public enum Artifact {
    // weight: чем меньше, тем реже; tier вычисляется из weight
    FLASH("flash", "Вспышка", AnomalyType.ELECTRA, 6, 0.05F, "st=2,el=0.15"), // Электра
    SPARKLER("sparkler", "Бенгальский огонь", AnomalyType.ELECTRA, 6, 0.05F, "st=1,el=0.25"),
    MOONLIGHT("moonlight", "Лунный свет", AnomalyType.ELECTRA, 3, 0.08F, "psi=0.35,st=1"),
    BATTERY("battery", "Батарейка", AnomalyType.ELECTRA, 3, 0.10F, "st=3,el=0.2"),
    PUSTYSHKA("pustyshka", "Пустышка", AnomalyType.ELECTRA, 2, 0.12F, "st=4,el=0.3"),
    SNOWFLAKE("snowflake", "Снежинка", AnomalyType.ELECTRA, 1, 0.15F, "st=6,el=0.4"),

    CRYSTAL("crystal", "Кристалл", AnomalyType.BURNER, 6, -0.10F, "fi=0.2"), // Горелка
    FIREBALL("fireball", "Огненный шар", AnomalyType.BURNER, 4, -0.20F, "fi=0.3,st=-1"),
    EYE("eye", "Глаз", AnomalyType.BURNER, 2, 0.10F, "hp=1,bl=1,fi=0.2"),
    FLAME("flame", "Пламя", AnomalyType.BURNER, 1, 0.15F, "hp=2,bl=2,fi=0.3"),

    MEDUSA("medusa", "Медуза", AnomalyType.SPRINGBOARD, 6, 0.05F, "",
            fx(MobEffects.DAMAGE_RESISTANCE, 0)), // Трамплин
    STONE_FLOWER("stone_flower", "Каменный цветок", AnomalyType.SPRINGBOARD, 4, 0.08F, "psi=0.2",
            fx(MobEffects.DAMAGE_RESISTANCE, 0)),
    NIGHT_STAR("night_star", "Ночная звезда", AnomalyType.SPRINGBOARD, 3, 0.06F, "",
            fx(MobEffects.JUMP, 1), fx(MobEffects.SLOW_FALLING, 0)),

    GRAVI("gravi", "Грави", AnomalyType.VORTEX, 4, 0.12F, "", fx(MobEffects.DAMAGE_BOOST, 0)), // Воронка
    GOLDFISH("goldfish", "Золотая рыбка", AnomalyType.VORTEX, 1, 0.15F, "st=1",
            fx(MobEffects.DAMAGE_BOOST, 0), fx(MobEffects.JUMP, 1)),
    VYVERT("vyvert", "Выверт", AnomalyType.VORTEX, 5, 0.08F, "", fx(MobEffects.DAMAGE_RESISTANCE, 0)),

    STONE_BLOOD("stone_blood", "Кровь камня", AnomalyType.WHIRLIGIG, 6, 0.08F, "hp=1,bl=1"), // Карусель
    MEAT_CHUNK("meat_chunk", "Ломоть мяса", AnomalyType.WHIRLIGIG, 3, 0.15F, "hp=2"),
    SOUL("soul", "Душа", AnomalyType.WHIRLIGIG, 1, 0.10F, "hp=3,bl=2"),
    MAMAS_BEADS("mamas_beads", "Мамины бусы", AnomalyType.WHIRLIGIG, 3, 0.10F, "",
            fx(MobEffects.DAMAGE_RESISTANCE, 0), fx(MobEffects.ABSORPTION, 0)),

    BUBBLE("bubble", "Пузырь", AnomalyType.KISSEL, 5, -0.30F, "ch=0.2"), // Кисель
    KOLOBOK("kolobok", "Колобок", AnomalyType.KISSEL, 3, 0.12F, "hp=2,ch=0.3"),
    FIREFLY("firefly", "Светляк", AnomalyType.KISSEL, 1, 0.15F, "hp=3,bl=2"),
    THORN("thorn", "Колючка", AnomalyType.KISSEL, 5, -0.15F, "bl=-1"),
    CRYSTAL_THORN("crystal_thorn", "Кристальная колючка", AnomalyType.KISSEL, 3, -0.25F, "bl=-1"),

    COMPASS("compass", "Компас", AnomalyType.PSI, 2, 0.12F, "st=2,psi=0.5,fi=0.2,ch=0.2,el=0.3"),
    OASIS_HEART("oasis_heart", "Сердце Оазиса", AnomalyType.PSI, 1, 0.12F, "st=2,hp=3,bl=2,sat=1"),
    SCARLET_FLOWER("scarlet_flower", "Аленький цветочек", AnomalyType.PSI, 2, 0.0F, "psi=0.8"),
    WHEEL("wheel", "Изменённый штурвал", AnomalyType.PSI, 3, 0.0F, "ch=0.3,rp=0.2"),
    INSULATOR("insulator", "Изменённый изолятор", AnomalyType.PSI, 3, 0.18F, "el=0.5"),
    ELECTRA_UNIQUE("electra_unique", "Электра", AnomalyType.ELECTRA, 1, 0.10F, "st=6,el=0.7,psi=0.3"),
    THERMOS("thermos", "Термос", AnomalyType.BURNER, 2, -0.05F, "fi=0.6,hp=1"),
    GHOST("ghost", "Призрак", AnomalyType.PSI, 1, 0.10F, "psi=0.6,st=3,el=0.4"),
    VOID("void", "Пустота", AnomalyType.KISSEL, 1, 0.20F, "ch=0.5,rp=0.3,hp=2");

    /**
     * Pairs an effect holder with its amplifier; describe() shows amplifier 0 with no numeral and
     * any higher amplifier n as n+1 letters I.
     */
    public record Fx(Holder<MobEffect> effect, int amplifier) {}

    public final String id;
    public final String ruName;
    public final AnomalyType source;
    public final int weight;
    public final int tier; // 1..5
    /**
     * Positive values are shown in ArtifactItem's tooltip as radiation emitted per second,
     * negative ones as radiation removed.
     */
    public final float rad;

    public final float stamina;
    public final float psiProt;
    public final float healthRegen;
    public final float bleedHeal;
    public final float radProt;
    public final float electro;
    public final float fire;
    public final float chem;
    public final float satiety;
    public final Fx[] effects;

    Artifact(String id, String ruName, AnomalyType source, int weight, float rad, String stats,
             Fx... effects) {
        this.id = id;
        this.ruName = ruName;
        this.source = source;
        this.weight = weight;
        // Clamps 7 - weight into 1..5: weight 6 gives 1, 5 gives 2, 4 gives 3 and 3 gives 4. Both
        // 2 and 1 give 5, since 7 - 1 = 6 is capped.
        this.tier = Math.max(1, Math.min(5, 7 - weight));
        this.rad = rad;
        // Keys missing from the stat string stay at 0, which describe() treats as absent.
        float st = 0, psi = 0, hp = 0, bl = 0, rp = 0, el = 0, fi = 0, ch = 0, sat = 0;
        // An empty stat string splits into one empty piece, which the next check skips, so such
        // constants get no bonuses.
        for (String kv : stats.split(",")) {
            if (kv.isEmpty()) continue;
            // Each piece must be key=number. A piece without '=' makes p[1] throw
            // ArrayIndexOutOfBoundsException, and a bad number throws NumberFormatException. If a
            // key repeats, the later value wins.
            String[] p = kv.split("=");
            float v = Float.parseFloat(p[1]);
            switch (p[0]) {
                case "st" -> st = v;
                case "psi" -> psi = v;
                case "hp" -> hp = v;
                case "bl" -> bl = v;
                case "rp" -> rp = v;
                case "el" -> el = v;
                case "fi" -> fi = v;
                case "ch" -> ch = v;
                case "sat" -> sat = v;
                // An unknown key aborts construction; because this runs during enum
                // initialisation, the whole Artifact class then fails to load.
                default -> throw new IllegalArgumentException(kv);
            }
        }
        this.stamina = st;
        this.psiProt = psi;
        this.healthRegen = hp;
        this.bleedHeal = bl;
        this.radProt = rp;
        this.electro = el;
        this.fire = fi;
        this.chem = ch;
        this.satiety = sat;
        this.effects = effects;
    }

    private static Fx fx(Holder<MobEffect> e, int amp) {
        return new Fx(e, amp);
    }

    /**
     * Tier 1, the only tier not listed, falls to the default of 6; e.g. PUSTYSHKA with weight 2 is
     * tier 5 and costs 64.
     */
    public int price() {
        return switch (tier) {
            case 2 -> 12;
            case 3 -> 22;
            case 4 -> 40;
            case 5 -> 64;
            default -> 6;
        };
    }

    public String tierName() {
        return switch (tier) {
            case 2 -> "обычный";
            case 3 -> "необычный";
            case 4 -> "редкий";
            case 5 -> "уникальный";
            default -> "распространённый";
        };
    }

    /**
     * Renders a fraction as a whole percentage: 0.35 becomes 35%.
     */
    private static String pct(float v) {
        return Math.round(v * 100) + "%";
    }

    /**
     * Drops the decimal part for whole values and prefixes + only for positives: 2 gives +2, -1
     * gives -1 and 0.5 gives +0.5.
     */
    private static String sign(float v) {
        return (v > 0 ? "+" : "") + (v == Math.round(v) ? String.valueOf(Math.round(v)) : String.valueOf(v));
    }

    /** Строки описания свойств: пары [текст, "1" положительное / "0" отрицательное]. */
    public List<String[]> describe() {
        // The tier row always comes first, then one row per nonzero stat in fixed order, then one
        // row per effect.
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"Класс: " + tierName(), "1"});
        // Stamina and bleed healing are negative for some constants (FIREBALL st=-1, THORN bl=-1),
        // so their flag follows the sign; the other stat rows are flagged positive whatever their
        // value.
        if (stamina != 0) out.add(new String[]{"Восстановление сил: " + sign(stamina), stamina > 0 ? "1" : "0"});
        if (healthRegen != 0) out.add(new String[]{"Восстановление здоровья: " + sign(healthRegen), "1"});
        if (bleedHeal != 0) out.add(new String[]{"Заживление ран: " + sign(bleedHeal), bleedHeal > 0 ? "1" : "0"});
        if (psiProt != 0) out.add(new String[]{"Пси-защита: " + pct(psiProt), "1"});
        if (radProt != 0) out.add(new String[]{"Радиозащита: " + pct(radProt), "1"});
        if (electro != 0) out.add(new String[]{"Электрозащита: " + pct(electro), "1"});
        if (fire != 0) out.add(new String[]{"Термозащита: " + pct(fire), "1"});
        if (chem != 0) out.add(new String[]{"Химзащита: " + pct(chem), "1"});
        if (satiety != 0) out.add(new String[]{"Насыщение: " + sign(satiety), "1"});
        for (Fx f : effects) {
            // Effects are matched by holder identity; any effect outside these five gets the
            // generic label.
            String n = f.effect() == MobEffects.DAMAGE_RESISTANCE ? "Сопротивление урону"
                    : f.effect() == MobEffects.JUMP ? "Прыгучесть"
                    : f.effect() == MobEffects.SLOW_FALLING ? "Плавное падение"
                    : f.effect() == MobEffects.DAMAGE_BOOST ? "Сила"
                    : f.effect() == MobEffects.ABSORPTION ? "Поглощение урона" : "Эффект";
            // Amplifier 1, as on NIGHT_STAR's jump, yields "II", while amplifier 0 adds nothing.
            out.add(new String[]{n + (f.amplifier() > 0 ? " " + "I".repeat(f.amplifier() + 1) : ""), "1"});
        }
        return out;
    }
}
