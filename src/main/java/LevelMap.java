/*
 * Holds the state of a side-scrolling stage as tables of short rows and turns them into draw
 * requests queued with GameRenderer. loadLevel resets the camera and picks hard-coded tables of
 * blocks, platforms and looping effects for a zone, and loadMap can fill platforms from a binary
 * resource instead. Each paint call queues the background, enemy images and effect sprites, then
 * advances the blocks; a block that finishes its opening frames either sets an enemy's action or
 * spawns an effect through the canvas. updateCamera moves cameraX and cameraY toward the player in
 * 12-pixel steps and clamps them to the world size, and drawTiledLayer reads cameraX for parallax.
 * Most fields are static, so they are shared by all instances, and loadLevel must run before
 * painting so the tables and bounds exist.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static fields let static helpers such as drawTiledLayer and setCamera reach the level without an
 * instance; blocks, pending and started belong to each instance.
 */
public  class LevelMap {


    /**
     * Canvas that receives enemy actions, spawned effects and sound requests; the constructor
     * overwrites it, so the most recently built LevelMap sets it for every instance.
     */
    static GameCanvas2 game;

    static final int  zeroValue = 0;

    /**
     * Screen size used for the tile count in drawTiledLayer and for the camera's upper bounds.
     */
    static int                screenWidth, screenHeight;

    /**
     * tileSize and cellSize both hold 24; loadLevel multiplies by the literal 24 rather than
     * reading either field.
     */
    static byte tileSize= 24;
    static byte        cellSize = (byte)24;


    static String[] labels;
    /**
     * Camera offset in the same units as the player position passed to updateCamera; updateCamera
     * keeps cameraX within 0..worldWidth-screenWidth and cameraY within
     * 0..worldHeight-screenHeight.
     */
    static int             cameraX,  cameraY;
    static short               tickCount;
    static short keyState;


    /**
     * Only platforms[0][0] is read in this class, and multiplying it by 24 gives worldWidth. Rows
     * built by loadLevel hold 3 or 5 values; rows read by loadMap hold 1 + 5 per entry.
     */
    static short[][] platforms;


    /**
     * levelIndex selects the tables in loadLevel and the background pair in paintBackground.
     */
    static byte levelIndex, phase;
    /**
     * When false, updateCamera leaves cameraX alone while the player faces left; loadLevel resets
     * it to false.
     */
    static boolean       followPlayer;
    /**
     * worldWidth and worldHeight are the camera's right and bottom limits; loadLevel sets
     * worldHeight to 228 and worldWidth from the first platform row.
     */
    static int       worldWidth;
    static short      worldHeight;
    /**
     * Y at which paintBackground lays the repeated ground strip.
     */
    static final short groundY= 180;
    static short      goalX;
    /**
     * Rows read as x at index 0 and y at index 1 by drawItems and collidesAt; release sets it to
     * null.
     */
    public static short[][] enemies;
    /**
     * Rows of 8 values: x, y, frame counter, direction sign, x step, y step, period and stack
     * height, as read by moveEntities and drawParticles.
     */
    public static short[][] effects;
    /**
     * Rows of 7 values: x, y, state, opening frame, reward code, enemy index, and a flag at index
     * 6 that adds extra drawing.
     */
    short[][] blocks;

    public static final byte margin = 12;
    int pending;
    boolean started;

    /**
     * Advances and queues every block on each call. State 0 draws region roi[2], state 1 plays a
     * three-frame opening, and state 2 draws nothing. Because the frame counter moves once per
     * call, the opening lasts exactly three paint calls.
     */
    public void updateBlocks()
    {
        if (blocks == null)
            return;
        // Source rectangles {x, y, width, height} in image 7: the first two are drawn during the
        // opening, the third while the block is in state 0.
        byte[][] roi = {{0, 0, 37, 25}, {0, 25, 37, 29}, {0, 54, 37, 37}};


        for (int i = 0; i < blocks.length; i++)
            switch (blocks[i][2])
            {
                case  0:
                    GameRenderer.addByteRectEffect(7, blocks[i][0], blocks[i][1], roi[2],
                            36, (byte)
                            0, blocks[i][1]);
                    // A flag of 1 adds a 15x15 region of image 30 placed 13 right and 10 above the
                    // block, with y + 1 as its last argument, one more than the block's own.
                    if (blocks[i][6] == 1)
                    {
                        GameRenderer.addImageRegionEffect(30, blocks[i][0] + 13, blocks[i][1] - 10,
                                34, 14, 15, 15, 36, (byte)
                                        0, blocks[i][1] + 1);
                    }
                    break;
                case  1:
                    // Frame 0 draws the upper piece at (x-2, y-20) and frame 1 at (x-7, y-30),
                    // each with the lower piece at (x, y); frame 2 matches no case, so only the
                    // indicator is drawn.
                    switch (blocks[i][3])
                    {
                        case  0:
                            GameRenderer.addByteRectEffect(7, blocks[i][0] - 2, blocks[i][1] - 20, roi[0], 36, (byte)
                                    0, blocks[i][1]);
                            GameRenderer.addByteRectEffect(7, blocks[i][0], blocks[i][1], roi[1], 36, (byte)
                                    0, blocks[i][1]);
                            break;
                        case  1:
                            GameRenderer.addByteRectEffect(7, blocks[i][0] - 7, blocks[i][1] - 30,
                                    roi[0], 36, (byte)0, blocks[i][1]);
                            GameRenderer.addByteRectEffect(7, blocks[i][0], blocks[i][1],
                                    roi[1], 36, (byte)0, blocks[i][1]);
                            break;
                    }
                    if (blocks[i][6] == 1)
                    {
                        // The current frame, 0 to 2, picks the indicator layout, so a flagged
                        // block plays sound 3 on each of its three opening calls.
                        drawIndicator(blocks[i][0] + 5, blocks[i][1], blocks[i][3]);
                    }
                    // The pre-increment lets the reward run on the same call that draws frame 2,
                    // and it runs only once because the state leaves 1 at the same time.
                    if (++blocks[i][3] == 3)
                    {
                        blocks[i][2]= 2;
                        // A reward code of -1 means nothing happens. Codes 10 and 11 set action 0
                        // on the enemy at index 5 of game.enemies; any other code becomes an
                        // effect of that type at (x + 13, y - 2), with a last argument of -35 for
                        // types 8 and 9 and 0 otherwise. For example, row {250, 200, 0, 0, 9, 1,
                        // 0} spawns effect 9 at (263, 198) with -35.
                        if (blocks[i][4] != -1)
                        {
                            switch (blocks[i][4])
                            {
                                case 10:
                                    game.enemies[blocks[i][5]].setAction((byte) 0);
                                    break;
                                case 11:
                                    game.enemies[blocks[i][5]].setAction((byte) 0);
                                    System.out.println("bbbb" + blocks[i][5]);
                                    break;
                                default:
                                    game.addEffect(blocks[i][0] + 13, blocks[i][1] - 2,
                                            blocks[i][4], 0, 1, 10,
                                            10, 0, (blocks[i][4] == 8 || blocks[i][4] == 9 ? - 35: 0));
                                    System.out.println(" boxData[i][4]=" + blocks[i][4]);
                                    System.out.println("aa="+
                                            (blocks[i][4] == 8 || blocks[i][4] == 9 ? - 35: 0));
                                    break;
                            }
                        }
                    }
                    break;
            }
    }

    /**
     * Requests sound 3 on every call, then adds UI animation 9: one at (x, y) for type 0, two at x
     * + 15 and x + 10 for type 1, one at x - 10 for type 2. The last argument differs per position
     * (-25; -40 and -5; -30), and any other type only plays the sound.
     */
    public void drawIndicator(int x, int y, int type)
    {
        game.gameCanvas.requestSound(3);
        switch (type)
        {
            case 0:
                GameCanvas2.addUiAnimation(x, y, 9, 0, 0 - 25);
                break;
            case 1:
                GameCanvas2.addUiAnimation(x + 15, y, 9, 0, 0 - 40);
                GameCanvas2.addUiAnimation(x + 10, y, 9, 0, 0 - 5);
                break;
            case 2:
                GameCanvas2.addUiAnimation(x - 10, y, 9, 0, 0 - 30);
        }
    }

    /**
     * When GameCanvas2.isEntry8Changed() reports true, nothing is cleared, and the old enemies,
     * effects and blocks carry into the next level. platforms is not touched here, because
     * loadLevel and loadMap replace it.
     */
    public void release()
    {
        if (GameCanvas2.isEntry8Changed())
            return;

        enemies = null;


        effects = null;


        blocks = null;



        System.gc();


    }

    /**
     * The canvas and screen size go into static fields shared by all instances, and the camera
     * starts at the origin.
     */
    public LevelMap(GameCanvas2 gc,  int w, int h)
    {
        game   = gc;
        screenWidth  = w;
        screenHeight = h;
        setCamera(0, 0);
    }

    public static void setCamera(int x, int y)
    {
        cameraX  = x;
        cameraY = y;
    }

    /**
     * Builds a new table on each call, so the caller may modify the rows; every row holds 7
     * values. Zones 0 to 5 have sections 0-5, 0-7, 0-9, 0-7, 0-8 and 0-3. Any other zone or
     * section returns null, for example zone 0 section 6 or zone 7.
     */
    public short[][] getSpawnTable(int zone, int section)
    {

        short[][] result = null;

        switch (zone)
        {
            case  0:
                switch (section)
                {
                    case  0:
                        result = new short[][] {{1, 450, 200, 21, -1, 1, -1}
                        };
                        break;
                    case  1:
                        result = new short[][] {{1, 700, 200, 21, 8, 1, -1}
                        };
                        break;
                    case  2:
                        result = new short[][] {{1, 900, 200, 21, -1, 1, -1}
                        };
                        break;
                    case  3:
                        result = new short[][] {{1, 1100, 190, 21, -1, 1, -1},
                                {1, 1200, 210, 21, 6, 1, -1}
                        };
                        break;
                    case  4:
                        result = new short[][] {{1, 1400, 200, 41, -1, 1, -1}
                        };
                        break;
                    case  5:
                        result = new short[][] {{3, 1650, 205, 41, -1, 1, -1}
                        };
                        break;
                }
                break;
            case  1:
                switch (section)
                {
                    case  0:
                        result = new short[][] {{3, 350, 190, 13, 8, 1, -1}, {1, 350, 190, 40, -1, 1, 0}
                        };
                        break;
                    case  1:
                        result = new short[][] {{1, 580, 190, 21, -1, 1, -1},
                                {1, 580, 215, 21, -1, 1, -1}, {1, 450, 200, 21, -1, 1, -1}
                        };
                        break;
                    case  2:
                        result = new short[][] {{1, 450, 190, 21, -1, 1, -1},
                                {1, 450, 215, 21, -1, 1, -1}, {1, 580, 200, 21, 6, 1, -1}
                        };
                        break;
                    case  3:
                        result = new short[][] {{1, 850, 180, 21, -1, 1, -1},
                                {1, 850, 220, 21, -1, 1, -1}, {1, 750, 200, 21, 8, 1, -1}
                        };
                        break;
                    case  4:
                        result = new short[][] {{3, 1020, 190, 13, 9, 0, -1},
                                {3, 1200, 220, 13, 9, 1, -1}
                        };
                        break;
                    case  5:
                        result = new short[][] {{1, 1450, 190, 41, -1, 1, -1},
                                {1, 1450, 220, 41, 0, 1, -1}
                        };
                        break;
                    case  6:
                        result = new short[][] {{3, 1750, 200, 13, 9, 1, -1},
                                {1, 1650, 210, 21, -1, 1, -1}
                        };
                        break;
                    case  7:
                        result = new short[][] {{3, 2050, 190, 13, 9, 1, -1},
                                {1, 2050, 190, 40, -1, 1, 0},
                                {3, 2050, 215, 13, 9, 1, -1}, {1, 2050, 215, 40, -1, 1, 2}
                        };
                        break;
                }
                break;
            case  2:
                switch (section)
                {
                    case  0:
                        result = new short[][] {{3, 350, 190, 13, -1, 1, -1}, {1, 350, 190, 40, -1, 1, 0}
                        };
                        break;
                    case  1:
                        result = new short[][] {{4, 730, 200, 30, 8, 1, -1}
                        };
                        break;
                    case  2:
                        result = new short[][] {{3, 850, 200, 41, -1, 1, -1},
                                {3, 700, 215, 13, 9, -1, -1}
                        };
                        break;
                    case  3:
                        result = new short[][] {{1, 1150, 200, 21, 8, 1, -1},
                                {1, 1050, 215, 21, 6, 1, -1}
                        };
                        break;
                    case  4:
                        result = new short[][] {{3, 1480, 210, 41, 9, 1, -1}
                        };
                        break;
                    case  5:
                        result = new short[][] {{1, 1700, 200, 21, 8, 1, -1},
                                {1, 1620, 215, 21, 6, 1, -1}, {1, 1550, 210, 21, 6, 1, -1}
                        };
                        break;
                    case  6:
                        result = new short[][] {{3, 2000, 200, 13, 9, 1, -1}, {1, 2000, 200, 40, -1, 1, 0},
                                {4, 2020, 205, 30, 2, 1, -1}
                        };
                        break;
                    case  7:
                        result = new short[][] {{1, 2250, 200, 21, 8, 1, -1},
                                {1, 2250, 215, 21, 6, 1, -1}, {1, 2200, 210, 21, 9, 1, -1}
                        };
                        break;
                    case  8:
                        result = new short[][] {{1, 2550, 200, 21, -1, 1, -1},
                                {1, 2550, 215, 21, -1, 1, -1}, {3, 2600, 200, 13, 9, 1, -1}
                        };
                        break;
                    case  9:
                        result = new short[][] {{4, 2900, 205, 30, 9, 1, -1}, {4, 2700, 210, 30, 9, -1, -1}
                        };
                        break;
                }
                break;
            case  3:
                switch (section)
                {
                    case  0:
                        result = new short[][] {{1, 350, 190, 21, -1, 1, -1}
                        };
                        break;
                    case  1:
                        result = new short[][] {{4, 350, 200, 30, 3, 1, -1}
                        };
                        break;
                    case  2:
                        result = new short[][] {{1, 320, 200, 21, 8, 1, -1},
                                {1, 270, 215, 21, 6, 1, -1}
                        };
                        break;
                    case  3:
                        result = new short[][] {{1, 600, 200, 21, 9, 1, -1},
                                {1, 690, 215, 21, 6, 1, -1}, {1, 600, 210, 21, -1, 1, -1}
                        };
                        break;
                    case  4:
                        result = new short[][] {{4, 700, 210, 13, -1, 1, -1}
                        };
                        break;
                    case  5:
                        result = new short[][] {{1, 1000, 200, 21, 6, 1, -1},
                                {1, 1050, 215, 21, 6, 1, -1}, {1, 1080, 210, 21, 8, 1, -1}
                        };
                        break;
                    case  6:
                        result = new short[][] {{4, 1400, 205, 30, 9, 1, -1}
                        };
                        break;
                    case  7:
                        result = new short[][] {{2, 2180, 200, 13, 9, 1, -1}
                        };
                        break;
                }
                break;
            case  4:
                switch (section)
                {
                    case  0:
                        result = new short[][] {{2, 350, 205, 13, 8, 1, -1}
                        };
                        break;
                    case  1:
                        result = new short[][] {{3, 700, 200, 13, 9, 1, -1},
                                {3, 520, 215, 13, 9, 1, -1}, {1, 700, 210, 21, -1, 1, -1}
                        };
                        break;
                    case  2:
                        result = new short[][] {{1, 900, 190, 21, 6, 1, -1},
                                {1, 820, 220, 21, 9, 1, -1}, {1, 750, 210, 21, 8, 1, -1}
                        };
                        break;
                    case  3:
                        result = new short[][] {{3, 1200, 200, 13, 9, 1, -1},
                                {3, 1020, 215, 13, 9, 1, -1}
                        };
                        break;
                    case  4:
                        result = new short[][] {{2, 1450, 205, 30, 1, 1, -1},
                                {1, 1300, 200, 21, 6, 1, -1}
                        };
                        break;
                    case  5:
                        result = new short[][] {{1, 1680, 200, 21, 6, 1, -1},
                                {1, 1620, 215, 21, 6, 1, -1}
                        };
                        break;
                    case  6:
                        result = new short[][] {{3, 1950, 200, 13, 9, 1, -1},
                                {3, 1760, 215, 13, 8, 1, -1}
                        };
                        break;
                    case  7:
                        result = new short[][] {{1, 2100, 200, 21, 6, 1, -1},
                                {1, 2150, 215, 21, 6, 1, -1}, {1, 2060, 210, 21, 8, 1, -1}
                        };
                        break;
                    case  8:
                        result = new short[][] {{2, 2700, 205, 13, -1, 1, -1},
                                {2, 2520, 205, 13, -1, -1, -1}
                        };
                        break;
                }
                break;
            case  5:
                switch (section)
                {
                    case  0:
                        result = new short[][] {{1, 300, 200, 21, 6, 1, -1},
                                {1, 250, 215, 21, 6, 1, -1}, {1, 200, 210, 21, 8, 1, -1}
                        };
                        break;
                    case  1:
                        result = new short[][] {{2, 700, 205, 13, 1, 1, -1},
                                {3, 520, 200, 13, 6, 1, -1}
                        };
                        break;
                    case  2:
                        result = new short[][] {{3, 950, 200, 13, -1, 1, -1},
                                {3, 950, 215, 13, 9, 1, -1}, {3, 770, 210, 13, 9, 1, -1}
                        };
                        break;
                    case  3:
                        result = new short[][] {{5, 2000, 200, 13, -1, 1, -1}
                        };
                        break;
                }
                break;
        }
        return
                result;
    }

    /**
     * The zone is cast to byte for levelIndex, so only 0 to 5 match a case. Each case replaces
     * blocks, platforms and effects and sets goalX, starting from defaults of width 350, height
     * 228 and goal 3000.
     */
    public void loadLevel(int zone)
    {
        levelIndex = (byte)zone;
        // This must run before the switch: zones 4 and 5 assign no blocks, zones 0 to 2 assign no
        // effects, and no zone assigns enemies, so those tables stay as release left them.
        release();
        // Starts the camera 92 above the origin; the clamp at the end of updateCamera later raises
        // cameraY to at least 0.
        setCamera(0, 0 - 92);
        followPlayer = false;
        phase= 0;
        worldWidth = 350;
        worldHeight = (short)228;
        goalX = 3000;
        switch (levelIndex)
        {
            case  0:
                // Block rows begin in state 0 at frame 0; the reward codes 10 and 11 here point at
                // enemy slots 0 and 0 for updateBlocks.
                blocks = new short[][] {{250, 200, 0, 0, 9, 1, 0},
                        {550, 200, 0, 0, 4, 0, 1}, {1400, 200, 0, 0, 10, 0, 1}, {1650, 205, 0, 0, 11, 0, 0}
                };
                platforms = new short[][] {{480, 3, 1, 1, 1}, {720, 3, -1}, {960, 2, -1},
                        {1200, 1, -1}, {1440, 5, -1}, {1680, 5, -1}
                };
                worldWidth = (short)(platforms[0][0] * 24);
                goalX = 2400;
                break;
            case  1:
                blocks = new short[][] {{800, 200, 0, 0, 4, 1, 0},
                        {1450, 190, 0, 0, 10, 0, 0}, {1450, 220, 0, 0, 10, 1, 1}
                };
                platforms = new short[][] {{350, 3, 1, 1, 1}, {600, 3, -1}, {600, 2, -1},
                        {900, 1, -1}, {1200, 5, -1}, {1500, 5, -1},
                        {1780, 5, -1}, {2050, 5, -1}
                };
                goalX = 3000;
                break;
            case  2:
                blocks = new short[][] {{850, 200, 0, 0, 11, 0, 0}, {1480, 210, 0, 0, 11, 0, 0},
                        {2800, 195, 0, 0, 9, 1, 0}, {2850, 220, 0, 0, 4, 1, 1}
                };
                platforms = new short[][] {{350, 3, 1, 1, 1}, {600, 3, -1},
                        {900, 1, -1}, {1200, 5, -1}, {1500, 5, -1},
                        {1750, 5, -1}, {2000, 5, -1}, {2300, 5, -1},
                        {2600, 5, -1}, {2900, 5, -1}
                };
                goalX = 3200;
                break;
            case  3:
                blocks = new short[][] {{2800, 195, 0, 0, 9, 1, 0}, {2850, 220, 0, 0, 9, 1, 1}
                };
                // Effect rows start with counter 0 and sign 1, so a row like {1800, 228, 0, 1, 5,
                // 0, 50, 7} first moves right by 5 per moveEntities call.
                effects = new short[][] {{200, 228, 0, 1, 0, 0, 50, 7},
                        {600, 228, 0, 1, 0, 0, 50, 7}, {1800, 228, 0, 1, 5, 0, 50, 7},
                        {1700, 228, 0, 1, 0 - 5, 0, 50, 7}
                };
                platforms = new short[][] {{350, 3, 1, 1, 1}, {350, 3, -1},
                        {350, 1, -1}, {700, 5, -1}, {700, 5, -1},
                        {1100, 5, -1}, {1400, 5, -1}, {2200, 5, -1}
                };
                worldWidth = (short)(platforms[0][0] * 24);
                goalX = 3000;
                break;
            case  4:
                platforms = new short[][] {{350, 3, 1, 1, 1}, {700, 5, -1},
                        {950, 5, -1}, {1200, 5, -1}, {1450, 5, -1},
                        {1700, 5, -1}, {1950, 5, -1}, {2200, 5, -1},
                        {2700, 5, -1}
                };
                worldWidth = (short)(platforms[0][0] * 24);
                effects = new short[][] {{1050, 228, 0, 1, 0 - 3, 0, 50, 7},
                        {1200, 228, 0, 1, 0 - 3, 0, 50, 7}, {2200, 228, 0, 1, 0 - 3, 0, 50, 7},
                        {2350, 228, 0, 1, 0 - 3, 0, 50, 7}
                };
                break;
            case  5:
                platforms = new short[][] {{350, 3, 1, 1, 1}, {700, 5, -1},
                        {950, 5, -1}, {2000, 5, -1}
                };
                effects = new short[][] {{1200, 228, 0, 1, 3, 0, 50, 7},
                        {1400, 228, 0, 1, 0 - 3, 0, 50, 7}, {1500, 228, 0, 1, 3, 0, 50, 7},
                        {1600, 228, 0, 1, 0, 0, 50, 7}, {1700, 228, 0, 1, 0, 0, 50, 7}
                };
                break;
        }
        // This runs for every zone and replaces the widths set inside the cases: 480 * 24 = 11520
        // for zone 0 and 350 * 24 = 8400 for the others. A zone outside 0 to 5 keeps the platforms
        // from the previous load and takes its width from them.
        worldWidth = (short)(platforms[0][0] * 24);
        phase= 0;
        followPlayer = false;
        if (platforms == null)
            System.out.println("Map Init Error");
    }

    /**
     * Each pair of levels shares a background. Levels 0 and 1 use table 0 at parallax 50 with
     * ground sprite 42, levels 2 and 3 use table 2 at 30 with sprite 44, and levels 4 and 5 use
     * table 1 at 50 with sprite 43 repeated 50 times. Any other level queues nothing, and ground
     * copies sit 176 apart.
     */
    public void paintBackground(Graphics g)
    {
        switch (levelIndex)
        {
            case  0:
            case  1:
                drawTiledLayer((byte)0, 0, 50, 1);
                drawRepeatedSprite(42, groundY, 176, 30, 1);
                break;
            case  2:
            case  3:
                drawTiledLayer((byte)2, 0, 30, 1);
                drawRepeatedSprite(44, groundY, 176, 30, 1);
                break;
            case  4:
            case  5:
                drawTiledLayer((byte)1, 0, 50, 1);
                drawRepeatedSprite(43, groundY, 176, 50, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Queues in a fixed order: background, enemies, effects, then blocks. Since updateBlocks also
     * advances block animation, every paint call moves the blocks on by one frame. The Graphics
     * argument is passed only to paintBackground, which does not read it.
     */
    public void paint(Graphics g)
    {


        paintBackground(g);


        drawItems(enemies);

        drawParticles(effects);


        updateBlocks();


    }

    /**
     * Each call adds sign * step to each axis (index 3 times index 4 for x, index 3 times index 5
     * for y). The counter at index 2 rises on each call, and once it passes the period at index 6
     * it resets to 0 and the sign flips. With {1200, 228, 0, 1, 3, 0, 50, 7}, x rises by 3 for 51
     * calls, then falls by 3 for the next 51.
     */
    public void moveEntities(short[][] entities)
    {
        if (entities == null)
            return;


        for (int i = 0; i < entities.length; i++)
        {
            entities[i][0] += entities[i][4] * entities[i][3];
            entities[i][1] += entities[i][5] * entities[i][3];
            if (++entities[i][2] > entities[i][6])
            {
                entities[i][2]= 0;
                entities[i][3] = (short)(entities[i][3] * (0 - 1));
            }
        }
    }

    /**
     * Cycles three 35x30 frames of image 26 by advancing index 2, and draws index 7 copies stacked
     * upward 8 apart, all with 50 as the last argument. With 7 copies at y 228, the copies sit at
     * 228, 220, and so on up to 180. moveEntities also advances index 2, so calling both in one
     * frame moves it on by two.
     */
    public void drawParticles(short[][] particle)
    {
        if (particle == null)
            return;

        short[][] roi = {{0, 0, 35, 30}, {35, 0, 35, 30}, {70, 0, 35, 30}
        };
        for (int i = 0; i < particle.length; i++)
        {
            // frame index
            short[] rect = roi[++particle[i][2] % roi.length];
            // A counter of 0 becomes 1 on the first call, selecting region {35, 0}; the counter
            // then reaches 3 on the third call and wraps back to region {0, 0}.
            for (int j = 0; j < particle[i][7]; j++)
            {
                GameRenderer.addShortRectEffect(26, particle[i][0], particle[i][1] - j * 8, rect, 36,
                        (byte)0,
                        50);
            }
        }


    }

    /**
     * Image 51 is drawn at each row's x and y, with y also passed as the last argument, the same
     * convention updateBlocks uses for its blocks.
     */
    public void drawItems(short[][] items)
    {
        if (items == null)
            return;

        for (int i = 0; i < items.length; i++)
        {
            GameRenderer.addImageEffect(51, items[i][0], items[i][1],
                    36,
                    (byte)0, items[i][1]);
        }
    }

    /**
     * scroll is cameraX * parallax / 100, so parallax is the percentage of camera movement the
     * layer follows. screenWidth / w + 2 tiles starting at scroll always reach past cameraX +
     * screenWidth.
     */
    public static void drawTiledLayer(byte table, int y, int parallax, int layer)
    {
        Image img = GameRenderer.getImage(table);
        int    w   = img.getWidth();
        int    h  = img.getHeight();
        int count   = screenWidth / w + 2;

        // Example: cameraX 400, parallax 50 and w 100 give scroll 200; the loop then raises it to
        // 300 and then 400, where cameraX - scroll is 0 and the loop stops.
        int scroll = (cameraX * parallax * 10) / 1000;
        while ((cameraX - scroll)
                >= w) // 把起始位置推进到离镜头左边缘不足一张图宽的地方
        {
            scroll += w;
        }

        for (int i = 0; i < count; i++)
        {
            GameRenderer.addImageRegionEffect(table, scroll + i * w, y, 0,
                    0, w, h, 20, (byte)0,
                    layer);
        }

    }

    /**
     * Returns at once for every level, so the overlay queues nothing.
     */
    public void paintOverlay(Graphics g)
    {
        switch (levelIndex)
        {
            default:
                return;
        }
    }

    /**
     * Draws one image from table per coordinate row, all with the given layer.
     */
    public void drawSprites(short[][] coords, byte table, int layer)
    {
        if (coords == null)
            return;

        for (int i = 0; i < coords.length; i++)
            GameRenderer.addImageEffect(table, coords[i][0], coords[i][1],
                    36,
                    (byte)0, layer);
    }

    /**
     * When facing right, the camera keeps the player 60 to the right of cameraX. It moves 12 per
     * call, or snaps to the target when within 12, and in this branch it only moves right. When
     * facing left, it acts only if followPlayer is true and px is past worldWidth - screenWidth,
     * aiming to keep px at screenWidth - 60 and moving 12 either way.
     */
    public void updateCamera(int px, int py, boolean facingLeft)
    {


        if (facingLeft)
        {
            // 镜头随着主角移动
            if (followPlayer && px > worldWidth - screenWidth)
            {
                if (Math.abs(px - (cameraX + screenWidth - 60))
                        <= 12)
                {
                    cameraX = px - (screenWidth - 60);
                }
                else
                {
                    if (px - cameraX < screenWidth - 60)
                    {
                        cameraX =
                                cameraX - 12;
                    }
                    if (px - cameraX > screenWidth - 60)
                    {
                        cameraX =
                                cameraX + 12;
                    }
                }



            }
        }
        else
        {
            // Example: cameraX 0 and px 100 leave a gap of 40 past the target, so cameraX goes to
            // 12, 24 and 36; the gap is then 4, so it snaps to 40.
            int cameraXMin = 60;
            if (px - cameraX >= cameraXMin)
            {
                if (Math.abs(px - (cameraX + cameraXMin)) <= 12)
                {
                    cameraX = px - cameraXMin;
                }
                else if (px
                        - (cameraX + cameraXMin) > 12)
                    cameraX =
                            cameraX + 12;
            }

        }


        // The vertical steps also move 12 per call. Example: py 200 and cameraY 0 give 12, 24, 36,
        // 48, 60, and at 60 the distance is exactly 140, so neither branch runs.
        int cameraYMin = 140;
        if (Math.abs(cameraY - py) > cameraYMin)
        {
            if (Math.abs((cameraY
                    - py)
                    - (cameraYMin))
                    >= 12)
            {
                cameraY =
                        cameraY + 12;
            }
            else
                cameraY = (short)(py - cameraYMin);
        }
        if (Math.abs(cameraY - py) < cameraYMin)
        {
            if (Math.abs((cameraY
                    - py)
                    - (cameraYMin))
                    >= 12)
            {
                cameraY =
                        cameraY - 12;
            }
            else
                cameraY = (short)(py - cameraYMin);
        }

        // The minimum is applied after the maximum, so if the world is narrower than the screen
        // the upper bound wins and cameraX can end negative; cameraY is bounded the same way,
        // using worldHeight 228.
        cameraX = (short)Math.max(cameraX, 0);
        cameraX = (short)Math.min(cameraX, worldWidth - screenWidth);


        cameraY = (short)Math.max(cameraY, 0);


        cameraY = (short)Math.min(cameraY, worldHeight
                - screenHeight);
    }

    /**
     * Returns false for any input; isClear and isGrounded also return false and isPassable returns
     * true, so these queries never consult the level tables.
     */
    public final boolean isFree(int px, int py, int w, int h)
    {
        return false;


    }

    public final boolean isClear(int px, int py, int w, int h)
    {
        return false;
    }

    public final boolean isGrounded(int px, int py)
    {
        return false;
    }

    public final boolean isPassable(int px, int py)
    {


        return true;


    }

    /**
     * Returns false when the test rectangle, shifted down by half its height, meets either an
     * enemy strip 50 wide and 4 high starting 56 right of the enemy's x, or a block strip 37 wide
     * and 10 high for a block still in state 0. Otherwise it returns true, so blocks in state 1 or
     * 2 no longer stop movement.
     */
    public boolean collidesAt(int rx, int ry, int rw, int rh, boolean ignoreState)
    {
        if (enemies != null)
        {
            for (int i = 0; i < enemies.length; i++)
            {
                if (GameRenderer.intersects(rx, ry + (rh / 2), rw, rh, enemies[i][0] + 56,
                        enemies[i][1], 50, 4))
                {
                    return false;
                }//如果有碰撞 返回false
            }
        }

        if (blocks != null)
        {
            for (int i = 0; i < blocks.length; i++)
            {
                if (GameRenderer.intersects(rx, ry + (rh / 2), rw, rh, blocks[i][0],
                        blocks[i][1], 37, 10) && blocks[i][2] == 0)
                {
                    return false;
                }
            }
            return true;
        }
        else
        {
            return true;
        }
    }

    /**
     * Draws maxCount + 1 copies, starting one spacing left of x 0; with offsetX 176 and maxCount
     * 30 they span x from -176 to 5104.
     */
    public static void drawRepeatedSprite(int type,
                                          int y, int offsetX, int maxCount, int zOrder)
    {
        GameRenderer.getImage(type).getHeight();
        int dx   = -1;
        for (int i = dx; i < maxCount; i++)
        {
            GameRenderer.addImageEffect(type, (i * offsetX),
                    y, 20, (byte)0,
                    zOrder);
        }
    }

    public void drawGroup(int type, short[][] coords, boolean anchorLeft, int zOrder)
    {
        // When GameCanvas2.isEntry11Changed() reports true, nothing is queued.
        if (GameCanvas2.isEntry11Changed())
            return;

        int offsetX = 0;
        for (int i = 0; i < coords.length; i++)
        {
            for (int offsetY = 0; offsetY < offsetX; offsetY++)
            {
                GameRenderer.addImageEffect(type, coords[i][0],
                        coords[i][1], 36, (byte)0, zOrder);
            }
        }
    }

    /**
     * Resource layout: a short row count; then, for each row, a short entry count n, a short whose
     * low byte (signed) becomes index 0, one skipped short, and n groups of five signed bytes
     * stored from index 1. For example, n = 2 gives a row of 11 shorts, with groups at indices 1-5
     * and 6-10. platforms is set to null before reading, so an IOException leaves it null or
     * partly filled, and the error is only printed.
     */
    public void loadMap(String resourcePath)
    {
        DataInputStream in = new DataInputStream(
                GameCanvas2.openResource(getClass(), (resourcePath)));
        try
        {
            platforms = null;
            short mapWidth = in.readShort();
            platforms = new short[mapWidth][];
            for (int i = 0; i < mapWidth; i++)
            {
                int dataLen   = in.readShort();   //  条目数，每条5个byte
                platforms[i] = new short[1 + 5 * dataLen];
                platforms[i][0] = (byte)in.readShort();
                in.readShort();

                for (int j = 0; j < dataLen ;j++)
                {
                    platforms[i][j * 5 + 1] = in.readByte();

                    platforms[i][j * 5 + 2] = in.readByte();
                    platforms[i][j * 5
                                    + 3] =
                            in.readByte();
                    platforms[i][j * 5 + 4] = in.readByte();
                    platforms[i][j * 5
                                    + 5] =
                            in.readByte();
                }
            }

            in.close();

        }
        catch (IOException ex)
        {
            System.out.println("load  Error!!!");
            ex.printStackTrace();

        }

    }

    /**
     * Each axis step is distance / time, truncated toward zero by integer division, and a time of
     * 0 throws ArithmeticException. For example, (0,0) to (100,50) in 30 gives {3,1}. When both
     * steps truncate to 0, as for (0,0) to (5,5) in 10, {10,10} is returned instead, so the result
     * is never {0,0}.
     */
    static public int[] computeStep(int xs, int ys, int xt, int yt, int time)
    {
        int[] result = new int[2];
        result[0] = (int)(0 + (xt - xs) / time);
        result[1]
                = (int)(0 + (yt - ys) / time);
        if (result[0] == 0 &&
                result[1] == 0)
        {
            result[0] = 10;
            result[1] = 10;
        }
        return result;
    }

}
