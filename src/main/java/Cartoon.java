/*
 * Loads a sprite animation set from a data stream and draws it. readCartoon parses frames (image
 * regions with size and anchor), sprites (lists of transformed frame placements) and animations,
 * then flattens each animation's boxes into two arrays. loadCartoon then reads an image list and
 * overwrites each frame's size from the image at the same index. drawSprite resolves each sprite
 * part through the id-to-frame lookup, and getBoxCount and getBoxBounds read the flattened boxes,
 * mirroring them on flipped axes. readImage and readPixels decode the same palette-indexed pixel
 * formats.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation data read from a stream: frames are image regions, sprites are lists of placed frames,
 * and animations list a sprite, a duration and boxes of each kind per frame.
 */
public class Cartoon {
	/**
	 * Layout code from the stream; decides whether cx and cy are read per frame (0 and 5) or
	 * derived from the frame size (2, 3 and 4).
	 */
	private byte layout;
	/**
	 * Set by loadCartoon; when true drawSprite draws whole images indexed by frame, otherwise
	 * regions of the image named by frameData[frame + 0].
	 */
	private boolean prerendered;

	private int frameCount;
	private int boxKinds;

	/**
	 * Seven shorts per frame at frame index * 7: image index, two region coordinates, width,
	 * height, cx and cy.
	 */
	private short[] frameData;

	/**
	 * Read as one id per frame, then rebuilt at the end of readCartoon into a lookup from id to
	 * frame index.
	 */
	private short[] frameIds;
	/**
	 * Per sprite, four shorts per part: transform flags, frame id, dx and dy.
	 */
	private short[][] spriteParts;
	private short[][][][] boxParts;

	Image[] images;
	public short[][] frameSprites;
	public short[][] frameDurations;
	private byte[][] boxCounts;
	private short[][] boxData;

	/**
	 * Returns null when the header string differs or any read or index fails, since every
	 * exception is caught. Frames, sprites and animations must appear in that order.
	 */
	private static Cartoon readCartoon(DataInputStream in) {
		Cartoon cartoon = new Cartoon();
		try {
			if (in.readUTF().equals("CartoonEditV1.0.0") == false) return null;

			// A byte that is read and discarded.
			in.readByte();
			int frameCount = in.readShort();
			cartoon.layout = in.readByte();

			cartoon.frameCount = frameCount;
			cartoon.frameIds = new short[frameCount];
			cartoon.frameData = new short[frameCount * 7];

			int fv = 0;
			// The flag picks the id width: true reads each frame id as a signed short, false as an
			// unsigned byte from 0 to 255.
			if (in.readBoolean()) {
				for (int i = 0; i < frameCount; i++) {
					cartoon.frameIds[i] = in.readShort();
					cartoon.frameData[fv + 0] = (short) (in.readByte() & 255);
					cartoon.frameData[fv + 1] = in.readShort();
					cartoon.frameData[fv + 2] = in.readShort();
					cartoon.frameData[fv + 3] = in.readShort();
					cartoon.frameData[fv + 4] = in.readShort();
					// Layout 2 copies width into cx; layout 3 falls through so both width and
					// height are copied; layout 4 copies only height into cy; other unlisted
					// layouts leave them 0. loadCartoon later replaces these for layouts 2 to 4.
					switch (cartoon.layout) {
					case 0:
					case 5:
						cartoon.frameData[fv + 5] = in.readShort();
						cartoon.frameData[fv + 6] = in.readShort();
						break;
					case 2:
						cartoon.frameData[fv + 5] = cartoon.frameData[fv + 3];
						break;
					case 3:
						cartoon.frameData[fv + 5] = cartoon.frameData[fv + 3];
					case 4:
						cartoon.frameData[fv + 6] = cartoon.frameData[fv + 4];
						break;
					}
					fv += 7;
				}
			} else {
				for (int i = 0; i < frameCount; i++) {
					cartoon.frameIds[i] = (short) (in.readByte() & 255);
					cartoon.frameData[fv + 0] = (short) (in.readByte() & 255);
					cartoon.frameData[fv + 1] = in.readShort();
					cartoon.frameData[fv + 2] = in.readShort();
					cartoon.frameData[fv + 3] = in.readShort();
					cartoon.frameData[fv + 4] = in.readShort();
					switch (cartoon.layout) {
					case 0:
					case 5:
						cartoon.frameData[fv + 5] = in.readShort();
						cartoon.frameData[fv + 6] = in.readShort();
						break;
					case 2:
						cartoon.frameData[fv + 5] = cartoon.frameData[fv + 3];
						break;
					case 3:
						cartoon.frameData[fv + 5] = cartoon.frameData[fv + 3];
					case 4:
						cartoon.frameData[fv + 6] = cartoon.frameData[fv + 4];
						break;
					}
					fv += 7;
				}
			}

			int spriteCount = in.readShort();
			int pid = 0;
			cartoon.spriteParts = new short[spriteCount][];
			for (int i = 0; i < spriteCount; i++) {
				int spriteLength = in.readShort();
				// A part is four shorts, so 3 parts give an array of 12.
				int spriteLength4 = spriteLength << 2;
				int v = 0;
				cartoon.spriteParts[i] = new short[spriteLength4];
				while (v < spriteLength4) {
					cartoon.spriteParts[i][v + 0] = (short) (in.readByte() & 255);
					cartoon.spriteParts[i][v + 1] = in.readShort();
					cartoon.spriteParts[i][v + 2] = in.readShort();
					cartoon.spriteParts[i][v + 3] = in.readShort();
					v += 4;
				}
			}

			int animCount = in.readShort();
			int kindCount = 0;
			int animLength = 0;
			int boxShorts = 0;
			cartoon.frameSprites = new short[animCount][];
			cartoon.frameDurations = new short[animCount][];
			cartoon.boxParts = new short[animCount][][][];
			// boxParts is indexed by animation, then frame, then box kind. Each cell holds
			// rectangles of four shorts: x, y, width, height.
			for (int i = 0; i < animCount; i++) {
				animLength = in.readShort();
				cartoon.frameSprites[i] = new short[animLength];
				cartoon.frameDurations[i] = new short[animLength];
				cartoon.boxParts[i] = new short[animLength][][];
				for (int j = 0; j < animLength; j++) {
					cartoon.frameSprites[i][j] = in.readShort();
					cartoon.frameDurations[i][j] = (short) (in.readByte() & 255);
					kindCount = in.readShort();
					cartoon.boxParts[i][j] = new short[kindCount][];
					for (int k = 0; k < kindCount; k++) {
						boxShorts = in.readShort();
						boxShorts <<= 2;
						pid = 0;
						cartoon.boxParts[i][j][k] = new short[boxShorts];
						while (pid < boxShorts) {
							cartoon.boxParts[i][j][k][pid + 0] = in.readShort();
							cartoon.boxParts[i][j][k][pid + 1] = in.readShort();
							cartoon.boxParts[i][j][k][pid + 2] = in.readShort();
							cartoon.boxParts[i][j][k][pid + 3] = in.readShort();
							pid += 4;
						}
					}
				}
			}

			// Inverts the id list: ids {5, 2} give an array of length 6 with frameIds[5] = 0 and
			// frameIds[2] = 1; unused ids map to 0 and a repeated id keeps its last frame index.
			short[] temp = cartoon.frameIds;
			short max = 0;
			for (int i = temp.length - 1; i >= 0; i--)
				if (temp[i] > max) max = temp[i];
			cartoon.frameIds = new short[max + 1];
			for (short i = 0; i < temp.length; i++)
				cartoon.frameIds[temp[i]] = i;

			// The kind count comes from the first frame of the first animation, and every frame is
			// assumed to have that many kinds. With no animations this throws, which is caught, so
			// null is returned.
			cartoon.boxKinds = cartoon.boxParts[0][0].length;

			// This flattens each animation. boxCounts holds the rectangle count per cell at frame *
			// boxKinds + kind, and boxData concatenates the rectangles in that same order. A
			// cell must hold at most 127 rectangles to fit the byte.
			cartoon.boxCounts = new byte[cartoon.boxParts.length][];
			cartoon.boxData = new short[cartoon.boxParts.length][];
			for (int i = 0; i < cartoon.boxCounts.length; i++) {
				cartoon.boxCounts[i] = new byte[cartoon.boxKinds * cartoon.boxParts[i].length];
				for (int j = 0; j < cartoon.boxParts[i].length; j++)
					for (int k = 0; k < cartoon.boxKinds; k++) {
						// Shifting by 2 turns a short count into a rectangle count, so 12 shorts
						// give 3.
						cartoon.boxCounts[i][(j * cartoon.boxKinds) + k] = (byte) (cartoon.boxParts[i][j][k].length >> 2);
					}
			}
			// Each boxData length is the sum of that animation's counts times four: cells of 2 and
			// 3 rectangles give 20 shorts.
			for (int i = 0; i < cartoon.boxCounts.length; i++) {
				int v = 0;
				for (int j = 0; j < cartoon.boxCounts[i].length; j++)
					v += cartoon.boxCounts[i][j];
				cartoon.boxData[i] = new short[v << 2];
			}
			// Copies in the same frame-then-kind order as boxCounts, so getBoxBounds can find a
			// cell by summing the counts before it.
			for (int i = 0; i < cartoon.boxCounts.length; i++) {
				int v = 0;
				for (int j = 0; j < cartoon.boxParts[i].length; j++)
					for (int k = 0; k < cartoon.boxKinds; k++)
						for (int l = 0; l < cartoon.boxParts[i][j][k].length; l++) {
							cartoon.boxData[i][v++] = cartoon.boxParts[i][j][k][l];
						}
			}
			// Only the flat arrays are read after loading, so the nested arrays are dropped to be
			// collected.
			cartoon.boxParts = null;

			System.gc();
			return cartoon;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Draws each part of the sprite in stored order so the frame's (cx, cy) lands at (x + dx, y +
	 * dy), mirroring part offsets about x or y when flipx or flipy is set.
	 */
	public static void drawSprite(Graphics g, Image[] images, Cartoon cartoon, int sprite, int x, int y, boolean flipx,
			boolean flipy) {
		int i = 0;

		short[] sd = cartoon.spriteParts[sprite];
		int a = 0, t = 0;
		for (i = 0; i < sd.length; i += 4) {
			int f = sd[i + 0];
			int si = sd[i + 1];
			int frameIndex = cartoon.frameIds[si];
			int frame = frameIndex * 7;
			int iw = cartoon.frameData[frame + 3]; // iw
			int ih = cartoon.frameData[frame + 4]; // ih
			int cx = cartoon.frameData[frame + 5]; // cx
			int cy = cartoon.frameData[frame + 6]; // cy
			int dx = sd[i + 2];
			int dy = sd[i + 3];
			// Check flip xy to flip frame, and create correct dx dy for flipped frame
			if (flipx) f ^= 1;
			if (flipy) f ^= 2;
			// Each case picks the transform passed to GraphicsUtil and moves the anchor to its
			// place in the transformed frame: width 10 and cx 2 flipped on X give cx = 10 - 2 - 1
			// = 7. Cases 4 to 7 swap the anchor axes.
			switch (f) {
			case 0: // frame
				a = 0;
				break;
			case 1: // FLIP_X
				a = 2;
				cx = iw - cx - 1;
				break;
			case 2: // FLIP_Y
				a = 1;
				cy = ih - cy - 1;
				break;
			case 3: // FLIP_X | FLIP_Y
				a = 3;
				cx = iw - cx - 1;
				cy = ih - cy - 1;
				break;
			case 4: // FLIP_90 | FLIP_X
				a = 5;
				t = cx;
				cx = ih - cy - 1;
				cy = t;
				break;
			case 5: // FLIP_90
				a = 4;
				t = cx;
				cx = cy;
				cy = t;
				break;
			case 6: // FLIP_90 | FLIP_X | FLIP_Y
				a = 7;
				t = cx;
				cx = ih - cy - 1;
				cy = iw - t - 1;
				break;
			case 7: // FLIP_90 | FLIP_Y
				a = 6;
				t = cx;
				cx = cy;
				cy = iw - t - 1;
				break;
			}
			// With x = 100, dx = 5 and cx = 7 the left edge is 98 unflipped and 88 flipped.
			dx = (flipx ? x - dx - cx : x + dx - cx);
			dy = (flipy ? y - dy - cy : y + dy - cy);
			if (cartoon.prerendered)
				GraphicsUtil.drawRegionFlipped(g, images[frameIndex], dx, dy, 20, a);
			else
				GraphicsUtil.drawRegionClipped(g, images[cartoon.frameData[frame + 0]], cartoon.frameData[frame + 1],
						cartoon.frameData[frame + 2], iw, ih, dx, dy, a, 0);
		}
	}

	/**
	 * Returns the number of boxes of a kind in a frame of animation anim, or 0 if it has no counts.
	 */
	public static int getBoxCount(Cartoon cartoon, int anim, int frame, int kind) {
		// Cells are stored frame by frame, boxKinds per frame: with 3 kinds, frame 2 kind 1 is
		// cell 7.
		int i = (frame * cartoon.boxKinds) + kind;
		return ((cartoon.boxCounts[anim] != null) ? cartoon.boxCounts[anim][i] : 0);
	}

	/**
	 * Writes box i of a cell into out as x, y, width, height offset by (x, y), found by summing
	 * the counts of all earlier cells; i must be below getBoxCount for that cell.
	 */
	public static void getBoxBounds(Cartoon cartoon, int anim, int frame, int kind, int i, int x, int y, boolean flipx,
			boolean flipy, int[] out) {
		int v = 0;
		int index = (frame * cartoon.boxKinds) + kind;
		short[] c = cartoon.boxData[anim];
		for (int j = 0; j < index; j++)
			v += cartoon.boxCounts[anim][j];
		v += i;
		v = v << 2;
		// c[2 + v] is read before v++, so a flipped x subtracts width then box x: x = 100, box x
		// 4, width 10 gives 86, mirroring 104..114 to 86..96. The y line does the same with
		// height.
		out[0] = (flipx ? x - c[2 + v] - c[v++] : x + c[v++]);
		out[1] = (flipy ? y - c[2 + v] - c[v++] : y + c[v++]);
		out[2] = c[v++];
		out[3] = c[v];
	}

	/**
	 * Reads width, height, a method byte and an ARGB palette, then packed indices; an unknown
	 * method returns null with the stream just past the palette, and an index past the palette
	 * throws.
	 */
	public static final Image readImage(DataInputStream in, boolean midp) throws IOException {
		int w = in.readInt();
		int h = in.readInt();
		byte method = in.readByte();
		int length = w * h;

		int i = 0;
		int c = 0;
		int v = 0;

		int[] pixels = new int[length];
		int[] palette = new int[in.readInt()];

		for (i = 0; i < palette.length; i++)
			palette[i] = in.readInt();

		switch (method) {
		case 0: // 4-bit indexed
			i = 0;
			while (i < pixels.length) {
				// High nibble first; with an odd pixel count the last low nibble is ignored.
				c = in.readByte() & 255;
				pixels[i++] = palette[(c >> 4) & 15];
				if (i >= pixels.length) break;
				pixels[i++] = palette[c & 15];
			}
			break;
		case 1: // 6-bit indexed
			i = 0;
			v = 0;
			// Three bytes hold four 6-bit indices, highest first; v tracks which is next, so bytes
			// are read only every fourth pixel.
			while (i < pixels.length) {
				switch (v) {
				case 0:
					c = ((in.readByte() & 255) << 16) | ((in.readByte() & 255) << 8) | (in.readByte() & 255);
					pixels[i++] = palette[(c >> 18) & 63];
					v = 1;
					break;
				case 1:
					pixels[i++] = palette[(c >> 12) & 63];
					v = 2;
					break;
				case 2:
					pixels[i++] = palette[(c >> 6) & 63];
					v = 3;
					break;
				case 3:
					pixels[i++] = palette[c & 63];
					v = 0;
					break;
				}
			}
			break;
		case 2: // 8-bit indexed
			i = 0;
			while (i < pixels.length) {
				c = in.readByte() & 255;
				pixels[i++] = palette[c];
			}
			break;
		case 3: // 12-bit indexed, two per three bytes
			i = 0;
			while (i < pixels.length) {
				// Three bytes hold two 12-bit indices, high one first.
				c = ((in.readByte() & 255) << 16) | ((in.readByte() & 255) << 8) | (in.readByte() & 255);
				pixels[i++] = palette[(c >> 12) & 4095];
				if (i >= pixels.length) break;
				pixels[i++] = palette[c & 4095];
			}
			break;
		case 4: // 16-bit indexed
			i = 0;
			while (i < pixels.length) {
				c = in.readShort() & 65535;
				pixels[i++] = palette[c];
			}
			break;
		default:
			return null;
		}

		int RED_SCALE = 100, GREEN_SCALE = 255, BLUE_SCALE = 150;
		// Each channel is scaled by its factor over 256 and alpha kept: red 255 becomes 99, green
		// 255 becomes 254.
		if (midp) {
			int a = 0;
			int r = 0;
			int g = 0;
			int b = 0;
			for (i = pixels.length - 1; i >= 0; i--) {
				a = pixels[i] >>> 24;
				r = ((pixels[i] >> 16) & 255);
				g = ((pixels[i] >> 8) & 255);
				b = (pixels[i] & 255);
				pixels[i] = (a & 255) << 24;
				pixels[i] += ((r * RED_SCALE) >> 8) << 16;
				pixels[i] += ((g * GREEN_SCALE) >> 8) << 8;
				pixels[i] += (b * BLUE_SCALE) >> 8;
			}
		}

		return Image.createRGBImage(pixels, w, h, true);
	}

	/**
	 * Same stream layout as readImage, returned as ARGB ints without colour scaling.
	 */
	public static final int[] readPixels(DataInputStream in) throws IOException {
		int w = in.readInt();
		int h = in.readInt();
		byte method = in.readByte();
		int length = w * h;

		int i = 0;
		int c = 0;
		int v = 0;

		int[] pixels = new int[length];
		int[] palette = new int[in.readInt()];

		for (i = 0; i < palette.length; i++)
			palette[i] = in.readInt();

		switch (method) {
		case 0: // 4-bit indexed
			i = 0;
			while (i < pixels.length) {
				c = in.readByte() & 255;
				pixels[i++] = palette[(c >> 4) & 15];
				if (i >= pixels.length) break;
				pixels[i++] = palette[c & 15];
			}
			break;
		case 1: // 6-bit indexed
			i = 0;
			v = 0;
			while (i < pixels.length) {
				switch (v) {
				case 0:
					c = ((in.readByte() & 255) << 16) | ((in.readByte() & 255) << 8) | (in.readByte() & 255);
					pixels[i++] = palette[(c >> 18) & 63];
					v = 1;
					break;
				case 1:
					pixels[i++] = palette[(c >> 12) & 63];
					v = 2;
					break;
				case 2:
					pixels[i++] = palette[(c >> 6) & 63];
					v = 3;
					break;
				case 3:
					pixels[i++] = palette[c & 63];
					v = 0;
					break;
				}
			}
			break;
		case 2: // 8-bit indexed
			i = 0;
			while (i < pixels.length) {
				c = in.readByte() & 255;
				pixels[i++] = palette[c];
			}
			break;
		case 3: // 12-bit indexed, two per three bytes
			i = 0;
			while (i < pixels.length) {
				c = ((in.readByte() & 255) << 16) | ((in.readByte() & 255) << 8) | (in.readByte() & 255);
				pixels[i++] = palette[(c >> 12) & 4095];
				if (i >= pixels.length) break;
				pixels[i++] = palette[c & 4095];
			}
			break;
		case 4: // 16-bit indexed
			i = 0;
			while (i < pixels.length) {
				c = in.readShort() & 65535;
				pixels[i++] = palette[c];
			}
			break;
		default:
			return null;
		}
		return pixels;
	}

	/**
	 * The stream must hold at least one image per frame, since setFrameSizes reads images[i] for
	 * each frame; it is closed only on success.
	 */
	public static final Cartoon loadCartoon(String resource, boolean midp) {
		DataInputStream in = new DataInputStream(resource.getClass().getResourceAsStream(resource));
		try {
			Cartoon cartoon = readCartoon(in);
			if (cartoon == null) return null;
			int i = 0;
			cartoon.images = new Image[in.readInt()];
			for (i = 0; i < cartoon.images.length; i++)
				cartoon.images[i] = readImage(in, midp);
			setFrameSizes(cartoon, cartoon.images);
			cartoon.prerendered = true;
			in.close();

			return cartoon;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Puts each image's size at offsets 3 and 4 of its frame and, for layouts 2 to 4, cx and cy at
	 * a corner: layout 3 with a 16 by 8 image gives cx 15, cy 7.
	 */
	private static final void setFrameSizes(Cartoon cartoon, Image[] images) {
		int i = 0;
		int si = 0;
		for (i = 0; i < cartoon.frameCount; i++) {
			si += 3; // si
			cartoon.frameData[si++] = (short) images[i].getWidth();
			cartoon.frameData[si++] = (short) images[i].getHeight();
			switch (cartoon.layout) {
			case 2:
				cartoon.frameData[si++] = (short) (images[i].getWidth() - 1); // cx
				cartoon.frameData[si++] = 0; // cy
				break;
			case 3:
				cartoon.frameData[si++] = (short) (images[i].getWidth() - 1); // cx
				cartoon.frameData[si++] = (short) (images[i].getHeight() - 1); // cy
				break;
			case 4:
				cartoon.frameData[si++] = 0; // cx
				cartoon.frameData[si++] = (short) (images[i].getHeight() - 1); // cy
				break;
			default:
				si += 2; // cx, cy
				break;
			}
		}
	}

}
