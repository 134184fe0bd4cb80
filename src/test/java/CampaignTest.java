/*
 * Plays the campaign through the Host harness, one frame per call, and checks the game's static
 * state after each step. The tests cover the first mission from start to level complete, the
 * armory between missions, and the screens reached after chosen levels are cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CampaignTest {

    @Test
    public void aNewCampaignStartsMissionOneWithItsNameAndEndsWithTheLevelComplete() {
        Host.toMainMenu();
        // Hints are switched off so that the two FIRE presses reach the level screen 8 within two
        // frames.
        RecordStore.data[3] = 0;
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.waitFor(8, 2);
        assertEquals(0, GameLevel.levelIndex);
        assertEquals("MISSION 1", Host.peek(GameLevel.class, "messageLine1"));
        assertEquals("DESERT DAWN", Host.peek(GameLevel.class, "messageLine2"));
        int x = RunnerLevel.playerX;
        Host.frames(20);
        assertTrue(RunnerLevel.playerX > x);
        Host.frames(200);
        assertTrue(SpriteManager.activeSpriteCount > 0);
        Host.completeLevel();
        assertEquals(11, GameScreen.currentScreen);
        assertEquals(1, GameLevel.levelIndex);
        // The score must be at least 10000 + 80 * 50 = 14000.
        assertTrue(StatusBar.score >= 10000 + 80 * 50);
        // The play field is the canvas height minus both status bar images, and the scroll offset
        // times 6 must exceed it.
        int field = BaseCanvas.height - StatusBar.statusBar.getHeight() - StatusBar.statusBarBottom.getHeight();
        assertTrue((Integer) Host.peek(GameLevel.class, "scrollOffset") * 6 > field);
        // each column of the big font in its own colour: the bonus line's first pixel tells its first digit
        Image font = MenuScreen.bigFontImage;
        int[] columns = new int[font.getWidth() * font.getHeight()];
        for (int i = 0; i < columns.length; i++) columns[i] = i % font.getWidth();
        // processAlpha is false, so each pixel's RGB value is just its column index, which
        // Host.pixel returns after masking to 24 bits.
        MenuScreen.bigFontImage = Image.createRGBImage(columns, font.getWidth(), font.getHeight(), false);
        Host.frame();
        // The real font is put back after a single frame, so later frames draw normally.
        MenuScreen.bigFontImage = font;
        // The bonus line sits seven rows, each the font height plus 4, below height / 8 + height /
        // 12.
        int bonusY = BaseCanvas.height / 8 + BaseCanvas.height / 12 + 7 * (font.getHeight() + 4);
        // The entry at ('1' - 33) << 1 = 32 is the first value of glyph '1''s pair, which the test
        // compares with the column index read back from the pixel.
        assertEquals(((short[]) Host.peek(MenuScreen.class, "glyphRegionsBig"))[('1' - 33) << 1], Host.pixel(BaseCanvas.width / 40, bonusY));
    }

    @Test
    public void theArmorySpendsAndRefundsPointsAsksAboutUnspentOnesAndStartsTheNextMission() {
        Host.startCampaign();
        Host.completeLevel();
        Host.press(Host.FIRE);
        // Screen 16 is the armory, with one unspent point from the cleared mission.
        Host.waitFor(16, 2);
        assertEquals(1, GameScreen2.credits);
        Host.press(Host.SOFT_LEFT);
        assertTrue(GameScreen2.pendingConfirm);
        // A second SOFT_LEFT answers the question and leaves the screen at 16.
        Host.press(Host.SOFT_LEFT);
        assertEquals(16, GameScreen.currentScreen);
        Host.press(Host.FIRE);
        assertEquals(1, RunnerLevel.orbLevel);
        assertEquals(0, GameScreen2.credits);
        // FIRE on the same slot again refunds the point.
        Host.press(Host.FIRE);
        assertEquals(0, RunnerLevel.orbLevel);
        assertEquals(1, GameScreen2.credits);
        // RIGHT leaves the selection on slot 0.
        Host.press(Host.RIGHT);
        assertEquals(0, GameScreen2.selectedSlot);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals(1, RunnerLevel.homingLevel);
        Host.press(Host.SOFT_LEFT);
        Host.waitFor(8, 2);
        assertEquals(1, GameLevel.levelIndex);
        // The saved byte at 409 holds 1 after the homing level is bought.
        assertEquals(1, RecordStore.data[409]);
    }

    @Test
    public void milestonesUnlockModesShowTheIntermissionAndTheEnding() {
        Host.startLevel(2);
        Host.completeLevel();
        Host.press(Host.FIRE);
        // After the level at index 2, screen 18 appears and byte 4 is set, the byte that CheatTest
        // clears to lock survival.
        Host.waitFor(18, 2);
        assertEquals(1, RecordStore.data[4]);
        Host.press(Host.FIRE);
        Host.waitFor(16, 2);

        Host.startLevel(8);
        Host.completeLevel();
        Host.press(Host.FIRE);
        // The level at index 8 leads to screen 19 and sets byte 510, then FIRE goes on through 17
        // to the armory.
        Host.waitFor(19, 2);
        assertEquals(1, RecordStore.data[510]);
        Host.press(Host.FIRE);
        Host.waitFor(17, 2);
        Host.press(Host.FIRE);
        Host.waitFor(16, 2);

        Host.startLevel(18);
        Host.completeLevel();
        Host.press(Host.FIRE);
        // Clearing the level at index 18 leads to screen 12, clears the saved-campaign byte 399
        // and stores 19 in byte 5.
        Host.waitFor(12, 2);
        assertEquals(0, RecordStore.data[399]);
        assertEquals(19, RecordStore.data[5]);
        // After 600 frames, FIRE returns to the main menu, screen 6.
        Host.frames(600);
        Host.press(Host.FIRE);
        Host.waitFor(6, 2);
    }
}
