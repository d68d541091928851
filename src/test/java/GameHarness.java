import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts GameMIDlet once a test class in MicroEmulator on a 240 x 320 device with no window, as
 * org.microemu.app.Headless does, through the publisher splash; then the test paints the frames.
 */
public abstract class GameHarness {
    /**
     * Static, so one emulator and one game serve every test class in the JVM, and each class goes
     * on from the state the previous one left.
     */
    static Image screenImage;
    static Graphics screen;
    static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        // Any later test class finds the game already running and skips the start.
        if (canvas != null)
            return;
        EmulatorContext context = new EmulatorContext() {
            // a screen that paints only when the test advances a frame
            DisplayComponent displayComponent = new NoUiDisplayComponent() {
                // Left empty so the game is drawn only when frames() paints it.
                public void repaintRequest(int x, int y, int width, int height) {}
            };
            InputMethod inputMethod = new J2SEInputMethod();
            DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            FontManager fontManager = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common emulator = new Common(context);
        // With the system class loader the game's classes are the ones this code names, so the
        // cast to GameCanvas2 holds and the statics read here are the game's own.
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "GameMIDlet"})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
        screenImage = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
        screen = screenImage.getGraphics();
        // Right after initMIDlet the current screen is the splash.
        GameCanvas2 splash = (GameCanvas2) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        // Paints the splash until the game sets its instance; there is no frame limit on this
        // wait.
        while (GameMIDlet.instance == null) {
            splash.paint(screen);
            Thread.sleep(50);
        }
        canvas = GameMIDlet.instance.canvas;
        // Seeded after the splash, so the rolls in play are the same whatever number of splash
        // frames ran.
        GameCanvas2.random.setSeed(1);
    }

    static GameCanvas2 game() {
        return canvas.state;
    }

    static Player2 hero() {
        return canvas.state.player;
    }

    /** The hints of the play screen, each once, in the order they came up. */
    static Vector hintsShown = new Vector();

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // A new Graphics each frame starts with default clip, translation and colour, so one
            // paint's leftovers do not reach the next.
            screen = screenImage.getGraphics();
            canvas.paint(screen);
            for (int h = 0; h < GameCanvas2.uiAnimations.size(); h++) {
                int[] hint = (int[]) GameCanvas2.uiAnimations.elementAt(h);
                // Entries with 10 in column 3 are hints and column 5 is their number; Integer
                // compares by value, so each number is kept once.
                if (hint[3] == 10 && !hintsShown.contains(new Integer(hint[5])))
                    hintsShown.addElement(new Integer(hint[5]));
            }
        }
    }

    static boolean until(int state, int maxFrames) {
        // The state is checked before each frame, so a state already reached costs no frame;
        // returns false if maxFrames frames pass without it.
        for (int i = 0; i < maxFrames && GameCanvas.currentState != state; i++)
            frames(1);
        return GameCanvas.currentState == state;
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screenImage.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    static void press(int key) {
        // No frame runs between press and release, so only what keyPressed does at once takes
        // effect.
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    static void hold(int key, int count) {
        canvas.keyPressed(key);
        frames(count);
        canvas.keyReleased(key);
    }

    /** From the music question to the main menu, ready to pick. */
    static void answerMusic(int key) {
        // Waits for the music question, then for the main menu, then eight frames, as every return
        // to the menu in these tests does before the next pick.
        until(20, 100);
        press(key);
        until(2, 100);
        frames(8);
    }

    /** From the main menu, the item at index (0 start, 1 about, 2 help, 3 sound, 4 exit). */
    static void pick(int item) {
        // Counts down-presses from the item selected now.
        for (int i = 0; i < item; i++)
            press(GameCanvas.KEY_DOWN);
        press(GameCanvas.KEY_FIRE);
        frames(1);
    }

    /** From the main menu through the difficulty, the story and the loading to play. */
    static void newGame(int difficulty) {
        pick(0);
        // Down-presses from the first difficulty; the first FIRE picks it and the second leaves
        // the story.
        for (int i = 0; i < difficulty; i++)
            press(GameCanvas.KEY_DOWN);
        press(GameCanvas.KEY_FIRE);
        press(GameCanvas.KEY_FIRE);
        until(7, 300);
    }

    /** Whether a MIDI sound plays (MicroEmulator's WAV players report no state). */
    static boolean playing(int sound) throws Exception {
        // players is private, hence reflection; the array index is the sound number.
        Field players = SoundManager.class.getDeclaredField("players");
        players.setAccessible(true);
        return ((Player[]) players.get(null))[sound].getState() == Player.STARTED;
    }

    /** Walks the hero with the arrow keys until it stands at (x, y), give or take a step. */
    static void walkTo(int x, int y) {
        // Rows first, then columns, to within 3 pixels in y and 6 in x, one frame per step and at
        // most 300 steps each; it may stop short without failing.
        for (int i = 0; i < 300 && Math.abs(hero().y - y) > 3; i++)
            hold(y > hero().y ? GameCanvas.KEY_DOWN : GameCanvas.KEY_UP, 1);
        for (int i = 0; i < 300 && Math.abs(hero().x - x) > 6; i++)
            hold(x > hero().x ? GameCanvas.KEY_RIGHT : GameCanvas.KEY_LEFT, 1);
    }
}
