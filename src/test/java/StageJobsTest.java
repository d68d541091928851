import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 12 and 13: stages cleared up to the congratulations, death and game over. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageJobsTest extends GameHarness {

    /** Walks below the boxes to the box and punches it open. */
    static void breakBox(short[] box) {
        // Row 226 runs below the boxes, so this walk passes none; the punch comes from 45 pixels
        // left of the box, facing right.
        walkTo(hero().x, 226);
        walkTo(box[0] - 45, 226);
        walkTo(box[0] - 45, box[1]);
        hold(GameCanvas.KEY_6, 1);
        press(GameCanvas.KEY_5);
        frames(6);
        walkTo(hero().x, 226);
    }

    /**
     * The boxes that hide enemy index (10, 11) of the phase under way, or with index -1 those that hide
     * none and stand far enough before the next phase's x that the hero punching them does not bring it on.
     */
    static void breakBoxes(int index) {
        short[][] blocks = game().level.blocks;
        // With -1, only boxes at least 135 left of the next phase's x; with an enemy index, any
        // box in the world.
        int reach = index == -1 ? LevelMap.platforms[LevelMap.phase][0] - 135 : LevelMap.worldWidth;
        // Only unbroken boxes; kinds 10 and 11 are broken for the enemy numbered in column 5, the
        // others only when index is -1.
        for (int b = 0; blocks != null && b < blocks.length; b++)
            if (blocks[b][2] == 0 && blocks[b][0] < reach
                    && (blocks[b][4] == 10 || blocks[b][4] == 11 ? blocks[b][5] == index : index == -1))
                breakBox(blocks[b]);
    }

    /**
     * Whether sound 6 was playing on the last frame knockOutPhase waited.
     */
    static boolean winHeard;

    /** Knocks out the enemies of the phase under way, through the game's own damage. */
    static void knockOutPhase() throws Exception {
        Player2[] enemies = game().enemies;
        frames(1);
        // Pass 0 knocks out the enemies in view; in pass 1 those still in action 41 are behind
        // boxes, broken first to bring them out. Hits stop at action 41, 3 or 1.
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < enemies.length; i++) {
                if (pass == 1 && enemies[i].action == 41)
                    breakBoxes(i);
                for (int n = 0; n < 50 && enemies[i].action != 41 && enemies[i].action != 3 && enemies[i].action != 1; n++) {
                    enemies[i].takeDamage(enemies[i].hitPoints, (byte) 39, true);
                    frames(1);
                }
            }
        // Waits, up to 300 frames, for the camera to stop following or the stage to end.
        for (int n = 0; n < 300 && LevelMap.followPlayer && !GameCanvas2.stageCleared; n++) {
            frames(1);
            winHeard = playing(6);
        }
    }

    /** The autopilot does not dodge the fire traps: a blue ball at the hero's feet when its health runs low. */
    static void heal() {
        if (hero().hitPoints < 50) {
            game().addEffect(hero().x + 10, hero().y, 8, 0, 1, 10, 10, 0, 0);
            frames(1);
        }
    }

    /** Walks right, below the boxes, phase by phase until the stage is cleared. */
    static void clearStage() throws Exception {
        walkTo(hero().x, 226);
        // At most 30 phases per stage; each walks right, up to 300 steps, until the camera follows
        // again, then knocks out that phase's enemies.
        for (int n = 0; n < 30 && !GameCanvas2.stageCleared; n++) {
            breakBoxes(-1);
            for (int i = 0; i < 300 && !LevelMap.followPlayer; i++) {
                heal();
                hold(GameCanvas.KEY_6, 1);
            }
            knockOutPhase();
        }
    }

    @Test
    public void job12StagesClearedWithWinMusicNextStageThenCongratulations() throws Exception {
        answerMusic(GameCanvas.KEY_SOFT_LEFT);
        newGame(0);
        clearStage();
        assertTrue(GameCanvas2.stageCleared);
        // Stage 0 ends in phase 5.
        assertEquals(5, LevelMap.phase);
        assertTrue(winHeard);
        assertTrue(hero().canDoubleJump);
        // hintsShown is shared by every test class, so hints from any class run earlier count here
        // too.
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11]", hintsShown.toString());
        assertTrue(until(15, 200));
        assertEquals(1, GameCanvas2.stage);
        assertTrue(until(1, 200));
        assertTrue(until(7, 300));
        assertEquals(0, LevelMap.phase);
        assertFalse(GameCanvas2.stageCleared);

        // Once stage 0 is cleared, KEY_3 pressed again a frame into the jump queues a bounce.
        press(GameCanvas.KEY_3);
        frames(1);
        press(GameCanvas.KEY_3);
        assertTrue(hero().bounceQueued);
        for (int stage = 1; stage <= 5; stage++) {
            until(7, 300);
            assertEquals(stage, GameCanvas2.stage);
            clearStage();
            assertTrue("stage " + stage, GameCanvas2.stageCleared);
            until(15, 200);
            // Clearing stage 2 grants the super attack.
            if (stage == 2) {
                assertTrue(hero().hasSuperAttack);
            }
        }
        // After stage 5 comes the congratulations, state 18; KEY_5 leaves it for the main menu.
        assertTrue(until(18, 200));
        frames(3);
        press(GameCanvas.KEY_5);
        assertEquals(2, GameCanvas.currentState);
    }

    static void knockOutHero() {
        // A hit every frame, since the cooldown turns most away, until he is down.
        for (int n = 0; n < 100 && hero().action != 3; n++) {
            hero().takeDamage(100, (byte) 10, false);
            frames(1);
        }
    }

    @Test
    public void job13DeathCostsALifeThenGameOverContinueAndMainMenu() {
        frames(8);
        newGame(0);
        // A new game at difficulty 0 starts with one life.
        assertEquals(1, game().lives);
        knockOutHero();
        // The first knockout costs that life and brings the hero back at 100.
        for (int n = 0; n < 20 && hero().action != 43; n++)
            frames(1);
        assertEquals(0, game().lives);
        for (int n = 0; n < 20 && hero().action != 0; n++)
            frames(1);
        assertEquals(100, hero().hitPoints);
        knockOutHero();
        // With no lives left the next knockout leads to state 15, then game over, state 8; soft
        // left continues on stage 0 at full health.
        assertTrue(until(15, 100));
        assertTrue(until(8, 100));
        press(GameCanvas.KEY_SOFT_LEFT);
        assertTrue(until(7, 300));
        assertEquals(0, GameCanvas2.stage);
        assertEquals(100, hero().hitPoints);
        knockOutHero();
        assertTrue(until(8, 200));
        // At game over soft right goes to the main menu.
        press(GameCanvas.KEY_SOFT_RIGHT);
        assertEquals(2, GameCanvas.currentState);
    }
}
