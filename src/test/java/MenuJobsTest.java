/*
 * Drives the front end of the game through the one emulator session the harness shares, with JUnit
 * running the tests in name order so each test starts on the screen the previous one left. The
 * path runs from the splash states to the music question, answers yes, and then works the main
 * menu: cursor wrapping, about, help pages, sound settings with locked sound, and finally exit.
 * Most tests end by painting eight frames back on the main menu, the same settling that
 * answerMusic does before a pick. All checks read the canvas's static state fields, such as
 * currentState and selectedIndex.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 to 7 and 16: start, music question (yes), main menu, about, help, sound settings and locked sound, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest extends GameHarness {

    @Test
    public void job1StartShowsSplashLogosStartScreenThenMusicQuestion() {
        // Before any frame is painted, all three change flags the canvas exposes must still be
        // false.
        assertFalse(GameCanvas2.isEntry8Changed() || GameCanvas2.isEntry11Changed() || GameCanvas2.isEntry17Changed());
        // Records each distinct state once, in the order it first appears, for at most 100 frames.
        Vector seen = new Vector();
        for (int i = 0; i < 100 && GameCanvas.currentState != 20; i++) {
            if (!seen.contains(new Byte(GameCanvas.currentState)))
                seen.addElement(new Byte(GameCanvas.currentState));
            frames(1);
        }
        // The loop stops as soon as state 20 is reached, before recording it, so that state is
        // appended here.
        seen.addElement(new Byte(GameCanvas.currentState));
        // Vector.toString joins the Byte values, so this fixes both the set of states and their
        // order.
        assertEquals("[-3, -2, 12, 20]", seen.toString());
    }

    @Test
    public void job2MusicYesPlaysMenuMusicThenLoadsToMainMenu() throws Exception {
        // The left soft key answers yes, which must leave sound unlocked and start MIDI player 0
        // at once.
        press(GameCanvas.KEY_SOFT_LEFT);
        assertFalse(canvas.soundLocked);
        assertTrue(playing(0));
        frames(1);
        // One frame later the game is in state 21, and it must reach the main menu (2) within 30
        // frames.
        assertEquals(21, GameCanvas.currentState);
        assertTrue(until(2, 30));
        // By the time the menu shows, the sprite clips for the player and enemies are already
        // loaded.
        assertNotNull(game().enemy0Clip);
        assertNotNull(game().playerFrames);
        assertNotNull(game().enemy2Frames);
        frames(8);
    }

    @Test
    public void job3MainMenuCyclesFiveItemsBothWays() {
        // Up from the first item wraps to the last (4), and down wraps back to 0.
        assertEquals(0, GameCanvas.selectedIndex);
        press(GameCanvas.KEY_UP);
        assertEquals(4, GameCanvas.selectedIndex);
        press(GameCanvas.KEY_DOWN);
        assertEquals(0, GameCanvas.selectedIndex);
        // KEY_8 moves down like KEY_DOWN, so five presses go all the way around to 0.
        for (int i = 0; i < 5; i++)
            press(GameCanvas.KEY_8);
        assertEquals(0, GameCanvas.selectedIndex);
        // KEY_2 moves up: from 0 it goes to 4 and then 3, and two KEY_8 presses go 3, 4, 0.
        press(GameCanvas.KEY_2);
        press(GameCanvas.KEY_2);
        assertEquals(3, GameCanvas.selectedIndex);
        press(GameCanvas.KEY_8);
        press(GameCanvas.KEY_8);
        assertEquals(0, GameCanvas.selectedIndex);
    }

    @Test
    public void job4AboutAndBack() {
        pick(1);
        assertEquals(6, GameCanvas.currentState);
        frames(3);
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertEquals(2, GameCanvas.currentState);
        frames(8);
    }

    @Test
    public void job5HelpTurnsPagesAndGoesBack() {
        pick(2);
        assertEquals(5, GameCanvas.currentState);
        frames(1);
        // Ten presses of right stop at page 4, so stateTimer serves as a page index clamped at 4
        // here.
        for (int i = 0; i < 10; i++)
            press(GameCanvas.KEY_RIGHT);
        assertEquals(4, GameCanvas.stateTimer);
        press(GameCanvas.KEY_LEFT);
        assertEquals(3, GameCanvas.stateTimer);
        frames(1);
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertEquals(2, GameCanvas.currentState);
        frames(8);
    }

    @Test
    public void job6SoundSettingsOffLocksSoundOnPlaysMusicAndJob16LockedSoundStartsNoPlayer() throws Exception {
        pick(3);
        assertEquals(4, GameCanvas.currentState);
        // On the sound screen, down then fire picks "off", which locks sound, stops the menu music
        // and goes back to the menu.
        press(GameCanvas.KEY_DOWN);
        press(GameCanvas.KEY_FIRE);
        assertTrue(canvas.soundLocked);
        assertFalse(playing(0));
        assertEquals(2, GameCanvas.currentState);
        frames(8);
        pick(3);
        // With sound locked, the right soft key on this screen starts no player; the left soft key
        // then unlocks, plays music and returns to the menu.
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertFalse(playing(0));
        press(GameCanvas.KEY_SOFT_LEFT);
        assertFalse(canvas.soundLocked);
        assertTrue(playing(0));
        assertEquals(2, GameCanvas.currentState);
        frames(8);
    }

    @Test
    public void job7ExitThanksThenDestroysTheMidlet() {
        pick(4);
        assertEquals(19, GameCanvas.currentState);
        // For seven frames after exit is chosen the MIDlet is still live; on the eighth frame
        // GameMIDlet.instance is cleared.
        frames(7);
        assertNotNull(GameMIDlet.instance);
        frames(1);
        assertNull(GameMIDlet.instance);
    }
}
