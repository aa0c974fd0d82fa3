// Stand-in for the game's class net.minecraft.world.item.component.ItemContainerContents: only what the mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** Immutable list of stacks held by an item (slot i = list index i). */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    /** Host-internal: NBT form, a list of {slot, item}. */
    public static final Codec<ItemContainerContents> CODEC = new Codec<>() {
        @Override
        public Tag toTag(ItemContainerContents value) {
            ListTag list = new ListTag();
            for (int i = 0; i < value.items.size(); i++) {
                ItemStack s = value.items.get(i);
                if (s.isEmpty()) continue;
                CompoundTag e = new CompoundTag();
                e.putInt("slot", i);
                e.put("item", s.save(null));
                list.add(e);
            }
            return list;
        }

        @Override
        public ItemContainerContents fromTag(Tag tag) {
            List<ItemStack> items = new ArrayList<>();
            if (tag instanceof ListTag list) {
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag e = list.getCompound(i);
                    // There is no range check here: the game's codec accepts only slots 0 to 255
                    // and rejects the data otherwise, while here a slot of 1000 pads the list to
                    // 1001 entries and a negative slot throws IndexOutOfBoundsException.
                    int slot = e.getInt("slot");
                    while (items.size() <= slot) items.add(ItemStack.EMPTY);
                    items.set(slot, ItemStack.parseOptional(null, e.getCompound("item")));
                }
            }
            return items.isEmpty() ? EMPTY : new ItemContainerContents(items);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC =
            StreamCodec.of((buf, v) -> ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list(256)).encode(buf, v.items),
                    buf -> new ItemContainerContents(ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.<RegistryFriendlyByteBuf, ItemStack>list(256)).decode(buf)));

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        List<ItemStack> copy = new ArrayList<>(items.size());
        for (ItemStack s : items) copy.add(s.copy());
        return new ItemContainerContents(copy);
    }

    /** A copy of the first stack, or an empty stack. */
    public ItemStack copyOne() {
        return items.isEmpty() ? ItemStack.EMPTY : items.get(0).copy();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++)
            if (!ItemStack.matches(items.get(i), c.items.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
