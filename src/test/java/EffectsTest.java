/*
 * Checks the effects table, where each effect takes seven values starting with type, x and y. The
 * checks cover sparks, explosions, the nuke flash, crater rocks and the tank's death, as well as
 * how the crosshair and the mega laser behave. Each test starts from a fresh campaign with the
 * tank already walked in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EffectsTest {

    @Before
    public void level() {
        Host.startCampaign();
    }

    private static int effectAt(int type, int x) {
        // Returns the table index of the first effect with this type and x, or -1.
        for (int j = 0; j < Enemies.count * 7; j += 7)
            if (Enemies.table[j] == type && Enemies.table[j + 1] == x) return j;
        return -1;
    }

    @Test
    public void theTankFiresByItselfHitsWithASparkAndKillsWithAnExplosion() {
        int base = Host.placeEnemy(0, RunnerLevel.targetX - 10, RunnerLevel.targetY - 8);
        // Offset 12 holds 50, so the tank's own shots only hurt the enemy and spawn type-2 sparks.
        SpriteManager.sprites[base + 12] = 50;
        for (int f = 0; f < 60 && Host.countEffects(2) == 0; f++) Host.frame();
        assertTrue(SpriteManager.sprites[base + 12] < 50);
        assertTrue(Host.countEffects(2) > 0);

        SpriteManager.sprites[base + 12] = 1;
        for (int f = 0; f < 60 && SpriteManager.sprites[base] != -1; f++) Host.frame();
        // The explosion is 31 pixels wide and centred on the enemy, whose width is at offset 5.
        int slot = effectAt(0, SpriteManager.sprites[base + 1] + (SpriteManager.sprites[base + 5] - 31) / 2);
        int frames = 0;
        while (Enemies.table[slot] == 0) {
            Host.frame();
            frames++;
        }
        // The sheet holds width / 31 frames and the slot clears one frame later: a 155-pixel sheet
        // would give 6.
        assertEquals(Enemies.explosionImage.getWidth() / 31 + 1, frames);
    }

    @Test
    public void aNukeFlashesSetsOffExplosionsAndClearsTheWave() {
        int base = Host.placeEnemy(0, 20, 60);
        StatusBar.nukes = 1;
        // With a nuke in stock, FIRE uses it: the enemy is gone at once and one flash appears.
        Host.press(Host.FIRE);
        assertEquals(0, StatusBar.nukes);
        assertEquals(-1, SpriteManager.sprites[base]);
        assertEquals(1, Host.countEffects(1));
        int most = 0;
        for (int f = 0; f < 16; f++) {
            Host.frame();
            most = Math.max(most, Host.countEffects(0));
        }
        // Explosions follow, more than four at the same time at some point in the 16 frames.
        assertTrue(most > 4);
    }

    @Test
    public void anEnemyRightAboveItsAimPointDropsItsShotStraightDown() {
        Host.startLevel(4);
        // with every random number at 0 the type 5 enemy aims at the tank's right edge
        int base = Host.placeEnemy(0, 0, 40);
        // The enemy's centre, x plus half its width, lands on the tank's right edge.
        SpriteManager.sprites[base + 1] = RunnerLevel.playerX + RunnerLevel.playerWidth - SpriteManager.sprites[base + 5] / 2;
        // Offset 13, which placeEnemy holds at 1000, is cleared here.
        SpriteManager.sprites[base + 13] = 0;
        Host.luckyFrame();
        // After the lucky frame, the first enemy shot's first value is 11.
        assertEquals(11, SpriteManager2.enemyShots[0]);
    }

    @Test
    public void anOrbStopsAShotBeforeItHitsTheTank() {
        RunnerLevel.orbLevel = 1;
        RunnerLevel.orbPhase = -18;
        // the orb stands right of the tank in the next frame, the fat boy between the two
        SpriteManager2.spawnEnemyShot(RunnerLevel.playerX + 17, RunnerLevel.groundY + 4, 3, 0, 192);
        Host.frame();
        // The shot is gone, while bit 4 of the level flags and the stun timer stay 0, so the tank
        // took no hit.
        assertEquals(-1, SpriteManager2.enemyShots[0]);
        assertEquals(0, GameLevel.levelFlags & 4);
        assertEquals(0, RunnerLevel.stunTimer);
    }

    @Test
    public void aCraterThrowsRocksThatFallOffThePlayField() {
        HazardManager.spawnEntry(80, false);
        int rock = effectAt(7, 80);
        int y = Enemies.table[rock + 2];
        // One crater entry throws five type-7 rocks.
        assertEquals(5, Host.countEffects(7));
        Host.frame();
        // The rock's y value falls at first, so it flies up before it leaves the field within 31
        // frames.
        assertTrue(Enemies.table[rock + 2] < y);
        Host.frames(30);
        assertEquals(0, Host.countEffects(7));
    }

    @Test
    public void theTanksDeathShowsItsExplosionAndTheFlash() {
        SpriteManager2.spawnEnemyShot(RunnerLevel.playerX + RunnerLevel.playerWidth / 2, RunnerLevel.groundY + 4, 3, 0, 192);
        Host.frame();
        // One hit costs a life, sets bit 4 of the level flags, and starts one flash and at least
        // one explosion.
        assertEquals(1, StatusBar.lives);
        assertTrue((GameLevel.levelFlags & 4) != 0);
        assertEquals(1, Host.countEffects(1));
        assertTrue(Host.countEffects(0) > 0);
    }

    @Test
    public void everyDrawnEffectStaysInsideItsSheetUntilItEnds() {
        int[] types = {0, 1, 2, 4, 5, 6, 7, 8, 10};
        int[] slots = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each effect starts 8 pixels to the right of the one before, so type and x pick out
            // its own slot.
            Enemies.spawnEffect(11 + i * 8, 80, types[i], 0);
            slots[i] = effectAt(types[i], 11 + i * 8);
        }
        boolean[] ended = new boolean[types.length];
        for (int f = 0; f < 80; f++) {
            Host.frame();
            for (int i = 0; i < types.length; i++)
                ended[i] |= Enemies.table[slots[i]] != types[i] || Enemies.table[slots[i] + 1] != 11 + i * 8;
        }
        for (int i = 0; i < types.length; i++) assertTrue(ended[i]);
    }

    @Test
    public void holdingLeftOrRightKeepsTheCrosshairAboveTheGround() {
        for (int key : new int[] {Host.LEFT, Host.RIGHT}) {
            Host.screen.keyPressed(key);
            for (int f = 0; f < 60; f++) {
                Host.frame();
                // The crosshair may sit at most 3 pixels below the ground line.
                assertTrue(RunnerLevel.targetY <= RunnerLevel.groundY + 3);
            }
            Host.screen.keyReleased(key);
            Host.frame();
        }
    }

    private static void turnStaysAboveTheGround() {
        // Thirty frames with the crosshair at or above groundY + 3 on each one.
        for (int f = 0; f < 30; f++) {
            Host.frame();
            assertTrue(RunnerLevel.targetY <= RunnerLevel.groundY + 3);
        }
    }

    @Test
    public void aimingUpAfterASwingTurnsBackAndStopsAboveTheTank() {
        Host.press('9');
        Host.frames(10);
        Host.press('7');
        int centre = RunnerLevel.playerX + RunnerLevel.playerWidth / 2;
        // After this swing the crosshair stands right of the tank's centre.
        assertTrue(RunnerLevel.targetX > centre);
        Host.press('3');
        turnStaysAboveTheGround();
        // Turning back ends with the crosshair at the tank's x centre.
        assertEquals(centre, RunnerLevel.targetX);

        // a swing that stands exactly above the centred tank when the turn begins
        Host.press('7');
        Host.screen.keyPressed('9');
        for (int f = 0; f < 10 && RunnerLevel.targetX != centre; f++) Host.frame();
        Host.screen.keyReleased('9');
        // The centred tank's middle is half the canvas width.
        assertEquals(BaseCanvas.width / 2, RunnerLevel.targetX);
        Host.press('3');
        turnStaysAboveTheGround();

        // the tank stands under the crosshair as it turns back over it
        Host.press('9');
        Host.press('3');
        // The tank is moved so its centre sits under the crosshair.
        RunnerLevel.playerX = RunnerLevel.targetX - RunnerLevel.playerWidth / 2;
        turnStaysAboveTheGround();
    }

    @Test
    public void aFullMeterFiresTheMegaLaserUntilTheMeterIsDrained() {
        int base = Host.placeEnemy(0, RunnerLevel.targetX - 10, RunnerLevel.targetY - 8);
        SpriteManager.sprites[base + 12] = 1000;
        StatusBar.megaLaserMeter = 100;
        Host.frame();
        // A full meter fires on its own: the timer starts in the first frame and the enemy, at
        // 1000 health, is gone in the next.
        assertTrue(StatusBar.megaLaserTimer > 0);
        Host.frame();
        assertEquals(-1, SpriteManager.sprites[base]);
        // The loop stops as soon as the meter leaves 100, so the asserts need it to drop straight
        // to 0, with the timer ended on that same frame.
        for (int f = 0; f < 400 && StatusBar.megaLaserMeter == 100; f++) Host.frame();
        assertEquals(0, StatusBar.megaLaserMeter);
        assertEquals(0, StatusBar.megaLaserTimer);
    }

    @Test
    public void theMegaLaserDestroysAMeteoriteInItsWay() {
        Host.startLevel(2);
        // a meteorite at the crosshair: only the nuke and the laser's segments destroy it
        SpriteManager2.spawnEnemyShot(RunnerLevel.targetX, RunnerLevel.targetY, 14, 0, 0);
        StatusBar.megaLaserMeter = 100;
        Host.frames(2);
        // Two frames are enough for the laser to remove the shot.
        assertEquals(-1, SpriteManager2.enemyShots[0]);
    }
}
