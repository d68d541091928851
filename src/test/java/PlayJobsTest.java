/*
 * Plays stage 0 through the shared harness session, in name order, so each test builds on the hero
 * position, enemies and screen the previous test left. It answers no to music and starts a game at
 * difficulty index 2. It then checks the walk, punch, guard, jump and kick keys, breaking a box
 * and picking up its item, camera panning and the first enemy's arrival, and grabbing and throwing
 * that enemy. Further tests cover a clinch with a kind-2 enemy, the hints collected by the
 * harness, pausing through the soft key and through hideNotify, and the in-game menu's entries.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 2 (no), 8 to 11, 14 and 15 on stage 0: new game, controls, the level, hints, pause, in-game menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest extends GameHarness {

    @Test
    public void job02MusicNoLocksSound() throws Exception {
        until(20, 100);
        // The right soft key answers no: sound is locked, player 0 stays stopped, and the main
        // menu still follows within 30 frames.
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertTrue(canvas.soundLocked);
        assertFalse(playing(0));
        assertTrue(until(2, 30));
        frames(8);
    }

    @Test
    public void job08NewGameThroughDifficultyStoryLoadingRingsAndWalkIn() {
        // Start leads to the difficulty screen (22); two downs select index 2, which is kept in
        // lastSelection once fire is pressed.
        pick(0);
        assertEquals(22, GameCanvas.currentState);
        press(GameCanvas.KEY_DOWN);
        press(GameCanvas.KEY_DOWN);
        press(GameCanvas.KEY_FIRE);
        assertEquals(2, canvas.lastSelection);
        assertEquals(11, GameCanvas.currentState);
        press(GameCanvas.KEY_FIRE);
        Vector seen = new Vector();
        // After the story screen (11), the states on the way to play are collected, so 1, 14 and
        // 16 must appear in that order within 300 frames.
        for (int i = 0; i < 300 && GameCanvas.currentState != 7; i++) {
            if (!seen.contains(new Byte(GameCanvas.currentState)))
                seen.addElement(new Byte(GameCanvas.currentState));
            frames(1);
        }
        assertEquals("[1, 14, 16]", seen.toString());
        assertEquals(7, GameCanvas.currentState);
        assertEquals(0, GameCanvas2.stage);
        // The hero has walked in past x 100 and starts with 100 hit points.
        assertTrue(hero().x > 100);
        assertEquals(100, hero().hitPoints);
    }

    @Test
    public void job09ControlsWalkPunchGuardJumpKick() {
        int x = hero().x, y = hero().y;
        // Walking left leaves visible true and walking right sets it false, while action stays 0
        // (walking is not an action here).
        hold(GameCanvas.KEY_4, 6);
        assertTrue(hero().x < x);
        assertTrue(hero().visible);
        assertEquals(0, hero().action);
        x = hero().x;
        hold(GameCanvas.KEY_RIGHT, 3);
        assertTrue(hero().x > x);
        assertFalse(hero().visible);
        // KEY_8 moves down and KEY_UP moves up, and three frames each way return the hero to the
        // same y.
        hold(GameCanvas.KEY_8, 3);
        assertTrue(hero().y > y);
        hold(GameCanvas.KEY_UP, 3);
        assertEquals(y, hero().y);

        // A punch (5) lasts five frames and then falls back to idle.
        press(GameCanvas.KEY_5);
        assertEquals(5, hero().action);
        frames(5);
        assertEquals(0, hero().action);
        // Holding fire for six frames gives action 6 with type 35, and releasing it drops back to
        // idle at once, without a frame.
        canvas.keyPressed(GameCanvas.KEY_FIRE);
        frames(6);
        assertEquals(6, hero().action);
        assertEquals(35, hero().type);
        canvas.keyReleased(GameCanvas.KEY_FIRE);
        assertEquals(0, hero().action);

        // KEY_3 jumps (action 2); a second KEY_3 one frame later queues no bounce at this point in
        // the game.
        press(GameCanvas.KEY_3);
        assertEquals(2, hero().action);
        assertFalse(hero().visible);
        frames(1);
        press(GameCanvas.KEY_3);
        assertFalse(hero().bounceQueued);
        for (int i = 0; i < 20 && hero().action != 0; i++)
            frames(1);
        assertEquals(0, hero().action);
        // KEY_9 starts no action while the hero stands idle.
        press(GameCanvas.KEY_9);
        assertEquals(0, hero().action);
    }

    @Test
    public void job10LevelBoxItemCameraAndEnemyPhase() {
        // The box here is block 0: the hero faces it and punches it, and after three frames its
        // state is 2 and an item-9 effect is spawned.
        walkTo(200, 192);
        hold(GameCanvas.KEY_6, 2);
        int cameraX = LevelMap.cameraX;
        press(GameCanvas.KEY_5);
        frames(3);
        assertEquals(2, game().level.blocks[0][2]);
        assertEquals(9, ((int[]) game().effects.elementAt(0))[2]);
        frames(3);
        // Three frames later the hero has picked the item up, giving one unit of ammo.
        assertEquals(1, game().ammo);
        hold(GameCanvas.KEY_6, 3);
        assertTrue(LevelMap.cameraX > cameraX);

        assertNull(game().enemies);
        // Enemies exist only once the hero has walked far enough right; this takes at most 100
        // single-frame steps.
        for (int i = 0; i < 100 && game().enemies == null; i++)
            hold(GameCanvas.KEY_6, 1);
        assertEquals(1, game().enemies.length);
        assertEquals(1, game().enemies[0].priority);
        // The base health of 10 plus 10 per difficulty step: 10 + 2 * 10 = 30 at index 2.
        assertEquals(10 + 2 * 10, game().enemies[0].hitPoints);
        // While phase 0 runs, the world ends at the first platform entry's x.
        assertEquals(LevelMap.platforms[0][0], LevelMap.worldWidth);
    }

    @Test
    public void job10ThenGrabHitAndThrowTheEnemy() {
        Player2 enemy = game().enemies[0];
        // close in on the enemy, then stand: an idle hero grabs an idle enemy it touches
        for (int i = 0; i < 600 && hero().action != 24; i++) {
            if (Math.abs(enemy.y - hero().y) > 3)
                hold(enemy.y > hero().y ? GameCanvas.KEY_8 : GameCanvas.KEY_2, 1);
            else if (Math.abs(enemy.x - hero().x) > 30)
                hold(enemy.x > hero().x ? GameCanvas.KEY_6 : GameCanvas.KEY_4, 1);
            else
                frames(1);
        }
        assertEquals(24, hero().action);
        assertEquals(25, enemy.action);
        int health = enemy.hitPoints;
        // The enemy's cooldown is 0, so the first punch lands and costs the enemy exactly the
        // hero's scaleX.
        assertEquals(0, enemy.cooldown);
        press(GameCanvas.KEY_5);
        frames(2);
        assertEquals(24, hero().action);
        assertEquals(health - hero().scaleX, enemy.hitPoints);
        // The second punch ends the hold: the hero goes idle and the enemy is either thrown (39)
        // or down (3).
        press(GameCanvas.KEY_5);
        frames(2);
        assertEquals(0, hero().action);
        assertTrue(enemy.action == 39 || enemy.action == 3);
        // the hurt enemy's health bar, yellow over red, at the top right of the screen
        assertEquals(0xffff00, pixel(201, 15));
        assertEquals(0xff0000, pixel(238, 15));
    }

    @Test
    public void job10ThenKindTwoClinchRightAfterGettingUpEndsInAThrow() {
        // The stage is set to 2 only while loadClipsForStage runs, so that kind-2 clips load, and
        // is then restored to 0.
        GameCanvas2.stage = 2; // kind-2 enemies' sprites, as stage 2 loads them
        game().loadClipsForStage();
        GameCanvas2.stage = 0;
        Player2 enemy = game().enemies[0];
        // Enemy 0 is reset to kind 2, 20 pixels right of the hero on the same row.
        enemy.loadState(new short[] {2, (short) (hero().x + 20), (short) hero().y, 0, -1, 1, -1});
        // the hero's last frame of getting up, which sets his hit cooldown, beside an idle kind-2 enemy
        hero().setAction((byte) 11);
        hero().health = 5;
        // Within three frames the hero moves from 11 to 34 with a cooldown above zero, and within
        // 20 frames that ends in a throw (39).
        for (int i = 0; i < 3 && hero().action != 34; i++)
            frames(1);
        assertEquals(34, hero().action);
        assertTrue(hero().cooldown > 0);
        for (int i = 0; i < 20 && hero().action == 34; i++)
            frames(1);
        assertEquals(39, hero().action);
    }

    @Test
    public void job11HintsComeInTurn() {
        // By this point the harness has recorded hints 0 to 3, each once and in order.
        assertEquals("[0, 1, 2, 3]", hintsShown.toString());
    }

    @Test
    public void job14PauseAndResume() {
        // The right soft key pauses (9), and frameCount stays unchanged through five painted
        // frames.
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertEquals(9, GameCanvas.currentState);
        int frame = GameCanvas.frameCount;
        frames(5);
        assertEquals(frame, GameCanvas.frameCount);
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertEquals(7, GameCanvas.currentState);
        // hideNotify pauses play, and after showNotify and a frame the game is still paused, so
        // only the soft key resumes it.
        canvas.hideNotify();
        assertEquals(9, GameCanvas.currentState);
        canvas.showNotify();
        frames(1);
        assertEquals(9, GameCanvas.currentState);
        frames(1);
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertEquals(7, GameCanvas.currentState);
    }

    @Test
    public void job15InGameMenuResumeSoundHelpMainMenu() {
        int x = hero().x;
        // The left soft key opens the in-game menu (3), which holds the hero still: eight frames
        // of right leave x unchanged.
        press(GameCanvas.KEY_SOFT_LEFT);
        assertEquals(3, GameCanvas.currentState);
        hold(GameCanvas.KEY_6, 8);
        assertEquals(x, hero().x);
        // Fire on the first item resumes play.
        press(GameCanvas.KEY_FIRE);
        frames(1);
        assertEquals(7, GameCanvas.currentState);
        press(GameCanvas.KEY_SOFT_LEFT);
        frames(8);
        // pick counts its downs from index 0, so this relies on the cursor being back at the top
        // each time the menu opens; here item 2 leads to state 4 and item 3 to state 5.
        pick(2);
        assertEquals(4, GameCanvas.currentState);
        press(GameCanvas.KEY_SOFT_LEFT);
        assertEquals(3, GameCanvas.currentState);
        frames(8);
        pick(3);
        assertEquals(5, GameCanvas.currentState);
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertEquals(3, GameCanvas.currentState);
        frames(8);
        pick(0);
        assertEquals(7, GameCanvas.currentState);
    }
}
