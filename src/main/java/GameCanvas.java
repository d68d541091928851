/*
 * Runs the game's screens on one full-screen canvas. Each paint branches on the static
 * currentState, queues effects through GameRenderer or draws directly, and ends by sorting and
 * flushing the effect queue. keyPressed branches on the same state and mostly sets selectedIndex,
 * actionPressed or stateTimer; the next paint acts on these values and calls setState to move on.
 * The static stateTimer is reset by every setState. On most screens it counts frames, but on the
 * sound screen it is the selected row and on the help screen it is the page number. Play itself is
 * handed to the GameCanvas2 held in state, which also holds the level camera, the player and the
 * loaded data tables.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor stores itself in the static instance field, and most screen state lives in
 * static fields that all screens share.
 */
public final class GameCanvas extends Canvas {
   /**
    * Copied into state.stage when the first entry of the five-item menu (state 2) is chosen.
    */
   public static byte pendingAction = 0;
   public static final int SCREEN_WIDTH = 240;
   public static final int SCREEN_HEIGHT = 320;
   protected static final Font SMALL_FONT = Font.getFont(0, 0, 8);
   protected static final Font PLAIN_FONT = Font.getFont(0, 0, 0);
   protected static final Font LARGE_FONT = Font.getFont(0, 0, 16);
   public static final int KEY_UP = -1;
   public static final int KEY_DOWN = -2;
   public static final int KEY_LEFT = -3;
   public static final int KEY_RIGHT = -4;
   public static final int KEY_SOFT_LEFT = -6;
   public static final int KEY_SOFT_RIGHT = -7;
   public static final int KEY_FIRE = -5;
   public static final int KEY_CLEAR = -11;
   public static final byte KEY_0 = 48;
   public static final byte KEY_1 = 49;
   public static final byte KEY_2 = 50;
   public static final byte KEY_3 = 51;
   public static final byte KEY_4 = 52;
   public static final byte KEY_5 = 53;
   public static final byte KEY_6 = 54;
   public static final byte KEY_7 = 55;
   public static final byte KEY_8 = 56;
   public static final byte KEY_9 = 57;
   public static final byte KEY_HASH = 35;
   public static final int KEY_STAR = 42;
   protected static final byte STATE_INTRO_FADE = -3;
   protected static final byte STATE_LOGO = -2;
   protected static final byte STATE_LOADING = -1;
   protected static final byte STATE_TITLE = 0;
   protected static final byte STATE_MENU = 1;
   protected static final byte STATE_LEVEL_SELECT = 2;
   protected static final byte STATE_GAME = 3;
   protected static final byte STATE_PAUSE = 4;
   protected static final byte STATE_OPTIONS = 5;
   protected static final byte STATE_HELP = 6;
   protected static final byte STATE_SCORE = 7;
   protected static final byte STATE_SOUND_PROMPT = 8;
   protected static final byte STATE_CREDITS = 9;
   protected static final byte STATE_STORY = 10;
   protected static final byte STATE_ENDING = 11;
   protected static final byte STATE_DIALOG = 12;
   protected static final byte STATE_CUTSCENE = 13;
   protected static final byte STATE_ABOUT = 14;
   protected static final byte STATE_RESULT = 15;
   protected static final byte STATE_FADE_OUT = 16;
   protected static final byte STATE_BONUS = 17;
   protected static final byte STATE_EXTRA = 18;
   protected static final byte STATE_TRANSITION = 19;
   protected static final byte STATE_END_SCREEN = 20;
   protected static final byte STATE_RETRY = 21;
   protected static final byte STATE_PAUSE_MENU = 22;
   /**
    * Starts at -3, so the first paint shows the first splash. Splash states advance by themselves
    * after ten frames, going -3, then -2, then 12, then 20.
    */
   static byte currentState = -3;
   /**
    * The sound settings, help and about screens (states 4, 5 and 6) return here on exit, so it
    * must hold the screen they were opened from.
    */
   static byte previousState = -2;
   /**
    * Reset to 0 by setState. It counts paints on most screens, but in state 4 it is the selected
    * row (0 or 1) and in state 5 it is the help page index.
    */
   static int stateTimer = 0;
   /**
    * Shared cursor of the menus in states 2 (five items), 3 (four) and 22 (three). keyPressed
    * wraps it at each menu's size, and it is reset to 0 after a choice.
    */
   static int selectedIndex = 0;
   /**
    * When true in state 4, the right soft key and the "on" row play sound 0. Paint sets it true in
    * state 2 and the loading screen clears it when it finishes.
    */
   static boolean musicOn = true;
   public static int frameCount = 0;
   public static boolean paused = false;
   /**
    * Set by keyPressed and cleared by the paint that acts on it, so a menu choice takes effect on
    * the next frame rather than inside the key event.
    */
   public static boolean actionPressed = false;
   /**
    * Holds the game world: level camera, player, stage counters and the loaded frame tables.
    */
   GameCanvas2 state;
   SoundManager soundManager = new SoundManager();
   static GameCanvas instance;
   /**
    * Three tables of eleven four-value rows, indexed by frame number in drawFrame and
    * drawFrameScaled. A frame outside 0 to 10 throws ArrayIndexOutOfBoundsException.
    */
   short[][] enemyFrames = new short[][]{{16, 0, 89, 34}, {6, 34, 106, 39}, {0, 73, 120, 34}, {7, 107, 107, 37}, {121, 0, 58, 34}, {126, 34, 47, 39}, {120, 73, 57, 34}, {124, 107, 52, 32}, {185, 0, 44, 32}, {179, 33, 52, 37}, {181, 71, 50, 29}};
   short[][] heroFrames = new short[][]{{6, 0, 70, 26}, {1, 26, 83, 30}, {3, 56, 77, 22}, {0, 79, 85, 29}, {86, 0, 47, 26}, {89, 26, 38, 30}, {86, 56, 45, 27}, {89, 83, 41, 25}, {136, 0, 34, 26}, {133, 27, 41, 28}, {133, 56, 39, 23}};
   short[][] bossFrames = new short[][]{{9, 0, 57, 21}, {5, 21, 67, 24}, {0, 45, 77, 22}, {3, 67, 69, 24}, {78, 0, 38, 22}, {82, 23, 30, 25}, {78, 49, 37, 21}, {81, 71, 33, 20}, {120, 0, 28, 20}, {117, 21, 33, 23}, {118, 45, 31, 19}};
   /**
    * Receives selectedIndex when an entry is chosen on the three-item menu of state 22.
    */
   int lastSelection = 1;
   /**
    * textOffset is the first 7-character line shown in the text box, textMode picks the message,
    * textDone switches the box from showing to closing, textIsSingle selects the one-line yes/no
    * layout, and choice is the yes/no toggle.
    */
   byte textOffset;
   byte textMode;
   String[] textLines;
   boolean textDone = false;
   boolean textIsSingle = true;
   byte choice;
   static boolean soundOn;
   byte unusedByte;
   /**
    * cellSize also sets the number of columns in the transition grid. threshold is how far a row
    * must grow before the row below starts.
    */
   byte cellSize = 8;
   byte threshold = 1;
   byte unusedCount = 3;
   /**
    * Derived in the constructor from cellSize and the screen size. gridCounts keeps one growth
    * counter per grid row.
    */
   int cellsPerRow;
   int rowCount;
   int[] gridCounts;
   /**
    * Value of gridCounts[0] at which the transition cover is finished and the next screen is
    * chosen.
    */
   int limit;
   private static final String[] ABOUT_LINES = new String[]{"示例软件开发", "工作室", "客服电话：", "000-0000-0000", "客服EMAIL:", "service@game.example"};
   final int VERSION_CODE = 6;
   /**
    * Set by drawHelp on every paint, so it stays 0 until the help screen has been drawn once.
    */
   private int helpPages;
   byte[][] charFrames;
   /**
    * While true, requestSound and requestSoundAlt play nothing. Set from the sound prompt and the
    * sound settings screen.
    */
   boolean soundLocked;
   /**
    * Picked lazily by drawCredits from endingIndex and set back to null when the scroll ends, so a
    * later visit picks its lines again.
    */
   String[] creditLines;
   int endingIndex;
   /**
    * Set by showNotify so that the next paint in state 7 draws one game frame and then falls back
    * to the pause screen.
    */
   boolean showingAfterResume;
   int scrollOffset;
   int initialY;

   public GameCanvas() {
      // With cellSize 8: cellsPerRow = 240 / 8 = 30 pixels per cell, rowCount = 320 / 30 + 1 = 11
      // rows (330 pixels, covering all 320), and limit = 11 * 1 + 15 + 2 = 28.
      this.cellsPerRow = SCREEN_WIDTH / this.cellSize;
      this.rowCount = SCREEN_HEIGHT / this.cellsPerRow + 1;
      this.gridCounts = new int[this.rowCount];
      this.limit = this.rowCount * this.threshold + this.cellsPerRow / 2 + 2;
      this.soundLocked = false;
      this.creditLines = null;
      this.endingIndex = 0;
      this.showingAfterResume = false;
      this.initialY = 72;
      this.setFullScreenMode(true);
      // instance is assigned before GameCanvas2 is built, so code run while building it can
      // already reach this canvas through the static field.
      instance = this;
      this.state = new GameCanvas2();
   }

   /**
    * Every screen change goes through here except the resume path in paint. Each new screen
    * therefore starts with stateTimer 0, and previousState names the screen it came from.
    */
   public static void setState(byte newState) {
      stateTimer = 0;
      previousState = currentState;
      currentState = newState;
   }

   /**
    * Queues image 38 at the static LevelMap camera position.
    */
   private void drawMarker(int x, int y) {
      GameRenderer.addImageEffect(38, LevelMap.cameraX, LevelMap.cameraY, 20, (byte)0, 1);
   }

   /**
    * Screen 19: queues the closing message at the screen centre and exits the MIDlet once
    * stateTimer passes 7, which happens on the eighth paint.
    */
   private void drawThanks(Graphics g) {
      this.state.level.setCamera(0, 0);
      g.setFont(LARGE_FONT);
      String[] lines = new String[]{"感谢使用!"};

      for(int i = 0; i < lines.length; ++i) {
         GameRenderer.addTextEffect((byte)4, lines[i], 120, 160, 16 | 1, 1193046, 1);
      }

      ++stateTimer;
      if (stateTimer > 7) {
         GameMIDlet.exitApp();
      }

   }

   /**
    * Queues one row of a rect table from image imageIndex at a fixed final argument of 20.
    * drawFrameScaled instead takes that value from the caller and passes 17 where this passes 3.
    */
   public void drawFrame(byte imageIndex, int frame, short[][] rects, int x, int y) {
      GameRenderer.addShortRectEffect(imageIndex, x, y, rects[frame], 3, (byte)0, 20);
   }

   public void drawFrameScaled(byte imageIndex, int frame, short[][] rects, int x, int y, int priority) {
      GameRenderer.addShortRectEffect(imageIndex, x, y, rects[frame], 17, (byte)0, priority);
   }

   /**
    * Screen 3, drawn over the paused scene: four entries 28 pixels apart and a bar that follows
    * selectedIndex. Choice 0 resumes play (7), 1 opens the five-item menu (2), 2 opens sound
    * settings (4) and 3 opens help (5). Because setState records state 3, the last two screens
    * return here.
    */
   public void drawMainMenu(int x, int y) {
      GameRenderer.addImageEffect(39, 120 + x, y + 160 - 10, 3, (byte)0, 2000);
      byte[] frames = new byte[]{2, 3, 1, 9};

      for(int i = 0; i < frames.length; ++i) {
         this.drawFrameScaled((byte)37, frames[i], this.bossFrames, 120 + x, y + 50 + 28 * i + 50, 2200);
      }

      // With the y that paint passes (camera y + 50), the bar top is camera y + 180 + 28 *
      // selectedIndex. For camera y 0 and selection 2 that is 236.
      GameRenderer.addFilledEffect((byte)1, x, y + 100 + 30 + 28 * selectedIndex, SCREEN_WIDTH, 30, true, 36, 16711680, 2100);
      // actionPressed can only turn true after the menu has been up for more than seven frames
      // (see keyPressed), so a key pressed on the previous screen cannot pick an entry.
      if (actionPressed) {
         switch(selectedIndex) {
         case 0:
            setState((byte)7);
            break;
         case 1:
            setState((byte)2);
            break;
         case 2:
            setState((byte)4);
            break;
         case 3:
            setState((byte)5);
         }

         selectedIndex = 0;
         actionPressed = false;
      } else {
         ++stateTimer;
      }

   }

   /**
    * Screen 22: a three-item wheel with the selection in the middle at y 160 and its wrapped
    * neighbours at 120 and 200. For selectedIndex 0 the items shown above and below are 2 and 1.
    * The choice itself is handled in keyPressed.
    */
   public void drawTriple() {
      drawMarker(this.state.level.cameraX, this.state.level.cameraY);
      byte[] frames = new byte[]{5, 6, 7};
      int last = frames.length - 1;
      int previous = selectedIndex - 1 < 0 ? last : selectedIndex - 1;
      int next = selectedIndex + 1 > last ? 0 : selectedIndex + 1;
      this.drawFrame((byte)36, frames[previous], this.heroFrames, 120, 120);
      this.drawFrame((byte)35, frames[selectedIndex], this.enemyFrames, 120, SCREEN_HEIGHT / 2);
      this.drawFrame((byte)36, frames[next], this.heroFrames, 120, 200);
      ++stateTimer;
   }

   /**
    * Puts the game back to stage 0 with 1 life and 0 ammo. drawLoop calls it on every frame of the
    * five-item menu.
    */
   public void resetStage() {
      this.state.stage = 0;
      this.state.lives = 1;
      this.state.ammo = 0;
   }

   /**
    * Screen 2: a five-item wheel showing the selection with two wrapped neighbours on each side,
    * at y 100, 130, 160, 190 and 220. Choice 0 stops sound and opens the three-item menu (22), 1
    * about (6), 2 help (5), 3 sound settings (4) and 4 the closing screen (19).
    */
   public void drawLoop(Graphics g, boolean var2) {
      drawMarker(this.state.level.cameraX, this.state.level.cameraY);
      byte[] frames = new byte[]{0, 8, 9, 1, 10};
      int last = frames.length - 1;
      this.resetStage();
      // Wraps two steps back: index 0 gives 3, index 1 gives 4, and any other index gives index -
      // 2.
      int twoBefore = selectedIndex - 2 < 0 ? (selectedIndex == 0 ? last - 1 : last) : selectedIndex - 2;
      int previous = selectedIndex - 1 < 0 ? last : selectedIndex - 1;
      this.drawFrame((byte)37, frames[twoBefore], this.bossFrames, 120, 100);
      this.drawFrame((byte)36, frames[previous], this.heroFrames, 120, 130);
      this.drawFrame((byte)35, frames[selectedIndex], this.enemyFrames, 120, SCREEN_HEIGHT / 2);
      int next = selectedIndex + 1 > last ? 0 : selectedIndex + 1;
      // Wraps two steps forward: index 3 gives 0 and index 4 gives 1. For index 4 the five slots
      // show 2, 3, 4, 0, 1.
      int twoAfter = selectedIndex + 2 > last ? (selectedIndex == last - 1 ? 0 : 1) : selectedIndex + 2;
      this.drawFrame((byte)36, frames[next], this.heroFrames, 120, 190);
      this.drawFrame((byte)37, frames[twoAfter], this.bossFrames, 120, 220);
      if (actionPressed) {
         switch(selectedIndex) {
         case 0:
            this.soundManager.stopAll();
            this.state.stage = pendingAction;
            setState((byte)22);
            break;
         case 1:
            setState((byte)6);
            break;
         case 2:
            setState((byte)5);
            break;
         case 3:
            setState((byte)4);
            break;
         case 4:
            setState((byte)19);
            this.soundManager.stopAll();
         }

         selectedIndex = 0;
         actionPressed = false;
      } else {
         ++stateTimer;
      }

   }

   /**
    * Fills a screen-sized rectangle at the level camera position. Callers that first translate by
    * the negative camera get it at the screen origin.
    */
   public void drawBackdrop(Graphics g, int color) {
      g.setColor(color);
      g.fillRect(this.state.level.cameraX, this.state.level.cameraY, SCREEN_WIDTH, SCREEN_HEIGHT);
   }

   /**
    * Screen 18: the message rises two pixels a frame from the bottom (y = 320 - 2 * stateTimer).
    * It restarts when stateTimer passes (320 + 6 * 20) / 2 + 10 = 230, a bound taken from the six
    * entries of ABOUT_LINES. Any key leaves to state 2.
    */
   public void drawCongratulations() {
      String[] lines = new String[]{"恭喜通关"};

      for(int i = 0; i < lines.length; ++i) {
         GameRenderer.addTextEffect((byte)4, lines[i], 120, SCREEN_HEIGHT - stateTimer * 2 + i * 20, 17, 16777215, 1);
      }

      ++stateTimer;
      if (stateTimer > (SCREEN_HEIGHT + ABOUT_LINES.length * 20) / 2 + 10) {
         stateTimer = 0;
      }

      this.state.level.setCamera(0, 0);
   }

   /**
    * Shows the image for the given splash state on a white backdrop for nine paints, then fakes a
    * press of key 0 so that keyPressed advances the state as a real key would.
    */
   private void drawSplash(Graphics g, int splash) {
      Image image = null;
      switch(splash) {
      case -3:
         image = GameRenderer.getImage(33);
         break;
      case -2:
         image = GameRenderer.getImage(34);
         break;
      case 12:
         image = GameRenderer.getImage(48);
         break;
      default:
         break;
      }

      ++stateTimer;
      if (stateTimer < 10) {
         this.drawBackdrop(g, 16777215);
         // Anchor 1 | 2 is HCENTER | VCENTER, so the image is centred on (120, 160).
         g.drawImage(image, 120, 160, 1 | 2);
      } else {
         this.keyPressed(48);
      }

   }

   /**
    * Each branch queues or draws one screen, and flushSprites at the end draws whatever was queued
    * during this call.
    */
   protected void paint(Graphics g) {
      g.setFont(LARGE_FONT);
      switch(currentState) {
      case -3:
         this.drawSplash(g, -3);
         break;
      case -2:
         this.drawSplash(g, -2);
         break;
      case -1:
         this.drawSplash(g, -1);
         break;
      case 0:
         g.translate(32, 50);
         this.updateGame();
         break;
      case 1:
         // Translating by the negative camera lets the methods below pass level coordinates while
         // their direct Graphics drawing lands at screen positions.
         g.translate(-LevelMap.cameraX, -LevelMap.cameraY);
         this.drawLoadingBar(g, LevelMap.cameraX + 32, LevelMap.cameraY + 50);
         break;
      case 2:
         this.state.level.setCamera(0, 0);
         this.drawBackdrop(g, 0);
         this.drawLoop(g, false);
         this.state.stage = 0;
         musicOn = true;
         break;
      case 3:
         this.state.paintScene(g, false);
         this.drawMainMenu(this.state.level.cameraX, this.state.level.cameraY + 50);
         break;
      case 4:
         g.translate(-LevelMap.cameraX, -LevelMap.cameraY);
         this.drawBackdrop(g, 0);
         this.drawSoundSettings(LevelMap.cameraX, LevelMap.cameraY, g);
         break;
      case 5:
         g.translate(-LevelMap.cameraX, -LevelMap.cameraY);
         this.drawBackdrop(g, 0);
         this.drawHelp(g);
         break;
      case 6:
         this.drawBackdrop(g, 0);
         this.drawAbout(g);
         break;
      case 7:
         // Game frame: the world is updated, the scene and UI animations are painted, then
         // frameCount advances.
         this.state.updateFrame();
         this.state.paintScene(g, true);
         this.state.paintUiAnimations(g);
         ++frameCount;
         // After a resume, this switches straight back to the pause screen without setState, so
         // stateTimer and previousState stay unchanged and the next paint shows the pause text.
         if (this.showingAfterResume) {
            currentState = 9;
         }
         break;
      case 8:
         this.drawBackdrop(g, 0);
         this.drawGameOver();
         break;
      // Draws the pause text directly and clears showingAfterResume.
      case 9:
         g.setColor(16777215);
         g.drawString("暂    停", 120, 160, 16 | 1);
         this.showingAfterResume = false;
         break;
      case 10:
         // The game scene stays drawn under the text box.
         this.state.paintScene(g, true);
         this.drawTextBox(g, LevelMap.cameraX, LevelMap.cameraY);
         ++frameCount;
         break;
      case 11:
         this.drawBackdrop(g, 0);
         this.drawCredits(g);
         break;
      case 12:
         this.drawSplash(g, 12);
         break;
      case 14:
         this.state.paintScene(g, false);
         this.drawIntroRings(g);
         break;
      case 15:
         g.translate(-LevelMap.cameraX, -LevelMap.cameraY);
         this.drawTransition(this.state.level.cameraX, this.state.level.cameraY, g);
         break;
      case 16:
         this.drawLevelStart(g);
         break;
      case 18:
         this.drawBackdrop(g, 0);
         this.drawCongratulations();
         break;
      case 19:
         this.drawBackdrop(g, 0);
         this.drawThanks(g);
         break;
      case 20:
         this.drawSoundPrompt(g);
         break;
      case 21:
         this.drawScoreBar(g, 32, 0);
         break;
      case 22:
         this.drawTriple();
         break;
      default:
         break;
      }

      // Runs after every branch, so the branches above only need to queue their effects.
      this.flushSprites(g);
   }

   /**
    * Screen 16: for stages 0 to 5 the player stays hidden in action 13 until its health exceeds
    * 25, then play starts (state 7) with action 0. player.update() runs on every paint whatever
    * the stage.
    */
   private void drawLevelStart(Graphics g) {
      switch(this.state.stage) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         this.state.player.visible = false;
         this.state.player.state = 3;
         // setAction is called only on a paint where the action is not already 13.
         if (this.state.player.action != 13) {
            this.state.player.setAction((byte)13);
         }

         if (this.state.player.health > 25) {
            setState((byte)7);
            this.state.player.setAction((byte)0);
         }
         break;
      default:
         break;
      }

      this.state.player.update();
      this.state.level.setCamera(0, LevelMap.cameraY);
      this.state.paintScene(g, true);
   }

   /**
    * Screen 8: the two labels use 36 and 40, the values of Graphics BOTTOM|LEFT and BOTTOM|RIGHT.
    * In keyPressed the left soft key reloads through state 1 and the right soft key goes to state
    * 2.
    */
   private void drawGameOver() {
      this.state.level.setCamera(0, 0);
      GameRenderer.addImageEffect(41, 120, 40, 17, (byte)0, 0);
      GameRenderer.addTextEffect((byte)4, "继续游戏", 2, 318, 36, 16777215, 1);
      GameRenderer.addTextEffect((byte)4, "回主菜单", 238, 318, 40, 16777215, 1);
   }

   /**
    * Draws a 200-pixel outlined bar filled 50 pixels per progress step, so progress 4 fills it.
    */
   private void drawBar(Graphics g, int progress) {
      int top = 140;
      int step = 50;
      g.setColor(12072128);
      g.fillRoundRect(20, 140, progress * step, 10, 10, 10);
      g.setColor(16777215);
      g.drawRoundRect(20, top, 200, 10, 10, 10);
      g.drawRoundRect(19, top - 1, 202, 12, 16, 16);
   }

   /**
    * Screen 1: the strip width is 146 - 8 * (15 - stateTimer), growing from 26 at stateTimer 0 to
    * 146 at 15. The game state does one step of its work per frame in handleCommand; when that
    * returns true, the intro screen (14) starts and musicOn is cleared.
    */
   private void drawLoadingBar(Graphics g, int x, int y) {
      this.drawBackdrop(g, 0);
      GameRenderer.addImageEffect(32, x, y, 20, (byte)0, 5);
      int remaining = 15 - stateTimer;
      GameRenderer.addImageRegionEffect(31, 15 + x, y + 166, 0, 0, 146 - 8 * remaining, 8, 20, (byte)0, 10);
      ++stateTimer;
      if (this.state.handleCommand(stateTimer)) {
         setState((byte)14);
         musicOn = false;
      }

   }

   /**
    * Screen 10: while textDone is false, the box grows over the first four paints (height 10 *
    * stateTimer, rising 8 pixels a step) and then shows the message for textMode. Once textDone is
    * set it shrinks over four paints, and for modes 1 to 4 play resumes in state 7.
    */
   private void drawTextBox(Graphics g, int x, int y) {
      g.setFont(SMALL_FONT);
      if (!this.textDone) {
         if (stateTimer < 4) {
            this.drawBox(g, x, y + SCREEN_HEIGHT - 8 - 8 * stateTimer, 239, stateTimer * 10);
            // Scroll position and choice are reset while the box opens, so each message starts at
            // its first line.
            this.textOffset = 0;
            this.choice = 0;
         } else {
            this.drawBox(g, x, y + SCREEN_HEIGHT - 8 - 2 * 16, 239, 40);
            switch(this.textMode) {
            case 0:
               this.textIsSingle = false;
               this.textLines = new String[]{""};
               break;
            case 1:
               this.textIsSingle = false;
               this.textLines = new String[]{"学会2连击技能,攻击敌人时连续按攻击键"};
               break;
            case 2:
               this.textIsSingle = false;
               this.textLines = new String[]{"学会蹬墙跳技能,遇到墙连续按方向键上使用"};
               break;
            case 3:
               this.textIsSingle = false;
               this.textLines = new String[]{"学会滚技能,在下蹲状态按方向键下使用"};
               break;
            case 4:
               this.textIsSingle = false;
               this.textLines = new String[]{"音符终于收集齐了"};
            }

            if (!this.textIsSingle) {
               // Show two 7-character lines starting at the current scroll offset
               for(int line = this.textOffset; line < 2 + this.textOffset; ++line) {
                  if (line >= (this.textLines[0].toCharArray().length + 6) / 7 - 1) {
                     GameRenderer.addTextEffect((byte)4, this.textLines[0].substring(line * 7), x + 120, y + SCREEN_HEIGHT - 8 - 28 + 19 * (line - this.textOffset), 16 | 1, 16777215, 103);
                     break;
                  }

                  GameRenderer.addTextEffect((byte)4, this.textLines[0].substring(line * 7, line * 7 + 7), x + 120, y + SCREEN_HEIGHT - 8 - 28 + 19 * (line - this.textOffset), 16 | 1, 16777215, 103);
               }
            } else {
               // One-line layout: the message with a yes/no line below it. keyPressed toggles
               // choice with left and right.
               GameRenderer.addTextEffect((byte)4, this.textLines[0], x + 120, y + SCREEN_HEIGHT - 8 - 28, 16 | 1, 16777215, 103);
               GameRenderer.addTextEffect((byte)4, "是          否", x + 120, y + SCREEN_HEIGHT - 8 - 28 + 19, 16 | 1, 16777215, 103);
            }
         }
      } else if (stateTimer < 4) {
         // Closing: height 10 * (4 - stateTimer) falls to 10 at stateTimer 3 while the top moves
         // down 5 pixels a step.
         this.drawBox(g, x, y + SCREEN_HEIGHT - 20 - 5 * (4 - stateTimer), 239, (4 - stateTimer) * 10);
      } else {
         if (this.textMode == 1 || this.textMode == 2 || this.textMode == 3 || this.textMode == 4) {
            setState((byte)7);
            this.state.player.setAction((byte)0);
         }

         // Clearing textDone lets the next message start with the opening animation.
         this.textDone = false;
      }

      // After the opening, stateTimer stays between 5 and 101, so it remains above 4, the value
      // keyPressed requires before paging.
      stateTimer = stateTimer > 100 ? 5 : stateTimer + 1;
   }

   // Grid of growing black squares that covers the screen row by row
   private void drawTransition(int cameraX, int cameraY, Graphics g) {
      // Returns without drawing or advancing while GameCanvas2.isEntry8Changed() is true.
      if (GameCanvas2.isEntry8Changed()) {
         return;
      }

      int row;
      // gridCounts[0] rises by 1 a frame and each row runs one frame behind the row above, so row
      // r holds n - r after n frames. A square grows 2 pixels a frame up to the full 30-pixel
      // cell. The last row (10) is full at n = 25, and limit 28 ends the cover three frames later.
      if (this.gridCounts[0] < this.limit) {
         for(row = 0; row < this.rowCount; ++row) {
            for(int column = 0; column < this.cellSize; ++column) {
               // Each square is centred in its cell: its left edge is 15 + column * 30 minus half
               // its size, with the half capped at 15.
               GameRenderer.addFilledEffect((byte)1, this.state.level.cameraX + this.cellsPerRow / 2 + column * this.cellsPerRow - (this.gridCounts[row] > this.cellsPerRow / 2 ? this.cellsPerRow / 2 : this.gridCounts[row]), this.state.level.cameraY + this.cellsPerRow / 2 + row * this.cellsPerRow - (this.gridCounts[row] > this.cellsPerRow / 2 ? this.cellsPerRow / 2 : this.gridCounts[row]), this.gridCounts[row] * 2 > this.cellsPerRow ? this.cellsPerRow : this.gridCounts[row] * 2, this.gridCounts[row] * 2 > this.cellsPerRow ? this.cellsPerRow : this.gridCounts[row] * 2, true, 20, 0, 500);
            }
         }
      } else {
         for(row = 0; row < this.rowCount; ++row) {
            this.gridCounts[row] = 0;
         }

         // Once the cover is complete: past stage 5 the game is won (18), with no hit points left
         // it is game over (8), otherwise the next stage loads (1). The camera is reset for the
         // full-screen screen that follows.
         if (this.state.stage > 5) {
            setState((byte)18);
            this.state.level.setCamera(0, 0);
         } else if (this.state.player.hitPoints <= 0) {
            setState((byte)8);
            this.state.level.setCamera(0, 0);
         } else {
            setState((byte)1);
            this.state.level.setCamera(0, 0);
         }
      }

      // These run even on the frame that reset the counters, so the next transition starts with
      // gridCounts[0] at 1.
      ++stateTimer;
      ++this.gridCounts[0];

      // Rows update top to bottom in one pass, so row r + 1 sees row r's new value; this gives
      // each row its one-frame lag.
      for(row = 0; row < this.gridCounts.length - 1; ++row) {
         if (this.gridCounts[row] > this.threshold) {
            ++this.gridCounts[row + 1];
         }
      }

   }

   /**
    * Screen 14: for ten paints, queues four 300-by-300 shapes centred on the screen. Their fifth
    * argument steps by 90 and their sixth shrinks from 90 at stateTimer 0 to 9 at 9. After that
    * the level start screen (16) follows.
    */
   private void drawIntroRings(Graphics g) {
      if (stateTimer < 10) {
         for(int ring = 0; ring < 4; ++ring) {
            GameRenderer.addShapeEffect((byte)2, this.state.level.cameraX - 150 + 120, this.state.level.cameraY - 150 + 160, 300, 300, 90 * ring, (10 - stateTimer) * 9, true, 20, 0, 3000);
         }
      } else {
         setState((byte)16);
      }

      ++stateTimer;
   }

   /**
    * Screen 6: a title plus the ABOUT_LINES at 20-pixel spacing from y 40. The right soft key
    * returns to previousState.
    */
   private void drawAbout(Graphics g) {
      GameRenderer.addTextEffect((byte)4, "关      于", 120, 20, 16 | 1, 16777215, 1);
      g.setFont(SMALL_FONT);

      for(int i = 0; i < ABOUT_LINES.length; ++i) {
         GameRenderer.addTextEffect((byte)4, ABOUT_LINES[i], 120, 40 + i * 20, 16 | 1, 16777215, 1);
      }

   }

   /**
    * Splits text into pieces of at most six characters; a 14-character string gives 6, 6 and 2. An
    * empty string yields an empty Vector, and text must not be null.
    */
   public Vector wrapText(String text) {
      Vector lines = new Vector();

      while(!text.equals("")) {
         if (text.length() > 6) {
            lines.addElement(text.substring(0, 6));
            text = text.substring(6);
         } else {
            lines.addElement(text);
            text = "";
         }
      }

      return lines;
   }

   /**
    * Screen 5: lines shown eight per page, with stateTimer as the page. Each arrow appears only
    * when a page exists in that direction.
    */
   private void drawHelp(Graphics g) {
      String[] lines = new String[]{"故事背景", "年轻的阿里是", "剑圣无影的弟", "子，自从他学", "成归来，一直", "和他的新婚妻", "子纱织隐居在", "魔界，直到一", "天魔界的使者", "发现了他们，", "用卑鄙的手段", "抓走了纱织，", "阿里再次拿起", "手中的灭神，", "在魔界寻找着", "他的妻子...", "", "按键说明", "数字键4和方向键左:", "向左移动", "数字键6和方向键右:", "向右移动", "数字2和方向键上:", "向上移动", "数字8和方向键下:", "向下移动", "数字键5和中间键:", "拳头攻击/吃道具", "数字键3和1：跳踢", "达到关数要求", "连续按数字键3和1:", "2段踢", "达到关数要求", "数字键9:连续技,", "需消耗一定生命值"};
      this.helpPages = (lines.length - 1) / 8 + 1;
      // keyPressed already keeps the page in range. This wrap maps, for example, -1 to (-1 + 5) %
      // 5 = 4 and 5 to 0.
      if (stateTimer >= this.helpPages || stateTimer < 0) {
         stateTimer = (stateTimer + this.helpPages) % this.helpPages;
      }

      int first = stateTimer * 8;
      g.setFont(SMALL_FONT);
      GameRenderer.addTextEffect((byte)4, "游戏帮助", 121 + this.state.level.cameraX, 20 + this.state.level.cameraY, 17, 15790335, 111);

      for(int i = 0; i < 8 && first + i < lines.length; ++i) {
         GameRenderer.addTextEffect((byte)4, lines[first + i], 120 + this.state.level.cameraX, 55 + i * 30 + this.state.level.cameraY, 17, 15790335, 111);
      }

      if (stateTimer != 0) {
         GameRenderer.addTextEffect((byte)4, "<<", 119 + this.state.level.cameraX, 280 + this.state.level.cameraY, 24, 15790335, 111);
      }

      if (stateTimer != this.helpPages - 1) {
         GameRenderer.addTextEffect((byte)4, ">>", 121 + this.state.level.cameraX, 280 + this.state.level.cameraY, 20, 15790335, 111);
      }

   }

   /**
    * Screen 4: two rows, with the marker beside row stateTimer at y 82 + 20 * stateTimer and its
    * frame picked from markers by the same value. keyPressed keeps stateTimer at 0 or 1.
    */
   private void drawSoundSettings(int x, int y, Graphics g) {
      GameRenderer.addTextEffect((byte)4, "声音设置", 121 + x, 30 + y, 17, 15790335, 1);
      GameRenderer.drawOutlinedText(g, "声音开", 120 + x, 80 + y, 17, 15790335);
      GameRenderer.drawOutlinedText(g, "声音关", 120 + x, 100 + y, 17, 15790335);
      int[][] markers = new int[][]{{89, 31, 8, 8}, {89, 43, 8, 8}};
      GameRenderer.addIntRectEffect(29, x + 40, y + 82 + 20 * stateTimer, markers[stateTimer % 2], 17, (byte)0, 2100);
   }

   /**
    * Screen 20: asks whether to turn music on. keyPressed sets soundLocked and actionPressed, and
    * this paint then moves to asset loading (21).
    */
   public void drawSoundPrompt(Graphics g) {
      if (GameCanvas2.isEntry8Changed()) {
         return;
      }

      this.drawBackdrop(g, 0);
      GameRenderer.addTextEffect((byte)4, "是否开启音乐", 120, 160, 33, 16777215, 50);
      GameRenderer.addTextEffect((byte)4, "是", 10, 305, 33, 16777215, 50);
      GameRenderer.addTextEffect((byte)4, "否", 230, 305, 33, 16777215, 50);
      if (actionPressed) {
         setState((byte)21);
         actionPressed = false;
      }

   }

   /**
    * Screen 21: stateTimer advances before loadAssetsForStep, so the first paint asks for step 1.
    * The fill width 162 * stateTimer / 15 reaches the full 162 at 15, and step 16 opens the
    * five-item menu (2).
    */
   public void drawScoreBar(Graphics g, int x, int y) {
      this.drawBackdrop(g, 0);
      GameRenderer.addFilledEffect((byte)1, x + 5, y + SCREEN_HEIGHT - 20, 162, 4, false, 20, 16777215, 30);
      GameRenderer.addFilledEffect((byte)1, x + 5 + 1, y + SCREEN_HEIGHT - 20 + 1, 162 * stateTimer / 15, 2, true, 20, '\uff00', 30);
      ++stateTimer;
      if (this.loadAssetsForStep(stateTimer)) {
         setState((byte)2);
      }

   }

   /**
    * Spreads the data-file loading over steps 12 to 15, so each paint does at most one step of the
    * work. Step 16 reports completion, and every other step returns false. While isEntry8Changed()
    * is true it returns false without loading.
    */
   public boolean loadAssetsForStep(int step) {
      if (GameCanvas2.isEntry8Changed()) {
         return false;
      } else {
         switch(step) {
         case 12:
            this.state.enemy0Clip = this.state.loadShortRects("enemy0Clip.dat");
            this.state.itemClip = this.state.loadPairs("enemy0Size.dat");
            break;
         case 13:
            this.state.playerFrames = this.state.loadByteBlocks("roleframe.dat");
            break;
         case 14:
            this.charFrames = this.state.loadFrames("characframe.dat");
            this.state.itemFrames = this.state.loadPairs("roleSize.dat");
            break;
         case 15:
            this.state.enemy0Frames = this.state.loadFrames("enemy0frame.dat");
            this.state.enemy2Clip = this.state.loadShortRects("enemy2Clip.dat");
            this.state.enemy2Frames = this.state.loadFrames("enemy2frame.dat");
            break;
         case 16:
            return true;
         }

         return false;
      }
   }

   /**
    * Plays a sound through soundManager unless soundLocked is set; requestSoundAlt does the same.
    */
   public void requestSound(int id) {
      if (!this.soundLocked) {
         this.soundManager.play(id);
      }

   }

   public void requestSoundAlt(int id) {
      if (!this.soundLocked) {
         this.soundManager.play(id);
      }

   }

   /**
    * Screen 11: picks one of three texts by endingIndex (0, 1, anything else) and scrolls it up
    * two pixels a frame from y 310. When the scroll ends it clears creditLines and fakes the left
    * soft key, which keyPressed maps to the loading screen (1).
    */
   public void drawCredits(Graphics g) {
      this.drawBackdrop(g, 0);
      g.setColor(16777215);
      g.setFont(SMALL_FONT);
      if (this.creditLines == null) {
         if (this.endingIndex == 0) {
            this.creditLines = new String[]{"年轻的阿里是", "剑圣无影的弟", "子，自从他学", "成归来，一直", "和他的新婚妻", "子纱织隐居在", "魔界，直到一", "天魔界的使者", "发现了他们，", "用卑鄙的手段", "抓走了纱织，", "阿里再次拿起", "手中的灭神，", "在魔界寻找着", "他的妻子..."};
         } else if (this.endingIndex == 1) {
            this.creditLines = new String[]{"在第五元素的帮助下", "地球人终于击退了", "曼加洛雷人的侵略", "地球又恢复了和平"};
         } else {
            this.creditLines = new String[]{"由于地球人的贪婪", "第五元素离开了地球", "依靠地球自己的实力", "地球人能抵挡曼加", "洛雷人的侵略吗?"};
         }
      }

      // With 15 lines the scroll runs while 300 - stateTimer + 300 > 0, so it ends when stateTimer
      // reaches 600.
      if (300 - stateTimer + this.creditLines.length * 20 > 0) {
         for(int i = 0; i < this.creditLines.length; ++i) {
            g.drawString(this.creditLines[i], 120, 310 - stateTimer + i * 20, 1 | 16);
         }

         stateTimer += 2;
      } else {
         this.creditLines = null;
         this.keyPressed(KEY_SOFT_LEFT);
      }

      // The top 30 pixels are blanked after the text is drawn, so lines disappear under that
      // strip. Eight 35-pixel tiles along the bottom cycle through three frames by stateTimer.
      g.setColor(0);
      g.fillRect(0, 0, SCREEN_WIDTH, 30);
      short[][] frames = new short[][]{{0, 0, 35, 30}, {35, 0, 35, 30}, {70, 0, 35, 30}};

      for(int i = 0; i < 8; ++i) {
         GameRenderer.addShortRectEffect(26, i * 35, SCREEN_HEIGHT, frames[stateTimer % frames.length], 36, (byte)0, 5);
      }

   }

   /**
    * Dispatches on currentState. Menu keys only move selectedIndex or set actionPressed for the
    * next paint, while simple screens change state directly.
    */
   public void keyPressed(int keyCode) {
      switch(currentState) {
      case -3:
         setState((byte)-2);
         break;
      case -2:
         setState((byte)12);
         break;
      case -1:
         setState((byte)12);
         break;
      // State 0: once stateTimer passes 112 any key skips ahead, and the fire key or 5 skips at
      // any time.
      case 0:
         if (stateTimer > 112) {
            setState((byte)2);
         }

         switch(keyCode) {
         case -5:
         case 53:
            setState((byte)2);
         default:
            break;
         }
      case 1:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 19:
      default:
         break;
      case 2:
         switch(keyCode) {
         case -6:
         case -5:
            // Choices are ignored until the menu has been up for more than seven frames.
            // stateTimer is reset so the wait starts over.
            if (stateTimer > 7) {
               stateTimer = 0;
               actionPressed = true;
            }
            break;
         // Down and up wrap over the five entries 0 to 4.
         case -2:
         case 56:
            if (selectedIndex < 4) {
               ++selectedIndex;
            } else {
               selectedIndex = 0;
            }
            break;
         case -1:
         case 50:
            if (selectedIndex > 0) {
               --selectedIndex;
            } else {
               selectedIndex = 4;
            }
         }
         break;
      // State 3 has four entries, 0 to 3.
      case 3:
         switch(keyCode) {
         case -6:
         case -5:
            if (stateTimer > 7) {
               stateTimer = 0;
               actionPressed = true;
            }
            break;
         case -2:
         case 56:
            if (selectedIndex < 3) {
               ++selectedIndex;
            } else {
               selectedIndex = 0;
            }
            break;
         case -1:
         case 50:
            if (selectedIndex > 0) {
               --selectedIndex;
            } else {
               selectedIndex = 3;
            }
         }
         break;
      // State 4: up and down toggle stateTimer between the two rows. The right soft key plays
      // sound 0 if musicOn. Selecting stops all sound, sets soundLocked by row (0 on, 1 off) and
      // returns to previousState.
      case 4:
         switch(keyCode) {
         case -7:
            if (musicOn) {
               this.requestSound(0);
            }
            break;
         case -6:
         case -5:
            this.soundManager.stopAll();
            switch(stateTimer) {
            case 0:
               this.soundLocked = false;
               if (musicOn) {
                  this.requestSound(0);
               }
               break;
            case 1:
               this.soundLocked = true;
            }

            setState(previousState);
            break;
         case -2:
            if (stateTimer < 1) {
               ++stateTimer;
            } else {
               stateTimer = 0;
            }
            break;
         case -1:
            if (stateTimer > 0) {
               --stateTimer;
            } else {
               stateTimer = 1;
            }
         }
         break;
      // State 5: left and right turn pages within 0 to helpPages - 1, and the right soft key
      // leaves.
      case 5:
         switch(keyCode) {
         case -7:
            stateTimer = 0;
            setState(previousState);
            break;
         case -4:
            if (stateTimer < this.helpPages - 1) {
               ++stateTimer;
            }
            break;
         case -3:
            if (stateTimer > 0) {
               --stateTimer;
            }
         }
         break;
      case 6:
         switch(keyCode) {
         case -7:
            setState(previousState);
         default:
            break;
         }
         break;
      // State 7: every key goes to the game first. Then the right soft key pauses (9) and the left
      // soft key opens the overlay menu (3); both stop sound.
      case 7:
         this.state.handleKey(keyCode);
         switch(keyCode) {
         case -7:
            setState((byte)9);
            this.soundManager.stopAll();
            break;
         case -6:
            this.soundManager.stopAll();
            setState((byte)3);
         }

         return;
      case 8:
         switch(keyCode) {
         case -7:
            setState((byte)2);
            break;
         case -6:
         case -5:
            setState((byte)1);
         }

         return;
      case 9:
         switch(keyCode) {
         case -7:
            setState((byte)7);
         default:
            break;
         }
         break;
      // State 10: in paged mode, each fire or 5 press after the box has opened shows the next
      // line. For 19 characters textOffset goes 0, 1, 2, and the next press sets textDone and
      // restarts stateTimer for the closing animation. In the one-line layout only modes 1 and 2
      // close.
      case 10:
         switch(keyCode) {
         case -4:
            if (this.textIsSingle) {
               this.choice = (byte)(this.choice == 0 ? 1 : 0);
            }
            break;
         case -3:
            if (this.textIsSingle) {
               this.choice = (byte)(this.choice == 0 ? 1 : 0);
            }
            break;
         case -5:
         case 53:
            if (!this.textDone) {
               if (!this.textIsSingle) {
                  if (stateTimer > 4) {
                     if (this.textOffset < (this.textLines[0].toCharArray().length + 6) / 7 - 1) {
                        ++this.textOffset;
                     } else {
                        this.textDone = true;
                        stateTimer = 0;
                     }
                  }
               } else {
                  switch(this.textMode) {
                  case 1:
                     this.textDone = true;
                     stateTimer = 0;
                     break;
                  case 2:
                     this.textDone = true;
                     stateTimer = 0;
                  }
               }
            }
         }
         break;
      case 11:
         switch(keyCode) {
         case -7:
         case -6:
         case -5:
         case 53:
            setState((byte)1);
         default:
            break;
         }
         break;
      // States 12 and 18 move on with any key; drawSplash also drives state 12 by faking key 0.
      case 12:
         setState((byte)20);
         break;
      case 18:
         setState((byte)2);
         break;
      // State 20: the right soft key locks sound. The left soft key, fire or 5 unlocks sound and
      // plays sound 0. Both set actionPressed for drawSoundPrompt.
      case 20:
         switch(keyCode) {
         case -7:
            this.soundLocked = true;
            actionPressed = true;
            break;
         case -6:
         case -5:
         case 53:
            this.soundLocked = false;
            actionPressed = true;
            this.requestSound(0);
            break;
         }

         return;
      // State 22: the right soft key goes back to the five-item menu. Choosing stores
      // selectedIndex in lastSelection and opens the credits screen (11).
      case 22:
         switch(keyCode) {
         case -7:
            setState((byte)2);
            break;
         case -6:
         case -5:
            this.lastSelection = selectedIndex;
            setState((byte)11);
            selectedIndex = 0;
            break;
         case -1:
         case 50:
            if (selectedIndex > 0) {
               --selectedIndex;
            } else {
               selectedIndex = 2;
            }
            break;
         case -2:
         case 56:
            if (selectedIndex < 2) {
               ++selectedIndex;
            } else {
               selectedIndex = 0;
            }
         }
      }

   }

   /**
    * A key release reaches the game, through updatePlayer, only in state 7.
    */
   public void keyReleased(int keyCode) {
      if (currentState == 7) {
         this.state.updatePlayer();
      }

   }

   /**
    * Three nested shapes, each one pixel further in; only the innermost is filled.
    */
   public void drawBox(Graphics g, int x, int y, int width, int height) {
      GameRenderer.addShapeEffect((byte)0, x, y, width, height, 3, 3, false, 16 | 4, 16777215, 100);
      GameRenderer.addShapeEffect((byte)0, x + 1, y + 1, width - 2, height - 2, 3, 3, false, 16 | 4, 9079434, 101);
      GameRenderer.addShapeEffect((byte)0, x + 2, y + 2, width - 3, height - 3, 3, 3, true, 16 | 4, 1199984, 102);
   }

   // Draws all queued effects in layer order and empties the queue
   private void flushSprites(Graphics g) {
      // Sorting first lets effects be queued in any order during paint.
      this.sortEffects();

      for(int i = 0; i < GameRenderer.effectLogSize; ++i) {
         GameRenderer.drawEffect(g, GameRenderer.effectLog[i]);
      }

      // Resetting the count empties the queue, so effects never carry into the next paint.
      GameRenderer.effectLogSize = 0;
   }

   // Insertion sort of the queued effects by layer, lowest first
   private void sortEffects() {
      // The strict comparisons keep effects with equal layers in their queued order. The do-while
      // needs no bounds check on its first pass because the if has already found element i lower
      // than element i - 1.
      int current = 0;

      for(int i = 1; i < GameRenderer.effectLogSize; ++i) {
         if (GameRenderer.effectLayer[GameRenderer.effectLog[i]] < GameRenderer.effectLayer[GameRenderer.effectLog[i - 1]]) {
            current = GameRenderer.effectLog[i];
            int j = i - 1;

            do {
               GameRenderer.effectLog[j + 1] = GameRenderer.effectLog[j];
               --j;
            } while(j >= 0 && GameRenderer.effectLayer[current] < GameRenderer.effectLayer[GameRenderer.effectLog[j]]);

            GameRenderer.effectLog[j + 1] = current;
         }
      }

   }

   /**
    * When the canvas shows again, a game paused in state 9 goes to state 7 with showingAfterResume
    * set. One game frame is painted, then paint returns to the pause screen, where the right soft
    * key resumes.
    */
   public void showNotify() {
      if (currentState == 9) {
         setState((byte)7);
         this.showingAfterResume = true;
         this.repaint();
      }

   }

   /**
    * Leaving the screen during play stops sound and pauses.
    */
   public void hideNotify() {
      if (currentState == 7) {
         this.soundManager.stopAll();
         setState((byte)9);
      }

   }

   /**
    * State 0 timeline: each paint passes stateTimer to the timed steps, and at 400 the five-item
    * menu (2) takes over.
    */
   public void updateGame() {
      switch(stateTimer) {
      case 400:
         setState((byte)2);
         break;
      default:
         break;
      }

      if (stateTimer >= 21 && stateTimer < 60) {
         if (stateTimer == 27) {
         }

         if (stateTimer == 28) {
         }
      }

      if (stateTimer > 21) {
         if (stateTimer % 20 == 0) {
         }

         if (stateTimer % 20 == 1) {
         }
      }

      this.updateTimeline(stateTimer);
      this.loadSceneLayers(stateTimer);
      this.spawnWave(stateTimer);
      if (stateTimer > 112) {
         this.noOpStep(83, 180, stateTimer);
      }

      ++stateTimer;
   }

   /**
    * scrollOffset drops by 2 per call and wraps to 0 once below -176. From 0, the 89th call gives
    * -178 and resets it.
    */
   public void scrollBackground(byte var1) {
      scrollOffset -= 2;
      if (scrollOffset < -176) {
         scrollOffset = 0;
      }
   }

   public void updateTimeline(int time) {
      switch(time) {
      default:
         return;
      }
   }

   /**
    * Times 83 to 112 select sprite sets 0 to 9 for three frames each, as (wave - 83) / 3; for
    * example 95 gives set 4. Every time after 112 uses set 10.
    */
   public void spawnWave(int wave) {
      switch(wave) {
      case 83:
         this.buildSpriteSet(0, 11, 153);
         break;
      case 84:
         this.buildSpriteSet(0, 11, 153);
         break;
      case 85:
         this.buildSpriteSet(0, 11, 153);
         break;
      case 86:
         this.buildSpriteSet(1, 10, 173);
         break;
      case 87:
         this.buildSpriteSet(1, 10, 173);
         break;
      case 88:
         this.buildSpriteSet(1, 10, 173);
         break;
      case 89:
         this.buildSpriteSet(2, 10, 177);
         break;
      case 90:
         this.buildSpriteSet(2, 10, 177);
         break;
      case 91:
         this.buildSpriteSet(2, 10, 177);
         break;
      case 92:
         this.buildSpriteSet(3, 10, 178);
         break;
      case 93:
         this.buildSpriteSet(3, 10, 178);
         break;
      case 94:
         this.buildSpriteSet(3, 10, 178);
         break;
      case 95:
         this.buildSpriteSet(4, 9, 178);
         break;
      case 96:
         this.buildSpriteSet(4, 9, 178);
         break;
      case 97:
         this.buildSpriteSet(4, 9, 178);
         break;
      case 98:
         this.buildSpriteSet(5, 9, 178);
         break;
      case 99:
         this.buildSpriteSet(5, 9, 178);
         break;
      case 100:
         this.buildSpriteSet(5, 9, 178);
         break;
      case 101:
         this.buildSpriteSet(6, 9, 183);
         break;
      case 102:
         this.buildSpriteSet(6, 9, 183);
         break;
      case 103:
         this.buildSpriteSet(6, 9, 183);
         break;
      case 104:
         this.buildSpriteSet(7, 9, 183);
         break;
      case 105:
         this.buildSpriteSet(7, 9, 183);
         break;
      case 106:
         this.buildSpriteSet(7, 9, 183);
         break;
      case 107:
         this.buildSpriteSet(8, 9, 183);
         break;
      case 108:
         this.buildSpriteSet(8, 9, 183);
         break;
      case 109:
         this.buildSpriteSet(8, 9, 183);
         break;
      case 110:
         this.buildSpriteSet(9, 9, 183);
         break;
      case 111:
         this.buildSpriteSet(9, 9, 183);
         break;
      case 112:
         this.buildSpriteSet(9, 9, 183);
      }

      if (wave > 112) {
         this.buildSpriteSet(10, 9, 183);
      }

   }

   public void noOpStep(int first, int second, int third) {
   }

   /**
    * spawnWave only passes 0 to 10. Each of those selects an array whose length is a multiple of
    * five, matching the loop's step of five.
    */
   public void buildSpriteSet(int set, int screenX, int screenY) {
      byte[] parts = null;
      switch(set) {
      case 0:
         parts = new byte[]{0, 0, 0, 0, 0};
         break;
      case 1:
         parts = new byte[]{1, 0, 0, 13, 0, 8, 40, -57, 0, 0};
         break;
      case 2:
         parts = new byte[]{2, 0, 0, 17, 0, 7, 40, -115, 7, 0, 4, 40, -61, 0, 0};
         break;
      case 3:
         parts = new byte[]{3, 0, 0, 17, 0, 6, 40, -116, 7, 0, 5, 40, -62, 0, 0};
         break;
      case 4:
         parts = new byte[]{3, 1, 0, 17, 0, 6, 41, -116, 7, 0, 5, 41, -62, 0, 0, 10, 0, -25, 25, 0};
         break;
      case 5:
         parts = new byte[]{3, 1, 0, 17, 0, 6, 41, -116, 7, 0, 5, 41, -62, 0, 0, 10, 0, -25, 25, 0, 15, 4, -2, 44, 0};
         break;
      case 6:
         parts = new byte[]{3, 1, -5, 17, 0, 6, 41, -121, 7, 0, 5, 41, -67, 0, 0, 10, 0, -30, 25, 0, 15, 4, -7, 44, 0, 11, 2, 0, 34, 0};
         break;
      case 7:
         parts = new byte[]{3, 1, -5, 17, 0, 6, 41, -121, 7, 0, 5, 41, -67, 0, 0, 10, 0, -30, 25, 0, 15, 4, -7, 44, 0, 11, 2, 0, 34, 0, 13, 9, -1, 25, 0};
         break;
      case 8:
         parts = new byte[]{3, 1, -5, 17, 0, 6, 41, -121, 7, 0, 5, 41, -67, 0, 0, 10, 0, -30, 25, 0, 15, 4, -7, 44, 0, 11, 2, 0, 34, 0, 13, 9, -1, 25, 0, 9, 16, -1, 12, 0};
         break;
      case 9:
         parts = new byte[]{3, 1, -5, 17, 0, 6, 41, -121, 7, 0, 5, 41, -67, 0, 0, 10, 0, -30, 25, 0, 15, 4, -7, 44, 0, 11, 2, 0, 34, 0, 13, 9, -1, 25, 0, 9, 16, -1, 12, 0, 12, 30, -2, 10, 0};
         break;
      case 10:
         parts = new byte[]{3, 1, -5, 22, 0, 6, 41, -121, 12, 0, 5, 41, -67, 5, 0, 10, 0, -30, 30, 0, 15, 4, -7, 49, 0, 11, 2, 0, 39, 0, 13, 9, -1, 30, 0, 9, 16, -1, 17, 0, 12, 30, -2, 15, 0, 14, 30, 0, 0, 0};
      }


      for(int i = 0; i < parts.length; i += 5) {
      }

   }

   /**
    * Times 61 to 63 load one region, 64 to 66 load three, and 67 to 79 load six except on
    * multiples of 3 (69, 72, 75, 78). Does nothing while isEntry8Changed() is true.
    */
   public void loadSceneLayers(int level) {
      if (GameCanvas2.isEntry8Changed()) {
         return;
      }

      switch(level) {
      case 61:
      case 62:
      case 63:
         this.loadRegion(3, 45, 76);
         break;
      case 64:
      case 65:
      case 66:
         this.loadRegion(3, 45, 76);
         this.loadRegion(0, 107, 83);
         this.loadRegion(1, 116, 112);
         break;
      default:
         break;
      }

      if (level > 66 && level < 80 && level % 3 != 0) {
         this.loadRegion(3, 45, 76);
         this.loadRegion(0, 107, 83);
         this.loadRegion(1, 116, 112);
         this.loadRegion(5, 29, 108);
         this.loadRegion(4, 86, 108);
         this.loadRegion(2, 82, 78);
      }

   }

   public void loadRegion(int index, int screenX, int screenY) {
   }

   public void setDefaults(byte var1, int var2, int var3) {
   }

   /**
    * Builds a width-by-height image with alpha processing on. Every pixel starts as 0x00FF00FF,
    * whose alpha byte is 0, so dividing by alphaDivisor keeps alpha 0 and leaves the colour bits
    * unchanged. An alphaDivisor of 0 throws ArithmeticException.
    */
   public static Image createBlankImage(int width, int height, int alphaDivisor) {
      int[] pixels = new int[width * height];

      for(int i = 0; i < pixels.length; ++i) {
         pixels[i] = 16711935;
         pixels[i] = (pixels[i] >>> 24) / alphaDivisor << 24 | pixels[i] & 16777215;
      }

      return Image.createRGBImage(pixels, width, height, true);
   }
}
