/*
 * Holds the pools of names and combat or chat lines that NPCs use, grouped by faction, and picks
 * from them at random. name() builds a display name from one to two random picks, or none,
 * depending on the faction. spotLines() maps a faction to the line pool for spotting a target, so
 * a caller can hand that pool to pick(). The class keeps no state besides its final static arrays.
 */
package ru.elvivel.entity;

import net.minecraft.util.RandomSource;

/** Имена и диалоговые реплики сталкеров по фракциям. */
public final class NpcSpeech {
    /**
     * The private constructor stops instances being made, since every member is static.
     */
    private NpcSpeech() {}

    /**
     * nextInt(a.length) gives an index from 0 to length minus one, so each entry is equally
     * likely. Every array here has at least one entry, so the bound is always at least one.
     */
    static String pick(String[] a, RandomSource r) { return a[r.nextInt(a.length)]; }

    // ---- генератор имени ----
    static final String[] FIRST = {"Андрей","Вася","Петро","Серёга","Толик","Миха","Костя","Гриша","Юрка","Виталик","Олег","Жора","Лёха","Саня","Димон","Колян","Борис","Федя","Иван","Валера","Стас","Игорь","Паша","Тарас","Вовка","Ромка","Степан","Макс","Женька","Яков","Алёша","Вадим","Гоша","Егор","Захар","Клим","Мирон","Нестор","Остап","Родион","Савва","Тихон","Фома","Хома","Чеслав","Юзик","Ярик","Глеб","Данила","Кирилл","Лесь","Мирослав","Пантелей","Руслан","Станько","Устим","Кузьма","Палыч","Стёпа","Марко"};
    static final String[] NICK = {"Лысый","Хмурый","Шрам","Болотный","Кривой","Тихий","Бородач","Сыч","Крот","Ржавый","Чёрный","Седой","Шустрый","Злой","Глухой","Косой","Весёлый","Хромой","Сиплый","Барсук","Волчара","Пасечник","Ботаник","Цыган","Хохол","Монах","Бирюк","Лунь","Сапёр","Клещ","Волк","Гром","Дым","Железный","Камень","Призрак","Стрелок","Тень","Холодный","Ястреб","Бурый","Вихрь","Зубр","Кобра","Молот","Орёл","Панцирь","Рыжий","Сокол","Клык"};
    static final String[] SURNAME = {"Петренко","Сидоров","Кравченко","Мельник","Ковальчук","Бондаренко","Шевчук","Ткаченко","Морозов","Лысенко","Гончар","Савченко","Руденко","Захарченко","Карпенко","Бережной","Волошенко","Гриценко","Дмитрук","Емченко","Жданов","Иванчук","Ковалёв","Литвиненко","Мазур","Назаренко","Остапенко","Павленко","Романюк","Стеценко","Терещенко","Хоменко","Черненко","Шульга","Ярченко"};
    /**
     * "Рядовой" appears twice, so it comes up with chance 2/6 = 1/3, while each other rank has
     * chance 1/6.
     */
    static final String[] RANK = {"Рядовой","Рядовой","Ефрейтор","Младший сержант","Сержант","Прапорщик"};

    /** Случайное имя под фракцию. */
    static String name(Faction f, RandomSource r) {
        // The number of random draws depends on the faction. MILITARY and the default case use two
        // draws, MONOLITH uses one, and ZOMBIED uses none.
        return switch (f) {
            // A military name is a rank plus a surname, for example "Сержант Мельник". This is the
            // only case that uses RANK or SURNAME.
            case MILITARY -> pick(RANK, r) + " " + pick(SURNAME, r);
            case MONOLITH -> "Брат " + pick(FIRST, r);
            // Every zombified NPC gets this same fixed label, and the random source is not used.
            case ZOMBIED -> "Зомбированный";
            // Every faction without its own case above gets a first name plus a nickname.
            default -> pick(FIRST, r) + " " + pick(NICK, r);
        };
    }

    // ---- реплики по фракциям ----
    static final String[] SPOT = {"Вижу цель!","Контакт!","Мужики, у нас гости!","Есть движение!","Вон он, гад!","Огонь!"};
    static final String[] SPOT_MUTANT = {"Мутанты!","Твари идут!","Собаки, мать их!","Зверьё! Стреляй!"};
    static final String[] SPOT_MILITARY = {"Стоять! Огонь на поражение!","Нарушитель в зоне отчуждения! Огонь!"};
    static final String[] SPOT_BANDIT = {"Опа, клиент нарисовался!","Слышь, а ну стоять!","Валим его, пацаны!"};
    static final String[] SPOT_DUTY = {"За Долг!","Враг Долга, огонь!"};
    static final String[] SPOT_FREEDOM = {"За Свободу!","Держи их, братва!"};
    static final String[] SPOT_MONOLITH = {"Монолит защитит!","Во имя Монолита!","Чужак у святыни!"};
    static final String[] GRENADE = {"Граната!","Ложись!","Лови подарок!"};
    static final String[] GRENADE_WARN = {"Граната! Разбегайся!","Граната, в сторону!"};
    static final String[] WOUNDED = {"Помогите... аптечку бы...","Братцы, я ранен!","Не бросайте... кровь не останавливается...","Аптечка есть у кого?.."};
    static final String[] HEALED = {"Спасибо, браток, выручил!","Должник я твой, сталкер.","Век не забуду...","Ох... живой. Спасибо."};
    static final String[] HELPER = {"Держись, сейчас перевяжу.","Терпи, брат, сейчас."};
    static final String[] RETREAT = {"Отходим!","Прикройте, я ранен!","Назад! Назад!"};
    static final String[] KILL = {"Готов.","Минус один.","Отбегался.","Чисто."};
    static final String[] LOST = {"Куда делся?..","Ушёл, зараза.","Ищите его!"};
    static final String[] RELOAD = {"Перезаряжаюсь!","Прикрой, меняю магазин!"};
    static final String[] HOSTILE_TALK = {"Вали отсюда, пока цел.","Ещё шаг — и стреляю.","Тебе здесь не рады."};
    static final String[] GREET = {"Здорово, сталкер.","Чего надо?","Привет, бродяга.","Тихо сегодня... не к добру.","Будь осторожен, у дороги аномалии.","Говорят, после выброса в аномалиях свежие артефакты.","Не стой под небом во время выброса — сгоришь.","Болты не трать зря, они ещё пригодятся.","Видел вчера кровососа. Еле ноги унёс.","Собаки ночью воют — к стрельбе.","Контролёра увидишь — не смотри ему в глаза. Беги.","Слышь, а водки нет? Радиация выводит, говорят.","Сидим, греемся. Присаживайся, если не с пустыми руками.","Встретил раз сталкер в Зоне золотую рыбку. Загадал три желания. Теперь у рыбки два хвоста и детектор.","Идёт сталкер мимо «Жарки», говорит: «Холодно сегодня». Больше его не видели.","Новичок спрашивает: «Где тут безопасно?» А мы ему: «Дома, сынок, дома»."};

    /** Реплики на обнаружение цели — по фракции. */
    static String[] spotLines(Faction f) {
        // The field itself is returned, so every call hands back the same array instance. Factions
        // with no case here, such as ZOMBIED, fall through to the generic SPOT pool.
        return switch (f) {
            case MILITARY -> SPOT_MILITARY;
            case MONOLITH -> SPOT_MONOLITH;
            case BANDIT -> SPOT_BANDIT;
            case DUTY -> SPOT_DUTY;
            case FREEDOM -> SPOT_FREEDOM;
            default -> SPOT;
        };
    }
}
