// Stand-in for the game's class net.minecraft.world.item.ItemStack: only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.VarInt;
import net.minecraft.network.Utf8String;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Network form: count (0 = empty), item id, damage, then the data components. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                if (stack.isEmpty()) { VarInt.write(buf, 0); return; }
                VarInt.write(buf, stack.count);
                // The item goes as its text id and the damage as its own field, unlike the game,
                // which sends the item's numeric registry id and carries damage inside the
                // component patch, so these bytes do not match the game's.
                Utf8String.write(buf, String.valueOf(Item.getId(stack.item)), 32767);
                VarInt.write(buf, stack.damage);
                VarInt.write(buf, stack.components.size());
                for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
                    Utf8String.write(buf, e.getKey().id(), 32767);
                    ((StreamCodec) e.getKey().streamCodec()).encode(buf, e.getValue());
                }
            },
            buf -> {
                int count = VarInt.read(buf);
                if (count <= 0) return EMPTY;
                ItemStack stack = new ItemStack(Item.byId(ResourceLocation.parse(Utf8String.read(buf, 32767))), count);
                stack.damage = VarInt.read(buf);
                int n = VarInt.read(buf);
                for (int i = 0; i < n; i++) {
                    DataComponentType<?> type = DataComponents.byId(Utf8String.read(buf, 32767));
                    stack.components.put(type, type.streamCodec().decode(buf));
                }
                return stack;
            });

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(Holder<Item> other) {
        return is(other.value());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.damage = damage;
        s.components.putAll(components); // component values are immutable
        return s;
    }

    public int getMaxStackSize() {
        return getItem().maxStackSize;
    }

    public boolean isStackable() {
        // Any damageable item is unstackable here, while the game excludes only damaged ones, so
        // an undamaged item with durability and a stack size above 1 would stack there.
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public int getMaxDamage() {
        return getItem().maxDamage;
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    /** Hover name, then the item's appendHoverText lines, then NeoForge's ItemTooltipEvent (player may be null). */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        // The game also adds lines for components such as enchantments and, with an advanced flag,
        // the item id and durability.
        if (!isEmpty()) getItem().appendHoverText(this, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    // ---- data components ----

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    // ---- comparisons ----

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.damage == b.damage && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b));
    }

    // ---- NBT ----

    /** {id, count, components:{"minecraft:damage", ...}} */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tag save(HolderLookup.Provider registries) {
        // The registries argument is ignored here and in parse; the game uses it to encode
        // components that refer to registry entries.
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(Item.getId(item)));
        tag.putInt("count", count);
        CompoundTag comps = new CompoundTag();
        if (damage != 0) comps.putInt("minecraft:damage", damage);
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet())
            comps.put(e.getKey().id(), ((DataComponentType) e.getKey()).codec().toTag(e.getValue()));
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) return Optional.empty();
        Item item = Item.byId(ResourceLocation.parse(c.getString("id")));
        if (item == Items.AIR) return Optional.empty();
        ItemStack stack = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        CompoundTag comps = c.getCompound("components");
        for (String key : comps.getAllKeys()) {
            if (key.equals("minecraft:damage")) { stack.damage = comps.getInt(key); continue; }
            DataComponentType<?> type = DataComponents.byId(key);
            if (type != null) stack.components.put(type, type.codec().fromTag(comps.get(key)));
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
