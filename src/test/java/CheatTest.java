/*
 * Types the 0-2-1-2 key code on the main menu and uses its in-mission keys. Without the code, the
 * survival entry shows a locked message instead of starting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheatTest {

    @Test
    public void theCodeOpensTheModesAndItsKeysWorkInAMission() {
        Host.toMainMenu();
        Host.press('0');
        Host.press('2');
        Host.press('1');
        Host.press('2');
        assertTrue(MenuScreen.codeEntered);
        // The same FIRE presses that start a mission in CampaignTest come after two DOWN presses
        // here.
        RecordStore.data[3] = 0;
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.waitFor(8, 2);
        int progress = HudLayout.progress;
        // '*' raises the run's progress by at least 1000, '1' fills the laser meter, and '#' ends
        // the level at once.
        Host.press('*');
        assertTrue(HudLayout.progress >= progress + 1000);
        Host.press('1');
        assertEquals(100, StatusBar.megaLaserMeter);
        Host.press('#');
        Host.waitFor(11, 2);
        assertEquals(1, GameLevel.levelIndex);
    }

    @Test
    public void withoutTheCodeSurvivalIsLocked() {
        Host.toMainMenu();
        // codeEntered is static and survives into this test, so a '0' is sent when it is still
        // set.
        if (MenuScreen.codeEntered) Host.press('0');
        RecordStore.data[4] = 0;
        Host.press(Host.FIRE);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals(13, Host.peek(MenuScreen.class, "screenState"));
        // The locked message is text 120, wrapped over the first two lines.
        assertEquals(GameScreen.instance.getText(120), MenuScreen.wrappedLines[0] + " " + MenuScreen.wrappedLines[1]);
    }
}
