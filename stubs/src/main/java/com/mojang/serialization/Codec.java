// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Turns a value into NBT and back: what the stand-in needs of a codec to save data components. */
public interface Codec<A> {
    Codec<Integer> INT = of(v -> wrap(c -> c.putInt("v", v)), t -> ((CompoundTag) t).getInt("v"));
    Codec<String> STRING = of(StringTag::valueOf, Tag::getAsString);

    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    /** A codec for a value with nothing to save. */
    static <A> Codec<A> unit(A value) {
        return of(v -> new CompoundTag(), t -> value);
    }

    private static Tag wrap(java.util.function.Consumer<CompoundTag> writer) {
        CompoundTag tag = new CompoundTag();
        writer.accept(tag);
        return tag;
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A value : values) list.add(encode(value));
            return list;
        }, tag -> {
            List<A> values = new ArrayList<>();
            for (Tag element : (ListTag) tag) values.add(decode(element));
            return List.copyOf(values);
        });
    }
}
