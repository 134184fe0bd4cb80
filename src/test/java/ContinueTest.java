/*
 * Checks the game-over path and the saved campaign. A lost game writes the score to the record
 * store, and Continue replays the level through the armory. A relaunch restores the saved
 * upgrades, and a new game over a saved one asks first, then resets everything.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void gameOverRecordsTheScoreAndContinueReplaysTheLevelThroughTheArmory() {
        Host.startLevel(1);
        StatusBar.score = 123456;
        Host.gameOver();
        boolean recorded = false;
        // The eight slots from byte 55, four bytes apart, each hold a score as three base-100
        // digits, low first: 123456 is 56 + 34 * 100 + 12 * 10000.
        for (int i = 55; i < 87; i += 4)
            recorded |= RecordStore.data[i] + RecordStore.data[i + 1] * 100 + RecordStore.data[i + 2] * 10000 == 123456;
        assertTrue(recorded);
        Host.press(Host.FIRE);
        // Continue goes to the armory, screen 16, at the same level with the score set to 0.
        Host.waitFor(16, 2);
        assertEquals(1, GameLevel.levelIndex);
        assertEquals(0, StatusBar.score);

        Host.startCampaign();
        Host.gameOver();
        // DOWN then FIRE on the game-over screen leads back to the main menu.
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.waitFor(6, 2);
    }

    @Test
    public void aSavedCampaignContinuesAfterARestartAndANewGameOverItAsksFirst() {
        Host.startCampaign();
        Controls.collected[2] = 5;
        StatusBar.nukes = 4;
        RunnerLevel.shotSpeed = 4;
        Host.completeLevel();
        int score = StatusBar.score;

        Host.toMainMenu();
        // The statics are zeroed before the relaunch, so the asserts below can only pass if the
        // values come back from the record store.
        Controls.collected[2] = StatusBar.nukes = RunnerLevel.shotSpeed = StatusBar.score = 0;
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.waitFor(16, 2);
        assertEquals(1, GameLevel.levelIndex);
        assertEquals(score, StatusBar.score);
        assertEquals(4, StatusBar.nukes);
        assertEquals(4, RunnerLevel.shotSpeed);
        assertEquals(5, Controls.collected[2]);

        Host.toMainMenu();
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        // The menu stays on screen 6 while the question about the saved campaign is open.
        assertEquals(6, GameScreen.currentScreen);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.press(Host.UP);
        Host.press(Host.FIRE);
        Host.waitFor(8, 2);
        // The new game starts at index 0 with collected pickups, kills and score all at 0.
        assertEquals(0, GameLevel.levelIndex);
        assertEquals(0, Controls.collected[2]);
        assertEquals(0, SpriteManager.killedCount);
        assertEquals(0, StatusBar.score);
    }
}
