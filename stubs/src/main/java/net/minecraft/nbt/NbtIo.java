// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

/** Tags as bytes: the tag's id, then its value; a compound or list gives its size first. */
public final class NbtIo {
    private NbtIo() {
    }

    /**
     * The byte layout is this stub's own. The game ends a compound with an end tag instead of
     * starting it with a count, writes names as modified UTF-8 with a two-byte length, and gives a
     * list one element id rather than one id per element.
     */
    public static void writeAnyTag(Tag tag, ByteBuf out) {
        out.writeByte(tag.getId());
        if (tag instanceof CompoundTag compound) {
            out.writeInt(compound.getAllKeys().size());
            for (String key : compound.getAllKeys()) {
                FriendlyByteBuf.writeUtf(out, key);
                writeAnyTag(compound.get(key), out);
            }
        } else if (tag instanceof ListTag list) {
            out.writeInt(list.size());
            for (Tag element : list) writeAnyTag(element, out);
        } else if (tag instanceof IntArrayTag array) {
            out.writeInt(array.getAsIntArray().length);
            for (int value : array.getAsIntArray()) out.writeInt(value);
        } else if (tag instanceof NumericTag number) {
            switch (tag.getId()) {
                case 1 -> out.writeByte(number.getAsInt());
                case Tag.TAG_INT -> out.writeInt(number.getAsInt());
                case 4 -> out.writeLong(number.getAsLong());
                case Tag.TAG_FLOAT -> out.writeFloat(number.getAsFloat());
                default -> out.writeDouble(number.getAsDouble());
            }
        } else {
            FriendlyByteBuf.writeUtf(out, tag.getAsString());
        }
    }

    public static Tag readAnyTag(ByteBuf in) {
        byte id = in.readByte();
        switch (id) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) compound.put(FriendlyByteBuf.readUtf(in), readAnyTag(in));
                return compound;
            }
            case Tag.TAG_LIST -> {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add(readAnyTag(in));
                return list;
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case Tag.TAG_STRING -> {
                return StringTag.valueOf(FriendlyByteBuf.readUtf(in));
            }
            case 1 -> {
                return new NumericTag(id, in.readByte());
            }
            case Tag.TAG_INT -> {
                return new NumericTag(id, in.readInt());
            }
            case 4 -> {
                return new NumericTag(id, in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                return new NumericTag(id, in.readFloat());
            }
            default -> {
                return new NumericTag(id, in.readDouble());
            }
        }
    }
}
