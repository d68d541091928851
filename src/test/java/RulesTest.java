/*
 * Checks the game rules the menu and play jobs rely on, in one stage-0 game that is started once
 * with music off at the lowest difficulty. It spawns item effects at the hero's feet, replaces the
 * level's boxes, and calls takeDamage and loadState directly, then paints frames and reads the
 * resulting fields. The tests share the hero and the level, so most of them paint extra frames at
 * the end so that the hero is idle and out of cooldown for the next test.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules the jobs rest on, on stage 0 at the lowest difficulty. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest extends GameHarness {

    @BeforeClass
    public static void play() {
        // Music is answered no, so sound stays locked throughout, and the game starts at
        // difficulty index 0.
        answerMusic(GameCanvas.KEY_SOFT_RIGHT);
        newGame(0);
    }

    static void drop(int item) {
        // Spawns an effect ten pixels right of the hero on his row, with the item kind in slot 2;
        // the hero takes it within a frame or two.
        game().addEffect(hero().x + 10, hero().y, item, 0, 1, 10, 10, 0, 0);
    }

    static int[] lastShot() {
        // Slot 2 of a shot holds its kind, as the item tests compare.
        return (int[]) game().playerShots.lastElement();
    }

    @Test
    public void damageWaitsOutTheHitCooldown() {
        // Waits up to 100 frames so that the first hit lands on a hero with no cooldown.
        for (int n = 0; n < 100 && hero().cooldown > 0; n++)
            frames(1);
        int health = hero().hitPoints;
        hero().takeDamage(10, (byte) 10, false);
        assertEquals(health - 10, hero().hitPoints);
        assertEquals(10, hero().action);
        // A hit during the cooldown changes nothing, and the loop checks this on every frame until
        // the cooldown ends.
        hero().takeDamage(10, (byte) 10, false);
        assertEquals(health - 10, hero().hitPoints);
        for (int n = 0; n < 100 && hero().cooldown > 0; n++) {
            hero().takeDamage(10, (byte) 10, false);
            assertEquals(health - 10, hero().hitPoints);
            frames(1);
        }
        // Once the cooldown is over the next hit lands: the hero is 20 below the starting health.
        hero().takeDamage(10, (byte) 10, false);
        assertEquals(health - 20, hero().hitPoints);
        frames(30);
    }

    @Test
    public void eachItemHasItsEffect() {
        int lives = game().lives;
        // Ten item-9 pickups give 10 ammo and one extra life.
        for (int i = 0; i < 10; i++) {
            drop(9);
            frames(2);
        }
        assertEquals(10, game().ammo);
        assertEquals(lives + 1, game().lives);

        hero().takeDamage(50, (byte) 10, false);
        frames(20);
        int health = hero().hitPoints;
        // Item 8 heals 20, and three more at once stop at maxHitPoints.
        drop(8);
        frames(2);
        assertEquals(health + 20, hero().hitPoints);
        drop(8);
        drop(8);
        drop(8);
        frames(2);
        assertEquals(hero().maxHitPoints, hero().hitPoints);

        // Item 6 costs the hero 10 within 14 frames.
        drop(6);
        frames(14);
        assertEquals(hero().maxHitPoints - 10, hero().hitPoints);
        frames(20);

        // After item 4, the first press of 5 only readies a hit (hitReady) and the second fires
        // shot kind 101, which clears it.
        drop(4);
        press(GameCanvas.KEY_5);
        assertEquals(0, hero().action);
        assertTrue(hero().hitReady);
        press(GameCanvas.KEY_5);
        frames(1);
        assertEquals(101, lastShot()[2]);
        assertFalse(hero().hitReady);
        frames(10);

        // After item 5, the first press starts a 100-frame flash and the second fires shot kind
        // 47.
        drop(5);
        press(GameCanvas.KEY_5);
        assertEquals(100, hero().flashTimer);
        press(GameCanvas.KEY_5);
        frames(2);
        assertEquals(47, lastShot()[2]);
        frames(10);

        drop(7);
        press(GameCanvas.KEY_5);
        assertTrue(hero().dodgeQueued);
        frames(10);

        // Item 0 gives action 28 within two frames and priority 1 eight frames later, and priority
        // returns to 0 within 300 frames.
        drop(0);
        frames(2);
        assertEquals(28, hero().action);
        frames(8);
        assertEquals(1, hero().priority);
        frames(300);
        assertEquals(0, hero().priority);
    }

    @Test
    public void boxesGiveTheirItemOrExplode() {
        int x = hero().x, y = hero().y;
        // Two boxes are placed: one 45 pixels right holding item 8, and one 43 pixels left with -1
        // in slot 4 and 1 in slot 6.
        game().level.blocks = new short[][] {{(short) (x + 45), (short) y, 0, 0, 8, 0, 0}, {(short) (x - 43), (short) y, 0, 0, -1, 0, 1}};
        hold(GameCanvas.KEY_6, 1);
        press(GameCanvas.KEY_5);
        frames(4);
        assertEquals(2, game().level.blocks[0][2]);
        assertEquals(8, ((int[]) game().effects.lastElement())[2]);
        frames(20);
        int health = hero().hitPoints;
        hold(GameCanvas.KEY_4, 1);
        press(GameCanvas.KEY_5);
        frames(4);
        // Opening the left box hurts the hero by 10, and the blocks are cleared at the end so the
        // later tests meet no boxes.
        assertEquals(2, game().level.blocks[1][2]);
        assertEquals(health - 10, hero().hitPoints);
        frames(20);
        game().level.blocks = null;
    }

    @Test
    public void difficultyRaisesEnemyHealth() {
        // Enemy health is base + 10 * lastSelection for kinds 1 to 4, with kind 5 based on 30; for
        // example, kind 2 at index 2 gets 17 + 20 = 37.
        Player2 enemy = new Player2(game(), false);
        short[][] kinds = {{1, 10}, {2, 17}, {3, 7}, {4, 15}};
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            canvas.lastSelection = difficulty;
            for (int k = 0; k < kinds.length; k++) {
                enemy.loadState(new short[] {kinds[k][0], 0, 200, 0, -1, 1, -1});
                assertEquals(kinds[k][1] + difficulty * 10, enemy.hitPoints);
            }
            enemy.loadState(new short[] {5, 0, 200, 0, -1, 1, -1});
            assertEquals(30 + difficulty * 10, enemy.hitPoints);
        }
        canvas.lastSelection = 0;
    }

    @Test
    public void imagesComeMirroredFlippedOrTurnedAndTheCacheKeepsTheOriginal() {
        // Every mode from MIRROR to ROT180 returns a new image, while MODE_NONE and later getImage
        // calls return the cached original.
        Image image = GameRenderer.getImage(8);
        for (int mode = GameRenderer.MODE_MIRROR; mode <= GameRenderer.MODE_ROT180; mode++)
            assertNotSame(image, GameRenderer.getTransformedImage(8, mode));
        assertSame(image, GameRenderer.getTransformedImage(8, GameRenderer.MODE_NONE));
        assertSame(image, GameRenderer.getImage(8));
    }

    @Test
    public void phasesKeepTheCameraAndHeroInBounds() {
        assertEquals(2400, LevelMap.goalX);
        // Walking left stops at the camera's left edge, and further presses move neither the hero
        // nor the camera.
        for (int i = 0; i < 100 && hero().x > LevelMap.cameraX; i++)
            hold(GameCanvas.KEY_LEFT, 1);
        assertEquals(LevelMap.cameraX, hero().x);
        int cameraX = LevelMap.cameraX;
        hold(GameCanvas.KEY_LEFT, 3);
        assertEquals(cameraX, LevelMap.cameraX);
        assertEquals(cameraX, hero().x);
        // Over 200 steps right, the hero stays within worldWidth minus his width, and the camera
        // within 0 to worldWidth - 240.
        for (int i = 0; i < 200; i++) {
            hold(GameCanvas.KEY_RIGHT, 1);
            assertTrue(hero().x <= LevelMap.worldWidth - hero().width);
            assertTrue(LevelMap.cameraX >= 0 && LevelMap.cameraX <= LevelMap.worldWidth - 240);
        }
        assertEquals(0, LevelMap.phase);
        assertTrue(LevelMap.followPlayer);
        assertEquals(480, LevelMap.worldWidth);
        // At the end of phase 0 the camera rests at 480 - 240 = 240.
        assertEquals(480 - 240, LevelMap.cameraX);
        Player2 enemy = game().enemies[0];
        // Full-health damage of type 39 is repeated until the enemy is down (3); then phase 1
        // widens the world to 720 and stops the camera following the hero.
        for (int n = 0; n < 50 && enemy.action != 3; n++) {
            enemy.takeDamage(enemy.hitPoints, (byte) 39, true);
            frames(1);
        }
        for (int n = 0; n < 50 && LevelMap.phase == 0; n++)
            frames(1);
        assertEquals(1, LevelMap.phase);
        assertEquals(720, LevelMap.worldWidth);
        assertFalse(LevelMap.followPlayer);
    }
}
