import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameRenderer {
	static final byte FRAME_LIMIT_21 = 21;
	static final byte FRAME_LIMIT_10 = 10;
	public static final int IMAGE_BANK_SIZE = 200;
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
	private static Image[] imageCache;
	private static Image[] tiledImages;
	private static Image[][] mapImageBanks;
	public static final byte MODE_0 = 0;
	public static final byte MODE_1 = 1;
	public static final byte MODE_2 = 2;
	public static final byte MODE_3 = 3;
	public static final byte STATE_0 = 0;
	public static final byte STATE_1 = 1;
	public static final byte STATE_2 = 2;
	public static final byte STATE_3 = 3;
	public static final byte STATE_4 = 4;
	public static final byte STATE_5 = 5;
	public static final int EFFECT_CAPACITY = 200;
	static int effectIndex;
	public static int[] effectLog;
	public static short effectLogSize;
	static short[] srcX, srcY, srcWidth, srcHeight, posX, posY, drawWidth, drawHeight, arcWidth, arcHeight, effectLayer,
			effectImageIndex;
	static int[] effectColor;
	static byte[] effectAnchor;
	static boolean[] effectFilled;
	static int[] effectColorValue;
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
		effectColor = new int[EFFECT_CAPACITY];
		effectAnchor = new byte[EFFECT_CAPACITY];
		effectFilled = new boolean[EFFECT_CAPACITY];
		effectColorValue = new int[EFFECT_CAPACITY];
		effectText = new String[EFFECT_CAPACITY];
		effectType = new byte[EFFECT_CAPACITY];
	}

	public static void drawSpriteGroup(byte imageIndex, int x, int y, boolean isRight, short[][] image, byte[] group,
			int kind) {
		for (int index = 0; index < group.length; index += 5) {
			addShortRectEffect(imageIndex, x + group[index + (isRight ? 3 : 1)], y + group[index + 2],
					image[group[index]], 36,
					isRight ? (byte) (group[index + 4] ^ 0x1) : group[index + 4], kind);
		}
	}

	public static void drawByteGroup(int x, int y, int kind, boolean isRight, byte[] group,
			int imageIndex) {
		for (int g = 0; g < group.length; g += 5) {
			Image image = getBankImage(200 * imageIndex + unsignedByte(group[g]));
			addImageRegionEffect(200 * imageIndex + unsignedByte(group[g]),
					x + group[g + (isRight ? 3 : 1)], y + group[g + 2], 0, 0,
					image.getWidth(), image.getHeight(), 36,
					isRight ? (byte) (group[g + 4] ^ 0x1) : group[g + 4], y);
		}
	}

	public static void drawSpriteGroupOffset(int x, int y, int offsetY, int imageIndex, boolean isRight,
			byte[] group, short[][] image) {
		for (int index = 0; index < group.length; index += 5) {
			addShortRectEffect(imageIndex, x + group[index + (isRight ? 3 : 1)],
					y + group[index + 2] + offsetY, image[group[index]], 36,
					isRight ? (byte) (group[index + 4] == MODE_0 ? MODE_1 : MODE_0)
							: (byte) (group[index + 4] == MODE_0 ? MODE_0 : MODE_1),
					y);
		}
	}

	public static void drawShortGroupOffset(int x, int y, int offsetY, int kind, boolean isRight,
			short[] group, short[][] kind2) {
		for (int g = 0; g < group.length; g += 5) {
			addShortRectEffect(kind, x + group[g + (isRight ? 3 : 1)], y + group[g + 2] + offsetY,
					kind2[group[g]], 36,
					isRight ? (byte) (group[g + 4] == MODE_0 ? MODE_1 : MODE_0)
							: (byte) (group[g + 4] == MODE_0 ? MODE_0 : MODE_1),
					y);
		}
	}

	public static void queueRegion(int posX, int posY, int width, int height, int priority) {
		addShapeEffect(MODE_2, posX, posY, width, height, MODE_0, 360, true, 36, MODE_0, priority);
	}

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

	public static final void buildTiledImage(int imageIndex, int width, int height) {
		Image temp = getBankImage(imageIndex);
		int w = temp.getWidth();
		int h = temp.getHeight();
		tiledImages[imageIndex - 100] = Image.createImage(width * w, height * h);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				tiledImages[imageIndex - 100].getGraphics().drawImage(temp, i * w, j * h,
						20);
			}
		}
		tiledImages[imageIndex - 100] = Image.createImage(tiledImages[imageIndex - 100]);

	}

	public static final void drawTiled(Graphics g, int imageIndex, byte[][] postions, int kind) {
		for (int i = 0; i < postions.length; i++) {
			if (isOnScreen(postions[i][0] * kind, postions[i][1] * kind,
					tiledImages[imageIndex - 100].getWidth(), tiledImages[imageIndex - 100].getHeight(),
					16 | 4))
				g.drawImage(tiledImages[imageIndex - 100], postions[i][0] * kind,
						postions[i][1] * kind, 16 | 4);
		}
	}

	public static final void clearTiledImages() {
		tiledImages = null;
		tiledImages = new Image[imageNames.length];
	}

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

	public static Image getTransformedImage(int index, int mode) {
		Image ori = getImage(index);
		switch (mode) {
		case MODE_1:
			return mirrorImage(ori);
		case MODE_2:
			return flipVertical(ori);
		case MODE_3:
			return rotateImage180(ori);
		case MODE_0:
			return ori;
		}
		return imageCache[index];
	}

	public static Image getBankImage(int index) {
		int total = index / 200;
		return mapImageBanks[total][index % 200];
	}

	public static Image[] loadMapImages(String[] name, int total) {
		mapImageBanks[total] = null;
		mapImageBanks[total] = new Image[name.length];
		for (int i = 0; i < name.length; i++) {
			try {
				mapImageBanks[total][i] = Image.createImage(new StringBuffer().append("/images/map/")
						.append(name[i]).append(".png").toString());
			} catch (IOException e) {
			}
		}
		return null;
	}

	public static Image createBlankImage(int w, int h) {
		return Image.createImage(w, h);
	}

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

	public static void buildImageBank(int imageIndex, byte[][] frames, int total) {
		System.out.println(total);

		mapImageBanks[total] = new Image[frames.length];
		for (int index = 0; index < frames.length; index++) {
			mapImageBanks[total][index] = Image.createImage(getImage(imageIndex),
					unsignedByte(frames[index][0]), unsignedByte(frames[index][1]), unsignedByte(frames[index][2]), unsignedByte(frames[index][3]),
					Sprite.TRANS_NONE);
		}
		clearImageCache(imageIndex);
	}

	public static void clearImageCache(int index) {
		imageCache[index] = null;
	}

	public static void clearAllImages() {
		for (int i = 0; i < imageCache.length; i++) {
			clearImageCache(i);
		}
		mapImageBanks[1] = null;
	}

	public static void addTextEffect(byte textIndex, String text, int y, int x, int kind,
			int align, int priority) {
		effectText[effectIndex] = text;
		effectType[effectIndex] = textIndex;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		effectColor[effectIndex] = kind;
		effectColorValue[effectIndex] = align;
		effectLayer[effectIndex] = (short) priority;
		pushEffect();
	}

	public static void addShapeEffect(byte shapeIndex, int y, int x, int width, int height, int kind,
			int arcW, boolean isFilled, int kind2, int align, int priority) {
		if (!isOnScreen(y, x, width, height, kind2))
			return;
		effectType[effectIndex] = shapeIndex;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		drawWidth[effectIndex] = (short) width;
		drawHeight[effectIndex] = (short) height;
		arcWidth[effectIndex] = (short) kind;
		arcHeight[effectIndex] = (short) arcW;
		effectFilled[effectIndex] = isFilled;
		effectColor[effectIndex] = kind2;
		effectColorValue[effectIndex] = align;
		effectLayer[effectIndex] = (short) priority;
		pushEffect();
	}

	public static void addRectEffect(byte rectIndex, int y, int x, int width, int height, int kind, int align,
			int priority) {
		if (!isOnScreen(y, x, width, height, kind))
			return;
		effectType[effectIndex] = rectIndex;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		drawWidth[effectIndex] = (short) width;
		drawHeight[effectIndex] = (short) height;
		effectColor[effectIndex] = kind;
		effectColorValue[effectIndex] = align;
		effectLayer[effectIndex] = (short) priority;
		pushEffect();
	}

	public static void addFilledEffect(byte filledIndex, int y, int x, int width, int height, boolean isFilled,
			int kind, int align, int priority) {
		if (!isOnScreen(y, x, width, height, kind))
			return;
		effectType[effectIndex] = filledIndex;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		drawWidth[effectIndex] = (short) width;
		drawHeight[effectIndex] = (short) height;
		effectColor[effectIndex] = kind;
		effectColorValue[effectIndex] = align;
		effectFilled[effectIndex] = isFilled;
		effectLayer[effectIndex] = (short) priority;
		pushEffect();
	}

	public static void addImageEffect(int index, int y, int x, int kind, byte align, int priority) {
		if (!isOnScreen(y, x, getImage(index).getWidth(), getImage(index).getHeight(), kind))
			return;
		effectImageIndex[effectIndex] = (short) index;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		srcX[effectIndex] = 0;
		srcY[effectIndex] = 0;
		srcWidth[effectIndex] = (short) getImage(index).getWidth();
		srcHeight[effectIndex] = (short) getImage(index).getHeight();
		effectColor[effectIndex] = kind;
		effectAnchor[effectIndex] = align;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = MODE_1 + 4;
		pushEffect();
	}

	public static void addImageRegionEffect(int imageIndex, int y, int x, int kind, int arcW, int width, int height,
			int kind2, byte align, int priority) {
		if (!isOnScreen(y, x, width, height, kind2))
			return;
		effectImageIndex[effectIndex] = (short) imageIndex;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		srcX[effectIndex] = (short) kind;
		srcY[effectIndex] = (short) arcW;
		srcWidth[effectIndex] = (short) width;
		srcHeight[effectIndex] = (short) height;
		effectColor[effectIndex] = kind2;
		effectAnchor[effectIndex] = align;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = MODE_1 + 4;
		pushEffect();
	}

	public static void addByteRectEffect(int index, int y, int x, byte[] frame, int kind, byte align, int priority) {
		if (!isOnScreen(y, x, frame[2], frame[3], kind))
			return;
		effectImageIndex[effectIndex] = (short) index;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		srcX[effectIndex] = (short) frame[0];
		srcY[effectIndex] = (short) frame[1];
		srcWidth[effectIndex] = (short) frame[2];
		srcHeight[effectIndex] = (short) frame[3];
		effectColor[effectIndex] = kind;
		effectAnchor[effectIndex] = align;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = MODE_1 + 4;
		pushEffect();
	}

	public static void addShortRectEffect(int index, int y, int x, short[] frame, int kind, byte align, int priority) {
		if (!isOnScreen(y, x, frame[2], frame[3], kind))
			return;
		effectImageIndex[effectIndex] = (short) index;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		srcX[effectIndex] = frame[0];
		srcY[effectIndex] = frame[1];
		srcWidth[effectIndex] = frame[2];
		srcHeight[effectIndex] = frame[3];
		effectColor[effectIndex] = kind;
		effectAnchor[effectIndex] = align;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = 4 + MODE_1;
		pushEffect();
	}

	public static void addIntRectEffect(int index, int y, int x, int[] frame, int kind, byte align, int priority) {
		if (!isOnScreen(y, x, frame[2], frame[3], kind))
			return;
		effectImageIndex[effectIndex] = (short) index;
		posX[effectIndex] = (short) y;
		posY[effectIndex] = (short) x;
		srcX[effectIndex] = (short) frame[0];
		srcY[effectIndex] = (short) frame[1];
		srcWidth[effectIndex] = (short) frame[2];
		srcHeight[effectIndex] = (short) frame[3];
		effectColor[effectIndex] = kind;
		effectAnchor[effectIndex] = align;
		effectLayer[effectIndex] = (short) priority;
		effectType[effectIndex] = MODE_1 + 4;
		pushEffect();
	}

	public static void drawImageRegion(Graphics g, int imageIndex, int y, int x, int arcW, int kind,
			int width, int height, int kind2, int align) {
		Image image;
		if (imageIndex >= 200)
			image = getBankImage(imageIndex);
		else
			image = getImage(imageIndex);
		if (!isOnScreen(y, x, width, height, kind2))
			return;
		int transform = Sprite.TRANS_NONE;
		switch (align) {
		case MODE_1:
			transform = Sprite.TRANS_MIRROR;
			break;
		case MODE_2:
			transform = Sprite.TRANS_MIRROR_ROT180;
			break;
		case MODE_3:
			transform = Sprite.TRANS_ROT180;
			break;
		case MODE_0:
			transform = Sprite.TRANS_NONE;
		}
		if (arcW + width >= image.getWidth())
			width = image.getWidth() - arcW;
		if (kind + height >= image.getHeight())
			height = image.getHeight() - kind;
		if (width <= 0 || height <= 0 || arcW < 0 || kind < 0)
			return;
		g.drawRegion(image, arcW, kind, width, height, transform, y, x, kind2);
	}

	public static final boolean isOnScreen(int cameraY, int cameraX, int screenWidth, int screenHeight, int screenHeight2) {
		switch (screenHeight2) 
                {
		case 20:
			if (cameraY - LevelMap.cameraX > -screenWidth && cameraY - LevelMap.cameraX < 240
					&& cameraX - LevelMap.cameraY > -screenHeight
					&& cameraX - LevelMap.cameraY < 240 + 130)
				return true;
			break;
		case 36:
			if (cameraY - LevelMap.cameraX > -screenWidth && cameraY - LevelMap.cameraX < 240 && cameraX
					- LevelMap.cameraY > MODE_0 && cameraX - LevelMap.cameraY < 240 + 80 + screenHeight + 50)
				return true;
			break;
		default:
			return true;
		}
		return false;
	}

	public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
		final int lhs = ay - ah;
		final int rhs = by - bh;
		return (ax <= bx + bw) && (bx <= ax + aw) && (lhs <= rhs + bh) && (rhs <= lhs + ah);
	}

	public static boolean collides(Actor ta, Actor tb) {
		if (intersects(ta.x, ta.y, ta.width, ta.height, tb.x, tb.y, tb.width, tb.height)) {
			return true;
		}
		return false;
	}

	public static void drawOutlinedText(Graphics g, String text, int x, int y, int kind, int color) {
		if (color == 0xffffff) {
			g.setColor(color);
			g.drawString(text, x, y, kind);
		} else {
			g.setClip(LevelMap.cameraX, y, 240, 20);
			g.setColor(255, 180, 21);
			g.drawString(text, x, y, kind);
			g.setClip(LevelMap.cameraX, y + 8, 240, 20);
			g.setColor(217, 128, 0);
			g.drawString(text, x, y, kind);
			g.setClip(LevelMap.cameraX, LevelMap.cameraY, 240, 320);

		}
	}

	private static void pushEffect() {
		effectLog[effectLogSize++] = effectIndex;
		if (++effectIndex == EFFECT_CAPACITY)
			effectIndex = MODE_0;
	}

	public static void drawEffect(Graphics g, int kind) {
		int posY = 0;
		switch (effectType[kind]) {
		case 0:
			posY = GameRenderer.posY[kind];
			if (effectColor[kind] != (16 | 4))
				posY = GameRenderer.posY[kind] - drawHeight[kind];
			g.setColor(effectColorValue[kind]);
			if (effectFilled[kind])
				g.fillRoundRect(posX[kind], posY, drawWidth[kind], drawHeight[kind],
						arcWidth[kind], arcHeight[kind]);
			else
				g.drawRoundRect(posX[kind], posY, drawWidth[kind], drawHeight[kind],
						arcWidth[kind], arcHeight[kind]);
			break;
		case MODE_1:
			posY = GameRenderer.posY[kind];
			if (effectColor[kind] != (16 | 4))
				posY = GameRenderer.posY[kind] - drawHeight[kind];
			g.setColor(effectColorValue[kind]);
			if (effectFilled[kind])
				g.fillRect(posX[kind], posY, drawWidth[kind], drawHeight[kind]);
			else
				g.drawRect(posX[kind], posY, drawWidth[kind], drawHeight[kind]);
			break;
		case MODE_2:
			posY = GameRenderer.posY[kind];
			if (effectColor[kind] != 20)
				posY = GameRenderer.posY[kind] - drawHeight[kind];
			g.setColor(effectColorValue[kind]);
			if (effectFilled[kind])
				g.fillArc(posX[kind], posY, drawWidth[kind], drawHeight[kind], arcWidth[kind],
						arcHeight[kind]);
			else
				g.drawArc(posX[kind], posY, drawWidth[kind], drawHeight[kind], arcWidth[kind],
						arcHeight[kind]);
			break;
		case MODE_3:
			g.setColor(effectColorValue[kind]);
			g.drawLine(posX[kind], GameRenderer.posY[kind], drawWidth[kind], drawHeight[kind]);
			break;
		case 4:
			drawOutlinedText(g, effectText[kind], posX[kind], GameRenderer.posY[kind],
					effectColor[kind], effectColorValue[kind]);
			break;
		case MODE_1 + 4:
			drawImageRegion(g, effectImageIndex[kind], posX[kind], GameRenderer.posY[kind],
					srcX[kind], srcY[kind], srcWidth[kind], srcHeight[kind],
					effectColor[kind], effectAnchor[kind]);
			break;
		}
	}

	public static boolean testBit(short x, byte a) {
		return ((x >> a) & 1) == 1;
	}

	static int unsignedByte(byte b) {
		int res = (int)b;
		if (b < 0) {
			res = (int)((int)b + 256);
		}
		return res;
	}

	static short unsignedByteShort(byte b) {
		short res = b;
		if (b < 0) {
			res = (short) (b + 256);
		}
		return res;
	}

}
