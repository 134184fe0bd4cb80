/*
 * Starts a game mode from the main menu through Host key presses and frame steps, then checks game
 * state by reading fields directly. startMode, with item DOWN presses, picks the mode. The
 * survival test forces the clock past 90 seconds, expects the wave to advance, and checks the
 * RecordStore slots written at game over. The boss rush test kills the boss, expects the next
 * stage and a pickup, then restarts and completes level 530.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModesTest {

    /**
     * Presets three RecordStore slots, then FIRE, item presses of DOWN and FIRE choose the entry;
     * the waitFor call lets the mode start before callers assert.
     */
    private static void startMode(int item) {
        Host.toMainMenu();
        RecordStore.data[3] = 0;
        RecordStore.data[4] = 1;
        RecordStore.data[510] = 1;
        Host.press(Host.FIRE);
        for (int i = 0; i < item; i++) Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.waitFor(8, 2);
    }

    @Test
    public void survivalTimesTheRunChangesTheWaveEachMinuteAndRecordsTheBestTime() throws InterruptedException {
        startMode(1);
        assertEquals(255, GameLevel.levelIndex);
        Host.frames(100);
        // Kept so the check after the wave change can show the first event offset moved forward.
        int block = WaveScheduler.eventOffsets[0];
        // A forced 90000 ms clock should move wave from 0 to 1; the 300-frame cap makes a stuck
        // wave fail instead of loop forever.
        StatusBar.elapsedMillis = 90000;
        for (int f = 0; f < 300 && WaveScheduler.wave == 0; f++) Host.frame();
        assertEquals(1, WaveScheduler.wave);
        assertTrue(WaveScheduler.eventOffsets[0] > block);
        // Real time must pass so the next frame raises elapsedMillis above the forced 90000.
        Thread.sleep(50);
        Host.frame();
        assertTrue(StatusBar.elapsedMillis > 90000);
        Host.gameOver();
        assertEquals(1, RecordStore.data[286]);
        assertEquals(30, RecordStore.data[285]);
        assertEquals(30, RecordStore.data[202]);
        assertEquals(1, RecordStore.data[203]);
    }

    @Test
    public void bossRushRunsShortStagesWithThreeNukesASupplyCopterAndAPointsTable() {
        startMode(2);
        assertEquals(512, GameLevel.levelIndex);
        assertEquals(3, StatusBar.nukes);
        assertEquals(250, HudLayout.progressTotal);
        Host.bossInPlace();
        BossControl.bossHealth = 0;
        // Zero health should end the stage within 300 frames, moving levelIndex from 512 to 513.
        for (int f = 0; f < 300 && GameLevel.levelIndex == 512; f++) Host.frame();
        Host.frame();
        assertEquals(513, GameLevel.levelIndex);
        assertEquals(8, GameScreen.currentScreen);
        assertEquals(500, HudLayout.progressTotal);
        while ((GameLevel.levelFlags & 1) != 0) Host.frame();
        assertEquals(256, SpriteManager.sprites[165]);
        boolean crate = false;
        for (int f = 0; f < 60 && !crate; f++) {
            Host.frame();
            // A crate counts as seen once any of the six pickup slots reaches frame 12 or more.
            for (int i = 0; i < 6; i++) crate |= Controls.pickupFrame[i] >= 12;
        }
        assertTrue(crate);

        StatusBar.score = 3000000;
        Host.gameOver();
        assertEquals(1, RecordStore.data[220]);
        assertEquals(1, RecordStore.data[230]);

        startMode(2);
        // Jumping to level 530 and completing it should reach screen 12 rather than another stage.
        GameLevel.levelIndex = 530;
        Host.completeLevel();
        assertEquals(12, GameScreen.currentScreen);
    }
}
