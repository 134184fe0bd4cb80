/*
 * Drives whole levels through Host to check the boss: the warning panel near the end of a level,
 * the entry from the level's side with its music and the table's shots, damage from shots, nukes
 * and the laser, and destruction that leads into the exit run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

    /**
     * Scans the live enemy shot slots, nine ints each, for one whose first field is the given
     * type.
     */
    private static boolean enemyShot(int type) {
        for (int j = 0; j < SpriteManager2.enemyShotCount * 9; j += 9)
            if (SpriteManager2.enemyShots[j] == type) return true;
        return false;
    }

    @Test
    public void nearTheEndTheDangerPanelShowsOnTheLevelsSideAndHoveringEnemiesLeave() {
        Host.startLevel(3);
        int base = Host.placeEnemy(0, 60, 60);
        Host.frames(10);
        assertEquals(0, SpriteManager.sprites[base + 11] & 1);
        HudLayout.progress = HudLayout.progressTotal - 150;
        Host.frames(2);
        assertTrue((GameLevel.levelFlags & 128) != 0);
        assertEquals(3, GameLevel.tileData[9]);
        int y = (BaseCanvas.height - 24) / 2 + 2;
        // Level 3's side value is 3, so the panel is drawn at the left edge and the pixels at the
        // two edges differ.
        assertTrue(Host.pixel(4, y) != Host.pixel(BaseCanvas.width - 5, y));
        assertTrue(SpriteManager.sprites[base + 11] % 2 == 1);
        // The warning text id is 195 plus column 3 of the level's row in bossTable.
        assertTrue(GameScreen.instance.getText(195 + BossControl.bossTable[3][3]).length() > 0);
    }

    @Test
    public void theBossEntersFromItsSideWithItsMusicAndFiresTheLevelsShots() {
        Host.startLevel(2);
        HudLayout.progress = HudLayout.progressTotal + 1;
        Host.frame();
        assertTrue(BossControl.bossActive);
        // Level 2 enters from above, so after one frame the boss is still off the top of the
        // screen.
        assertTrue(BossControl.bossY < 0);
        assertTrue((GameLevel.levelFlags & 64) != 0);
        assertEquals(12, SoundManager.currentSound);
        Host.bossInPlace();
        // In place, bossY equals the target line loadLevel computes below the status bar and nuke
        // icon.
        assertEquals(StatusBar.statusBar.getHeight() + StatusBar.nukeIcon.getHeight() + 4, BossControl.bossY);
        RunnerLevel.cooldown = 1000;
        boolean mine = false, meteorite = false;
        for (int f = 0; f < 100; f++) {
            Host.frame();
            mine |= enemyShot(12);
            // Level 2's row gives type 12 to the core and type 14 to the turrets; 100 frames
            // covers several of their 40- and 30-frame reloads.
            meteorite |= enemyShot(14);
        }
        assertTrue(mine && meteorite);
    }

    @Test
    public void shotsAndNukesDamageTheBossAndSpentPartsAreNoTargets() {
        Host.startCampaign();
        HudLayout.progress = HudLayout.progressTotal + 1;
        Host.frame();
        StatusBar.nukes = 1;
        Host.press(Host.FIRE);
        // Before the boss reaches its place, FIRE does not spend the nuke.
        assertEquals(1, StatusBar.nukes);
        Host.bossInPlace();
        int health = BossControl.bossHealth;
        Host.press(Host.FIRE);
        assertEquals(0, StatusBar.nukes);
        // The nuke takes 75 from bossHealth and zeroes both turrets' hit points, while the core
        // keeps its -1 marker.
        assertEquals(health - 75, BossControl.bossHealth);
        assertEquals(0, BossControl.bossData[4 + 11]);
        assertEquals(0, BossControl.bossData[4 + 22]);
        assertEquals(0, SpriteManager.findSpriteAboveY(0));
        assertEquals(-1, BossControl.bossData[4]);
        RunnerLevel.homingLevel = 1;
        RunnerLevel.cooldown = 1000;
        for (int f = 0; f < 300 && BossControl.bossHealth == health - 75; f++) Host.frame();
        assertTrue(BossControl.bossHealth < health - 75);
    }

    @Test
    public void theLaserFindsTheBossPartInItsAim() {
        Host.startCampaign();
        Host.bossInPlace();
        // nothing else in the laser's way: no enemies, no shots
        for (int i = 0; i < 3; i++) BossControl.bossData[i * 11 + 5] = 10000;
        for (int i = 0; i < 12; i++) SpriteManager.sprites[i * 15] = -1;
        SpriteManager2.explodeAllEnemyShots();
        BossControl.bossHealth = 10000;
        RunnerLevel.laserLevel = 1;
        for (int f = 0; f < 300 && Host.countEffects(8) == 0; f++) Host.frame();
        assertTrue(Host.countEffects(8) > 0);
        assertTrue(BossControl.bossHealth < 10000);
    }

    @Test
    public void theDestroyedBossExplodesScoresAndTheExitRunEndsTheLevel() {
        Host.startCampaign();
        Host.bossInPlace();
        int score = StatusBar.score;
        BossControl.bossHealth = 0;
        Host.frame();
        assertFalse(BossControl.bossActive);
        // The first boss's 80 hit points times 50 give 4000, which also shows as a floating label.
        assertTrue(StatusBar.score >= score + 80 * 50);
        assertTrue(java.util.Arrays.asList(Controls.labels).contains("4000"));
        assertEquals(0, GameLevel.levelFlags & 64);
        // 45 frames outlast the 40-frame cooldown, so startExitSequence has run.
        Host.frames(45);
        assertTrue((GameLevel.levelFlags & 2) != 0);
        assertEquals(3, HazardManager.mode);
        Host.waitFor(11, 300);
    }
}
