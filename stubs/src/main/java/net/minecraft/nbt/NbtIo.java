// Stand-in for Minecraft's NbtIo: reads and writes a root compound as gzip-compressed binary NBT.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
	private static final int MAX_DEPTH = 512;

	private NbtIo() {
	}

	/** Layout: type id, name (UTF, empty), payload; compounds are (type, name, payload)* then TAG_END. */
	public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
		try (DataOutputStream out = new DataOutputStream(
				new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
			out.writeByte(Tag.TAG_COMPOUND);
			out.writeUTF("");
			tag.write(out);
		}
	}

	public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
		try (DataInputStream in = new DataInputStream(
				new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
			byte type = in.readByte();
			if (type != Tag.TAG_COMPOUND) {
				throw new IOException("Root tag must be a compound tag, found type " + type);
			}
			in.readUTF();
			CompoundTag root = (CompoundTag) readPayload(in, type, accounter, 0);
			if (in.read() != -1) {
				throw new IOException("Trailing data after root tag");
			}
			return root;
		}
	}

	private static Tag readPayload(DataInput in, byte type, NbtAccounter accounter, int depth) throws IOException {
		if (depth > MAX_DEPTH) {
			throw new IOException("NBT nested deeper than " + MAX_DEPTH);
		}
		switch (type) {
			case Tag.TAG_BYTE -> {
				accounter.accountBytes(1);
				return ByteTag.valueOf(in.readByte());
			}
			case Tag.TAG_INT -> {
				accounter.accountBytes(4);
				return IntTag.valueOf(in.readInt());
			}
			case Tag.TAG_STRING -> {
				String value = in.readUTF();
				accounter.accountBytes(2 + 2L * value.length());
				return StringTag.valueOf(value);
			}
			case Tag.TAG_INT_ARRAY -> {
				int length = in.readInt();
				if (length < 0) {
					throw new IOException("Negative int array length " + length);
				}
				accounter.accountBytes(4 + 4L * length);
				int[] values = new int[length];
				for (int i = 0; i < length; i++) {
					values[i] = in.readInt();
				}
				return new IntArrayTag(values);
			}
			case Tag.TAG_LIST -> {
				byte elementType = in.readByte();
				int length = in.readInt();
				if (length < 0 || (elementType == Tag.TAG_END && length > 0)) {
					throw new IOException("Bad list header: type " + elementType + ", length " + length);
				}
				accounter.accountBytes(5);
				ListTag list = new ListTag();
				for (int i = 0; i < length; i++) {
					list.add(readPayload(in, elementType, accounter, depth + 1));
				}
				return list;
			}
			case Tag.TAG_COMPOUND -> {
				CompoundTag compound = new CompoundTag();
				for (byte entryType = in.readByte(); entryType != Tag.TAG_END; entryType = in.readByte()) {
					String key = in.readUTF();
					accounter.accountBytes(3 + 2L * key.length());
					compound.put(key, readPayload(in, entryType, accounter, depth + 1));
				}
				accounter.accountBytes(1);
				return compound;
			}
			// Only byte, int, string, int array, list and compound payloads are read; Minecraft
			// also reads short, long, float, double, byte array and long array tags, which fail
			// here as unknown types.
			default -> throw new IOException("Unknown NBT tag type " + type);
		}
	}
}
