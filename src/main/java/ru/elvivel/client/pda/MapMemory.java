package ru.elvivel.client.pda;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import ru.elvivel.anomaly.AnomalyBlock;
import ru.elvivel.entity.Faction;

/**
 * Память карты PDA: поверхность вокруг игрока запоминается в тайлах 64×64 (динамические текстуры)
 * с высотной раскраской, читается из загруженных клиентом чанков. За тик перестраивается один
 * тайл из квадрата 7×7 тайлов вокруг игрока, каждый не чаще раза в 200 тиков. При смене мира
 * память очищается.
 */
@EventBusSubscriber(modid = "elvivel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class MapMemory {

    /** Сторона тайла в блоках. */
    public static final int TILE = 64;

    private MapMemory() {}

    public static final class Tile {
        public final int tx, tz;
        public final ResourceLocation id;
        /** Блоки-аномалии на тайле: {x, z, ord типа} — для меток. */
        public final List<int[]> anomalies = new ArrayList<>();
        DynamicTexture tex;    // NativeImage отдельно не хранится — берётся через getPixels()
        long built;

        Tile(int tx, int tz) {
            this.tx = tx;
            this.tz = tz;
            // The mask turns negative tile coords unsigned, e.g. -1 becomes 4294967295, so every
            // tile gets a distinct name.
            this.id = ResourceLocation.fromNamespaceAndPath("elvivel", "pda_tile/" + (tx & 0xffffffffL) + "_" + (tz & 0xffffffffL));
        }

        public boolean ready() {
            return tex != null;
        }
    }

    /** Зона фракции (с сервера). */
    public record Base(Faction faction, int x, int z) {}

    private static final Map<Long, Tile> TILES = new HashMap<>();
    public static final List<Base> BASES = new ArrayList<>();
    private static Level forLevel;
    private static int cursor;   // указатель обхода квадрата тайлов вокруг игрока

    private static long key(int tx, int tz) {
        // tx fills the high 32 bits. tz is masked first, otherwise a negative tz would sign-extend
        // and flip every bit of tx.
        return ((long) tx << 32) ^ (tz & 0xffffffffL);
    }

    public static Tile tile(int tx, int tz) {
        return TILES.get(key(tx, tz));
    }

    /** Кадр зон с сервера: плоский список {ord фракции, x, z}. */
    public static void setBases(int[] flat) {
        BASES.clear();
        var values = Faction.values();
        // The old list is replaced each frame. A trailing incomplete triple is ignored, and
        // faction ordinals outside the enum are skipped.
        for (int i = 0; i + 2 < flat.length; i += 3) {
            if (flat[i] < 0 || flat[i] >= values.length) continue;
            BASES.add(new Base(values[flat[i]], flat[i + 1], flat[i + 2]));
        }
    }

    /** Ближайшая известная зона к точке, или null, если зон нет. */
    public static Base nearestBase(double x, double z) {
        Base best = null;
        double bd = Double.MAX_VALUE;
        for (Base b : BASES) {
            // On ties the earlier zone wins.
            double dist = Math.hypot(b.x() - x, b.z() - z);
            if (dist < bd) {
                bd = dist;
                best = b;
            }
        }
        return best;
    }

    private static void clear() {
        // Only tiles that have a texture were registered, so only those are released.
        for (Tile t : TILES.values()) if (t.tex != null) Minecraft.getInstance().getTextureManager().release(t.id);
        TILES.clear();
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        Player p = mc.player;
        // Compared by reference, so leaving a world (level becomes null) also clears the memory.
        if (level != forLevel) {
            clear();   // новый мир — не показывать старую карту
            forLevel = level;
        }
        if (level == null || p == null) return;
        int R = 3, side = 2 * R + 1;
        // The cursor cycles through 0..48, so a full sweep takes 49 ticks. Cursor 0 is offset
        // (-3,-3), 24 is the player's own tile, and 48 is (3,3). Offsets are taken from the
        // player's current tile, so the square follows the player.
        cursor = (cursor + 1) % (side * side);
        // floorDiv maps block -1 to tile -1, not 0.
        int ptx = Math.floorDiv((int) Math.floor(p.getX()), TILE), ptz = Math.floorDiv((int) Math.floor(p.getZ()), TILE);
        int tx = ptx + cursor % side - R, tz = ptz + cursor / side - R;
        Tile t = TILES.computeIfAbsent(key(tx, tz), k -> new Tile(tx, tz));
        long now = level.getGameTime();
        // 200 ticks is about 10 s at 20 ticks per second. The Tile entry is already in TILES even
        // when it is not built.
        if (t.tex != null && now - t.built < 200) return;   // свежее ~10 с, тяжёлую перестройку пропустить
        build(level, t);
        t.built = now;
    }

    private static void build(Level level, Tile t) {
        int x0 = t.tx * TILE, z0 = t.tz * TILE;
        // The tile is skipped only when both opposite corners are unloaded. Partly loaded tiles
        // are built column by column.
        if (!level.isLoaded(new BlockPos(x0, 64, z0)) && !level.isLoaded(new BlockPos(x0 + TILE - 1, 64, z0 + TILE - 1)))
            return;   // тайл вне загруженного региона — не трогать
        // Reusing the existing image keeps old pixels for columns that are unloaded now.
        NativeImage img = t.tex != null ? t.tex.getPixels() : new NativeImage(TILE, TILE, true);
        if (img == null) return;   // у текстуры нет пикселей
        t.anomalies.clear();
        int[] prevH = new int[TILE];
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();
        for (int pz = 0; pz < TILE; pz++) {
            for (int px = 0; px < TILE; px++) {
                int x = x0 + px, z = z0 + pz;
                bp.set(x, 64, z);
                if (!level.isLoaded(bp)) {
                    // Only a fresh image is blanked to transparent. On a rebuild, the last known
                    // colour stays.
                    if (t.tex == null) img.setPixelRGBA(px, pz, 0x00000000);
                    continue;
                }
                // The heightmap gives the first free Y, so -1 is the top block.
                int h = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                bp.set(x, h, z);
                BlockState s = level.getBlockState(bp);
                // An anomaly is recorded as a marker and coloured by the block beneath it.
                if (s.getBlock() instanceof AnomalyBlock ab) {
                    t.anomalies.add(new int[]{x, z, ab.type.ordinal()});
                    bp.move(0, -1, 0);
                    s = level.getBlockState(bp);
                }
                int col = s.getMapColor(level, bp).col;
                // затенение по перепаду высоты относительно соседа с севера
                float shade = pz == 0 ? 1f : h > prevH[px] ? 1.12f : h < prevH[px] ? 0.82f : 1f;
                prevH[px] = h;
                // приглушить цвета карты в зеленоватый тон
                int r = Math.min(255, (int) (((col >> 16) & 0xFF) * 0.75f * shade));
                int g = Math.min(255, (int) (((col >> 8) & 0xFF) * 0.85f * shade));
                int b = Math.min(255, (int) ((col & 0xFF) * 0.70f * shade));
                img.setPixelRGBA(px, pz, 0xFF000000 | (b << 16) | (g << 8) | r);  // NativeImage = ABGR
            }
        }
        // The texture is registered once. Later rebuilds write into the same image.
        if (t.tex == null) {
            t.tex = new DynamicTexture(img);
            Minecraft.getInstance().getTextureManager().register(t.id, t.tex);
        }
        // The changed pixels reach the GPU only through this upload.
        t.tex.upload();
    }
}
