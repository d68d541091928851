/*
 * Runs one stage of a side-scrolling action game on a 240-pixel-wide view and, through its second
 * constructor, the splash screen shown before the game starts. handleCommand takes numbered
 * loading steps: 3 resets the lists, 4 sets up the player, 5 loads clip tables and 7 loads the
 * map. After that, updateFrame advances spawning, the player, enemies and projectiles, and
 * paintScene queues drawing through GameRenderer and then calls updateAll to settle hits between
 * the player, enemies, shots, traps, blocks and items. Projectiles, items and overlay animations
 * are int arrays in Vectors, laid out by addAnimation, addEffect and addUiAnimation. For the
 * splash, an embedded block is decrypted with RC4, checked with SHA-1 and shown as an image for a
 * fixed time; splashStage is then raised, which unlocks resource loading, and the MIDlet's game is
 * started.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2 extends Canvas implements Runnable {
  /**
   * The shared GameCanvas captured by the game constructor, so GameCanvas.instance must exist
   * first; used here for sound requests and text mode.
   */
  GameCanvas gameCanvas;
  /**
   * Owns the map drawing, the breakable blocks and the spawn tables; much of its state, such as
   * the camera, phase and platforms, is static on LevelMap.
   */
  LevelMap level;
  Player2 player;
  /**
   * The current wave, null until the camera reaches the first spawn point of a stage and rebuilt
   * for each phase; only entries with hitStunned set are updated and drawn.
   */
  Player2[] enemies;
  short[][] levelData;
  /**
   * enemyShots and playerShots hold 11-int records built by addAnimation; they are recreated by
   * handleCommand(3) and must exist before updateFrame or paintScene run.
   */
  Vector enemyShots;
  Vector playerShots;
  /**
   * Ground items and pickups as 9-int records from addEffect; slot 2 is the item type and slot 4
   * its phase (1 on the ground, 2 collected, 3 opening).
   */
  Vector effects;
  /**
   * Stage index shared statically; it selects spawn tables, images, clip files and tutorial goals,
   * and updateStage increments it once a cleared stage has waited past 100 frames.
   */
  static byte stage;
  static Random random = new Random();
  /**
   * Set by spawnEnemies when the last phase's wave has finished and cleared again by
   * handleCommand(12); while set, updateFrame runs updateStage instead of spawning.
   */
  static boolean stageCleared;
  /**
   * Equals the number of enemies spawnEnemies marks active per call, which it writes as the
   * literal 10.
   */
  static final byte spawnBatch = 10;
  static GameCanvas2 instance;
  /**
   * Set to 1 through 4 by item types 0 through 3 in handleItems.
   */
  byte weaponLevel = 1;
  /**
   * Counts updateFrame calls; updateEffects uses it modulo 3 or 2 to cycle item frames.
   */
  int frameCount;
  /**
   * Frames counted by updateStage after a clear; reset to 0 when the stage advances.
   */
  int stageTimer;
  byte hudState;
  static byte menuState = 0;
  /**
   * Index of the enemy the player last grabbed in updateEnemyCollisions.
   */
  int scrollTarget;
  /**
   * Health value shown on the HUD bar; paintHud moves it toward player.hitPoints instead of
   * jumping to it.
   */
  short hpBarValue = 100;
  short hpBarMax = 100;
  /**
   * Drawn as stacked icons in paintHud; handleItems adds one each time ammo reaches a multiple of
   * 10.
   */
  byte lives = 0;
  /**
   * Count of type 9 pickups, drawn as a number and as repeated icons in paintHud.
   */
  byte ammo = 0;
  /**
   * Prompt lines shown by the type 10 overlay, chosen by the row passed in from objectiveIndex;
   * rows 0 to 11 follow the stage 0 goals, row 12 is shown after stage 1 and row 13 after stages 2
   * to 6.
   */
  String[][] hints = {
            { "按2,4,6,8键移动" }, 
            { "按5键打碎箱子" },
            { "按5键吃红球", "每10个增加", "一个生命" }, 
            { "按5键攻击" },
            { "小心有的箱子", "会爆炸,需要远离", "箱子攻击" }, 
            { "按5键吃道具" },
            { "按5键吃蓝球", "恢复生命值" }, 
            { "按住5键防御" },
            { "小心黄色球会爆炸" },
            { "小心点,箱子里", "可能会有敌人" }, 
            { "按1,3键跳踢" },
            { "过关", "学会新技能", "连续按1,3键", "可以二段跳踢" }, 
            { "过关", "学会新技能", "按9键连续技", "需消耗一定的生命" }, 
            { "过关" } };
  /**
   * Current tutorial or stage goal, tested by isStageDone and advanced by advanceObjective; reset
   * to 0 by handleCommand(4).
   */
  int objectiveIndex;
  public static final byte STATE_MENU = 0;
  public static final byte STATE_PLAY = 2;
  public static final byte STATE_PAUSE = 3;
  public static final byte STATE_OVER = 5;
  public static final byte STATE_CLEAR = 6;
  public static final byte STATE_ITEM = 7;
  public static final byte STATE_SHOP = 8;
  public static final byte STATE_BOSS = 9;
  public static final byte STATE_END = 10;
  /**
   * Overlay animations as int[6] records {x, y, frame, type, state, count} from addUiAnimation;
   * static so that addUiAnimation can be static.
   */
  public static Vector uiAnimations = new Vector();
  public static final int ACTION_NONE = 0;
  public static final int ACTION_MOVE = 1;
  public static final int ACTION_JUMP = 2;
  public static final int ACTION_ATTACK = 3;
  public static final int ACTION_GUARD = 4;
  public static final int ACTION_ITEM = 5;
  public static final int ACTION_HIT = 6;
  public static final int ACTION_RUN = 7;
  public static final int ACTION_SKILL = 8;
  public static final int ACTION_BOMB = 9;
  /**
   * These values match animation types 100 and 101 handled in updateAnimations and moveAnimations.
   */
  public static final byte EVENT_SPAWN = 101;
  public static final byte EVENT_SHOOT = 100;
  /**
   * Frame and clip tables filled per stage by loadClipsForStage from data files; each stays null
   * until its stage loads it.
   */
  byte[][] playerFrames = null;
  byte[][] enemy0Frames = null;
  byte[][] enemy1Frames = null;
  byte[][] enemy2Frames = null;
  byte[][] enemy3Frames = null;
  byte[][] bossFrames = null;
  byte[][] changeClip = null;
  short[][] playerClip = null;
  short[][] enemy0Clip = null;
  short[][] enemy1Clip = null;
  short[][] enemy2Clip = null;
  short[][] enemy3Clip = null;
  short[][] bossClip = null;
  byte[][] itemFrames = null;
  byte[][] itemClip = null;
  byte[][] effectFrames = null;
  byte[][] effectClip = null;
  byte[][] extraFrames = null;
  byte[][] extraClip = null;
  /**
   * Twenty entries filled by loadSplash as the decimal text of big-endian ints from the decrypted
   * block, then rewritten in place one per splash paint by decodeString.
   */
  private static String[] splashStrings = new String[20];
  /**
   * Holds the encrypted block until loadSplash swaps in the decrypted bytes and then sets it to
   * null once the image is built.
   */
  private static byte[] data = new byte[1083];
  /**
   * Number of splashStrings entries already passed through decodeString; paint stops decoding at
   * 20.
   */
  private int decodedCount = 0;
  /**
   * Milliseconds per splash frame; with splashDuration of 2048 ms the splash loop runs 2048 / 64 =
   * 32 frames.
   */
  private int frameDelay;
  private long splashDuration;
  /**
   * Static because the isEntryNChanged checks read it; run leaves it at exactly 2048 after 32
   * steps of 64.
   */
  private static long splashElapsed;

  /**
   * Set by the splash constructor and used for the display, for notifyDestroyed on failure and,
   * cast to GameMIDlet, to start the game.
   */
  private static MIDlet midlet;
  private Image splashImage;
  /**
   * Must equal the first byte of the encrypted block, or decryptPayload rejects it.
   */
  private byte payloadVersion = 2;
  /**
   * RC4 permutation of 256 entries; cipherI and cipherJ hold the stream position between cipher
   * calls so a long message can be processed in pieces.
   */
  private final byte[] cipherState = new byte[256];
  private int cipherI;
  private int cipherJ;
  /**
   * SHA-1 chaining words; bitCount counts bits in whole 64-byte blocks already compressed,
   * bufferLength the bytes waiting in buffer, and words the 80-entry message schedule.
   */
  private int hash0;
  private int hash1;
  private int hash2;
  private int hash3;
  private int hash4;
  private long bitCount;
  private int bufferLength;
  private byte[] buffer;
  private int[] words;
  /**
   * 0 during the splash; nextSplashStage raises it to 1, and only then do openResource,
   * currentTime and currentDisplayable return real values.
   */
  private static int splashStage = 0;
  /**
   * Reference values for hashString results; isEntry8Changed, isEntry11Changed and
   * isEntry17Changed compare against expectedHash8, expectedHash11 and expectedHash17.
   */
  private static int expectedHash0 = -108681091;
  private static long expectedHash1 = -1620181059L;
  private static int expectedHash2 = -745015639;
  private static long expectedHash3 = -150754113L;
  private static int expectedHash4 = 19551;
  private static long expectedHash5 = -1634563036L;
  private static int expectedHash6 = 19526;
  private static long expectedHash7 = -745015639L;
  private static int expectedHash8 = 19526;
  private static long expectedHash9 = 408513641L;
  private static int expectedHash10 = 19526;
  private static long expectedHash11 = 456141970L;
  private static int expectedHash12 = -500986963;
  private static long expectedHash13 = -1938690742L;
  private static int expectedHash14 = -282501177;
  private static long expectedHash15 = 2080603819L;
  private static int expectedHash16 = -1597112596;
  private static long expectedHash17 = 1610905478L;
  private static int expectedHash18 = 183730398;
  private static long expectedHash19 = 1402502940L;

  // Encrypted splash payload, decoded by loadSplash()
  static
  {
    // Layout as decryptPayload reads it: byte 0 is the format byte, bytes 1 to 7 are hashed with
    // the key to seed RC4, and the rest decrypts to a 4-byte size, a 4-byte marker, the body and a
    // 20-byte SHA-1. For these 1083 bytes, 1075 decrypt, the check covers the first 1055 of them
    // and 1047 body bytes are copied out.
    data[0] = 2;
    data[1] = 103;
    data[2] = 127;
    data[3] = -61;
    data[4] = 34;
    data[5] = 67;
    data[6] = 86;
    data[7] = -3;
    data[8] = -39;
    data[9] = -126;
    data[10] = 8;
    data[11] = -59;
    data[12] = -43;
    data[13] = -119;
    data[14] = 75;
    data[15] = -26;
    data[16] = 49;
    data[17] = -103;
    data[18] = -13;
    data[19] = 85;
    data[20] = -124;
    data[21] = 43;
    data[22] = 110;
    data[23] = 13;
    data[24] = -121;
    data[25] = 104;
    data[26] = -55;
    data[27] = -46;
    data[28] = 92;
    data[29] = 24;
    data[30] = -23;
    data[31] = 11;
    data[32] = -122;
    data[33] = 105;
    data[34] = 59;
    data[35] = -125;
    data[36] = 123;
    data[37] = 16;
    data[38] = 86;
    data[39] = 123;
    data[40] = 20;
    data[41] = 99;
    data[42] = -39;
    data[43] = -13;
    data[44] = -116;
    data[45] = 88;
    data[46] = 34;
    data[47] = -79;
    data[48] = 27;
    data[49] = -84;
    data[50] = -116;
    data[51] = 118;
    data[52] = -86;
    data[53] = -103;
    data[54] = -125;
    data[55] = -17;
    data[56] = 62;
    data[57] = -85;
    data[58] = 63;
    data[59] = 97;
    data[60] = -31;
    data[61] = 66;
    data[62] = 19;
    data[63] = 40;
    data[64] = -107;
    data[65] = -90;
    data[66] = -45;
    data[67] = 30;
    data[68] = -18;
    data[69] = 32;
    data[70] = -33;
    data[71] = 15;
    data[72] = -91;
    data[73] = -59;
    data[74] = 113;
    data[75] = 70;
    data[76] = 17;
    data[77] = 20;
    data[78] = 72;
    data[79] = 127;
    data[80] = -62;
    data[81] = 33;
    data[82] = 88;
    data[83] = 50;
    data[84] = -37;
    data[85] = -18;
    data[86] = 75;
    data[87] = 54;
    data[88] = 63;
    data[89] = -82;
    data[90] = 61;
    data[91] = -37;
    data[92] = 16;
    data[93] = 97;
    data[94] = 89;
    data[95] = -83;
    data[96] = -70;
    data[97] = -35;
    data[98] = -83;
    data[99] = 66;
    data[100] = -43;
    data[101] = 109;
    data[102] = -90;
    data[103] = -47;
    data[104] = 7;
    data[105] = -96;
    data[106] = 14;
    data[107] = -111;
    data[108] = -112;
    data[109] = 122;
    data[110] = -106;
    data[111] = -3;
    data[112] = 116;
    data[113] = -79;
    data[114] = 19;
    data[115] = 28;
    data[116] = 79;
    data[117] = 42;
    data[118] = 76;
    data[119] = 11;
    data[120] = 68;
    data[121] = -46;
    data[122] = -116;
    data[123] = -109;
    data[124] = -93;
    data[125] = 101;
    data[126] = -62;
    data[127] = -18;
    data[128] = -83;
    data[129] = -75;
    data[130] = 78;
    data[131] = -96;
    data[132] = -12;
    data[133] = 4;
    data[134] = -53;
    data[135] = 20;
    data[136] = -111;
    data[137] = 17;
    data[138] = -44;
    data[139] = 33;
    data[140] = 122;
    data[141] = -79;
    data[142] = -35;
    data[143] = 25;
    data[144] = -37;
    data[145] = 8;
    data[146] = 87;
    data[147] = 2;
    data[148] = -76;
    data[149] = -11;
    data[150] = -114;
    data[151] = -22;
    data[152] = 25;
    data[153] = -11;
    data[154] = -51;
    data[155] = -111;
    data[156] = -40;
    data[157] = 82;
    data[158] = -52;
    data[159] = 86;
    data[160] = 68;
    data[161] = 21;
    data[162] = -54;
    data[163] = 0;
    data[164] = 94;
    data[165] = -68;
    data[166] = -26;
    data[167] = 27;
    data[168] = -86;
    data[169] = 17;
    data[170] = -44;
    data[171] = 60;
    data[172] = 67;
    data[173] = -91;
    data[174] = 34;
    data[175] = 19;
    data[176] = 89;
    data[177] = -122;
    data[178] = 39;
    data[179] = -58;
    data[180] = -37;
    data[181] = -35;
    data[182] = 62;
    data[183] = 18;
    data[184] = -68;
    data[185] = 103;
    data[186] = -49;
    data[187] = 44;
    data[188] = 86;
    data[189] = 67;
    data[190] = -9;
    data[191] = -54;
    data[192] = -2;
    data[193] = -127;
    data[194] = -31;
    data[195] = -59;
    data[196] = -111;
    data[197] = 34;
    data[198] = 84;
    data[199] = -69;
    data[200] = 82;
    data[201] = 5;
    data[202] = -66;
    data[203] = 116;
    data[204] = -52;
    data[205] = -124;
    data[206] = 125;
    data[207] = -25;
    data[208] = 39;
    data[209] = -46;
    data[210] = 37;
    data[211] = 88;
    data[212] = -76;
    data[213] = -71;
    data[214] = -55;
    data[215] = 57;
    data[216] = 23;
    data[217] = 44;
    data[218] = 52;
    data[219] = 77;
    data[220] = -80;
    data[221] = -68;
    data[222] = 38;
    data[223] = 95;
    data[224] = 47;
    data[225] = -88;
    data[226] = -115;
    data[227] = -95;
    data[228] = 70;
    data[229] = -56;
    data[230] = 61;
    data[231] = 82;
    data[232] = 31;
    data[233] = -41;
    data[234] = -87;
    data[235] = 32;
    data[236] = 69;
    data[237] = 10;
    data[238] = -65;
    data[239] = -36;
    data[240] = -128;
    data[241] = 100;
    data[242] = 121;
    data[243] = 6;
    data[244] = -109;
    data[245] = 122;
    data[246] = -49;
    data[247] = -89;
    data[248] = 50;
    data[249] = 95;
    data[250] = -99;
    data[251] = 8;
    data[252] = -111;
    data[253] = 81;
    data[254] = -30;
    data[255] = -8;
    data[256] = -66;
    data[257] = -17;
    data[258] = 87;
    data[259] = -60;
    data[260] = -94;
    data[261] = -20;
    data[262] = -11;
    data[263] = -93;
    data[264] = 27;
    data[265] = 51;
    data[266] = 60;
    data[267] = -82;
    data[268] = 4;
    data[269] = -69;
    data[270] = 2;
    data[271] = -63;
    data[272] = 71;
    data[273] = 41;
    data[274] = 38;
    data[275] = -3;
    data[276] = -57;
    data[277] = 16;
    data[278] = -48;
    data[279] = -103;
    data[280] = -126;
    data[281] = -47;
    data[282] = -21;
    data[283] = -77;
    data[284] = 3;
    data[285] = 60;
    data[286] = -2;
    data[287] = 96;
    data[288] = 61;
    data[289] = -35;
    data[290] = 62;
    data[291] = -8;
    data[292] = 74;
    data[293] = -124;
    data[294] = -123;
    data[295] = -30;
    data[296] = 104;
    data[297] = -118;
    data[298] = -39;
    data[299] = 118;
    data[300] = -99;
    data[301] = -56;
    data[302] = -66;
    data[303] = -95;
    data[304] = -126;
    data[305] = -63;
    data[306] = 58;
    data[307] = 118;
    data[308] = -118;
    data[309] = -61;
    data[310] = 74;
    data[311] = -65;
    data[312] = 118;
    data[313] = 123;
    data[314] = 109;
    data[315] = -5;
    data[316] = 103;
    data[317] = -57;
    data[318] = -38;
    data[319] = 56;
    data[320] = 93;
    data[321] = 49;
    data[322] = -17;
    data[323] = 20;
    data[324] = -7;
    data[325] = 76;
    data[326] = 5;
    data[327] = 54;
    data[328] = 41;
    data[329] = 123;
    data[330] = 36;
    data[331] = -65;
    data[332] = 72;
    data[333] = -75;
    data[334] = 55;
    data[335] = -28;
    data[336] = 63;
    data[337] = 82;
    data[338] = -54;
    data[339] = 100;
    data[340] = 124;
    data[341] = 89;
    data[342] = -74;
    data[343] = 0;
    data[344] = 112;
    data[345] = 125;
    data[346] = -87;
    data[347] = -74;
    data[348] = -49;
    data[349] = -9;
    data[350] = 60;
    data[351] = -68;
    data[352] = 115;
    data[353] = -128;
    data[354] = 57;
    data[355] = -33;
    data[356] = -86;
    data[357] = -81;
    data[358] = 106;
    data[359] = -80;
    data[360] = 28;
    data[361] = 75;
    data[362] = 2;
    data[363] = 108;
    data[364] = 37;
    data[365] = 45;
    data[366] = 62;
    data[367] = 112;
    data[368] = -80;
    data[369] = 8;
    data[370] = -121;
    data[371] = -66;
    data[372] = -38;
    data[373] = -96;
    data[374] = 125;
    data[375] = -42;
    data[376] = 48;
    data[377] = -37;
    data[378] = 36;
    data[379] = 6;
    data[380] = -13;
    data[381] = 82;
    data[382] = 120;
    data[383] = 27;
    data[384] = 72;
    data[385] = -65;
    data[386] = 86;
    data[387] = 93;
    data[388] = -104;
    data[389] = -109;
    data[390] = -4;
    data[391] = -120;
    data[392] = 112;
    data[393] = -55;
    data[394] = -76;
    data[395] = -103;
    data[396] = -6;
    data[397] = -121;
    data[398] = -108;
    data[399] = -25;
    data[400] = 2;
    data[401] = 120;
    data[402] = 69;
    data[403] = 35;
    data[404] = -39;
    data[405] = -96;
    data[406] = 14;
    data[407] = 67;
    data[408] = 101;
    data[409] = 1;
    data[410] = 103;
    data[411] = -97;
    data[412] = 110;
    data[413] = 77;
    data[414] = -44;
    data[415] = 31;
    data[416] = 112;
    data[417] = -109;
    data[418] = 93;
    data[419] = 63;
    data[420] = -86;
    data[421] = -101;
    data[422] = -58;
    data[423] = 58;
    data[424] = 13;
    data[425] = 52;
    data[426] = -12;
    data[427] = -38;
    data[428] = -81;
    data[429] = -45;
    data[430] = -97;
    data[431] = -70;
    data[432] = 32;
    data[433] = -90;
    data[434] = -99;
    data[435] = -93;
    data[436] = -108;
    data[437] = 59;
    data[438] = -114;
    data[439] = 25;
    data[440] = -49;
    data[441] = 37;
    data[442] = -125;
    data[443] = 65;
    data[444] = 48;
    data[445] = 42;
    data[446] = 120;
    data[447] = -125;
    data[448] = 79;
    data[449] = 80;
    data[450] = -81;
    data[451] = -11;
    data[452] = 95;
    data[453] = -92;
    data[454] = -28;
    data[455] = 81;
    data[456] = 105;
    data[457] = -41;
    data[458] = 98;
    data[459] = 9;
    data[460] = -16;
    data[461] = -29;
    data[462] = -82;
    data[463] = 73;
    data[464] = -84;
    data[465] = 71;
    data[466] = 127;
    data[467] = 68;
    data[468] = 52;
    data[469] = 103;
    data[470] = -38;
    data[471] = 36;
    data[472] = 44;
    data[473] = 108;
    data[474] = 96;
    data[475] = -115;
    data[476] = -102;
    data[477] = -32;
    data[478] = -39;
    data[479] = -27;
    data[480] = 15;
    data[481] = -48;
    data[482] = -91;
    data[483] = -4;
    data[484] = 9;
    data[485] = -57;
    data[486] = -100;
    data[487] = 113;
    data[488] = 27;
    data[489] = -29;
    data[490] = 9;
    data[491] = 69;
    data[492] = 126;
    data[493] = -71;
    data[494] = 46;
    data[495] = -106;
    data[496] = -110;
    data[497] = -75;
    data[498] = -29;
    data[499] = -18;
    data[500] = 82;
    data[501] = 26;
    data[502] = -93;
    data[503] = -21;
    data[504] = -115;
    data[505] = 125;
    data[506] = 122;
    data[507] = -18;
    data[508] = -46;
    data[509] = -89;
    data[510] = -67;
    data[511] = 54;
    data[512] = 106;
    data[513] = -102;
    data[514] = -116;
    data[515] = 91;
    data[516] = 34;
    data[517] = -4;
    data[518] = 20;
    data[519] = 89;
    data[520] = 85;
    data[521] = -97;
    data[522] = 36;
    data[523] = -42;
    data[524] = -97;
    data[525] = 99;
    data[526] = -78;
    data[527] = -49;
    data[528] = -71;
    data[529] = 34;
    data[530] = 0;
    data[531] = 56;
    data[532] = -66;
    data[533] = -40;
    data[534] = 102;
    data[535] = -27;
    data[536] = -127;
    data[537] = 37;
    data[538] = 122;
    data[539] = 81;
    data[540] = 120;
    data[541] = -75;
    data[542] = -94;
    data[543] = -106;
    data[544] = -7;
    data[545] = -54;
    data[546] = 116;
    data[547] = 54;
    data[548] = -128;
    data[549] = -64;
    data[550] = -94;
    data[551] = 53;
    data[552] = -87;
    data[553] = -35;
    data[554] = -56;
    data[555] = -52;
    data[556] = 63;
    data[557] = -74;
    data[558] = -12;
    data[559] = -88;
    data[560] = -92;
    data[561] = -37;
    data[562] = -63;
    data[563] = -75;
    data[564] = 111;
    data[565] = -104;
    data[566] = 3;
    data[567] = 95;
    data[568] = -92;
    data[569] = 34;
    data[570] = -8;
    data[571] = -111;
    data[572] = 18;
    data[573] = 2;
    data[574] = 125;
    data[575] = -68;
    data[576] = 28;
    data[577] = 46;
    data[578] = -56;
    data[579] = 17;
    data[580] = 66;
    data[581] = -121;
    data[582] = -114;
    data[583] = -19;
    data[584] = 127;
    data[585] = -63;
    data[586] = 39;
    data[587] = 58;
    data[588] = -118;
    data[589] = 79;
    data[590] = -60;
    data[591] = 89;
    data[592] = -19;
    data[593] = 17;
    data[594] = 42;
    data[595] = -104;
    data[596] = -88;
    data[597] = 104;
    data[598] = 2;
    data[599] = -71;
    data[600] = -40;
    data[601] = -43;
    data[602] = -120;
    data[603] = -120;
    data[604] = 30;
    data[605] = -126;
    data[606] = -90;
    data[607] = -95;
    data[608] = -7;
    data[609] = -83;
    data[610] = 109;
    data[611] = 71;
    data[612] = 104;
    data[613] = 47;
    data[614] = -60;
    data[615] = 25;
    data[616] = -39;
    data[617] = -94;
    data[618] = -55;
    data[619] = -38;
    data[620] = 119;
    data[621] = -52;
    data[622] = -59;
    data[623] = 73;
    data[624] = -74;
    data[625] = 54;
    data[626] = 124;
    data[627] = -83;
    data[628] = 12;
    data[629] = 35;
    data[630] = -34;
    data[631] = 26;
    data[632] = 113;
    data[633] = 94;
    data[634] = 72;
    data[635] = -83;
    data[636] = -99;
    data[637] = -5;
    data[638] = 122;
    data[639] = 103;
    data[640] = -68;
    data[641] = 108;
    data[642] = 62;
    data[643] = -79;
    data[644] = -94;
    data[645] = 41;
    data[646] = 111;
    data[647] = 55;
    data[648] = -114;
    data[649] = -112;
    data[650] = -75;
    data[651] = 18;
    data[652] = 102;
    data[653] = -72;
    data[654] = 0;
    data[655] = 52;
    data[656] = 100;
    data[657] = -110;
    data[658] = 7;
    data[659] = -65;
    data[660] = 109;
    data[661] = -79;
    data[662] = -66;
    data[663] = -36;
    data[664] = -56;
    data[665] = 68;
    data[666] = -78;
    data[667] = -25;
    data[668] = -73;
    data[669] = -105;
    data[670] = -82;
    data[671] = 61;
    data[672] = -21;
    data[673] = -85;
    data[674] = 7;
    data[675] = -74;
    data[676] = 5;
    data[677] = 54;
    data[678] = -20;
    data[679] = -37;
    data[680] = -55;
    data[681] = 12;
    data[682] = 60;
    data[683] = -54;
    data[684] = 36;
    data[685] = 105;
    data[686] = -128;
    data[687] = 31;
    data[688] = -124;
    data[689] = -2;
    data[690] = 25;
    data[691] = 121;
    data[692] = 18;
    data[693] = -38;
    data[694] = -112;
    data[695] = 11;
    data[696] = 120;
    data[697] = -117;
    data[698] = 91;
    data[699] = 5;
    data[700] = -39;
    data[701] = 78;
    data[702] = 67;
    data[703] = -109;
    data[704] = -73;
    data[705] = -37;
    data[706] = 75;
    data[707] = 88;
    data[708] = -18;
    data[709] = -97;
    data[710] = -107;
    data[711] = -121;
    data[712] = 42;
    data[713] = -110;
    data[714] = -21;
    data[715] = -42;
    data[716] = -111;
    data[717] = 13;
    data[718] = -21;
    data[719] = 100;
    data[720] = 115;
    data[721] = -101;
    data[722] = -42;
    data[723] = 39;
    data[724] = -87;
    data[725] = 64;
    data[726] = -54;
    data[727] = -20;
    data[728] = -112;
    data[729] = 18;
    data[730] = 127;
    data[731] = 105;
    data[732] = -42;
    data[733] = 19;
    data[734] = 114;
    data[735] = -46;
    data[736] = 110;
    data[737] = -99;
    data[738] = 6;
    data[739] = 51;
    data[740] = 116;
    data[741] = -82;
    data[742] = 123;
    data[743] = -127;
    data[744] = 3;
    data[745] = -19;
    data[746] = 65;
    data[747] = 97;
    data[748] = 101;
    data[749] = -96;
    data[750] = -22;
    data[751] = -82;
    data[752] = -119;
    data[753] = 80;
    data[754] = 125;
    data[755] = 94;
    data[756] = -118;
    data[757] = -120;
    data[758] = -105;
    data[759] = 49;
    data[760] = -57;
    data[761] = -119;
    data[762] = -60;
    data[763] = 87;
    data[764] = -18;
    data[765] = 112;
    data[766] = 23;
    data[767] = -85;
    data[768] = 92;
    data[769] = -9;
    data[770] = -21;
    data[771] = -79;
    data[772] = -2;
    data[773] = -118;
    data[774] = 97;
    data[775] = -123;
    data[776] = -18;
    data[777] = 24;
    data[778] = 11;
    data[779] = -22;
    data[780] = 116;
    data[781] = -93;
    data[782] = 60;
    data[783] = 120;
    data[784] = 25;
    data[785] = 88;
    data[786] = -53;
    data[787] = -99;
    data[788] = 126;
    data[789] = 63;
    data[790] = 117;
    data[791] = 18;
    data[792] = 14;
    data[793] = 17;
    data[794] = -35;
    data[795] = -32;
    data[796] = -71;
    data[797] = 116;
    data[798] = 20;
    data[799] = 68;
    data[800] = -16;
    data[801] = -123;
    data[802] = 89;
    data[803] = -54;
    data[804] = 69;
    data[805] = 122;
    data[806] = -1;
    data[807] = 54;
    data[808] = 29;
    data[809] = 64;
    data[810] = -13;
    data[811] = -68;
    data[812] = 31;
    data[813] = 97;
    data[814] = -32;
    data[815] = 91;
    data[816] = -2;
    data[817] = 71;
    data[818] = 72;
    data[819] = 74;
    data[820] = -111;
    data[821] = 48;
    data[822] = 64;
    data[823] = 77;
    data[824] = -102;
    data[825] = 76;
    data[826] = 24;
    data[827] = -44;
    data[828] = 23;
    data[829] = 40;
    data[830] = -60;
    data[831] = -2;
    data[832] = 17;
    data[833] = 92;
    data[834] = -13;
    data[835] = 43;
    data[836] = 97;
    data[837] = 17;
    data[838] = -96;
    data[839] = -8;
    data[840] = -3;
    data[841] = 87;
    data[842] = -72;
    data[843] = 84;
    data[844] = -21;
    data[845] = 10;
    data[846] = -111;
    data[847] = -64;
    data[848] = 115;
    data[849] = 83;
    data[850] = 58;
    data[851] = 47;
    data[852] = 58;
    data[853] = -55;
    data[854] = -47;
    data[855] = 46;
    data[856] = 103;
    data[857] = 104;
    data[858] = 116;
    data[859] = 71;
    data[860] = 38;
    data[861] = 57;
    data[862] = -24;
    data[863] = 77;
    data[864] = -91;
    data[865] = -95;
    data[866] = 114;
    data[867] = 94;
    data[868] = -56;
    data[869] = -120;
    data[870] = -122;
    data[871] = 40;
    data[872] = -5;
    data[873] = 112;
    data[874] = -120;
    data[875] = -16;
    data[876] = -58;
    data[877] = -119;
    data[878] = 59;
    data[879] = 48;
    data[880] = -93;
    data[881] = 78;
    data[882] = -47;
    data[883] = -33;
    data[884] = -16;
    data[885] = 102;
    data[886] = 49;
    data[887] = 27;
    data[888] = -85;
    data[889] = 43;
    data[890] = -48;
    data[891] = -82;
    data[892] = -97;
    data[893] = 118;
    data[894] = 15;
    data[895] = -41;
    data[896] = -68;
    data[897] = 15;
    data[898] = -107;
    data[899] = -56;
    data[900] = -95;
    data[901] = -3;
    data[902] = 12;
    data[903] = 60;
    data[904] = -2;
    data[905] = 112;
    data[906] = 50;
    data[907] = -110;
    data[908] = 107;
    data[909] = -69;
    data[910] = -94;
    data[911] = 64;
    data[912] = 84;
    data[913] = -126;
    data[914] = 9;
    data[915] = 69;
    data[916] = -14;
    data[917] = -67;
    data[918] = -70;
    data[919] = 71;
    data[920] = -57;
    data[921] = -3;
    data[922] = -70;
    data[923] = -15;
    data[924] = 71;
    data[925] = 79;
    data[926] = 114;
    data[927] = -98;
    data[928] = -73;
    data[929] = 41;
    data[930] = -61;
    data[931] = 120;
    data[932] = -39;
    data[933] = -51;
    data[934] = -7;
    data[935] = -82;
    data[936] = -21;
    data[937] = 98;
    data[938] = -120;
    data[939] = -45;
    data[940] = -93;
    data[941] = 19;
    data[942] = 14;
    data[943] = 75;
    data[944] = 2;
    data[945] = -50;
    data[946] = -96;
    data[947] = -117;
    data[948] = -79;
    data[949] = -64;
    data[950] = -82;
    data[951] = 45;
    data[952] = 109;
    data[953] = -46;
    data[954] = -79;
    data[955] = 101;
    data[956] = 75;
    data[957] = -115;
    data[958] = -109;
    data[959] = -11;
    data[960] = -77;
    data[961] = 104;
    data[962] = 17;
    data[963] = 50;
    data[964] = 86;
    data[965] = 53;
    data[966] = -14;
    data[967] = 127;
    data[968] = 68;
    data[969] = 25;
    data[970] = -9;
    data[971] = -62;
    data[972] = -69;
    data[973] = -73;
    data[974] = 59;
    data[975] = -13;
    data[976] = 54;
    data[977] = -111;
    data[978] = -60;
    data[979] = -8;
    data[980] = 83;
    data[981] = -125;
    data[982] = -49;
    data[983] = 87;
    data[984] = 57;
    data[985] = 78;
    data[986] = -79;
    data[987] = 126;
    data[988] = -41;
    data[989] = -127;
    data[990] = 13;
    data[991] = -26;
    data[992] = -104;
    data[993] = 107;
    data[994] = -33;
    data[995] = 22;
    data[996] = 12;
    data[997] = 0;
    data[998] = -29;
    data[999] = 99;
    data[1000] = 5;
    data[1001] = -98;
    data[1002] = -89;
    data[1003] = 112;
    data[1004] = 21;
    data[1005] = -108;
    data[1006] = 8;
    data[1007] = -50;
    data[1008] = -85;
    data[1009] = 90;
    data[1010] = 108;
    data[1011] = -35;
    data[1012] = 14;
    data[1013] = 94;
    data[1014] = 85;
    data[1015] = -44;
    data[1016] = -57;
    data[1017] = -83;
    data[1018] = 70;
    data[1019] = 59;
    data[1020] = 99;
    data[1021] = 23;
    data[1022] = 104;
    data[1023] = 100;
    data[1024] = 76;
    data[1025] = 127;
    data[1026] = -101;
    data[1027] = 95;
    data[1028] = -59;
    data[1029] = 3;
    data[1030] = 49;
    data[1031] = -116;
    data[1032] = -57;
    data[1033] = -76;
    data[1034] = -115;
    data[1035] = -37;
    data[1036] = 93;
    data[1037] = 2;
    data[1038] = 80;
    data[1039] = -81;
    data[1040] = -44;
    data[1041] = -72;
    data[1042] = 68;
    data[1043] = 105;
    data[1044] = -73;
    data[1045] = 82;
    data[1046] = -70;
    data[1047] = -128;
    data[1048] = 36;
    data[1049] = -54;
    data[1050] = 127;
    data[1051] = 37;
    data[1052] = -57;
    data[1053] = 23;
    data[1054] = -55;
    data[1055] = 13;
    data[1056] = 90;
    data[1057] = 86;
    data[1058] = 99;
    data[1059] = -50;
    data[1060] = 100;
    data[1061] = -88;
    data[1062] = 124;
    data[1063] = -53;
    data[1064] = 51;
    data[1065] = 80;
    data[1066] = -122;
    data[1067] = -71;
    data[1068] = -27;
    data[1069] = 13;
    data[1070] = -41;
    data[1071] = -116;
    data[1072] = 87;
    data[1073] = -121;
    data[1074] = -33;
    data[1075] = 10;
    data[1076] = -107;
    data[1077] = -116;
    data[1078] = -65;
    data[1079] = 45;
    data[1080] = 108;
    data[1081] = -5;
    data[1082] = 87;
  }

  /**
   * Game-side constructor: registers the static instance that loaders and callbacks reach, builds
   * a 240 by 320 map and the player; priority 0 is the value updateEnemyCollisions requires before
   * the player can grab an enemy.
   */
  public GameCanvas2() {
    instance = this;
    gameCanvas = GameCanvas.instance;
    level = new LevelMap(this, 240, 320);
    player = new Player2(this, true);
    player.priority = 0;
  }

  /**
   * Shifting right by one without sign clears the sign bit, so the remainder is 0 to 99;
   * chance(30) is true for remainders 0 to 29, chance(0) is never true and chance(100) is always
   * true.
   */
  public static boolean chance(int percent)
  {
    return (random.nextInt() >>> 1) % 100 < percent;
  }

  /**
   * Returns 0 to max - 1 by the same non-negative remainder; max must be positive or the remainder
   * divides by zero.
   */
  public static int randomBelow(int max)
  {
    return (random.nextInt() >>> 1) % max;
  }

  public void updatePlayer()
  {
    player.handleDirectionKey();
  }

  /**
   * Every key goes to the player; the switch has only a default branch.
   */
  public void handleKey(int key)
  {
    switch (key)
    {
    default:
      player.handleKey(key);
    }
  }

  /**
   * hitStunned works as the active flag here: spawnEnemies sets it, and only flagged enemies
   * advance.
   */
  public void updateEnemies()
  {
    if (enemies != null)
      for (int index = 0; index < enemies.length; index++)
        if (enemies[index].hitStunned)
          enemies[index].update();
  }

  /**
   * Same active filter as updateEnemies; each enemy queues its own drawing, so g is not passed on.
   */
  public void paintEnemies(Graphics g)
  {
    if (enemies != null)
      for (int index = 0; index < enemies.length; index++)
        if (enemies[index].hitStunned)
          enemies[index].render();
  }

  /**
   * Shifts the graphics into world coordinates, with a 50-pixel band above the play area, queues
   * the map, projectiles, HUD and actors, and finally calls updateAll, so hit checks run during
   * painting once per drawn frame.
   */
  public void paintScene(Graphics g, boolean drawPlayer)
  {
    g.translate(-LevelMap.cameraX, -(LevelMap.cameraY + 50));

    // Image 49 is queued twice, at the top of the view and 320 pixels lower, with different
    // anchors, 20 and 36.
    GameRenderer.addImageEffect(49, LevelMap.cameraX, LevelMap.cameraY + 50, 20, (byte)0, 29);

    GameRenderer.addImageEffect(49, LevelMap.cameraX, LevelMap.cameraY + 320 + 50, 36, (byte)0, 29);

    // While the player is in action 7 the play area is blacked out with a 240 by 220 fill and
    // neither the map nor enemy shots are drawn; player shots and the HUD still are.
    if (player.action != 7)
    {
      level.paint(g);
      updateAnimations(enemyShots);
    }
    else
    {
      g.setColor(0);
      g.fillRect(LevelMap.cameraX, LevelMap.cameraY, 240, 220);
    }
    updateAnimations(playerShots);
    paintHud(g, LevelMap.cameraX, LevelMap.cameraY + 50 + 1);

    // When drawPlayer is false, enemies and the player are left out, but health bars, effects and
    // the hit checks in updateAll still run.
    if (drawPlayer)
    {
      paintEnemies(g);

      player.render();
    }
    if (enemies != null)
    {
      for (int index = 0; index < enemies.length; index++)
      {
        // Only enemies with a positive cooldown show a health bar.
        if (enemies[index].cooldown > 0)
        {
          enemies[index].drawHealthBar(enemies[index].priority, LevelMap.cameraX, LevelMap.cameraY + 50 + 1);
        }
      }
    }

    // Effects are drawn and stepped before updateAll, so an item collected in handleItems starts
    // its collected motion on the next paint.
    updateEffects();
    updateAll();
  }

  /**
   * Runs only in GameCanvas state 7 and only when stageCleared is set; stages 0 to 6 behave the
   * same, counting frames and on the 101st advancing the stage, stopping sound and switching
   * GameCanvas to state 15. For stage 7 and above nothing happens.
   */
  public void updateStage()
  {
    if (GameCanvas.currentState != 7) {
      return;
    }
    switch (stage)
    {
    case 0:
      if (stageCleared)
      {
        ++stageTimer;
        LevelMap.followPlayer = true;

        if (stageTimer > 100)
        {
          SoundManager.stopAll();
          ++stage;
          GameCanvas.setState((byte)15);
          stageTimer = 0;
        }
      }
      break;
    case 1:
      if (stageCleared)
      {
        ++stageTimer;
        LevelMap.followPlayer = true;

        if (stageTimer > 100)
        {
          SoundManager.stopAll();
          ++stage;
          GameCanvas.setState((byte)15);
          stageTimer = 0;
        }
      }
      break;
    case 2:
      if (stageCleared)
      {
        ++stageTimer;
        LevelMap.followPlayer = true;

        if (stageTimer > 100)
        {
          SoundManager.stopAll();
          ++stage;
          GameCanvas.setState((byte)15);
          stageTimer = 0;
        }
      }
      break;
    case 3:
      if (stageCleared)
      {
        ++stageTimer;
        LevelMap.followPlayer = true;

        if (stageTimer > 100)
        {
          SoundManager.stopAll();
          ++stage;
          GameCanvas.setState((byte)15);
          stageTimer = 0;
        }
      }
      break;
    case 4:
      if (stageCleared)
      {
        ++stageTimer;
        LevelMap.followPlayer = true;

        if (stageTimer > 100)
        {
          SoundManager.stopAll();
          ++stage;
          GameCanvas.setState((byte)15);
          stageTimer = 0;
        }
      }
      break;
    case 5:
      if (stageCleared)
      {
        ++stageTimer;
        LevelMap.followPlayer = true;

        if (stageTimer > 100)
        {
          SoundManager.stopAll();
          ++stage;
          GameCanvas.setState((byte)15);
          stageTimer = 0;
        }
      }
      break;
    case 6:
      if (stageCleared)
      {
        ++stageTimer;
        LevelMap.followPlayer = true;

        if (stageTimer > 100)
        {
          SoundManager.stopAll();
          ++stage;
          GameCanvas.setState((byte)15);
          stageTimer = 0;
        }
      }
    }
  }

  /**
   * Works in two modes chosen by LevelMap.followPlayer. While it is false, the code waits until
   * the camera's right edge reaches the current phase's platform x, then builds the wave from the
   * spawn table and locks the world width there. While it is true, it marks up to ten enemies not
   * in action 3 as active and, once every enemy is in action 1, either moves to the next phase or,
   * on the last phase, sets stageCleared.
   */
  public void spawnEnemies()
  {
    // Without platforms there is nothing to spawn; the method prints and returns.
    if (LevelMap.platforms == null)
      System.out.println("None Enemy");
    else if (!stageCleared)
    {
      if (LevelMap.followPlayer)
      {
        // Restarts at 10 on every call and counts every enemy not in action 3 from the start of
        // the array, including ones already active, so the first ten such enemies are the ones
        // kept active.
        int toActivate = 10;
        int finished = 0;

        for (int index = 0; index < enemies.length; index++)
        {
          if (toActivate > 0)
          {
            if (enemies[index].action != 3)
            {
              enemies[index].hitStunned = true;
              --toActivate;
            }
          }

          if (enemies[index].action == 1) {
            ++finished;
          }
          // Only true after the loop has counted the whole array, so the phase can end only while
          // the last index is being checked.
          if (finished == enemies.length)
          {
            LevelMap.followPlayer = false;

            // On the last phase the world width is clamped to the current view (cameraX + 240),
            // which stops scrolling; otherwise the next phase's platform x becomes the new limit.
            if (LevelMap.phase == LevelMap.platforms.length - 1)
            {
              stageCleared = true;
              gameCanvas.requestSound(6);
              LevelMap.worldWidth = LevelMap.cameraX + 240;
            }
            else
            {
              ++LevelMap.phase;
              LevelMap.worldWidth = LevelMap.platforms[LevelMap.phase][0];
            }
          }
        }
      }
      else
      {
        // Example: with cameraX 300, a screenWidth of 240 and a phase platform x of 520, the wave
        // spawns once cameraX reaches 280, and it already holds at 300 because 540 is at least
        // 520.
        if (LevelMap.cameraX + LevelMap.screenWidth >= LevelMap.platforms[LevelMap.phase][0])
        {
          short[][] enemySpawnTable = level.getSpawnTable(stage, LevelMap.phase);

          LevelMap.followPlayer = true;

          System.out.println(LevelMap.phase);
          enemies = new Player2[enemySpawnTable.length];
          LevelMap.worldWidth = LevelMap.platforms[LevelMap.phase][0];
          for (int index = 0; index < enemies.length; index++)
          {
            // Each spawn row has 7 shorts, copied into a fresh array before Player2.loadState
            // reads it.
            short[] spawnData = new short[7];
            for (int field = 0; field < 7; field++)
            {
              spawnData[field] = enemySpawnTable[index][field];
              enemies[index] = new Player2(this, false);
              enemies[index].loadState(spawnData);
            }
          }
        }
      }
    }
  }

  /**
   * One game tick: count the frame, either progress a cleared stage or drive spawning, move the
   * player, then enemies and their shots, then player shots and level effects, and finally
   * recentre the camera on the player's horizontal middle.
   */
  public void updateFrame()
  {
    ++frameCount;

    if (stageCleared)
      updateStage();
    else {
      spawnEnemies();
    }

    player.update();
    // Action 28 is the state set when a weapon item is picked up; during it enemies do not update
    // and every enemy shot is dropped.
    if (player.action != 28)
    {
      updateEnemies();
      moveAnimations(enemyShots);
    }
    else {
      enemyShots.removeAllElements();
    }

    moveAnimations(playerShots);

    level.moveEntities(LevelMap.effects);

    level.updateCamera(player.x + player.width / 2, player.y, player.visible);

    onFrameEnd();
  }

  /**
   * Sets GameCanvas to state 10 with its timer at 0 and stores mode as the text mode.
   */
  public void startStage(int mode)
  {
    GameCanvas.stateTimer = 0;
    GameCanvas.currentState = 10;
    gameCanvas.textMode = ((byte)mode);
  }

  /**
   * Empty hook called at the end of every updateFrame.
   */
  public void onFrameEnd()
  {
  }

  /**
   * Player shots are tested against every enemy, each overlap dealing 10 with reaction 39, and
   * enemy shots are tested against the player. Shots stay in their lists, so an overlapping shot
   * hits again on later frames until updateAnimations or moveAnimations removes it.
   */
  public void checkPlayerHits()
  {
    for (int index = playerShots.size() - 1; index >= 0; --index)
    {
      int[] bullet = (int[])playerShots.elementAt(index);
      if (enemies != null)
      {
        for (int target = 0; target < enemies.length; target++)
        {
          // Shot slots used as a box: 0 and 1 position, 5 and 6 width and height, 9 ground-band
          // height and 8 the vertical offset.
          if (hitsEnemy(enemies[target], bullet[0], bullet[1], bullet[5], bullet[6], bullet[9], bullet[8]))

          {
            enemies[target].takeDamage(10, (byte)39, enemies[target].visible);
          }
        }
      }
    }
    for (int index = enemyShots.size() - 1; index >= 0; --index)
    {
      int[] shot = (int[])enemyShots.elementAt(index);
      if (overlapsSprite(player.x, player.y, player.width, player.height, player.hitHeight, player.frame, shot[0], shot[1], shot[5], shot[6], shot[9], shot[8]))

      {
        // A guarding player (action 6) blocks with action 42 when visible differs from whether the
        // shot is flipped (slot 3 equal to -1); otherwise the player takes 10 with reaction 10.
        if ((player.action == 6) && (player.visible != (shot[3] == -1)))
          player.setAction((byte)42);
        else
          player.takeDamage(10, (byte)10, player.visible);
      }
    }
  }

  /**
   * Resolves all contact between the player and each active, living enemy that is not in action 3,
   * 10 or 39: trap damage to the enemy, grabs and clinches, the player's attack hitting the enemy,
   * and otherwise the enemy's attack on the player by its priority. Nothing runs once the player
   * has no hit points.
   */
  public void updateEnemyCollisions()
  {
    if (player.hitPoints <= 0)
      return;
    if (enemies != null)
    {
      int count = enemies.length;
      for (int index = 0; index < count; index++)
      {
        if ((enemies[index].hitStunned) && 
          (enemies[index].action != 3) && (enemies[index].hitPoints > 0))
        {
          if (enemies[index].action != 10)
          {
            if (enemies[index].action != 39)
            {
              if (LevelMap.effects != null)
              {
                // Each trap in LevelMap.effects is a column of slot 7 segments stacked 8 pixels
                // apart upward from slot 1; an enemy touching any 35 by 8 segment takes 20, pushed
                // according to which side of the trap's x + 15 it stands on.
                for (int trap = 0; trap < LevelMap.effects.length; trap++)
                {
                  for (int i = 0; i < LevelMap.effects[trap][7]; i++)
                  {
                    if (hitsEnemy(enemies[index], LevelMap.effects[trap][0], LevelMap.effects[trap][1] - i * 8, 35, 8, 8, 0))

                    {
                      enemies[index].takeDamage(20, (byte)10, enemies[index].x < LevelMap.effects[trap][0] + 15 ? enemies[index].visible : !enemies[index].visible);
                    }
                  }
                }
              }
              // Both boxes are widened by hitX and hitY on the side given by each actor's facing,
              // so this is a reach overlap rather than a pure body overlap.
              if (overlapsSprite(player.x + (player.visible ? -player.hitY : -player.hitX), player.y, player.width + player.hitX + player.hitY, player.height, player.hitHeight, player.frame, enemies[index].x + (enemies[index].visible ? -enemies[index].hitY : -enemies[index].hitX), enemies[index].y, enemies[index].width + enemies[index].hitX + enemies[index].hitY, enemies[index].height, enemies[index].hitHeight, enemies[index].frame))

              {
                // Both idle or walking: grab or clinch instead of exchanging blows
                if (((player.action == 0) || (player.action == 13))
                    && ((enemies[index].action == 0) || (enemies[index].action == 13) || (enemies[index].action == 17))
                    && (player.priority == 0))
                {
                  // Enemies of priority 2, or of priority 4 in action 20, lock into a mutual
                  // action 34 instead of being grabbed; the rest are grabbed only if they are not
                  // priority 3 and the player has more than 10 health. Either way the loop skips
                  // the blow exchange for this enemy.
                  if ((enemies[index].priority != 2) && !((enemies[index].priority == 4) && (enemies[index].action == 20)))
                  {
                    if ((enemies[index].priority != 3) && (player.health > 10))
                    {
                      // Grab: the player and enemy enter actions 24 and 25, the enemy is turned to
                      // face the player and moved onto the player's y, and the enemy's index is
                      // kept for later use.
                      scrollTarget = index;
                      player.setAction((byte)24);
                      enemies[index].setAction((byte)25);
                      enemies[index].visible = (!player.visible);
                      enemies[index].y = player.y;
                    }
                    continue;
                  }
                  // The player is placed 20 pixels left of the enemy or 15 pixels right of it, on
                  // the enemy's y, with facing set opposite to the side chosen.
                  player.setAction((byte)34);
                  enemies[index].setAction((byte)34);
                  if (enemies[index].visible)
                  {
                    player.visible = false;
                    player.x = (enemies[index].x - 20);
                    player.y = enemies[index].y;
                    continue;
                  }
                  player.visible = true;
                  player.x = (enemies[index].x + 15);
                  player.y = enemies[index].y;
                  continue;
                }
                // overlaps checks the player's current attack box; if it touches the enemy's reach
                // box the enemy takes player.scaleX damage.
                if (overlaps(enemies[index].x + (enemies[index].visible ? -enemies[index].hitY : -enemies[index].hitX), enemies[index].y, enemies[index].width + enemies[index].hitX + enemies[index].hitY, enemies[index].height, enemies[index].hitHeight, enemies[index].frame))

                {
                  // Reaction 39 applies when the player is in action 12, when chance(30) comes up
                  // (about three in ten) or for attack types 24 and 34; otherwise the enemy gets
                  // reaction 10.
                  if ((player.action != 12) && (!chance(30)) && (player.type != 24) && (player.type != 34))

                    enemies[index].takeDamage(player.scaleX, (byte)10, player.visible);
                  else
                    enemies[index].takeDamage(player.scaleX, (byte)39, player.visible);
                }
                else
                {
                  // A priority 4 player not in action 5 damages on any contact; otherwise, unless
                  // the player is in action 2, 37 or 18, the enemy's priority decides whether its
                  // current action hurts the player.
                  if ((player.priority == 4) && (player.action != 5))
                    enemies[index].takeDamage(player.scaleX, (byte)39, player.visible);
                  else if ((player.action != 2) && (player.action != 37) && (player.action != 18))
                  {
                    switch (enemies[index].priority)
                    {
                    // Priority 1 hurts only if its type is 13; a guarding player facing it blocks
                    // (action 42) and the enemy drops to action 0, otherwise the player is turned
                    // toward it and hit.
                    case 1:
                      if (enemies[index].type == 13)
                      {
                        if ((player.visible != enemies[index].visible) && (player.action == 6))
                        {
                          player.setAction((byte)42);
                          enemies[index].setAction((byte)0);
                          break;
                        }
                        player.visible = (!enemies[index].visible);
                        player.takeDamage(enemies[index].scaleX, (byte)10, player.visible);
                      }
                      break;
                    // Priority 2 hurts only in action 29 and, unlike the other cases, does not
                    // turn the player before the hit.
                    case 2:
                      if (enemies[index].action == 29)
                      {
                        if ((player.visible != enemies[index].visible) && (player.action == 6))
                        {
                          player.setAction((byte)42);
                          break;
                        }
                        player.takeDamage(enemies[index].scaleX, (byte)10, enemies[index].visible);
                      }
                      break;
                    // Priority 3 hurts in actions 4 and 20; the guard check and the turn toward
                    // the enemy follow the same pattern as priority 1.
                    case 3:
                      if ((enemies[index].action != 4) && (enemies[index].action != 20))
                        break;
                      if ((player.visible != enemies[index].visible) && (player.action == 6))
                      {
                        player.setAction((byte)42);
                        break;
                      }
                      player.visible = (!enemies[index].visible);
                      player.takeDamage(enemies[index].scaleX, (byte)10, enemies[index].visible);
                      break;
                    // Priority 4 hurts in actions 5, 4 and 20; the knockback direction passed is
                    // the player's new facing rather than the enemy's.
                    case 4:
                      if ((enemies[index].action != 5) && (enemies[index].action != 4) && (enemies[index].action != 20))
                        break;
                      if ((player.visible != enemies[index].visible) && (player.action == 6))
                      {
                        player.setAction((byte)42);
                        break;
                      }
                      player.visible = (!enemies[index].visible);
                      player.takeDamage(enemies[index].scaleX, (byte)10, player.visible);
                      break;
                    // Priority 5 hurts in action 4 with no guard check.
                    case 5:
                      if (enemies[index].action == 4)
                        player.takeDamage(enemies[index].scaleX, (byte)10, player.visible);
                      break;
                    default:
                      break;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Reports whether the player's current attack reaches the box given. A priority 4 player can hit
   * only in action 4, first with its whole reach box; if that misses, the per-type table below is
   * still tried.
   */
  public boolean overlaps(int x, int y, int w, int h, int hitHeight, int frame)
  {
    if (player.priority == 4)
    {
      if (player.action != 4)
      {
        return false;
      }

      if (overlapsSprite(player.x + (player.visible ? -player.hitY : -player.hitX), player.y, player.width + player.hitY + player.hitX, player.height, player.hitHeight, player.frame, x, y, w, h, hitHeight, frame))

      {
        return true;
      }

    }

    // Attack types with their reach: offset when not facing, offset when facing, width
    byte[] types = { 13, 18, 19, 21, 22, 24, 27, 28, 29, 32, 33, 34 };

    byte[] hx = { 15, 3, 24, 25, 20, 12, 15, 0, 0, 55, 40, 40 };

    byte[] hy = { 0, 0, 0, 0, 0, 0, 0, 26, 26, 0, 0, 0 };

    byte[] hw = { 40, 49, 45, 43, 40, 51, 29, 26, 21, 25, 17, 25 };

    // Example: attack type 18 while visible is false starts at x - hitX + 3 and is 49 wide; type
    // 28 while visible is true starts at x - hitY + 26 and is 26 wide. Types not in the table
    // never hit.
    for (int index = 0; index < types.length; index++)
    {
      if ((player.type == types[index]) && (overlapsSprite(player.x + (player.visible ? -player.hitY : -player.hitX) + (player.visible ? hy[index] : hx[index]), player.y, hw[index], player.height, player.hitHeight, player.frame, x, y, w, h, hitHeight, frame)))

      {
        return true;
      }

    }

    return false;
  }

  /**
   * Two rectangle tests must both pass: a ground band of heights ah2 and bh2 starting 2 pixels
   * below each y, and the body boxes shifted by af and bf. Things at different depths therefore
   * miss each other even when their drawn bodies cross.
   */
  public boolean overlapsSprite(int ax, int ay, int aw, int ah, int ah2, int af, int bx, int by, int bw, int bh, int bh2, int bf)
  {
    return (GameRenderer.intersects(ax, ay + 2, aw, ah2, bx, by + 2, bw, bh2)) && (GameRenderer.intersects(ax, ay + af, aw, ah, bx, by + bf, bw, bh));
  }

  /**
   * Tests a box against an actor's reach-widened box; an actor with no hit points never counts as
   * hit. It is used for the player as well as enemies.
   */
  public boolean hitsEnemy(Actor actor, int x, int y, int w, int h, int hitHeight, int frame)
  {
    if (actor.hitPoints <= 0)
      return false;
    if (overlapsSprite(actor.x + (actor.visible ? -actor.hitY : -actor.hitX), actor.y, actor.width + actor.hitX + actor.hitY, actor.height, actor.hitHeight, actor.frame, x, y, w, h, hitHeight, frame))

    {
      return true;
    }

    return false;
  }

  /**
   * Like hitsEnemy but with the actor's plain box, without the hitX and hitY widening.
   */
  public boolean overlapsEnemy(Actor actor, int x, int y, int w, int h, int hitHeight, int frame)
  {
    if (actor.hitPoints <= 0) {
      return false;
    }
    if (overlapsSprite(actor.x, actor.y, actor.width, actor.height, actor.hitHeight, actor.frame, x, y, w, h, hitHeight, frame)) {
      return true;
    }

    return false;
  }

  /**
   * Per-frame hit pass, run from paintScene. Order: body contact, shots (only while
   * player.cooldown is 0 or less), item pickups, goal checks, block breaking, then traps against
   * the player.
   */
  public void updateAll()
  {
    updateEnemyCollisions();
    if (player.cooldown <= 0)
      checkPlayerHits();
    handleItems();
    advanceObjective();

    // In actions 5, 4, 12, 20 and 38 the player's reach box breaks any intact block (state 0) it
    // touches, using a 37 by 40 block box; state 1 is left for LevelMap to carry on from.
    if ((player.action == 5) || (player.action == 4) || (player.action == 12) || (player.action == 20) || (player.action == 38))
    {
      if (level.blocks != null)
      {
        for (int index = 0; index < level.blocks.length; index++)
        {
          if ((hitsEnemy(player, level.blocks[index][0], level.blocks[index][1], 37, 40, 10, 0)) && (level.blocks[index][2] == 0))

          {
            level.blocks[index][2] = 1;
          }
        }
      }
    }
    // Player shots break intact blocks with the same box, whether or not the player is attacking.
    if (level.blocks != null)
    {
      for (int index = 0; index < level.blocks.length; index++)
      {
        for (int shotIndex = playerShots.size() - 1; shotIndex >= 0; --shotIndex)
        {
          int[] shot = (int[])playerShots.elementAt(shotIndex);
          if ((overlapsSprite(level.blocks[index][0], level.blocks[index][1], 37, 40, 10, 0, shot[0], shot[1], shot[5], shot[6], shot[9], shot[8])) && (level.blocks[index][2] == 0))

          {
            level.blocks[index][2] = 1;
          }
        }
      }
    }
    checkTriggers();
  }

  /**
   * The player takes 10 on every frame it touches any trap segment; here each segment is only 2
   * pixels tall, against 8 for the enemy test in updateEnemyCollisions.
   */
  public void checkTriggers()
  {
    if (LevelMap.effects == null)
      return;
    for (int trap = 0; trap < LevelMap.effects.length; trap++)
      for (int segment = 0; segment < LevelMap.effects[trap][7]; segment++)
        if (overlapsEnemy(player, LevelMap.effects[trap][0], LevelMap.effects[trap][1] - segment * 8, 35, 2, 8, 0))

        {
          player.takeDamage(10, (byte)10, player.x < LevelMap.effects[trap][0] + 15 ? player.visible : !player.visible);
        }
  }

  /**
   * Queues the HUD frame, one life icon per life stepped 3 pixels right and down, the ammo count
   * with a glyph before it, and a health bar whose width scales with hpBarValue.
   */
  public void paintHud(Graphics g, int x, int y)
  {
    short[][] hudData = { { 0, 0, 99, 30 }, { 76, 31, 7, 7 }, { 89, 31, 8, 8 }, { 89, 43, 8, 8 } };

    GameRenderer.addShortRectEffect(29, x, y, hudData[0], 20, (byte)0, 500);

    for (int life = 1; life <= lives; life++)
      GameRenderer.addShortRectEffect(29, x + 5 + life * 3 - 3, y + 17 + life * 3 - 3, hudData[1], 20, (byte)0, 501);

    GameRenderer.addShortRectEffect(29, x + 60, y + 20, hudData[2], 20, (byte)0, 502);

    // -999 is the sentinel drawNumber uses to draw its extra glyph instead of digits.
    drawNumber(ammo, x + 80, y + 20, 20, 0);
    drawNumber(-999, x + 70, y + 20, 20, 0);
    // Draws the icon ammo more times at the same position, so the copies overlap exactly.
    for (int index = 0; index < ammo; index++)
      GameRenderer.addShortRectEffect(29, x + 60, y + 20, hudData[2], 20, (byte)0, 502);

    // Let the displayed health approach the real value two points per frame
    if (Math.abs(hpBarValue - player.hitPoints) >= 3)
    {
      if (hpBarValue > player.hitPoints)
        hpBarValue -= 2;
      else
        hpBarValue += 2;
    }
    else {
      // Example: shown 100 with real 95 gives 98, then 96, then the gap is 1 and it snaps to 95.
      hpBarValue = player.hitPoints;
    }
    hpBarMax = player.offsetX;
    // The bar is at most 76 pixels wide: 50 of 100 hit points gives 76 * 50 / 100 = 38.
    // maxHitPoints must not be 0.
    GameRenderer.addImageRegionEffect(29, x + 21, y + 1, 0, 30, 76 * hpBarValue / player.maxHitPoints, 25, 20, (byte)0, 500);
  }

  /**
   * Runs one numbered loading step and returns true only for 16. Step 3 must come before the other
   * steps and before any frame runs, since it creates the shot and effect lists; step 7 loads the
   * map and syncs the health bar, and step 4 resets the goal index.
   */
  public boolean handleCommand(int command)
  {
    switch (command)
    {
    case 12:
      stageCleared = false;
      System.out.println("role.x=" + player.x);
      System.gc();
      break;
    // Syncing hpBarValue here keeps the bar from sliding from the previous stage's value.
    case 7:
      level.loadLevel(stage);
      GameRenderer.getImage(29);
      GameRenderer.getImage(28);
      hpBarValue = player.hitPoints;
      System.gc();
      break;
    case 10:
      GameRenderer.getImage(3);
      break;
    case 16:
      return true;
    default:
      break;
    // Drops the wave, overlays and all cached images, recreates the three lists and then fetches
    // this stage's images.
    case 3:
      enemies = null;
      uiAnimations.removeAllElements();
      GameRenderer.clearAllImages();
      GameCanvas.frameCount = 0;
      enemyShots = null;
      enemyShots = new Vector();
      playerShots = null;
      playerShots = new Vector();
      effects = null;
      effects = new Vector();
      loadStageClips();
      System.gc();
      break;
    case 4:
      player.initState(stage);
      objectiveIndex = 0;
      System.gc();
      break;
    case 5:
      loadClipsForStage();
    }return false;
  }

  /**
   * Images 14 and 19 are fetched for every stage; stages 2, 3 and 4 add 17 and 23, stage 5 adds 17
   * and 5, and other stages add nothing.
   */
  public void loadStageClips()
  {
    GameRenderer.getImage(14);
    GameRenderer.getImage(19);
    switch (stage)
    {
    case 0:
      break;
    case 5:
      GameRenderer.getImage(17);
      GameRenderer.getImage(5);
      break;
    case 4:
      GameRenderer.getImage(17);
      GameRenderer.getImage(23);
      break;
    case 3:
      GameRenderer.getImage(17);
      GameRenderer.getImage(23);
      break;
    case 2:
      GameRenderer.getImage(17);
      GameRenderer.getImage(23);
      break;
    case 1:
    }
  }

  /**
   * Two fixed frames from image 47; frame must be 0 or 1 and priority is passed through as the
   * draw order.
   */
  public void drawSprite(int x, int y, int frame, boolean mirror, int priority)
  {
    byte[][] frameData = { { 0, 0, 57, 35 }, { 57, 0, 58, 35 } };

    GameRenderer.addByteRectEffect(47, x, y, frameData[frame], 36, mirror ? (byte)1 : (byte)0, priority);
  }

  /**
   * Type -1 queues a 20 by 6 region just below y; types 2 and 3 are 104 tall and drawn twice, the
   * second copy 104 pixels higher; types 0 and 1 draw once. The y value is also the draw order.
   */
  public static void drawPlatform(int x, int y, int width, int type)
  {
    int[][] platformData = { { 0, 0, 12, 40 }, { 0, 41, 12, 62 }, { 12, 0, 18, 104 }, { 31, 0, 18, 104 } };

    if (type == -1)
    {
      GameRenderer.queueRegion(x, y + 1, 20, 6, y);
    } else {
      if (type > 1)
      {
        for (int piece = 0; piece < 2; piece++) {
          GameRenderer.addIntRectEffect(12, x, y - 104 * piece, platformData[type], 36, (byte)0, y);
        }
        return;
      }

      GameRenderer.addIntRectEffect(12, x, y, platformData[type], 36, (byte)0, y);
    }
  }

  /**
   * Same drawing scheme as drawPlatform, using the three frames of pipeData on image 12.
   */
  public static void drawPipe(int x, int y, int type)
  {
    int[][] pipeData = { { 0, 0, 50, 41 }, { 0, 41, 50, 43 }, { 0, 84, 45, 22 } };

    if (type == -1)
    {
      GameRenderer.queueRegion(x, y + 1, 20, 6, y);
    } else {
      if (type > 1)
      {
        for (int piece = 0; piece < 2; piece++) {
          GameRenderer.addIntRectEffect(12, x, y - 104 * piece, pipeData[type], 36, (byte)0, y);
        }
        return;
      }

      GameRenderer.addIntRectEffect(12, x, y, pipeData[type], 36, (byte)0, y);
    }
  }

  /**
   * With fwd set, finds the first enemy not in action 3 or 10 that horizontally overlaps the
   * player and returns a quarter of its y distance; otherwise returns a quarter of the player's y
   * distance from actor. Example: a gap of 18 gives 4, since division truncates.
   */
  public int distanceToEnemy(boolean fwd, Actor actor)
  {
    if (enemies == null) {
      return 0;
    }
    if (fwd)
    {
      for (int index = 0; index < enemies.length; index++)
      {
        if ((enemies[index].action != 3) && (enemies[index].action != 10))
        {
          if ((enemies[index].x + enemies[index].width > player.x) && (enemies[index].x < player.x + player.width))

          {
            return (enemies[index].y - player.y) / 4;
          }
        }
      }
      return 0;
    }

    return (player.y - actor.y) / 4;
  }

  /**
   * Index of the first enemy not in action 3, 10 or 1 that GameRenderer reports as on screen, or
   * -1 when none is or there is no wave.
   */
  public int findEnemyAt()
  {
    if (enemies == null) {
      return -1;
    }
    for (int index = 0; index < enemies.length; index++)
    {
      if ((enemies[index].action != 3) && (enemies[index].action != 10) && (enemies[index].action != 1))
      {
        if (GameRenderer.isOnScreen(enemies[index].x, enemies[index].y, enemies[index].width, enemies[index].height, 36))

        {
          return index;
        }
      }
    }
    return -1;
  }

  /**
   * Reports whether the current goal is met; runs only in GameCanvas state 7. Stage 0 walks
   * through tutorial goals by objectiveIndex; the later stages have one goal, stageCleared, and
   * set the hint row themselves.
   */
  public boolean isStageDone()
  {
    if (GameCanvas.currentState != 7) {
      return false;
    }
    switch (stage)
    {
    case 0:
      // Tutorial steps
      switch (objectiveIndex)
      {
      case 0:
        if (player.x > 30) {
          return true;
        }
        break;
      case 1:
        if (player.x > 150) {
          return true;
        }
        break;
      case 2:
        // Blocks go from state 0 to 1 when hit in updateAll; state 2 is what these goals wait for.
        // Stage 0 levels must have blocks 0, 1 and 3.
        if (level.blocks[0][2] == 2) {
          return true;
        }
        break;
      case 3:
        // This goal is met as soon as the first wave exists.
        if (enemies != null) {
          return true;
        }
        break;
      case 4:
        if (player.x > 460) {
          return true;
        }
        break;
      case 5:
        if (level.blocks[1][2] == 2) {
          return true;
        }
        break;
      case 6:
        {
          // Met while any effect of type 8 exists; the goal at index 8 does the same for type 6.
          int size = effects.size();
          for (int index = 0; index < size; index++)
            if (((int[])effects.elementAt(index))[2] == 8) {
              return true;
            }
          break;
        }
      case 7:
        if (player.x > 710) {
          return true;
        }
        break;
      case 8:
        {
          int size = effects.size();
          for (int index = 0; index < size; index++)
            if (((int[])effects.elementAt(index))[2] == 6) {
              return true;
            }
          break;
        }
      case 9:
        if (player.x > 1300) {
          return true;
        }
        break;
      case 10:
        if (level.blocks[3][2] == 2) {
          return true;
        }
        break;
      case 11:
        if (stageCleared)
        {
          player.canDoubleJump = true;
          return true;
        }
        break;
      default:
        break;
      }
      break;
    case 1:
      if (stageCleared)
      {
        System.out.println("canpass");
        // While stageCleared stays set, this returns true on every frame with objectiveIndex reset
        // to 12, so advanceObjective replaces the hint each frame.
        player.hasSuperAttack = true;
        objectiveIndex = 12;
        return true;
      }
      break;
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
      if (stageCleared)
      {
        objectiveIndex = 13;
        return true;
      }
      break;
    default:
      break;
    }

    return false;
  }

  /**
   * When the goal is met, removes the newest hint overlay, which the backward scan finds first,
   * adds a new one for the current row and moves to the next goal. Example: index 0 and player.x
   * past 30 shows hint row 0 and sets index 1.
   */
  public void advanceObjective()
  {
    if (isStageDone())
    {
      for (int index = uiAnimations.size() - 1; index >= 0; --index)
      {
        if (((int[])uiAnimations.elementAt(index))[3] == 10)
        {
          uiAnimations.removeElementAt(index);
          break;
        }
      }
      addUiAnimation(0, 50, 10, 0, objectiveIndex);
      ++objectiveIndex;
    }
  }

  /**
   * Draws and advances each overlay, scanning backward so removal is safe. Slot 2 is the frame
   * counter, slot 3 the type and slots 4 and 5 are per-type values; an overlay is removed when its
   * frames run out.
   */
  public void paintUiAnimations(Graphics g)
  {
    for (int index = uiAnimations.size() - 1; index >= 0; --index)
    {
      int[] animState = (int[])uiAnimations.elementAt(index);
      int imageId = -1;
      byte[] frameIds = null;
      byte[][] frameRects = null;
      short[] posY = null;
      byte[] stepRight = null;
      byte[] stepLeft = null;

      switch (animState[3])
      {
      case 0:
        frameRects = new byte[][] { { 0, 0, 19, 15 }, { 19, 0, 25, 19 } };

        frameIds = new byte[] { 0, 1 };

        posY = new short[] { 0, -3 };

        stepRight = new byte[] { 0, 2 };

        stepLeft = new byte[] { 0, 3 };

        imageId = 28;
        // falls through
      default:
        // Type 0 moves x by stepRight or stepLeft, chosen by slot 4, and y by posY for the current
        // frame, and draws mirrored when slot 4 is non-zero.
        GameRenderer.addByteRectEffect(imageId, animState[0] += (animState[4] == 0 ? stepRight[animState[2]] : stepLeft[animState[2]]), animState[1] += posY[animState[2]], frameRects[frameIds[animState[2]]], 0x20 | 4, animState[4] == 0 ? (byte)0 : (byte)1, animState[1] + posY[animState[2]] + 10);

        if (++animState[2] >= frameIds.length)
          uiAnimations.removeElementAt(index);
        break;
      case 2:
        frameRects = new byte[][] { { 0, 0, 22, 32 }, { 22, 0, 31, 31 }, { 53, 0, 32, 32 } };

        frameIds = new byte[] { 0, 1, 2 };

        // Three frames from image 3, drawn at a depth of slot 5 plus 5.
        GameRenderer.addByteRectEffect(3, animState[0], animState[1], frameRects[frameIds[animState[2]]], 36, animState[4] == 0 ? (byte)0 : (byte)1, animState[5] + 5);

        if (++animState[2] >= frameIds.length)
          uiAnimations.removeElementAt(index);
        break;
      case 6:
        {
          // Nine frames: the first five queue only a ground region (type -1), then platform types
          // 0, 1, 2, 2; slot 5 grows by 40, 12, 42 and 104 on frames 5 to 8.
          byte[] platformTypes = { -1, -1, -1, -1, -1, 0, 1, 2, 2 };

          posY = new short[] { 0, 0, 0, 0, 0, 40, 12, 42, 104, 0, 0, 0, 0 };

          animState[5] += posY[animState[2]];
          // A slot 4 below -1 targets the player; otherwise it is an index into enemies. A hit
          // places slot 5 at the target's middle, starts a type 7 overlay there, sets the target
          // to action 33 and removes this overlay.
          if (animState[4] < -1)
          {
            if (hitsEnemy(player, animState[0], animState[1], 20, 208, 6, animState[5]))

            {
              animState[5] = (player.y + player.frame - player.height / 2);
              addUiAnimation(player.x + player.width / 2, player.y + player.frame - player.height / 2, 7, animState[4], animState[1]);

              player.setAction((byte)33);
              uiAnimations.removeElementAt(index);
              break;
            }
          }
          else if (hitsEnemy(enemies[animState[4]], animState[0], animState[1], 20, 208, 6, animState[5]))

          {
            animState[5] = (enemies[animState[4]].y + enemies[animState[4]].frame - enemies[animState[4]].height / 2);

            addUiAnimation(enemies[animState[4]].x + enemies[animState[4]].width / 2, enemies[animState[4]].y + enemies[animState[4]].frame - enemies[animState[4]].height / 2, 7, animState[4], animState[1]);

            enemies[animState[4]].setAction((byte)33);
            uiAnimations.removeElementAt(index);
            break;
          }
          drawPlatform(animState[0], animState[1] + animState[5], animState[5], platformTypes[animState[2]]);

          if (++animState[2] >= platformTypes.length)
            uiAnimations.removeElementAt(index);
          break;
        }
      case 7:
        {
          // Four frames from image 13 with a tall platform alternating between types 2 and 3 drawn
          // 40 pixels up and 10 left.
          frameRects = new byte[][] { { 0, 0, 50, 41 }, { 0, 41, 50, 43 }, { 0, 84, 45, 22 } };

          byte[] offsetX = { 0, 2, 0, 0 };

          frameIds = new byte[] { 1, 0, 2, 0 };

          drawPlatform(animState[0] - 10, animState[1] - 40, 0, animState[2] % 2 + 2);

          GameRenderer.addByteRectEffect(13, animState[0] + offsetX[animState[2]], animState[1], frameRects[frameIds[animState[2]]], 1 | 0x20, (byte)0, animState[1] + animState[5] + 5);

          if (++animState[2] >= frameIds.length)
            uiAnimations.removeElementAt(index);
          break;
        }
      case 8:
        {
          // Four frames from image 22, drawn at a depth of slot 5 plus 1.
          frameRects = new byte[][] { { 0, 0, 17, 9 }, { 0, 9, 17, 14 }, { 17, 0, 21, 21 }, { 38, 0, 22, 22 } };

          frameIds = new byte[] { 0, 1, 2, 3 };

          byte[] offsetX = { 0, 0, 0, 0 };

          GameRenderer.addByteRectEffect(22, animState[0] + offsetX[animState[2]], animState[1], frameRects[frameIds[animState[2]]], 1 | 0x20, (byte)0, animState[5] + 1);

          if (++animState[2] >= frameIds.length)
            uiAnimations.removeElementAt(index);
          break;
        }
      case 9:
        // Three frames from image 4; the player takes 10 on each frame it overlaps the 30 by 30
        // box.
        frameRects = new byte[][] { { 0, 0, 30, 30 }, { 30, 0, 34, 34 }, { 64, 0, 35, 36 } };

        GameRenderer.addByteRectEffect(4, animState[0], animState[1] + animState[5], frameRects[animState[2]], 36, (byte)0, animState[1] + 1);

        if (overlapsEnemy(player, animState[0], animState[1], 30, 30, 10, animState[5]))
          player.takeDamage(10, (byte)39, player.visible);
        if (++animState[2] >= 3)
          uiAnimations.removeElementAt(index);
        break;
      case 10:
        // Draws every line of hint row slot 5, centred 120 pixels into the view, starting 110
        // pixels down and 20 apart, white with a black face, and removes the overlay on its 50th
        // frame.
        for (int line = 0; line < hints[animState[5]].length; line++)
        {
          String labelText = hints[animState[5]][line];
          drawOutlinedText(g, labelText, LevelMap.cameraX + 120, LevelMap.cameraY + 30 + line * 20 + 80, 16777215, 0, 17, 2000);
        }

        if (++animState[2] == 50)
          uiAnimations.removeElementAt(index);
        break;
      }
    }
  }

  /**
   * Records an item {x, y, type, frame, phase, 0, 0, counter, height}; types 8 and 9 start at
   * height -35 and bob from there, the rest sit at 0. param2, param3 and param5 are not stored.
   */
  public void addEffect(int x, int y, int type, int param0, int param1, int param2, int param3, int param4, int param5)
  {
    int state = (type != 8) && (type != 9) ? 0 : -35;
    effects.addElement(new int[] { x, y, type, param0, param1, 0, 0, param4, state });
    System.out.println("z=" + state);
  }

  /**
   * For each item, picks its frame from the type, bobs types 8 and 9, queues a ground region
   * whenever its height is non-zero, draws it, and then runs the phase logic: phase 2 flies to the
   * corner, phase 3 plays the opening.
   */
  public void updateEffects()
  {
    int size = effects.size();

    byte[][] frameRects = { { 0, 0, 12, 15 }, { 12, 0, 12, 15 }, { 24, 0, 12, 14 }, { 36, 0, 12, 14 }, { 0, 14, 19, 5 }, { 0, 19, 21, 7 }, { 0, 28, 12, 13 }, { 12, 28, 12, 13 }, { 24, 28, 12, 13 }, { 21, 14, 12, 14 }, { 34, 14, 15, 15 }, { 37, 29, 18, 11 }, { 49, 9, 9, 18 }, { 48, 1, 10, 4 }, { 48, 5, 10, 4 }, { 89, 31, 8, 8 }, { 89, 43, 8, 8 } };

    for (int index = size - 1; index >= 0; --index)
    {
      int[] eff = (int[])effects.elementAt(index);
      switch (eff[2])
      {
      case 0:
        eff[3] = 0;
        break;
      case 1:
        eff[3] = 1;
        break;
      case 2:
        eff[3] = 2;
        break;
      case 3:
        eff[3] = 3;
        break;
      case 4:
        eff[3] = 4;
        break;
      case 5:
        eff[3] = 9;
        break;
      case 6:
        eff[3] = 10;
        break;
      case 8:
        // Type 8 cycles frames 6, 7 and 8 by frameCount, and type 9 cycles 15 and 16.
        eff[3] = (6 + frameCount % 3);
        // Bob up and down over ten frames each way
        switch (eff[6])
        {
        case 0:
          eff[8] += 1;
          if (++eff[7] == 10)
          {
            eff[6] = 1;
            eff[7] = 0;
          }
          break;
        case 1:
          eff[8] -= 1;
          if (++eff[7] == 10)
          {
            eff[6] = 0;
            eff[7] = 0;
          }
        }
        break;
      case 9:
        eff[3] = (15 + frameCount % 2);
        switch (eff[6])
        {
        case 0:
          eff[8] += 1;
          if (++eff[7] == 10)
          {
            eff[6] = 1;
            eff[7] = 0;
          }
          break;
        case 1:
          eff[8] -= 1;
          if (++eff[7] == 10)
          {
            eff[6] = 0;
            eff[7] = 0;
          }
        }
      }

      if (eff[8] != 0)
        GameRenderer.queueRegion(eff[0], eff[1] + 1, frameRects[eff[3]][2], 4, eff[1] + 1);

      // An item of type 6 in phase 3 is not drawn; the phase 3 animation below stands in for it.
      if ((eff[2] != 6) || (eff[4] != 3))
      {
        if (eff[2] == 9)
        {
          // Type 9 frames 15 and 16 are the HUD icon rectangles, which are in image 29, so this
          // type draws from there.
          GameRenderer.addByteRectEffect(29, eff[0], eff[1] + eff[8], frameRects[eff[3]], 36, (byte)0, eff[1]);
        }
        else
        {
          GameRenderer.addByteRectEffect(30, eff[0], eff[1] + eff[8], frameRects[eff[3]], 36, (byte)0, eff[1]);
        }

      }

      switch (eff[4])
      {
      case 2:
        // Collected items move 4 pixels per step toward 10 pixels beyond the view's top-left
        // corner for 6 frames, then leave the list.
        int[] step = LevelMap.computeStep(eff[0], eff[1], LevelMap.cameraX - 10, LevelMap.cameraY - 10, 4);

        eff[0] += step[0];
        eff[1] += step[1];

        if (++eff[7] == 6)
        {
          eff[4] = 0;
          effects.removeElementAt(index);
        }
        break;
      case 3:
        // Thirteen frames: image 27 on even frames, then from frame 9 the level indicator at steps
        // 0 to 3.
        if (eff[7] % 2 == 0)
          GameRenderer.addImageEffect(27, eff[0], eff[1], 36, (byte)0, eff[1]);
        if (eff[7] > 8)
          level.drawIndicator(eff[0], eff[1], eff[7] - 9);
        if (++eff[7] == 13)
          effects.removeElementAt(index);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Collects phase 1 items touching the player's reach box, using an 8 by 4 box at the item's
   * height. Types 0 to 3 set weaponLevel 1 to 4, play sound 4, hold the player in action 28 with
   * stunTimer 300 and start the collected motion; type 6 starts opening; 8 heals 20 up to the
   * maximum; 9 adds ammo.
   */
  public void handleItems()
  {
    int size = effects.size();
    for (int index = 0; index < size; index++)
    {
      int[] item = (int[])effects.elementAt(index);

      if ((item[4] == 1) && (overlapsSprite(player.x + (player.visible ? -player.hitY : -player.hitX), player.y, player.width + player.hitX + player.hitY, player.height, player.hitHeight, player.frame, item[0], item[1], 8, 4, 6, item[8])))

      {
        switch (item[2])
        {
        case 0:
          gameCanvas.requestSound(4);
          player.setAction((byte)28);
          weaponLevel = 1;
          item[4] = 2;
          player.stunTimer = 300; item[7] = 0;
          break;
        case 1:
          gameCanvas.requestSound(4);
          player.setAction((byte)28);
          weaponLevel = 2;
          item[4] = 2; item[7] = 0; player.stunTimer = 300;
          break;
        case 2:
          gameCanvas.requestSound(4);
          player.setAction((byte)28);
          weaponLevel = 3;
          item[4] = 2;
          player.stunTimer = 300; item[7] = 0;
          break;
        case 3:
          gameCanvas.requestSound(4);
          player.setAction((byte)28);
          player.stunTimer = 300;
          weaponLevel = 4;
          item[4] = 2; item[7] = 0;
          break;
        case 6:
          item[4] = 3; item[7] = 0;
          break;
        case 8:
          gameCanvas.requestSound(4);
          player.hitPoints = ((short)Math.min(player.hitPoints + 20, player.maxHitPoints));
          item[4] = 2; item[7] = 0;
          break;
        case 9:
          gameCanvas.requestSound(4);
          // Example: ammo going from 9 to 10 is a multiple of 10, so lives increases.
          if (++ammo % 10 == 0) ++lives;
          item[4] = 2; item[7] = 0;
          break;
        default:
          break;
        }
      }
    }
  }

  /**
   * Takes the usable pickups 4, 5 and 7 with an 8 by 6 box. Types 4 and 5 return true at once;
   * type 7 sets dodgeQueued and keeps scanning, so it alone leaves the result false.
   */
  public boolean handlePickups()
  {
    int size = effects.size();
    for (int index = 0; index < size; index++)
    {
      int[] item = (int[])effects.elementAt(index);

      if ((item[4] == 1) && (overlapsSprite(player.x + (player.visible ? -player.hitY : -player.hitX), player.y, player.width + player.hitX + player.hitY, player.height, player.hitHeight, player.frame, item[0], item[1], 8, 6, 6, item[8])))
      {
        switch (item[2])
        {
        case 4:
          player.hitReady = true;
          item[4] = 2;
          item[7] = 0;
          return true;
        case 5:
          player.flashTimer = 100;
          item[7] = 0;
          item[4] = 2;
          return true;
        case 7:
          item[4] = 2;
          item[7] = 0;
          player.dodgeQueued = true;
          break;
        default:
          break;
        }
      }
    }
    return false;
  }

  /**
   * New overlays always start at frame 0.
   */
  public static void addUiAnimation(int x, int y, int type, int state, int count)
  {
    uiAnimations.addElement(new int[] { x, y, 0, type, state, count });
  }

  /**
   * Slot layout: 0 and 1 position, 2 type, 3 direction (-1 when flip is set, else 1), 4 speed, 5
   * and 6 box width and height, 7 frame counter, 8 height offset, 9 ground-band height and 10 an
   * extra value.
   */
  public void addAnimation(int x, int y, int type, boolean flip, int state, int param0, int param1, int param2, int param3, int param4, Vector list, int param5)
  {
    int[] anim = new int[11];

    anim[0] = x;
    anim[1] = y;
    anim[2] = type;
    anim[3] = (flip ? -1 : 1);
    anim[4] = state;
    anim[5] = param0;
    anim[6] = param1;
    anim[7] = param2;
    anim[8] = param3;
    anim[9] = param4;
    anim[10] = param5;

    list.addElement(anim);
  }

  /**
   * Draws each projectile, advances its frame counter and removes it when its frames run out; type
   * 101 is never removed here, only by moveAnimations when it leaves the view.
   */
  public void updateAnimations(Vector vectorList)
  {
    byte[][] frameRects = null;
    byte[] frameIds = null;

    for (int index = vectorList.size() - 1; index >= 0; --index)
    {
      int[] anim = (int[])vectorList.elementAt(index);
      switch (anim[2])
      {
      case 6:
        if (anim[3] == 1)
        {
          frameIds = new byte[] { 1, 4, 7, 10, 15, 15, 15, 15, 15, 15 };

          // The beam grows to 1, 4, 7, 10 and then 15 tiles of 21 pixels to the right or left, and
          // its box width follows; at frame 2 it is 7 tiles, 147 pixels. It lasts ten frames.
          for (int piece = 0; piece < frameIds[anim[7]]; piece++)
          {
            GameRenderer.addImageEffect(anim[2], anim[0] + 21 * piece, anim[1] + anim[8], 36, (byte)0, anim[1] - 10);
          }

        }
        else
        {
          frameIds = new byte[] { 1, 4, 7, 10, 15, 15, 15, 15, 15, 15 };

          for (int piece = 0; piece < frameIds[anim[7]]; piece++)
          {
            GameRenderer.addImageEffect(anim[2], anim[0] - 21 * piece, anim[1] + anim[8], 36, (byte)0, anim[1] - 10);
          }

        }

        anim[5] = (21 * frameIds[anim[7]]);
        anim[6] = 20;
        if (++anim[7] >= frameIds.length) {
          vectorList.removeElementAt(index);
        }break;
      case 16:
        frameIds = new byte[] { 0, 1, 0, 1, 0, 2, 3 };

        frameRects = new byte[][] { { 0, 0, 21, 12 }, { 21, 0, 19, 11 }, { 40, 0, 30, 8 }, { 40, 8, 21, 4 } };

        GameRenderer.addByteRectEffect(anim[2], anim[0], anim[1] + anim[8], frameRects[frameIds[anim[7]]], 36, anim[3] == 1 ? (byte)0 : (byte)1, 40);

        if (++anim[7] >= frameIds.length) vectorList.removeElementAt(index); break;
      case 21:
        frameRects = new byte[][] { { 0, 0, 15, 15 }, { 0, 15, 15, 15 } };

        GameRenderer.addByteRectEffect(anim[2], anim[0], anim[1] + anim[8], frameRects[anim[7] % 2], 36, anim[3] == -1 ? (byte)0 : (byte)1, anim[1]);

        anim[7]++;
        // Landed: turn into an explosion
        if (anim[8] == 0)
        {
          addAnimation(anim[0] + (anim[3] == -1 ? -3 : 3), anim[1], 100, anim[3] == -1, 0, 11, 25, 0, 0, 6, enemyShots, 0);
          vectorList.removeElementAt(index);
        }
        break;
      case 100:
        frameRects = new byte[][] { { 15, 6, 13, 21 }, { 28, 0, 11, 27 }, { 39, 0, 11, 27 }, { 50, 0, 11, 27 }, { 61, 0, 9, 25 } };

        frameIds = new byte[] { 0, 1, 2, 0, 1, 2, 0, 1, 2, 3, 4 };

        GameRenderer.addByteRectEffect(21, anim[0], anim[1], frameRects[frameIds[anim[7]]], 36, anim[3] == -1 ? (byte)0 : (byte)1, anim[1]);

        if (++anim[7] == frameIds.length) vectorList.removeElementAt(index); break;
      case 101:
        GameRenderer.addImageRegionEffect(30, anim[0], anim[1] + anim[8], 0, 19, 21, 7, 36, anim[3] == -1 ? (byte)1 : (byte)0, anim[1]);

        break;
      default:
        break;
      }
    }
  }

  /**
   * Removes any projectile whose x is outside cameraX to cameraX + 240, then moves the rest by
   * type; the loop runs backward so removal is safe.
   */
  public void moveAnimations(Vector vectorList) {
    for (int index = vectorList.size() - 1; index >= 0; --index)
    {
      int[] anim = (int[])vectorList.elementAt(index);
      if ((anim[0] < LevelMap.cameraX) || (anim[0] > LevelMap.cameraX + 240))
      {
        vectorList.removeElementAt(index);
      } else switch (anim[2])
        {
        default:
          break;
        case 16:
          // Type 16 follows a fixed path indexed by its frame counter, x scaled by direction, and
          // sets a 20 by 10 box with band height 6.
          byte[] stepX = { 0, 8, 21, 22, 8, -2, 2 };

          byte[] stepZ = { 0, -4, -3, 15, 17, 16, -2 };

          anim[0] += anim[3] * stepX[anim[7]];
          anim[8] += stepZ[anim[7]];
          anim[9] = 6;
          anim[5] = 20;
          anim[6] = 10;
          break;
        case 21:
          // Example: a height of -40 becomes -25, then -10, then 5, which is clamped to 0, and the
          // next updateAnimations turns it into an explosion.
          anim[0] += anim[3] * anim[4];
          anim[8] += 15;
          if (anim[8] > 0) anim[8] = 0; break;
        case 101:
        case 47:
          // Types 101 and 47 move speed times direction per frame.
          anim[0] += anim[4] * anim[3];
        }
    }
  }

  /**
   * Reads a big-endian short count, then four signed bytes per record. openResource returns null
   * before the splash ends; reading then throws NullPointerException, which this catch
   * (IOException only) does not handle. On an IOException the result may be null or partly filled.
   */
  public byte[][] loadRects(String path)
  {
    DataInputStream input = new DataInputStream(openResource(getClass(), path));
    byte[][] result = null;
    try {
      short count = input.readShort();
      result = new byte[count][4];
      for (int index = 0; index < count; index++)
      {
        result[index][0] = input.readByte();
        result[index][1] = input.readByte();
        result[index][2] = input.readByte();
        result[index][3] = input.readByte();
      }
      input.close();
      return result;
    }
    catch (IOException ex) {
      System.out.println("clip load error");
      ex.printStackTrace();
    }return result;
  }

  /**
   * Same format as loadRects, with each byte passed through GameRenderer.unsignedByteShort before
   * storing.
   */
  public short[][] loadShortRects(String path)
  {
    DataInputStream input = new DataInputStream(openResource(getClass(), path));
    short[][] result = null;
    try {
      short count = input.readShort();
      result = new short[count][4];
      for (int index = 0; index < count; index++)
      {
        result[index][0] = GameRenderer.unsignedByteShort(input.readByte());
        result[index][1] = GameRenderer.unsignedByteShort(input.readByte());
        result[index][2] = GameRenderer.unsignedByteShort(input.readByte());
        result[index][3] = GameRenderer.unsignedByteShort(input.readByte());
      }
      input.close();
      return result;
    }
    catch (IOException ex) {
      System.out.println("clip load error");
      ex.printStackTrace();
    }return result;
  }

  /**
   * Reads a one-byte block count, then for each block a one-byte record count followed by five
   * bytes per record. Example: a record count of 3 reads 15 bytes. Any exception, including a
   * negative count, is printed and the partial result returned.
   */
  public byte[][] loadByteBlocks(String path) {
    InputStream stream = openResource(getClass(), path);
    DataInputStream input = new DataInputStream(stream);

    byte[][] result = null;
    try {
      result = new byte[input.readByte()][];
      for (int index = 0; index < result.length; index++)
      {
        result[index] = new byte[input.readByte() * 5];
        for (int pos = 0; pos < result[index].length; pos++) {
          result[index][pos] = input.readByte();
        }

      }

      input.close();
      return result;
    }
    catch (Exception e) {
      e.printStackTrace();
    }return result;
  }

  /**
   * Reads a signed one-byte entry count, then for each entry a length byte read as unsigned, so up
   * to 255 bytes, followed by that many bytes.
   */
  public byte[][] loadFrames(String path)
  {
    InputStream stream = openResource(getClass(), path);
    DataInputStream input = new DataInputStream(stream);
    byte[][] result = null;
    try {
      int idx = 0;
      for (result = new byte[input.readByte()][]; idx < result.length; idx++)
      {
        result[idx] = new byte[GameRenderer.unsignedByte(input.readByte())];
        for (int pos = 0; pos < result[idx].length; pos++)
        {
          result[idx][pos] = input.readByte();
        }
      }

      input.close();
      return result;
    }
    catch (Exception e) {
      e.printStackTrace();
    }return result;
  }

  /**
   * Reads a big-endian short count, then two signed bytes per pair.
   */
  public byte[][] loadPairs(String path)
  {
    DataInputStream input = new DataInputStream(openResource(getClass(), path));
    byte[][] result = null;
    try {
      short count = input.readShort();
      result = new byte[count][2];
      for (int index = 0; index < count; index++)
      {
        result[index][0] = input.readByte();
        result[index][1] = input.readByte();
      }
      input.close();
      return result;
    }
    catch (IOException e) {
      e.printStackTrace();
    }return result;
  }

  /**
   * Splits value into decimal digits, least significant first, and draws digit d at x - 12 * d, so
   * the number is right-aligned on x. Example: 37 draws 7 at x and 3 at x - 12. Zero draws one 0;
   * -999 draws the glyph at column 80 of image 40 instead.
   */
  public static void drawNumber(int value, int x, int y, int anchor, int flags)
  {
    if (value == -999)
    {
      GameRenderer.addImageRegionEffect(40, x, y, 80, 0, 8, 7, 20, (byte)0, 300);
      return;
    }
    int count = 0;
    int[] digits = new int[10];
    do
    {
      digits[count] = value % 10;
      value /= 10;
      count++;
    } while (value > 0);

    int digitWidth = 8;
    int digitHeight = 7;
    for (int digit = count - 1; digit >= 0; digit--)
      GameRenderer.addImageRegionEffect(40, x - digit * 12, y, digits[digit] * digitWidth, 0, digitWidth, digitHeight, 20, (byte)0, 300);
  }

  /**
   * Queues four copies in color at diagonal and vertical offsets and then the centred copy in
   * shadow, so color forms the outline and shadow the face; the setColor calls affect only g,
   * since the queue carries its own colors.
   */
  public void drawOutlinedText(Graphics g, String text, int x, int y, int color, int shadow, int anchor, int alpha)
  {
    g.setColor(color);
    GameRenderer.addTextEffect((byte)4, text, x, y + 1, anchor, color, alpha);
    GameRenderer.addTextEffect((byte)4, text, x, y - 1, anchor, color, alpha);
    GameRenderer.addTextEffect((byte)4, text, x + 1, y + 1, anchor, color, alpha);
    GameRenderer.addTextEffect((byte)4, text, x - 1, y - 1, anchor, color, alpha);
    g.setColor(shadow);
    GameRenderer.addTextEffect((byte)4, text, x, y, anchor, shadow, alpha);
  }

  /**
   * Stage 0 loads the change clip and builds image bank 45, stage 2 loads enemy types 1 and 3, and
   * stage 5 drops enemy 3 and loads the boss. Other stages keep whatever is already loaded.
   */
  public void loadClipsForStage()
  {
    switch (stage)
    {
    case 0:
      changeClip = loadRects("changeClip.dat");
      GameRenderer.buildImageBank(45, instance.loadRects("roleclip.dat"), 2);

      break;
    case 2:
      enemy1Clip = loadShortRects("enemy1Clip.dat");
      enemy1Frames = loadFrames("enemy1frame.dat");

      enemy3Clip = loadShortRects("enemy3Clip.dat");
      enemy3Frames = loadFrames("enemy3frame.dat");
      break;
    case 5:
      enemy3Frames = null;
      enemy3Clip = null;
      bossClip = loadShortRects("bossClip.dat");
      bossFrames = loadFrames("bossframe.dat");
      break;
    default:
      break;
    }
  }

  // RC4 key schedule
  private void initCipher(byte[] key)
  {
    // key must not be empty; the only caller passes a 20-byte digest. Adding the signed bytes and
    // masking with 0xFF still gives the right index modulo 256.
    for (int index = 0; index < 256; index++)
      cipherState[index] = ((byte)index);
    int j = 0;

    for (int index = 0; index < 256; index++)
    {
      j = j + cipherState[index] + key[(index % key.length)] & 0xFF;

      byte swap = cipherState[index];
      cipherState[index] = cipherState[j];
      cipherState[j] = swap;
    }
    cipherI = 0;
    cipherJ = 0;
  }

  /**
   * Walks the default-encoding bytes from last to first, multiplying by 147 and XORing the
   * sign-extended byte. Example: the one-byte text A gives 147 * 147 = 21609, XOR 65 = 21544.
   */
  private static final int hashString(String text)
  {
    byte[] bytes = text.getBytes();

    int hash = 147;
    try {
      int length = bytes.length;
      while (length > 0)
      {
        length--;
        hash = hash * 147 ^ bytes[length];
      }
      return hash;
    }
    catch (Exception e)
    {
      return hash;
    }
  }

  /**
   * Returns 0 while the splash is still running.
   */
  public static long currentTime()
  {
    if (splashStage >= 1)
    {
      return System.currentTimeMillis();
    }
    return 0L;
  }

  /**
   * Returns null during the splash. After it, resolves relative to owner or, without one, as an
   * absolute path through String's class; a.dat becomes /a.dat.
   */
  public static InputStream openResource(Class owner, String name)
  {
    if (splashStage >= 1)
    {
      if (owner != null) {
        return owner.getResourceAsStream(name);
      }

      if (!name.startsWith("/"))
        name = "/" + name;

      return "".getClass().getResourceAsStream(name);
    }

    return null;
  }

  /**
   * Each character has 1 subtracted and is XORed with its index. Example: c at index 0 becomes b,
   * and c at index 1 becomes b XOR 1, which is c.
   */
  private String decodeString(String text)
  {
    char[] chars = new char[text.length()];
    text.getChars(0, text.length(), chars, 0);

    int key = (char)0;
    for (int index = 0; index < chars.length; index++)
    {
      chars[index] = ((char)(chars[index] - 1 ^ key++));
    }
    return new String(chars);
  }

  // RC4 keystream applied to len bytes
  private void cipher(byte[] in, int inOffset, byte[] out, int outOffset, int len)
  {
    int i = cipherI;
    int j = cipherJ;
    for (int pos = 0; pos < len; pos++)
    {
      i = i + 1 & 0xFF;
      j = j + cipherState[i] & 0xFF;

      byte swap = cipherState[i];
      cipherState[i] = cipherState[j];
      cipherState[j] = swap;

      out[(outOffset + pos)] = ((byte)(in[(inOffset + pos)] ^ cipherState[(cipherState[i] + cipherState[j] & 0xFF)]));
    }
    cipherI = i;
    cipherJ = j;
  }

  // SHA-1 initial state
  private final void resetDigest()
  {
    // Must run before each new digest, because finishDigest releases buffer and words; hash4 is
    // first zeroed and then given its real starting value below.
    hash0 = 1732584193;
    hash1 = -271733879;
    hash2 = -1732584194;
    hash3 = 271733878;
    hash4 = 0;
    bitCount = 0L;
    bufferLength = 0;
    hash4 = -1009589776;
    buffer = new byte[64];
    words = new int[80];
  }

  /**
   * Writes value big-endian, most significant byte first.
   */
  private static void putInt(byte[] out, int offset, int value)
  {
    out[offset] = ((byte)(value >>> 24));
    out[(offset + 1)] = ((byte)(value >>> 16));
    out[(offset + 2)] = ((byte)(value >>> 8));
    out[(offset + 3)] = ((byte)value);
  }

  // SHA-1 compression of one 64-byte block
  private void transformBlock(byte[] block, int offset)
  {
    int[] w = words;

    int t = 0;
    while (t < 16)
    {
      w[t] = block[offset] << 24 | (block[(offset + 1)] & 0xFF) << 16 | (block[(offset + 2)] & 0xFF) << 8 | block[(offset + 3)] & 0xFF;

      t++;
      offset += 4;
    }

    for (int k = 16; k < 80; k++) {
      int mixed = w[(k - 3)] ^ w[(k - 8)] ^ w[(k - 14)] ^ w[(k - 16)];

      w[k] = (mixed << 1 | mixed >>> 31);
    }
    int a = hash0;
    int b = hash1;
    int c = hash2;
    int d = hash3;
    int e = hash4;
    int round;
    for (round = 0; round < 20; round++)
    {
      int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[round] + 1518500249;

      e = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = temp;
    }

    for (; round < 40; round++)
    {
      int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[round] + 1859775393;

      e = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = temp;
    }

    for (; round < 60; round++)
    {
      int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[round] - 1894007588;

      e = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = temp;
    }

    for (; round < 80; round++)
    {
      int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[round] - 899497514;

      e = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = temp;
    }

    hash0 += a;
    hash1 += b;
    hash2 += c;
    hash3 += d;
    hash4 += e;
    bitCount += 512L;
  }

  /**
   * Appends 0x80, zeros up to byte 56 (using an extra block when the marker passes 56) and the
   * 64-bit bit length, then writes the five words big-endian. Example: 8 header bytes plus 1055
   * plain bytes leave 16 full blocks and 39 buffered bytes, 8504 bits in total. Once finished,
   * buffer is null, so calling it again only re-emits the same words.
   */
  private final void finishDigest(byte[] out, int offset)
  {
    byte[] pad = buffer;
    if (pad != null)
    {
      int length = bufferLength;

      long bits = bitCount + (length << 3);

      pad[(length++)] = ((byte)-128);
      if (length > 56)
      {
        while (length < 64) pad[(length++)] = 0;
        transformBlock(pad, 0);
        length = 0;
      }
      while (length < 56) pad[(length++)] = 0;
      putInt(pad, 56, (int)(bits >> 32));
      putInt(pad, 60, (int)bits);
      transformBlock(pad, 0);

      buffer = null;
      words = null;
    }

    putInt(out, offset, hash0);
    putInt(out, offset + 4, hash1);
    putInt(out, offset + 8, hash2);
    putInt(out, offset + 12, hash3);
    putInt(out, offset + 16, hash4);
  }

  /**
   * Returns the 20-byte result; resetDigest is needed before the next use.
   */
  private final byte[] digest()
  {
    byte[] result = new byte[20];
    finishDigest(result, 0);
    return result;
  }

  /**
   * First tops up a partly filled buffer, then compresses whole 64-byte blocks straight from
   * input, then buffers the remainder. Needs resetDigest first so that buffer exists.
   */
  private final void updateDigest(byte[] input, int offset, int length)
  {
    if (bufferLength > 0)
    {
      int free = 64 - bufferLength;
      if (length >= free)
      {
        System.arraycopy(input, offset, buffer, bufferLength, free);

        transformBlock(buffer, 0);
        bufferLength = 0;
        offset += free;
        length -= free;
      }

    }

    while (length >= 64)
    {
      transformBlock(input, offset);
      offset += 64;
      length -= 64;
    }

    System.arraycopy(input, offset, buffer, bufferLength, length);
    bufferLength += length;
  }

  /**
   * Null when nothing is current or the splash is still running.
   */
  public static Displayable currentDisplayable()
  {
    return (Display.getDisplay(midlet).getCurrent() == null) ? null : (splashStage < 1) ? null : Display.getDisplay(midlet).getCurrent();
  }

  private void nextSplashStage()
  {
    splashStage++;
  }

  /**
   * Reads four bytes big-endian, each masked to unsigned.
   */
  private static int getInt(byte[] input, int offset)
  {
    return (input[offset] & 0xFF) << 24 | (input[(offset + 1)] & 0xFF) << 16 | (input[(offset + 2)] & 0xFF) << 8 | input[(offset + 3)] & 0xFF;
  }

  // Decrypts the payload and checks its SHA-1 trailer
  private byte[] decryptPayload(byte[] key, byte[] payload)
  {
    // At least 36 bytes are needed: 8 header bytes, an 8-byte inner header and the 20-byte check.
    int length = payload.length;

    if ((length < 36) || (payload[0] != payloadVersion)) throw new IllegalArgumentException();

    // The RC4 key is the SHA-1 of header bytes 1 to 7 followed by the caller's key.
    resetDigest();
    updateDigest(payload, 1, 7);
    updateDigest(key, 0, key.length);
    initCipher(digest());

    byte[] plain = new byte[length - 8];
    cipher(payload, 8, plain, 0, length - 8);

    // The check is the SHA-1 of the 8 header bytes and all decrypted bytes except the last 28; the
    // comparison is with the 20 bytes that follow, and any mismatch is rejected.
    resetDigest();
    updateDigest(payload, 0, 8);
    updateDigest(plain, 0, length - 28);
    byte[] check = digest();

    for (int index = 0; index < 20; index++) {
      if (check[index] != plain[(length - 28 + index)])
        throw new IllegalArgumentException();
    }
    int size = getInt(plain, 0);
    int marker = getInt(plain, 4);
    byte[] result = new byte[size];
    // Only marker -1 is accepted; length - 36 body bytes go into an array sized from the inner
    // header, so a smaller size throws and a larger one leaves zeros at the end.
    if (marker == -1)
      System.arraycopy(plain, 8, result, 0, length - 36);
    else
      throw new IllegalArgumentException();
    return result;
  }

  /**
   * Builds a 16-byte key from two decoded 8-character strings; any failure, including a mismatch
   * or a short string, ends in null.
   */
  private byte[] decryptSplash()
  {
    try
    {
      byte[] key = new byte[16];
      System.arraycopy(decodeString("e32<ch?1").getBytes(), 0, key, 0, 8);
      System.arraycopy(decodeString("47;<647@").getBytes(), 0, key, 8, 8);

      return decryptPayload(key, data);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * The first 80 decrypted bytes become 20 big-endian ints stored as decimal text, and the rest is
   * decoded as the splash image. A null from decryptSplash throws on the first read, and the catch
   * then ends the MIDlet.
   */
  private void loadSplash()
  {
    try
    {
      data = decryptSplash();
      int offset = 0;

      for (int index = 0; index < splashStrings.length; index++)
      {
        splashStrings[index] = "" + ((data[offset] & 0xFF) << 24 | (data[(offset + 1)] & 0xFF) << 16 | (data[(offset + 2)] & 0xFF) << 8 | data[(offset + 3)] & 0xFF);

        offset += 4;
      }
      splashImage = Image.createImage(data, 80, data.length - 80);
      data = null;

      if (splashImage == null)
        midlet.notifyDestroyed();
    }
    catch (Exception e)
    {
      data = null;
      midlet.notifyDestroyed();
    }
  }

  /**
   * Draws text with a one-pixel black outline on four sides and white on top, anchored TOP|LEFT
   * (20).
   */
  private static final void DrawEffect(Graphics g, String text, int x, int y)
  {
    g.setColor(0);
    g.drawString(text, x, y - 1, 20);
    g.drawString(text, x - 1, y, 20);
    g.drawString(text, x + 1, y, 20);
    g.drawString(text, x, y + 1, 20);
    g.setColor(16777215);
    g.drawString(text, x, y, 20);
  }

  /**
   * midlet must be a GameMIDlet or the cast throws; startGame runs before restartGame.
   */
  public void startGame() throws Exception {
    ((GameMIDlet)midlet).startGame();
    ((GameMIDlet)midlet).restartGame();
  }

  private void updateSplash() {
  }

  /**
   * Splash constructor: decrypts and builds the image before the canvas is shown, full screen. It
   * does not set instance, the map or the player, so this object serves only the splash.
   */
  public GameCanvas2(MIDlet owner) {
    frameDelay = 64;
    splashDuration = 2048L;
    splashElapsed = 0L;
    midlet = owner;

    loadSplash();
    setFullScreenMode(true);
    Display.getDisplay(midlet).setCurrent(this);
  }

  /**
   * Time advances only while the canvas is shown, and each frame counts as 64 ms however long it
   * took, so the splash lasts 32 frames; while not shown the loop spins without advancing.
   * Afterwards it raises splashStage and starts the game, ignoring any exception.
   */
  public void run() {
    while (splashElapsed < splashDuration) {
      if (isShown()) {
        long start = System.currentTimeMillis();
        updateSplash();
        repaint();
        serviceRepaints();
        int elapsed = (int)(System.currentTimeMillis() - start);
        if (elapsed < frameDelay)
        {
          try {
            Thread.sleep(frameDelay - elapsed);
          } catch (Exception e) {
          }
          splashElapsed += frameDelay;
          continue;
        }
        splashElapsed += frameDelay;
      }
    }
    nextSplashStage();
    try
    {
      startGame();
    } catch (Exception e) {
    }
  }

  /**
   * Starts run on a new thread; call it after the splash constructor has set the fields.
   */
  public void start2() {
    new Thread(this).start();
  }

  /**
   * During the splash, clears to black and centres the image with anchor 3 (HCENTER|VCENTER);
   * after it, draws nothing.
   */
  public void paint(Graphics graphics)
  {
    if (splashStage < 1) {
      // Decode one stored string per frame
      if (decodedCount < 20)
      {
        splashStrings[decodedCount] = decodeString(splashStrings[decodedCount]);
        decodedCount++;
      }

      graphics.setColor(0);
      graphics.fillRect(0, 0, getWidth(), getHeight());
      graphics.setColor(16777215);

      if (splashImage != null) {
        graphics.drawImage(splashImage, getWidth() / 2, getHeight() / 2, 3);
      }
      return;
    }
  }

  public static boolean isEntry8Changed()
  {
    // Compares the decoded entry's hash, less splashElapsed, with the stored value; splashElapsed
    // is 2048 after the splash loop, so the result depends on being called after run has finished.
    return expectedHash8 != hashString(splashStrings[8]) - splashElapsed;
  }

  public static boolean isEntry11Changed()
  {
    // Same test as isEntry8Changed for entry 11, widened to long because expectedHash11 is a long.
    return expectedHash11 != hashString(splashStrings[11]) - splashElapsed;
  }

  public static boolean isEntry17Changed()
  {
    // Same test for entry 17 against its long reference value.
    return expectedHash17 != hashString(splashStrings[17]) - splashElapsed;
  }
}
