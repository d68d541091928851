/*
 * Queues and draws 2D game graphics for a MIDP Graphics context. Images load from resources into a
 * cache that fills on first use, sheets are cut into numbered banks, and tiles are painted into
 * larger images. Each add...Effect method first culls against the camera with isOnScreen, then
 * writes one slot across parallel effect arrays and calls pushEffect, which logs that slot and
 * advances a 200-slot ring. drawEffect renders one slot according to its type. The group drawers
 * expand packed 5-value part records into image-region effects and flip them for right-facing
 * actors.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameRenderer {
	static final byte FRAME_LIMIT_21 = 21;
	static final byte FRAME_LIMIT_10 = 10;
	/**
	 * Global image indices are bank * 200 + slot, so 405 means bank 2, slot 5; drawImageRegion
	 * treats indices below 200 as imageCache entries instead.
	 */
	public static final int IMAGE_BANK_SIZE = 200;
	/**
	 * Position in this array is the image index used by getImage and loadImageResource, and entry
	 * i loads /images/<name>.png. The last entry repeats an earlier name, so those two indices
	 * load the same file into separate cache slots.
	 */
	public static final String[] imageNames = { "bg1", "bg2", "bg3", "blood", "boom",
			"boss", "bossfire", "box", "changeEff", "choose", "deadblood", "defaultEff", "elec1", "elec2", "enemy0",
			"enemy0change", "enemy0fire", "enemy1", "enemy1change", "enemy2", "enemy2change", "enemy2fire", "enemy2fireeff",
			"enemy3", "enemy3change", "enemyhead", "fire", "fireStart", "hit_effect", "interface", "item", "loading", "loadingBg",
			"logo1", "logo2", "menu1", "menu2", "menu3", "menu_bg", "midmenuBg", "number", "over", "road1", "road2",
			"road3", "role", "roleChange", "roleknife", "start1", "start2", "start3", "tree", "tree2", "wife", "wife2",
			"win", "start1" };

 
	   public static final byte KIND_0 = 0;
     public static final byte KIND_1 = 1;
     public static final byte KIND_2 = 2;
     public static final byte KIND_3 = 3;
     public static final byte KIND_4 = 4;
     public static final byte KIND_5 = 5;
     public static final byte KIND_6 = 6;
     public static final byte KIND_7 = 7;
     public static final byte KIND_8 = 8;
     public static final byte KIND_9 = 9;
     public static final byte KIND_10 = 10;
     public static final byte KIND_11 = 11;
     public static final byte KIND_12 = 12;
     public static final byte KIND_13 = 13;
     public static final byte KIND_14 = 14;
     public static final byte KIND_15 = 15;
     public static final byte KIND_16 = 16;
     public static final byte KIND_17 = 17;
     public static final byte KIND_18 = 18;
     public static final byte KIND_19 = 19;
     public static final byte KIND_20 = 20;
     public static final byte KIND_21 = 21;
     public static final byte KIND_22 = 22;
     public static final byte KIND_23 = 23;
     public static final byte KIND_24 = 24;
     public static final byte KIND_25 = 25;
     public static final byte KIND_26 = 26;
     public static final byte KIND_27 = 27;
     public static final byte KIND_28 = 28;
     public static final byte KIND_29 = 29;
     public static final byte KIND_30 = 30;
     public static final byte KIND_31 = 31;
     public static final byte KIND_32 = 32;
     public static final byte KIND_33 = 33;
     public static final byte KIND_34 = 34;
     public static final byte KIND_35 = 35;
     public static final byte KIND_36 = 36;
     public static final byte KIND_37 = 37;
     public static final byte KIND_38 = 38;
public static final byte KIND_39 = 39;
public static final byte KIND_40 = 40;
public static final byte KIND_41 = 41;
public static final byte KIND_42 = 42;
public static final byte KIND_43 = 43;
public static final byte KIND_44 = 44;
public static final byte KIND_45 = 45;
public static final byte KIND_46 = 46;
public static final byte KIND_47 = 47;
public static final byte KIND_48 = 48;
public static final byte KIND_49 = 49;
public static final byte KIND_50 = 50;
public static final byte KIND_51 = 51;
public static final byte KIND_52 = 52;
public static final byte KIND_53 = 53;
public static final byte KIND_54 = 54;
public static final byte KIND_55 = 55;
 
	 
	public static final int DEFAULT_SCREEN_HEIGHT_20 = 20;
	public static final int DEFAULT_SCREEN_HEIGHT_36 = 36;
	/**
	 * Parallel to imageNames; a null slot means the image is not loaded yet or failed to load.
	 */
	private static Image[] imageCache;
	/**
	 * Indexed by bank image index minus 100 and filled by buildTiledImage.
	 */
	private static Image[] tiledImages;
	/**
	 * There are ten banks, so global bank indices run from 0 to 1999; each bank's length is set by
	 * whichever method fills it.
	 */
	private static Image[][] mapImageBanks;
	/**
	 * These modes map to Sprite transforms in drawImageRegion and getTransformedImage. XOR with 1
	 * swaps NONE with MIRROR and MIRROR_ROT180 with ROT180.
	 */
	public static final byte MODE_NONE = 0;
	public static final byte MODE_MIRROR = 1;
	public static final byte MODE_MIRROR_ROT180 = 2;
	public static final byte MODE_ROT180 = 3;
	public static final byte STATE_0 = 0;
	public static final byte STATE_1 = 1;
	public static final byte STATE_2 = 2;
	public static final byte STATE_3 = 3;
	public static final byte STATE_4 = 4;
	public static final byte STATE_5 = 5;
	public static final int EFFECT_CAPACITY = 200;
	/**
	 * Next slot to write in the effect arrays; it wraps to 0 at EFFECT_CAPACITY.
	 */
	static int effectIndex;
	/**
	 * Slot indices in push order. effectLogSize grows by one per push and is not reset in this
	 * class, so at most 200 pushes fit before the log is reset by whatever consumes it.
	 */
	public static int[] effectLog;
	public static short effectLogSize;
	/**
	 * One entry per effect slot, and which fields matter depends on effectType. Shapes use
	 * posX/posY and drawWidth/drawHeight. Images also use srcX through srcHeight, effectImageIndex
	 * and effectMode. arcWidth/arcHeight hold corner sizes for round rects but start and sweep
	 * angles for arcs.
	 */
	static short[] srcX, srcY, srcWidth, srcHeight, posX, posY, drawWidth, drawHeight, arcWidth, arcHeight, effectLayer,
			effectImageIndex;
	static int[] effectAnchor;
	static byte[] effectMode;
	static boolean[] effectFilled;
	static int[] effectColor;
	static String[] effectText;
	static byte[] effectType;
	public static final byte LEVEL_15 = 15;
	public static final byte LEVEL_14 = 14;
	public static final byte LEVEL_13 = 13;
	public static final byte LEVEL_12 = 12;
	public static final byte LEVEL_11 = 11;
	public static final byte LEVEL_10 = 10;
	public static final byte LEVEL_9 = 9;
	public static final byte LEVEL_8 = 8;
	public static final byte LEVEL_7 = 7;
	public static final byte LEVEL_6 = 6;
	public static final byte LEVEL_5 = 5;
	public static final byte LEVEL_4 = 4;
	public static final byte LEVEL_3 = 3;
	public static final byte LEVEL_2 = 2;
	public static final byte LEVEL_1 = 1;
	public static final byte LEVEL_0 = 0;

	static {
		// Every effect array shares EFFECT_CAPACITY, so one slot index addresses the same effect
		// in all of them.
		imageCache = new Image[imageNames.length];
		tiledImages = new Image[imageNames.length];
		mapImageBanks = new Image[10][];
		effectIndex = 0;
		effectLog = new int[EFFECT_CAPACITY];
		effectLogSize = 0;
		srcX = new short[EFFECT_CAPACITY];
		srcY = new short[EFFECT_CAPACITY];
		srcWidth = new short[EFFECT_CAPACITY];
		srcHeight = new short[EFFECT_CAPACITY];
		posX = new short[EFFECT_CAPACITY];
		posY = new short[EFFECT_CAPACITY];
		drawWidth = new short[EFFECT_CAPACITY];
		drawHeight = new short[EFFECT_CAPACITY];
		arcWidth = new short[EFFECT_CAPACITY];
		arcHeight = new short[EFFECT_CAPACITY];
		effectLayer = new short[EFFECT_CAPACITY];
		effectImageIndex = new short[EFFECT_CAPACITY];
		effectAnchor = new int[EFFECT_CAPACITY];
		effectMode = new byte[EFFECT_CAPACITY];
		effectFilled = new boolean[EFFECT_CAPACITY];
		effectColor = new int[EFFECT_CAPACITY];
		effectText = new String[EFFECT_CAPACITY];
		effectType = new byte[EFFECT_CAPACITY];
	}

	/**
	 * group is a flat list of 5-byte records: rect index into rects, x offset when facing left, y
	 * offset, x offset when facing right, and mode. Facing right picks the fourth value and flips
	 * the mode with XOR 1, so record {2, -4, -10, 4, 0} at x 100 queues rects[2] mirrored at x
	 * 104. Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, and all parts share one priority.
	 */
	public static void drawSpriteGroup(byte imageIndex, int x, int y, boolean isRight, short[][] rects, byte[] group,
			int priority) {
		for (int index = 0; index < group.length; index += 5) {
			addShortRectEffect(imageIndex, x + group[index + (isRight ? 3 : 1)], y + group[index + 2],
					rects[group[index]], 36,
					isRight ? (byte) (group[index + 4] ^ 0x1) : group[index + 4], priority);
		}
	}

	/**
	 * Uses the same record layout, but the first byte is an unsigned slot in bank imageIndex and
	 * the whole bank image is queued; bank 2 with slot byte 5 gives global index 405. The actor's
	 * y serves as the priority.
	 */
	public static void drawByteGroup(int x, int y, int kind, boolean isRight, byte[] group,
			int imageIndex) {
		for (int g = 0; g < group.length; g += 5) {
			// Fetched only for its size; a null slot throws here before anything is queued.
			Image image = getBankImage(IMAGE_BANK_SIZE * imageIndex + unsignedByte(group[g]));
			addImageRegionEffect(IMAGE_BANK_SIZE * imageIndex + unsignedByte(group[g]),
					x + group[g + (isRight ? 3 : 1)], y + group[g + 2], 0, 0,
					image.getWidth(), image.getHeight(), 36,
					isRight ? (byte) (group[g + 4] ^ 0x1) : group[g + 4], y);
		}
	}

	/**
	 * offsetY shifts each part but not the priority, which stays y. Modes collapse to two values.
	 * Facing right, NONE becomes MIRROR and any other mode becomes NONE. Facing left, NONE stays
	 * NONE and any other mode becomes MIRROR, so rotations in the record are dropped.
	 */
	public static void drawSpriteGroupOffset(int x, int y, int offsetY, int imageIndex, boolean isRight,
			byte[] group, short[][] image) {
		for (int index = 0; index < group.length; index += 5) {
			addShortRectEffect(imageIndex, x + group[index + (isRight ? 3 : 1)],
					y + group[index + 2] + offsetY, image[group[index]], 36,
					isRight ? (byte) (group[index + 4] == MODE_NONE ? MODE_MIRROR : MODE_NONE)
							: (byte) (group[index + 4] == MODE_NONE ? MODE_NONE : MODE_MIRROR),
					y);
		}
	}

	/**
	 * Same as drawSpriteGroupOffset but with short records, so rect indices and offsets can go
	 * beyond the byte range.
	 */
	public static void drawShortGroupOffset(int x, int y, int offsetY, int imageIndex, boolean isRight,
			short[] group, short[][] rects) {
		for (int g = 0; g < group.length; g += 5) {
			addShortRectEffect(imageIndex, x + group[g + (isRight ? 3 : 1)], y + group[g + 2] + offsetY,
					rects[group[g]], 36,
					isRight ? (byte) (group[g + 4] == MODE_NONE ? MODE_MIRROR : MODE_NONE)
							: (byte) (group[g + 4] == MODE_NONE ? MODE_NONE : MODE_MIRROR),
					y);
		}
	}

	/**
	 * Queues a filled arc sweeping 0 to 360 degrees in color 0 as effect type 2. With bottom-left
	 * anchor 36, drawEffect draws an ellipse whose bottom edge sits at y.
	 */
	public static void queueRegion(int x, int y, int width, int height, int priority) {
		addShapeEffect((byte) 2, x, y, width, height, 0, 360, true, 36, 0, priority);
	}

	  /**
	   * Reads the big-endian length of the chunk that follows the PNG signature and IHDR chunk (8
	   * + 25 bytes puts it at offset 33), then walks that chunk's data as RGB triples, as in a
	   * PLTE chunk. Mod 0 overwrites every triple with one fixed color, and any other mod writes
	   * the bytes back unchanged. Any exception, such as one from a short buffer, is swallowed,
	   * and triples already written stay changed.
	   */
	  public static void recolorPixels(byte[] buffer , int mod)
              {
		int pos = 33;
                int count = 0;
                try {
                 // 4-byte chunk length at offset 33; RGB triples start after the length and chunk type
                 count = ((buffer[pos] & 255) << 24);
                count |= (buffer[pos + 1] & 255) << 16;
                 count |= (buffer[pos + 2] & 255) << 8;
                 count |= buffer[pos + 3] & 255;
                 // Skips the 4 length bytes and the 4 chunk-type bytes, so pos points at the first
                 // data byte.
                 pos += 8;

                 count &= ~0; 
		for (int i = pos; i < pos + count; i += 3)
		{
                            int red = buffer[i] & 255;
                            int green = buffer[i + 1] & 255;
                            int blue = buffer[i + 2] & 255;
			switch (mod)
			{
                            case 0:
                                System.out.println("in");
                                red = 11;
                                green = 189;
                                blue = 240;
				break;
                          
                            default:
				break;
			}
                         buffer[i] = (byte)red;
                         buffer[i+1] = (byte)green;
                         buffer[i+2] = (byte)blue;
                }
    } catch (Exception ex)
            {
             } 
            }
	/**
	 * Reads the whole resource into memory byte by byte so recolorPixels can alter the bytes
	 * before Image.createImage decodes them. The result is not cached, and read or decode errors
	 * propagate to the caller.
	 */
	public static Image loadImageResource(byte index , byte mod ) throws Exception {
		Image image = null;
		byte[] buffer = null;
		InputStream is = ("").getClass()
				.getResourceAsStream(new StringBuffer().append("/images/").append(imageNames[index]).append(".png").toString());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();  
                int i;
                 while((i=is.read())!=-1) {  
                        bos.write((byte)i);  
                     }
                 is.close();
					  
                buffer = bos.toByteArray();  
                 System.out.println("1111");
                 recolorPixels(buffer , mod);
                 System.out.println("2222");
                 image = Image.createImage(buffer, 0, buffer.length);
		return image ;
	}

	/**
	 * imageIndex is a bank index from 100 up; it is read through getBankImage (bank 0) and stored
	 * at imageIndex - 100, so tiledImages' length bounds it. The tile is painted as a width by
	 * height grid into a mutable image, which is then replaced by an immutable copy. A 16 by 12
	 * tile with width 3 and height 2 yields a 48 by 24 image.
	 */
	public static final void buildTiledImage(int imageIndex, int width, int height) {
		Image temp = getBankImage(imageIndex);
		int w = temp.getWidth();
		int h = temp.getHeight();
		tiledImages[imageIndex - 100] = Image.createImage(width * w, height * h);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Anchor 20 is TOP | LEFT, so each copy's top-left corner lands on its grid cell.
				tiledImages[imageIndex - 100].getGraphics().drawImage(temp, i * w, j * h,
						20);
			}
		}
		tiledImages[imageIndex - 100] = Image.createImage(tiledImages[imageIndex - 100]);

	}

	/**
	 * Each row of positions is a tile coordinate pair, scaled by tileSize to world pixels. The
	 * image from buildTiledImage must already exist, or the size lookup throws. Anchor 16 | 4
	 * equals 20, which takes the top-left branch of isOnScreen.
	 */
	public static final void drawTiled(Graphics g, int imageIndex, byte[][] positions, int tileSize) {
		for (int i = 0; i < positions.length; i++) {
			if (isOnScreen(positions[i][0] * tileSize, positions[i][1] * tileSize,
					tiledImages[imageIndex - 100].getWidth(), tiledImages[imageIndex - 100].getHeight(),
					16 | 4))
				g.drawImage(tiledImages[imageIndex - 100], positions[i][0] * tileSize,
						positions[i][1] * tileSize, 16 | 4);
		}
	}

	/**
	 * Drops every tiled image, so buildTiledImage must run again before drawTiled.
	 */
	public static final void clearTiledImages() {
		tiledImages = null;
		tiledImages = new Image[imageNames.length];
	}

	/**
	 * A failed load stores null, so the next call tries the file again.
	 */
	public static Image getImage(int index) {
		Image im = imageCache[index];
		if (im == null) {
			imageCache[index] = loadImage(imageNames[index]);
			im = imageCache[index];
		}
		return im;
	}
	

	public static Image mirrorImage(Image ori) {
		return Image.createImage(ori, 0, 0, ori.getWidth(), ori.getHeight(), Sprite.TRANS_MIRROR);
	}

	public static Image flipVertical(Image ori) {
		return Image.createImage(ori, 0, 0, ori.getWidth(), ori.getHeight(), Sprite.TRANS_MIRROR_ROT180);
	}

	public static Image rotateImage180(Image ori) {
		return Image.createImage(ori, 0, 0, ori.getWidth(), ori.getHeight(), Sprite.TRANS_ROT180);
	}

	/**
	 * Transformed results are new images built on each call and not cached. An unknown mode
	 * returns the cached original that getImage just filled.
	 */
	public static Image getTransformedImage(int index, int mode) {
		Image ori = getImage(index);
		switch (mode) {
		case MODE_MIRROR:
			return mirrorImage(ori);
		case MODE_MIRROR_ROT180:
			return flipVertical(ori);
		case MODE_ROT180:
			return rotateImage180(ori);
		case MODE_NONE:
			return ori;
		}
		return imageCache[index];
	}

	/**
	 * An unfilled bank makes the array access throw NullPointerException.
	 */
	public static Image getBankImage(int index) {
		int bank = index / IMAGE_BANK_SIZE;
		return mapImageBanks[bank][index % IMAGE_BANK_SIZE];
	}

	/**
	 * Replaces the whole bank, and a file that fails to load leaves its slot null. The method
	 * returns null, so the images are reached only through mapImageBanks, for example
	 * getBankImage(bank * 200 + i).
	 */
	public static Image[] loadMapImages(String[] name, int bank) {
		mapImageBanks[bank] = null;
		mapImageBanks[bank] = new Image[name.length];
		for (int i = 0; i < name.length; i++) {
			try {
				mapImageBanks[bank][i] = Image.createImage(new StringBuffer().append("/images/map/")
						.append(name[i]).append(".png").toString());
			} catch (IOException e) {
			}
		}
		return null;
	}

	public static Image createBlankImage(int w, int h) {
		return Image.createImage(w, h);
	}

	/**
	 * On failure it prints the name and stack trace and returns null instead of throwing.
	 */
	public static Image loadImage(String imageName) {
		try {
		  
			return Image.createImage(new StringBuffer().append("/images/").append(imageName).append(".png")
					.toString());
		} catch (Exception e) {
                    System.out.println(imageName);
                    e.printStackTrace();
		  return null ;
		}
          
	}

	/**
	 * Cuts frames from sheet image imageIndex into the bank. Each frame is 4 unsigned bytes (x, y,
	 * width, height), so values up to 255 fit. The sheet is dropped from imageCache only after
	 * every frame is cut, and a later getImage reloads the file.
	 */
	public static void buildImageBank(int imageIndex, byte[][] frames, int bank) {
		System.out.println(bank);

		mapImageBanks[bank] = new Image[frames.length];
		for (int index = 0; index < frames.length; index++) {
			mapImageBanks[bank][index] = Image.createImage(getImage(imageIndex),
					unsignedByte(frames[index][0]), unsignedByte(frames[index][1]), unsignedByte(frames[index][2]), unsignedByte(frames[index][3]),
					Sprite.TRANS_NONE);
		}
		clearImageCache(imageIndex);
	}

	public static void clearImageCache(int index) {
		imageCache[index] = null;
	}

	/**
	 * Clears every cached image and bank 1; other banks and tiledImages keep their contents.
	 */
	public static void clearAllImages() {
		for (int i = 0; i < imageCache.length; i++) {
			clearImageCache(i);
		}
		mapImageBanks[1] = null;
	}

	/**
	 * Text effects skip culling. drawEffect draws text only for type 4, and it reads just
	 * position, anchor, color and text.
	 */
	public static void addTextEffect(byte type, String text, int x, int y, int anchor,
			int color, int priority) {
		effectText[effectIndex] = text;
		effectType[effectIndex] = type;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		effectAnchor[effectIndex] = anchor;
		effectColor[effectIndex] = color;
		effectLayer[effectIndex] = (short) priority;
		pushEffect();
	}

	/**
	 * A culled effect is dropped without taking a slot. arcW and arcH go into the arc fields,
	 * which drawEffect reads as corner sizes for type 0 and as start and sweep angles for type 2.
	 */
	public static void addShapeEffect(byte type, int x, int y, int width, int height, int arcW,
			int arcH, boolean isFilled, int anchor, int color, int priority) {
		if (!isOnScreen(x, y, width, height, anchor))
			return;
		effectType[effectIndex] = type;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		drawWidth[effectIndex] = (short) width;
		drawHeight[effectIndex] = (short) height;
		arcWidth[effectIndex] = (short) arcW;
		arcHeight[effectIndex] = (short) arcH;
		effectFilled[effectIndex] = isFilled;
		effectAnchor[effectIndex] = anchor;
		effectColor[effectIndex] = color;
		effectLayer[effectIndex] = (short) priority;
		pushEffect();
	}

	/**
	 * For type 3, drawEffect reads width and height as the line's end point rather than as a size.
	 */
	public static void addRectEffect(byte type, int x, int y, int width, int height, int anchor, int color,
			int priority) {
		if (!isOnScreen(x, y, width, height, anchor))
			return;
		effectType[effectIndex] = type;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		drawWidth[effectIndex] = (short) width;
		drawHeight[effectIndex] = (short) height;
		effectAnchor[effectIndex] = anchor;
		effectColor[effectIndex] = color;
		effectLayer[effectIndex] = (short) priority;
		pushEffect();
	}

	public static void addFilledEffect(byte type, int x, int y, int width, int height, boolean isFilled,
			int anchor, int color, int priority) {
		if (!isOnScreen(x, y, width, height, anchor))
			return;
		effectType[effectIndex] = type;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		drawWidth[effectIndex] = (short) width;
		drawHeight[effectIndex] = (short) height;
		effectAnchor[effectIndex] = anchor;
		effectColor[effectIndex] = color;
		effectFilled[effectIndex] = isFilled;
		effectLayer[effectIndex] = (short) priority;
		pushEffect();
	}

	/**
	 * Queues all of cached image index as a type 5 effect. getImage loads the image even when the
	 * effect is then culled, and its full size serves both for culling and as the source region.
	 */
	public static void addImageEffect(int index, int x, int y, int anchor, byte mode, int priority) {
		if (!isOnScreen(x, y, getImage(index).getWidth(), getImage(index).getHeight(), anchor))
			return;
		effectImageIndex[effectIndex] = (short) index;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		srcX[effectIndex] = 0;
		srcY[effectIndex] = 0;
		srcWidth[effectIndex] = (short) getImage(index).getWidth();
		srcHeight[effectIndex] = (short) getImage(index).getHeight();
		effectAnchor[effectIndex] = anchor;
		effectMode[effectIndex] = mode;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = 5;
		pushEffect();
	}

	/**
	 * The source region is stored as given; drawImageRegion clips it to the image bounds at draw
	 * time.
	 */
	public static void addImageRegionEffect(int imageIndex, int x, int y, int regionX, int regionY, int width, int height,
			int anchor, byte mode, int priority) {
		if (!isOnScreen(x, y, width, height, anchor))
			return;
		effectImageIndex[effectIndex] = (short) imageIndex;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		srcX[effectIndex] = (short) regionX;
		srcY[effectIndex] = (short) regionY;
		srcWidth[effectIndex] = (short) width;
		srcHeight[effectIndex] = (short) height;
		effectAnchor[effectIndex] = anchor;
		effectMode[effectIndex] = mode;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = 5;
		pushEffect();
	}

	/**
	 * frame holds x, y, width and height as signed bytes, so each value lies in -128 to 127.
	 */
	public static void addByteRectEffect(int index, int x, int y, byte[] frame, int anchor, byte mode, int priority) {
		if (!isOnScreen(x, y, frame[2], frame[3], anchor))
			return;
		effectImageIndex[effectIndex] = (short) index;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		srcX[effectIndex] = (short) frame[0];
		srcY[effectIndex] = (short) frame[1];
		srcWidth[effectIndex] = (short) frame[2];
		srcHeight[effectIndex] = (short) frame[3];
		effectAnchor[effectIndex] = anchor;
		effectMode[effectIndex] = mode;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = 5;
		pushEffect();
	}

	/**
	 * Short frame values are copied without conversion.
	 */
	public static void addShortRectEffect(int index, int x, int y, short[] frame, int anchor, byte mode, int priority) {
		if (!isOnScreen(x, y, frame[2], frame[3], anchor))
			return;
		effectImageIndex[effectIndex] = (short) index;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		srcX[effectIndex] = frame[0];
		srcY[effectIndex] = frame[1];
		srcWidth[effectIndex] = frame[2];
		srcHeight[effectIndex] = frame[3];
		effectAnchor[effectIndex] = anchor;
		effectMode[effectIndex] = mode;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = 5;
		pushEffect();
	}

	/**
	 * Int frame values are narrowed to short when stored.
	 */
	public static void addIntRectEffect(int index, int x, int y, int[] frame, int anchor, byte mode, int priority) {
		if (!isOnScreen(x, y, frame[2], frame[3], anchor))
			return;
		effectImageIndex[effectIndex] = (short) index;
		posX[effectIndex] = (short) x;
		posY[effectIndex] = (short) y;
		srcX[effectIndex] = (short) frame[0];
		srcY[effectIndex] = (short) frame[1];
		srcWidth[effectIndex] = (short) frame[2];
		srcHeight[effectIndex] = (short) frame[3];
		effectAnchor[effectIndex] = anchor;
		effectMode[effectIndex] = mode;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = 5;
		pushEffect();
	}

	/**
	 * Indices of 200 and up come from banks, lower ones from imageCache. After culling, the region
	 * is clipped to the image: with a 64-wide image, regionX 40 and width 30 give 70 >= 64, so
	 * width becomes 24. Empty regions, or ones with a negative origin, draw nothing.
	 */
	public static void drawImageRegion(Graphics g, int imageIndex, int x, int y, int regionX, int regionY,
			int width, int height, int anchor, int mode) {
		Image image;
		if (imageIndex >= IMAGE_BANK_SIZE)
			image = getBankImage(imageIndex);
		else
			image = getImage(imageIndex);
		if (!isOnScreen(x, y, width, height, anchor))
			return;
		int transform = Sprite.TRANS_NONE;
		switch (mode) {
		case MODE_MIRROR:
			transform = Sprite.TRANS_MIRROR;
			break;
		case MODE_MIRROR_ROT180:
			transform = Sprite.TRANS_MIRROR_ROT180;
			break;
		case MODE_ROT180:
			transform = Sprite.TRANS_ROT180;
			break;
		case MODE_NONE:
			transform = Sprite.TRANS_NONE;
		}
		if (regionX + width >= image.getWidth())
			width = image.getWidth() - regionX;
		if (regionY + height >= image.getHeight())
			height = image.getHeight() - regionY;
		if (width <= 0 || height <= 0 || regionX < 0 || regionY < 0)
			return;
		g.drawRegion(image, regionX, regionY, width, height, transform, x, y, anchor);
	}

	/**
	 * Compares world coordinates against LevelMap's camera. For anchor 20 (top-left), x - cameraX
	 * must lie strictly between -width and 240, and y - cameraY between -height and 370. For
	 * anchor 36 (bottom-left), the x test is the same and y - cameraY must lie between 0 and 370 +
	 * height. Any other anchor passes. With width 30, x - cameraX of -29 passes and -30 fails.
	 */
	public static final boolean isOnScreen(int x, int y, int width, int height, int anchor) {
		switch (anchor) 
                {
		case 20:
			if (x - LevelMap.cameraX > -width && x - LevelMap.cameraX < 240
					&& y - LevelMap.cameraY > -height
					&& y - LevelMap.cameraY < 240 + 130)
				return true;
			break;
		case 36:
			if (x - LevelMap.cameraX > -width && x - LevelMap.cameraX < 240 && y
					- LevelMap.cameraY > 0 && y - LevelMap.cameraY < 240 + 80 + height + 50)
				return true;
			break;
		default:
			return true;
		}
		return false;
	}

	/**
	 * y is the bottom edge, so the top is y - h. Edges are inclusive, so boxes that only touch
	 * count: a at x 0 with width 10 and b at x 10 overlap, since 10 <= 0 + 10.
	 */
	public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
		final int lhs = ay - ah;
		final int rhs = by - bh;
		return (ax <= bx + bw) && (bx <= ax + aw) && (lhs <= rhs + bh) && (rhs <= lhs + ah);
	}

	/**
	 * Passes each Actor's x, y, width and height to intersects, which reads y as the bottom edge.
	 */
	public static boolean collides(Actor ta, Actor tb) {
		if (intersects(ta.x, ta.y, ta.width, ta.height, tb.x, tb.y, tb.width, tb.height)) {
			return true;
		}
		return false;
	}

	/**
	 * White text is drawn once in white. For any other color the argument is ignored: the string
	 * is drawn in a first fixed color clipped to 20 rows from y, then in a second fixed color
	 * clipped from y + 8, giving two-tone text. The clip then resets to a 240 by 320 area at the
	 * camera.
	 */
	public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color) {
		if (color == 0xffffff) {
			g.setColor(color);
			g.drawString(text, x, y, anchor);
		} else {
			g.setClip(LevelMap.cameraX, y, 240, 20);
			g.setColor(255, 180, 21);
			g.drawString(text, x, y, anchor);
			g.setClip(LevelMap.cameraX, y + 8, 240, 20);
			g.setColor(217, 128, 0);
			g.drawString(text, x, y, anchor);
			g.setClip(LevelMap.cameraX, LevelMap.cameraY, 240, 320);

		}
	}

	/**
	 * Logs the slot just filled, then advances the ring. At 199 it logs 199 and wraps to 0, so
	 * after 200 pushes new effects overwrite the oldest slots.
	 */
	private static void pushEffect() {
		effectLog[effectLogSize++] = effectIndex;
		if (++effectIndex == EFFECT_CAPACITY)
			effectIndex = 0;
	}

	/**
	 * Types map as 0 round rect, 1 rect, 2 arc, 3 line, 4 text and 5 image region; other types
	 * draw nothing. For shapes, anchor 20 (TOP | LEFT) uses posY as the top edge, and any other
	 * anchor treats posY as the bottom and moves up by drawHeight.
	 */
	public static void drawEffect(Graphics g, int index) {
		int y = 0;
		switch (effectType[index]) {
		case 0:
			y = posY[index];
			if (effectAnchor[index] != (16 | 4))
				y = posY[index] - drawHeight[index];
			g.setColor(effectColor[index]);
			if (effectFilled[index])
				g.fillRoundRect(posX[index], y, drawWidth[index], drawHeight[index],
						arcWidth[index], arcHeight[index]);
			else
				g.drawRoundRect(posX[index], y, drawWidth[index], drawHeight[index],
						arcWidth[index], arcHeight[index]);
			break;
		case 1:
			y = posY[index];
			if (effectAnchor[index] != (16 | 4))
				y = posY[index] - drawHeight[index];
			g.setColor(effectColor[index]);
			if (effectFilled[index])
				g.fillRect(posX[index], y, drawWidth[index], drawHeight[index]);
			else
				g.drawRect(posX[index], y, drawWidth[index], drawHeight[index]);
			break;
		case 2:
			y = posY[index];
			if (effectAnchor[index] != 20)
				y = posY[index] - drawHeight[index];
			g.setColor(effectColor[index]);
			if (effectFilled[index])
				g.fillArc(posX[index], y, drawWidth[index], drawHeight[index], arcWidth[index],
						arcHeight[index]);
			else
				g.drawArc(posX[index], y, drawWidth[index], drawHeight[index], arcWidth[index],
						arcHeight[index]);
			break;
		case 3:
			g.setColor(effectColor[index]);
			// The line's second point is stored in drawWidth and drawHeight.
			g.drawLine(posX[index], posY[index], drawWidth[index], drawHeight[index]);
			break;
		case 4:
			drawOutlinedText(g, effectText[index], posX[index], posY[index],
					effectAnchor[index], effectColor[index]);
			break;
		case 5:
			drawImageRegion(g, effectImageIndex[index], posX[index], posY[index],
					srcX[index], srcY[index], srcWidth[index], srcHeight[index],
					effectAnchor[index], effectMode[index]);
			break;
		}
	}

	/**
	 * True when bit a of x is set: x = 5 (binary 101) gives true for a = 0 and a = 2 and false for
	 * a = 1.
	 */
	public static boolean testBit(short x, byte a) {
		return ((x >> a) & 1) == 1;
	}

	/**
	 * Maps a signed byte to 0 to 255, so -1 becomes 255 and -56 becomes 200.
	 */
	static int unsignedByte(byte b) {
		int res = b;
		if (b < 0) {
			res = b + 256;
		}
		return res;
	}

	/**
	 * Same mapping as unsignedByte but returned as a short.
	 */
	static short unsignedByteShort(byte b) {
		short res = b;
		if (b < 0) {
			res = (short) (b + 256);
		}
		return res;
	}

}
