import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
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
   static byte currentState = -3;
   static byte previousState = -2;
   static int stateTimer = 0;
   static int selectedIndex = 0;
   static boolean musicOn = true;
   public static int frameCount = 0;
   public static boolean paused = false;
   public static boolean actionPressed = false;
   GameCanvas2 state;
   SoundManager soundManager = new SoundManager();
   static GameCanvas instance;
   short[][] enemyFrames = new short[][]{{16, 0, 89, 34}, {6, 34, 106, 39}, {0, 73, 120, 34}, {7, 107, 107, 37}, {121, 0, 58, 34}, {126, 34, 47, 39}, {120, 73, 57, 34}, {124, 107, 52, 32}, {185, 0, 44, 32}, {179, 33, 52, 37}, {181, 71, 50, 29}};
   short[][] heroFrames = new short[][]{{6, 0, 70, 26}, {1, 26, 83, 30}, {3, 56, 77, 22}, {0, 79, 85, 29}, {86, 0, 47, 26}, {89, 26, 38, 30}, {86, 56, 45, 27}, {89, 83, 41, 25}, {136, 0, 34, 26}, {133, 27, 41, 28}, {133, 56, 39, 23}};
   short[][] bossFrames = new short[][]{{9, 0, 57, 21}, {5, 21, 67, 24}, {0, 45, 77, 22}, {3, 67, 69, 24}, {78, 0, 38, 22}, {82, 23, 30, 25}, {78, 49, 37, 21}, {81, 71, 33, 20}, {120, 0, 28, 20}, {117, 21, 33, 23}, {118, 45, 31, 19}};
   int lastSelection = 1;
   byte textOffset;
   byte textMode;
   String[] textLines;
   boolean textDone = false;
   boolean textIsSingle = true;
   byte choice;
   static boolean soundOn;
   byte unusedByte;
   byte cellSize = 8;
   byte threshold = 1;
   byte unusedCount = 3;
   int cellsPerRow;
   int rowCount;
   int[] gridCounts;
   int limit;
   private static final String[] ABOUT_LINES = new String[]{"示例软件开发", "工作室", "客服电话：", "000-0000-0000", "客服EMAIL:", "service@game.example"};
   final int VERSION_CODE = 6;
   private int helpPages;
   byte[][] charFrames;
   boolean soundLocked;
   String[] creditLines;
   int endingIndex;
   boolean showingAfterResume;
   int scrollOffset;
   int initialY;

   public GameCanvas() {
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
      instance = this;
      this.state = new GameCanvas2();
   }

   public static void setState(byte var0) {
      stateTimer = 0;
      previousState = currentState;
      currentState = var0;
   }

   private void drawMarker(int var1, int var2) {
      GameRenderer.addImageEffect(38, LevelMap.cameraX, LevelMap.cameraY, 20, (byte)0, 1);
   }

   private void drawThanks(Graphics var1) {
      this.state.level.setCamera(0, 0);
      var1.setFont(LARGE_FONT);
      String[] var2 = new String[]{"感谢使用!"};

      for(int var3 = 0; var3 < var2.length; ++var3) {
         GameRenderer.addTextEffect((byte)4, var2[var3], 120, 160, 16 | 1, 1193046, 1);
      }

      ++stateTimer;
      if (stateTimer > 7) {
         GameMIDlet.exitApp();
      }

   }

   public void drawFrame(byte var1, int var2, short[][] var3, int var4, int var5) {
      GameRenderer.addShortRectEffect(var1, var4, var5, var3[var2], 3, (byte)0, 20);
   }

   public void drawFrameScaled(byte var1, int var2, short[][] var3, int var4, int var5, int var6) {
      GameRenderer.addShortRectEffect(var1, var4, var5, var3[var2], 17, (byte)0, var6);
   }

   public void drawMainMenu(int var1, int var2) {
      GameRenderer.addImageEffect(39, 120 + var1, var2 + 160 - 10, 3, (byte)0, 2000);
      byte[] var3 = new byte[]{2, 3, 1, 9};

      for(int var4 = 0; var4 < var3.length; ++var4) {
         this.drawFrameScaled((byte)37, var3[var4], this.bossFrames, 120 + var1, var2 + 50 + 28 * var4 + 50, 2200);
      }

      int[][] var5 = new int[][]{{0, 0, 176, 26}, {0, 26, 176, 28}, {0, 54, 176, 18}};
      GameRenderer.addFilledEffect((byte)1, var1, var2 + 100 + 30 + 28 * selectedIndex, SCREEN_WIDTH, 30, true, 36, 16711680, 2100);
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

   public void drawTriple() {
      drawMarker(this.state.level.cameraX, this.state.level.cameraY);
      byte[] var1 = new byte[]{5, 6, 7};
      int var2 = var1.length - 1;
      int var3 = selectedIndex - 1 < 0 ? var2 : selectedIndex - 1;
      int var4 = selectedIndex + 1 > var2 ? 0 : selectedIndex + 1;
      this.drawFrame((byte)36, var1[var3], this.heroFrames, 120, 120);
      this.drawFrame((byte)35, var1[selectedIndex], this.enemyFrames, 120, SCREEN_HEIGHT / 2);
      this.drawFrame((byte)36, var1[var4], this.heroFrames, 120, 200);
      int[][] var5 = new int[][]{{0, 0, 176, 26}, {0, 26, 176, 28}, {0, 54, 176, 18}};
      ++stateTimer;
   }

   public void resetStage() {
      this.state.stage = 0;
      this.state.lives = 1;
      this.state.ammo = 0;
   }

   public void drawLoop(Graphics var1, boolean var2) {
      drawMarker(this.state.level.cameraX, this.state.level.cameraY);
      byte[] var3 = new byte[]{0, 8, 9, 1, 10};
      int var4 = var3.length - 1;
      this.resetStage();
      int var5 = selectedIndex - 2 < 0 ? (selectedIndex == 0 ? var4 - 1 : var4) : selectedIndex - 2;
      int var6 = selectedIndex - 1 < 0 ? var4 : selectedIndex - 1;
      this.drawFrame((byte)37, var3[var5], this.bossFrames, 120, 100);
      this.drawFrame((byte)36, var3[var6], this.heroFrames, 120, 130);
      this.drawFrame((byte)35, var3[selectedIndex], this.enemyFrames, 120, SCREEN_HEIGHT / 2);
      int[][] var7 = new int[][]{{0, 0, 176, 26}, {0, 26, 176, 28}, {0, 54, 176, 18}};
      int var8 = selectedIndex + 1 > var4 ? 0 : selectedIndex + 1;
      int var9 = selectedIndex + 2 > var4 ? (selectedIndex == var4 - 1 ? 0 : 1) : selectedIndex + 2;
      this.drawFrame((byte)36, var3[var8], this.heroFrames, 120, 190);
      this.drawFrame((byte)37, var3[var9], this.bossFrames, 120, 220);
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

   public void drawBackdrop(Graphics var1, int var2) {
      var1.setColor(var2);
      var1.fillRect(this.state.level.cameraX, this.state.level.cameraY, SCREEN_WIDTH, SCREEN_HEIGHT);
   }

   public void drawCongratulations() {
      String[] var1 = new String[]{"恭喜通关"};

      for(int var2 = 0; var2 < var1.length; ++var2) {
         GameRenderer.addTextEffect((byte)4, var1[var2], 120, SCREEN_HEIGHT - stateTimer * 2 + var2 * 20, 17, 16777215, 1);
      }

      ++stateTimer;
      if (stateTimer > (SCREEN_HEIGHT + ABOUT_LINES.length * 20) / 2 + 10) {
         stateTimer = 0;
      }

      this.state.level.setCamera(0, 0);
   }

   private void drawSplash(Graphics var1, int var2) {
      Image var3 = null;
      switch(var2) {
      case -3:
         var3 = GameRenderer.getImage(33);
         break;
      case -2:
         var3 = GameRenderer.getImage(34);
         break;
      case 12:
         var3 = GameRenderer.getImage(48);
         break;
      default:
         break;
      }

      ++stateTimer;
      if (stateTimer < 10) {
         this.drawBackdrop(var1, 16777215);
         var1.drawImage(var3, 120, 160, 1 | 2);
      } else {
         this.keyPressed(48);
      }

   }

   protected void paint(Graphics var1) {
      var1.setFont(LARGE_FONT);
      switch(currentState) {
      case -3:
         this.drawSplash(var1, -3);
         break;
      case -2:
         this.drawSplash(var1, -2);
         break;
      case -1:
         this.drawSplash(var1, -1);
         break;
      case 0:
         var1.translate(32, 50);
         this.updateGame();
         break;
      case 1:
         var1.translate(-LevelMap.cameraX, -LevelMap.cameraY);
         this.drawLoadingBar(var1, LevelMap.cameraX + 32, LevelMap.cameraY + 50);
         break;
      case 2:
         this.state.level.setCamera(0, 0);
         this.drawBackdrop(var1, 0);
         this.drawLoop(var1, false);
         this.state.stage = 0;
         musicOn = true;
         break;
      case 3:
         this.state.paintScene(var1, false);
         this.drawMainMenu(this.state.level.cameraX, this.state.level.cameraY + 50);
         break;
      case 4:
         var1.translate(-LevelMap.cameraX, -LevelMap.cameraY);
         this.drawBackdrop(var1, 0);
         this.drawSoundSettings(LevelMap.cameraX, LevelMap.cameraY, var1);
         break;
      case 5:
         var1.translate(-LevelMap.cameraX, -LevelMap.cameraY);
         this.drawBackdrop(var1, 0);
         this.drawHelp(var1);
         break;
      case 6:
         this.drawBackdrop(var1, 0);
         this.drawAbout(var1);
         break;
      case 7:
         this.state.updateFrame();
         this.state.paintScene(var1, true);
         this.state.paintUiAnimations(var1);
         ++frameCount;
         if (this.showingAfterResume) {
            currentState = 9;
         }
         break;
      case 8:
         this.drawBackdrop(var1, 0);
         this.drawGameOver();
         break;
      case 9:
         var1.setColor(16777215);
         var1.drawString("暂    停", 120, 160, 16 | 1);
         this.showingAfterResume = false;
         break;
      case 10:
         this.state.paintScene(var1, true);
         this.drawTextBox(var1, LevelMap.cameraX, LevelMap.cameraY);
         ++frameCount;
         break;
      case 11:
         this.drawBackdrop(var1, 0);
         this.drawCredits(var1);
         break;
      case 12:
         this.drawSplash(var1, 12);
         break;
      case 14:
         this.state.paintScene(var1, false);
         this.drawIntroRings(var1);
         break;
      case 15:
         var1.translate(-LevelMap.cameraX, -LevelMap.cameraY);
         this.drawTransition(this.state.level.cameraX, this.state.level.cameraY, var1);
         break;
      case 16:
         this.drawLevelStart(var1);
         break;
      case 18:
         this.drawBackdrop(var1, 0);
         this.drawCongratulations();
         break;
      case 19:
         this.drawBackdrop(var1, 0);
         this.drawThanks(var1);
         break;
      case 20:
         this.drawSoundPrompt(var1);
         break;
      case 21:
         this.drawScoreBar(var1, 32, 0);
         break;
      case 22:
         this.drawTriple();
         break;
      default:
         break;
      }

      this.flushSprites(var1);
   }

   private void drawLevelStart(Graphics var1) {
      switch(this.state.stage) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         this.state.player.visible = false;
         this.state.player.state = 3;
         if (this.state.player.layer != 13) {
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
      this.state.paintScene(var1, true);
   }

   private void drawGameOver() {
      this.state.level.setCamera(0, 0);
      GameRenderer.addImageEffect(41, 120, 40, 17, (byte)0, 0);
      GameRenderer.addTextEffect((byte)4, "继续游戏", 2, 318, 36, 16777215, 1);
      GameRenderer.addTextEffect((byte)4, "回主菜单", 238, 318, 40, 16777215, 1);
   }

   private void drawBar(Graphics var1, int var2) {
      int var3 = 140;
      int var4 = 50;
      var1.setColor(12072128);
      var1.fillRoundRect(20, 140, var2 * var4, 10, 10, 10);
      var1.setColor(16777215);
      var1.drawRoundRect(20, var3, 200, 10, 10, 10);
      var1.drawRoundRect(19, var3 - 1, 202, 12, 16, 16);
   }

   private void drawLoadingBar(Graphics var1, int var2, int var3) {
      this.drawBackdrop(var1, 0);
      GameRenderer.addImageEffect(32, var2, var3, 20, (byte)0, 5);
      int var4 = 15 - stateTimer;
      GameRenderer.addImageRegionEffect(31, 15 + var2, var3 + 166, 0, 0, 146 - 8 * var4, 8, 20, (byte)0, 10);
      ++stateTimer;
      if (this.state.handleCommand(stateTimer)) {
         setState((byte)14);
         musicOn = false;
      }

   }

   private void drawTextBox(Graphics var1, int var2, int var3) {
      var1.setFont(SMALL_FONT);
      if (!this.textDone) {
         if (stateTimer < 4) {
            this.drawBox(var1, var2, var3 + SCREEN_HEIGHT - 8 - 8 * stateTimer, 239, stateTimer * 10);
            this.textOffset = 0;
            this.choice = 0;
         } else {
            this.drawBox(var1, var2, var3 + SCREEN_HEIGHT - 8 - 2 * 16, 239, 40);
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
               for(int var4 = this.textOffset; var4 < 2 + this.textOffset; ++var4) {
                  if (var4 >= (this.textLines[0].toCharArray().length + 6) / 7 - 1) {
                     GameRenderer.addTextEffect((byte)4, this.textLines[0].substring(var4 * 7), var2 + 120, var3 + SCREEN_HEIGHT - 8 - 28 + 19 * (var4 - this.textOffset), 16 | 1, 16777215, 103);
                     break;
                  }

                  GameRenderer.addTextEffect((byte)4, this.textLines[0].substring(var4 * 7, var4 * 7 + 7), var2 + 120, var3 + SCREEN_HEIGHT - 8 - 28 + 19 * (var4 - this.textOffset), 16 | 1, 16777215, 103);
               }
            } else {
               GameRenderer.addTextEffect((byte)4, this.textLines[0], var2 + 120, var3 + SCREEN_HEIGHT - 8 - 28, 16 | 1, 16777215, 103);
               GameRenderer.addTextEffect((byte)4, "是          否", var2 + 120, var3 + SCREEN_HEIGHT - 8 - 28 + 19, 16 | 1, 16777215, 103);
            }
         }
      } else if (stateTimer < 4) {
         this.drawBox(var1, var2, var3 + SCREEN_HEIGHT - 20 - 5 * (4 - stateTimer), 239, (4 - stateTimer) * 10);
      } else {
         if (this.textMode == 1 || this.textMode == 2 || this.textMode == 3 || this.textMode == 4) {
            setState((byte)7);
            this.state.player.setAction((byte)0);
         }

         this.textDone = false;
      }

      stateTimer = stateTimer > 100 ? 5 : stateTimer + 1;
   }

   // Grid of growing black squares that covers the screen row by row
   private void drawTransition(int var1, int var2, Graphics var3) {
      Object var4 = null;
      if (GameCanvas2.isEntry8Changed()) {
         return;
      }

      int var5;
      if (this.gridCounts[0] < this.limit) {
         for(var5 = 0; var5 < this.rowCount; ++var5) {
            for(int var6 = 0; var6 < this.cellSize; ++var6) {
               GameRenderer.addFilledEffect((byte)1, this.state.level.cameraX + this.cellsPerRow / 2 + var6 * this.cellsPerRow - (this.gridCounts[var5] > this.cellsPerRow / 2 ? this.cellsPerRow / 2 : this.gridCounts[var5]), this.state.level.cameraY + this.cellsPerRow / 2 + var5 * this.cellsPerRow - (this.gridCounts[var5] > this.cellsPerRow / 2 ? this.cellsPerRow / 2 : this.gridCounts[var5]), this.gridCounts[var5] * 2 > this.cellsPerRow ? this.cellsPerRow : this.gridCounts[var5] * 2, this.gridCounts[var5] * 2 > this.cellsPerRow ? this.cellsPerRow : this.gridCounts[var5] * 2, true, 20, 0, 500);
            }
         }
      } else {
         for(var5 = 0; var5 < this.rowCount; ++var5) {
            this.gridCounts[var5] = 0;
         }

         if (this.state.stage > 5) {
            setState((byte)18);
            this.state.level.setCamera(0, 0);
         } else if (this.state.player.angle <= 0) {
            setState((byte)8);
            this.state.level.setCamera(0, 0);
         } else {
            setState((byte)1);
            this.state.level.setCamera(0, 0);
         }
      }

      ++stateTimer;
      ++this.gridCounts[0];

      for(var5 = 0; var5 < this.gridCounts.length - 1; ++var5) {
         if (this.gridCounts[var5] > this.threshold) {
            ++this.gridCounts[var5 + 1];
         }
      }

   }

   private void drawIntroRings(Graphics var1) {
      if (stateTimer < 10) {
         for(int var2 = 0; var2 < 4; ++var2) {
            GameRenderer.addShapeEffect((byte)2, this.state.level.cameraX - 150 + 120, this.state.level.cameraY - 150 + 160, 300, 300, 90 * var2, (10 - stateTimer) * 9, true, 20, 0, 3000);
         }
      } else {
         setState((byte)16);
      }

      ++stateTimer;
   }

   private void drawAbout(Graphics var1) {
      GameRenderer.addTextEffect((byte)4, "关      于", 120, 20, 16 | 1, 16777215, 1);
      var1.setFont(SMALL_FONT);

      for(int var2 = 0; var2 < ABOUT_LINES.length; ++var2) {
         GameRenderer.addTextEffect((byte)4, ABOUT_LINES[var2], 120, 40 + var2 * 20, 16 | 1, 16777215, 1);
      }

   }

   public Vector wrapText(String var1) {
      Object var2 = null;
      Vector var3 = new Vector();
      int var4 = 0;

      while(!var1.equals("")) {
         if (var1.length() > 6) {
            var3.addElement(var1.substring(0, 6));
            var1 = var1.substring(6);
         } else {
            var3.addElement(var1);
            var1 = "";
         }
      }

      return var3;
   }

   private void drawHelp(Graphics var1) {
      String[] var2 = new String[]{"故事背景", "年轻的阿里是", "剑圣无影的弟", "子，自从他学", "成归来，一直", "和他的新婚妻", "子纱织隐居在", "魔界，直到一", "天魔界的使者", "发现了他们，", "用卑鄙的手段", "抓走了纱织，", "阿里再次拿起", "手中的灭神，", "在魔界寻找着", "他的妻子...", "", "按键说明", "数字键4和方向键左:", "向左移动", "数字键6和方向键右:", "向右移动", "数字2和方向键上:", "向上移动", "数字8和方向键下:", "向下移动", "数字键5和中间键:", "拳头攻击/吃道具", "数字键3和1：跳踢", "达到关数要求", "连续按数字键3和1:", "2段踢", "达到关数要求", "数字键9:连续技,", "需消耗一定生命值"};
      int var5 = 8;
      this.helpPages = (var2.length - 1) / 8 + 1;
      if (stateTimer >= this.helpPages || stateTimer < 0) {
         stateTimer = (stateTimer + this.helpPages) % this.helpPages;
      }

      int var3 = stateTimer * 8;
      var1.setFont(SMALL_FONT);
      GameRenderer.addTextEffect((byte)4, "游戏帮助", 121 + this.state.level.cameraX, 20 + this.state.level.cameraY, 17, 15790335, 111);

      for(int var4 = 0; var4 < 8 && var3 + var4 < var2.length; ++var4) {
         GameRenderer.addTextEffect((byte)4, var2[var3 + var4], 120 + this.state.level.cameraX, 55 + var4 * 30 + this.state.level.cameraY, 17, 15790335, 111);
      }

      if (stateTimer != 0) {
         GameRenderer.addTextEffect((byte)4, "<<", 119 + this.state.level.cameraX, 280 + this.state.level.cameraY, 24, 15790335, 111);
      }

      if (stateTimer != this.helpPages - 1) {
         GameRenderer.addTextEffect((byte)4, ">>", 121 + this.state.level.cameraX, 280 + this.state.level.cameraY, 20, 15790335, 111);
      }

   }

   private void drawSoundSettings(int var1, int var2, Graphics var3) {
      GameRenderer.addTextEffect((byte)4, "声音设置", 121 + var1, 30 + var2, 17, 15790335, 1);
      GameRenderer.drawOutlinedText(var3, "声音开", 120 + var1, 80 + var2, 17, 15790335);
      GameRenderer.drawOutlinedText(var3, "声音关", 120 + var1, 100 + var2, 17, 15790335);
      int[][] var4 = new int[][]{{89, 31, 8, 8}, {89, 43, 8, 8}};
      GameRenderer.addIntRectEffect(29, var1 + 40, var2 + 82 + 20 * stateTimer, var4[stateTimer % 2], 17, (byte)0, 2100);
   }

   public void drawSoundPrompt(Graphics var1) {
      Object var2 = null;
      if (GameCanvas2.isEntry8Changed()) {
         return;
      }

      this.drawBackdrop(var1, 0);
      GameRenderer.addTextEffect((byte)4, "是否开启音乐", 120, 160, 33, 16777215, 50);
      GameRenderer.addTextEffect((byte)4, "是", 10, 305, 33, 16777215, 50);
      GameRenderer.addTextEffect((byte)4, "否", 230, 305, 33, 16777215, 50);
      if (actionPressed) {
         setState((byte)21);
         actionPressed = false;
      }

   }

   public void drawScoreBar(Graphics var1, int var2, int var3) {
      this.drawBackdrop(var1, 0);
      GameRenderer.addFilledEffect((byte)1, var2 + 5, var3 + SCREEN_HEIGHT - 20, 162, 4, false, 20, 16777215, 30);
      GameRenderer.addFilledEffect((byte)1, var2 + 5 + 1, var3 + SCREEN_HEIGHT - 20 + 1, 162 * stateTimer / 15, 2, true, 20, '\uff00', 30);
      ++stateTimer;
      if (this.loadAssetsForStep(stateTimer)) {
         setState((byte)2);
      }

   }

   public boolean loadAssetsForStep(int var1) {
      Object var2 = null;
      if (GameCanvas2.isEntry8Changed()) {
         return false;
      } else {
         switch(var1) {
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

   public void requestSound(int var1) {
      if (!this.soundLocked) {
         this.soundManager.play(var1);
      }

   }

   public void requestSoundAlt(int var1) {
      if (!this.soundLocked) {
         this.soundManager.play(var1);
      }

   }

   public void drawCredits(Graphics var1) {
      this.drawBackdrop(var1, 0);
      var1.setColor(16777215);
      var1.setFont(SMALL_FONT);
      if (this.creditLines == null) {
         if (this.endingIndex == 0) {
            this.creditLines = new String[]{"年轻的阿里是", "剑圣无影的弟", "子，自从他学", "成归来，一直", "和他的新婚妻", "子纱织隐居在", "魔界，直到一", "天魔界的使者", "发现了他们，", "用卑鄙的手段", "抓走了纱织，", "阿里再次拿起", "手中的灭神，", "在魔界寻找着", "他的妻子..."};
         } else if (this.endingIndex == 1) {
            this.creditLines = new String[]{"在第五元素的帮助下", "地球人终于击退了", "曼加洛雷人的侵略", "地球又恢复了和平"};
         } else {
            this.creditLines = new String[]{"由于地球人的贪婪", "第五元素离开了地球", "依靠地球自己的实力", "地球人能抵挡曼加", "洛雷人的侵略吗?"};
         }
      }

      if (300 - stateTimer + this.creditLines.length * 20 > 0) {
         for(int var3 = 0; var3 < this.creditLines.length; ++var3) {
            var1.drawString(this.creditLines[var3], 120, 310 - stateTimer + var3 * 20, 1 | 16);
         }

         stateTimer += 2;
      } else {
         this.creditLines = null;
         this.keyPressed(KEY_SOFT_LEFT);
      }

      var1.setColor(0);
      var1.fillRect(0, 0, SCREEN_WIDTH, 30);
      short[][] var6 = new short[][]{{0, 0, 35, 30}, {35, 0, 35, 30}, {70, 0, 35, 30}};

      for(int var4 = 0; var4 < 8; ++var4) {
         GameRenderer.addShortRectEffect(26, var4 * 35, SCREEN_HEIGHT, var6[stateTimer % var6.length], 36, (byte)0, 5);
      }

   }

   public void keyPressed(int var1) {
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
      case 0:
         if (stateTimer > 112) {
            setState((byte)2);
         }

         switch(var1) {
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
         switch(var1) {
         case -6:
         case -5:
            if (stateTimer > 7) {
               stateTimer = 0;
               actionPressed = true;
            }
            break;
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
      case 3:
         switch(var1) {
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
      case 4:
         switch(var1) {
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
      case 5:
         switch(var1) {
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
         switch(var1) {
         case -7:
            setState(previousState);
         default:
            break;
         }
         break;
      case 7:
         this.state.handleKey(var1);
         switch(var1) {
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
         switch(var1) {
         case -7:
            setState((byte)2);
            break;
         case -6:
         case -5:
            setState((byte)1);
         }

         return;
      case 9:
         switch(var1) {
         case -7:
            setState((byte)7);
         default:
            break;
         }
         break;
      case 10:
         switch(var1) {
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
         switch(var1) {
         case -7:
         case -6:
         case -5:
         case 53:
            setState((byte)1);
         default:
            break;
         }
         break;
      case 12:
         setState((byte)20);
         break;
      case 18:
         setState((byte)2);
         break;
      case 20:
         switch(var1) {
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
      case 22:
         switch(var1) {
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

   public void keyReleased(int var1) {
      if (currentState == 7) {
         this.state.updatePlayer();
      }

   }

   public void drawBox(Graphics var1, int var2, int var3, int var4, int var5) {
      GameRenderer.addShapeEffect((byte)0, var2, var3, var4, var5, 3, 3, false, 16 | 4, 16777215, 100);
      GameRenderer.addShapeEffect((byte)0, var2 + 1, var3 + 1, var4 - 2, var5 - 2, 3, 3, false, 16 | 4, 9079434, 101);
      GameRenderer.addShapeEffect((byte)0, var2 + 2, var3 + 2, var4 - 3, var5 - 3, 3, 3, true, 16 | 4, 1199984, 102);
   }

   // Draws all queued effects in layer order and empties the queue
   private void flushSprites(Graphics var1) {
      this.sortEffects();

      for(int var2 = 0; var2 < GameRenderer.effectLogSize; ++var2) {
         GameRenderer.drawEffect(var1, GameRenderer.effectLog[var2]);
      }

      GameRenderer.effectLogSize = 0;
   }

   // Insertion sort of the queued effects by layer, lowest first
   private void sortEffects() {
      int var1 = 0;

      for(int var2 = 1; var2 < GameRenderer.effectLogSize; ++var2) {
         if (GameRenderer.effectLayer[GameRenderer.effectLog[var2]] < GameRenderer.effectLayer[GameRenderer.effectLog[var2 - 1]]) {
            var1 = GameRenderer.effectLog[var2];
            int var3 = var2 - 1;

            do {
               GameRenderer.effectLog[var3 + 1] = GameRenderer.effectLog[var3];
               --var3;
            } while(var3 >= 0 && GameRenderer.effectLayer[var1] < GameRenderer.effectLayer[GameRenderer.effectLog[var3]]);

            GameRenderer.effectLog[var3 + 1] = var1;
         }
      }

   }

   public void showNotify() {
      if (currentState == 9) {
         setState((byte)7);
         this.showingAfterResume = true;
         this.repaint();
      }

   }

   public void hideNotify() {
      if (currentState == 7) {
         this.soundManager.stopAll();
         setState((byte)9);
      }

   }

   public void updateGame() {
      switch(stateTimer) {
      case 400:
         setState((byte)2);
         break;
      default:
         break;
      }

      if (stateTimer >= 21 && stateTimer < 60) {
         byte[] var1 = new byte[]{0, 1, 2, 1};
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

   public void buildSpriteSet(int var1, int var2, int var3) {
      byte[] var4 = null;
      switch(var1) {
      case 0:
         var4 = new byte[]{0, 0, 0, 0, 0};
         break;
      case 1:
         var4 = new byte[]{1, 0, 0, 13, 0, 8, 40, -57, 0, 0};
         break;
      case 2:
         var4 = new byte[]{2, 0, 0, 17, 0, 7, 40, -115, 7, 0, 4, 40, -61, 0, 0};
         break;
      case 3:
         var4 = new byte[]{3, 0, 0, 17, 0, 6, 40, -116, 7, 0, 5, 40, -62, 0, 0};
         break;
      case 4:
         var4 = new byte[]{3, 1, 0, 17, 0, 6, 41, -116, 7, 0, 5, 41, -62, 0, 0, 10, 0, -25, 25, 0};
         break;
      case 5:
         var4 = new byte[]{3, 1, 0, 17, 0, 6, 41, -116, 7, 0, 5, 41, -62, 0, 0, 10, 0, -25, 25, 0, 15, 4, -2, 44, 0};
         break;
      case 6:
         var4 = new byte[]{3, 1, -5, 17, 0, 6, 41, -121, 7, 0, 5, 41, -67, 0, 0, 10, 0, -30, 25, 0, 15, 4, -7, 44, 0, 11, 2, 0, 34, 0};
         break;
      case 7:
         var4 = new byte[]{3, 1, -5, 17, 0, 6, 41, -121, 7, 0, 5, 41, -67, 0, 0, 10, 0, -30, 25, 0, 15, 4, -7, 44, 0, 11, 2, 0, 34, 0, 13, 9, -1, 25, 0};
         break;
      case 8:
         var4 = new byte[]{3, 1, -5, 17, 0, 6, 41, -121, 7, 0, 5, 41, -67, 0, 0, 10, 0, -30, 25, 0, 15, 4, -7, 44, 0, 11, 2, 0, 34, 0, 13, 9, -1, 25, 0, 9, 16, -1, 12, 0};
         break;
      case 9:
         var4 = new byte[]{3, 1, -5, 17, 0, 6, 41, -121, 7, 0, 5, 41, -67, 0, 0, 10, 0, -30, 25, 0, 15, 4, -7, 44, 0, 11, 2, 0, 34, 0, 13, 9, -1, 25, 0, 9, 16, -1, 12, 0, 12, 30, -2, 10, 0};
         break;
      case 10:
         var4 = new byte[]{3, 1, -5, 22, 0, 6, 41, -121, 12, 0, 5, 41, -67, 5, 0, 10, 0, -30, 30, 0, 15, 4, -7, 49, 0, 11, 2, 0, 39, 0, 13, 9, -1, 30, 0, 9, 16, -1, 17, 0, 12, 30, -2, 15, 0, 14, 30, 0, 0, 0};
      }

      short[][] var5 = new short[][]{{120, 0, 37, 134}, {80, 0, 40, 155}, {40, 0, 40, 162}, {0, 0, 40, 163}, {0, 167, 17, 5}, {0, 173, 17, 6}, {19, 168, 10, 4}, {19, 175, 10, 4}, {31, 175, 13, 4}, {46, 171, 30, 8}, {85, 156, 33, 23}, {120, 137, 22, 12}, {120, 150, 18, 9}, {120, 160, 24, 7}, {124, 168, 33, 11}, {147, 134, 10, 34}};

      for(int var6 = 0; var6 < var4.length; var6 += 5) {
      }

   }

   public void loadSceneLayers(int level) {
      Object var2 = null;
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
      byte[][] var5 = new byte[][]{{0, 0, 12, 11}, {12, 0, 20, 19}, {32, 0, 20, 15}, {0, 19, 15, 15}, {20, 19, 19, 15}, {42, 15, 31, 26}};
   }

   public void setDefaults(byte var1, int var2, int var3) {
      int var4 = 10;
      int var5 = 0;
      int var6 = 0;
   }

   public static Image createBlankImage(int width, int height, int alphaDivisor) {
      int[] var3 = new int[width * height];

      for(int var4 = 0; var4 < var3.length; ++var4) {
         var3[var4] = 16711935;
         var3[var4] = (var3[var4] >>> 24) / alphaDivisor << 24 | var3[var4] & 16777215;
      }

      return Image.createRGBImage(var3, width, height, true);
   }
}
