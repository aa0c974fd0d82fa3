// Stand-in for Mojang's class com.mojang.serialization.Codec: only what the mod calls.
package com.mojang.serialization;

import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

// Host-internal: a codec turns a value into an NBT tag and back (no DataFixerUpper).
public interface Codec<A> {
    Codec<Float> FLOAT = of(FloatTag::valueOf, t -> t instanceof NumericTag n ? n.getAsFloat() : 0f);
    Codec<String> STRING = of(StringTag::valueOf, t -> t instanceof StringTag ? t.getAsString() : "");

    /** Host-internal: value to tag. */
    Tag toTag(A value);

    /** Host-internal: tag to value. */
    A fromTag(Tag tag);

    private static <A> Codec<A> of(java.util.function.Function<A, Tag> to, java.util.function.Function<Tag, A> from) {
        return new Codec<>() {
            @Override public Tag toTag(A value) { return to.apply(value); }
            @Override public A fromTag(Tag tag) { return from.apply(tag); }
        };
    }
}
