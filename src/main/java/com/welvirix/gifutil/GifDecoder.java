/*
 * read resets all state and decodes the whole file at once into a list of full-canvas ARGB pixel
 * arrays, with one delay per frame; nothing is decoded later. Each image block is LZW-decoded into
 * colour indexes and painted onto a running canvas, and a copy of that canvas becomes the frame.
 * The canvas is then disposed of as the preceding graphic control block asked. The frame pointer,
 * advance, getNextDelay and getNextFrame only play back the stored frames.
 */
package com.welvirix.gifutil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an animated GIF (87a/89a) into full frames: global and local colour tables, LZW image
 * data, interlacing, transparency, frame delays and the disposal methods. The frame pointer starts
 * at the first frame; advance() moves it on and wraps around.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	/** Delay used when a frame gives none, as browsers do. */
	private static final int DEFAULT_DELAY_MS = 100;

	/**
	 * Held only while read runs, and set back to null afterwards.
	 */
	private byte[] data;
	private int pos;
	private int width;
	private int height;
	/**
	 * Each entry is a full width*height canvas, so memory grows with the frame count; 100 frames
	 * of 200x200 take 16 MB of ints.
	 */
	private final List<int[]> frames = new ArrayList<int[]>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private int framePointer;

	public int read(byte[] bytes) {
		data = bytes;
		pos = 0;
		frames.clear();
		delays.clear();
		framePointer = 0;
		try {
			return decode();
		} catch (ArrayIndexOutOfBoundsException e) {
			// Data that is cut short throws while being read; frames decoded before the cut are
			// kept and still count as success.
			return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
		} finally {
			data = null;
		}
	}

	private int decode() {
		// 13 bytes is the 6-byte signature and version plus the 7-byte logical screen descriptor;
		// only the first three letters are checked, not the version.
		if (data == null || data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		// Width and height are 16-bit little-endian values, read through readShort.
		width = readShort();
		height = readShort();
		int packed = readByte();
		// Skips the background colour index byte and the pixel aspect ratio byte.
		pos += 2;
		// Bit 0x80 flags a global colour table, and the low 3 bits n give its size as 2 << n; n =
		// 2 gives 8 entries, read from 24 bytes.
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		// The canvas starts as all 0, which is fully transparent in ARGB.
		int[] canvas = new int[width * height];
		int delay = DEFAULT_DELAY_MS, disposal = 0, transIndex = -1;
		while (pos < data.length) {
			int code = readByte();
			// 0x21 starts an extension; only the graphic control extension (0xF9) is read, and all
			// remaining sub-blocks are then skipped.
			if (code == 0x21) {
				int label = readByte();
				if (label == 0xF9) {
					// Skips the block size byte.
					pos++;
					int flags = readByte();
					disposal = (flags >> 2) & 7;
					// The delay is stored in hundredths of a second, so 5 becomes 50 ms, and 0
					// falls back to the default.
					int d = readShort() * 10;
					delay = d > 0 ? d : DEFAULT_DELAY_MS;
					int index = readByte();
					// The transparent index counts only when its flag bit is set; -1 matches no
					// index.
					transIndex = (flags & 1) != 0 ? index : -1;
				}
				skipBlocks();
			} else if (code == 0x2C) {
				int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
				int flags = readByte();
				// A local table replaces the global one for this frame only.
				int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
				int minCodeSize = readByte();
				byte[] indexes = decodeLzw(readBlocks(), minCodeSize, iw * ih);
				// Disposal 3 restores the canvas as it was before this frame, so the canvas is
				// copied before drawing.
				int[] previous = disposal == 3 ? canvas.clone() : null;
				// Without any colour table the indexes are decoded but nothing is drawn, and the
				// frame repeats the canvas.
				if (table != null) {
					draw(canvas, indexes, table, ix, iy, iw, ih, (flags & 0x40) != 0, transIndex);
				}
				// A copy is stored so that later drawing and disposal leave this frame unchanged.
				frames.add(canvas.clone());
				delays.add(delay);
				// Disposal 2 clears this frame's rectangle to transparent after the frame is
				// stored; other values keep the canvas as drawn.
				if (disposal == 2) {
					fill(canvas, ix, iy, iw, ih);
				} else if (previous != null) {
					canvas = previous;
				}
				// Graphic control settings apply to the next image only, so they are reset here.
				delay = DEFAULT_DELAY_MS;
				disposal = 0;
				transIndex = -1;
			} else {
				// Any other byte, the trailer included, ends decoding.
				break;
			}
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private void draw(int[] canvas, byte[] indexes, int[] table, int ix, int iy, int iw, int ih,
			boolean interlaced, int transIndex) {
		// Interlaced rows come in four passes: every 8th row from row 0, every 8th from row 4,
		// every 4th from row 2, then every 2nd from row 1. For ih = 5 the source rows go to rows
		// 0, 4, 2, 1 and 3.
		int pass = 0, step = 8, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlaced) {
				// A while rather than an if, so that passes with no rows in a short image are
				// skipped; with ih = 2 it goes straight from pass 0 to pass 3.
				while (line >= ih) {
					pass++;
					line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				row = line;
				line += step;
			}
			int y = iy + row;
			// Rows and columns past the logical screen are clipped.
			if (y >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = indexes[i * iw + x] & 0xff;
				// Transparent pixels and indexes beyond the table leave the canvas pixel as it
				// was.
				if (index != transIndex && index < table.length) {
					canvas[y * width + ix + x] = table[index];
				}
			}
		}
	}

	private void fill(int[] canvas, int ix, int iy, int iw, int ih) {
		for (int y = iy; y < iy + ih && y < height; y++) {
			for (int x = ix; x < ix + iw && x < width; x++) {
				canvas[y * width + x] = 0;
			}
		}
	}

	private static byte[] decodeLzw(byte[] block, int minCodeSize, int pixelCount) {
		byte[] out = new byte[pixelCount];
		// With minCodeSize 2 the clear code is 4, end is 5, the first new code is 6, and codes
		// start 3 bits wide, growing to 4 bits once next reaches 8.
		int clear = 1 << minCodeSize, end = clear + 1;
		int codeSize = minCodeSize + 1, next = clear + 2, old = -1;
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		// Codes below the clear code stand for their own byte value.
		for (int i = 0; i < clear && i < 4096; i++) {
			suffix[i] = (byte) i;
		}
		byte first = 0;
		int datum = 0, bits = 0, in = 0, op = 0;
		// Stops once the pixel count is reached, so extra codes are ignored; a stream that runs
		// out early leaves the remaining pixels at index 0.
		while (op < pixelCount) {
			while (bits < codeSize) {
				if (in >= block.length) {
					return out;
				}
				// Bits are taken least significant first, the order in which GIF packs them.
				datum |= (block[in++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			// A code beyond the next free one cannot be valid, so decoding stops there and keeps
			// the pixels decoded so far.
			if (code == end || code > next) {
				break;
			}
			// The first code after a clear has no predecessor, so it is output directly and adds
			// no table entry.
			if (old == -1) {
				first = suffix[code];
				out[op++] = first;
				old = code;
				continue;
			}
			int current = code, sp = 0;
			// When code equals next, the code is the one being defined right now; its string is
			// the previous string plus that string's own first byte.
			if (code == next) {
				stack[sp++] = first;
				code = old;
			}
			// Walks the prefix chain back to a root code, pushing bytes in reverse order; the
			// stack is popped below to put them back in order.
			while (code >= clear) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code];
			stack[sp++] = first;
			// The table is capped at 4096 entries; once it is full, codes are still read at 12
			// bits but no entries are added.
			if (next < 4096) {
				prefix[next] = old;
				suffix[next] = first;
				next++;
				// The code width grows by one bit when next needs it, up to 12 bits.
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			while (sp > 0 && op < pixelCount) {
				out[op++] = stack[--sp];
			}
			old = current;
		}
		return out;
	}

	private int readByte() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		// Little-endian, low byte first: the bytes 0x34, 0x12 give 0x1234.
		return readByte() | readByte() << 8;
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each entry is three bytes, red, green and blue, made opaque by setting alpha to
			// 0xff.
			table[i] = 0xff000000 | readByte() << 16 | readByte() << 8 | readByte();
		}
		return table;
	}

	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Sub-blocks are prefixed by their length and end with a zero length; their payloads are
		// joined into one array.
		for (int size = readByte(); size > 0; size = readByte()) {
			// Math.min keeps a truncated last block from reading past the end of the array.
			out.write(data, pos, Math.min(size, data.length - pos));
			pos += size;
		}
		return out.toByteArray();
	}

	private void skipBlocks() {
		for (int size = readByte(); size > 0; size = readByte()) {
			pos += size;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public int getCurrentFrameIndex() {
		return framePointer;
	}

	public void advance() {
		if (!frames.isEmpty()) {
			// Wraps to frame 0 after the last frame.
			framePointer = (framePointer + 1) % frames.size();
		}
	}

	/** How long the frame before the current one stays up, in milliseconds. */
	public int getNextDelay() {
		if (delays.isEmpty()) {
			return 0;
		}
		// With 3 frames and the pointer at 0, this returns the delay of frame 2, the frame shown
		// before the wrap.
		return delays.get((framePointer + delays.size() - 1) % delays.size());
	}

	/** The current frame; null before a successful read. */
	public Bitmap getNextFrame() {
		if (frames.isEmpty()) {
			return null;
		}
		// A new bitmap is built from the stored pixels on every call.
		return Bitmap.createBitmap(frames.get(framePointer), width, height, Bitmap.Config.ARGB_8888);
	}
}
