// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

/** Writes a tag to bytes and reads it back: its id, then its payload (lists and compounds by size). */
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeAnyTag(Tag tag, ByteBuf out) {
        out.writeByte(tag.getId());
        if (tag instanceof NumericTag number) {
            switch (tag.getId()) {
                case 1 -> out.writeByte(number.getAsInt());
                case 4 -> out.writeLong(number.getAsLong());
                case 5 -> out.writeFloat(number.getAsFloat());
                case 6 -> out.writeDouble(number.getAsDouble());
                default -> out.writeInt(number.getAsInt());
            }
        } else if (tag instanceof StringTag string) {
            FriendlyByteBuf.writeUtf(out, string.getAsString());
        } else if (tag instanceof IntArrayTag array) {
            out.writeInt(array.getAsIntArray().length);
            for (int value : array.getAsIntArray()) out.writeInt(value);
        } else if (tag instanceof ListTag list) {
            out.writeInt(list.size());
            for (Tag element : list) writeAnyTag(element, out);
        } else if (tag instanceof CompoundTag compound) {
            out.writeInt(compound.getAllKeys().size());
            for (String key : compound.getAllKeys()) {
                FriendlyByteBuf.writeUtf(out, key);
                writeAnyTag(compound.get(key), out);
            }
        } else {
            throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    public static Tag readAnyTag(ByteBuf in) {
        byte id = in.readByte();
        switch (id) {
            case 1: return new NumericTag(id, in.readByte());
            case 3: return new NumericTag(id, in.readInt());
            case 4: return new NumericTag(id, in.readLong());
            case 5: return new NumericTag(id, in.readFloat());
            case 6: return new NumericTag(id, in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(FriendlyByteBuf.readUtf(in));
            case Tag.TAG_INT_ARRAY: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case Tag.TAG_LIST: {
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(readAnyTag(in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (int i = in.readInt(); i > 0; i--) compound.put(FriendlyByteBuf.readUtf(in), readAnyTag(in));
                return compound;
            }
            default: throw new IllegalArgumentException("Unknown tag id " + id);
        }
    }
}
