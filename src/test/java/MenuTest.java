/*
 * Drives the menus from the main menu, reading the private screenState through reflection. The
 * tests cover the help pages, options such as sound, vibration, hints and language, sound that
 * starts late, the reset question and the hall-of-fame pages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    @Before
    public void mainMenu() {
        Host.toMainMenu();
    }

    private static void select(int item) {
        // The cursor moves down item times from where it stands, then FIRE chooses.
        for (int i = 0; i < item; i++) Host.press(Host.DOWN);
        Host.press(Host.FIRE);
    }

    private static int state() {
        return (Integer) Host.peek(MenuScreen.class, "screenState");
    }

    @Test
    public void helpShowsThreePages() {
        select(3);
        Host.press(Host.FIRE);
        assertEquals(6, state());
        assertEquals(GameScreen.instance.getText(242).substring(0, 10), MenuScreen.wrappedLines[0].substring(0, 10));
        Host.press(Host.SOFT_RIGHT);
        // The help submenu keeps its cursor on return, so each select(1) opens the next entry: 8,
        // then 7.
        select(1);
        assertEquals(8, state());
        Host.press(Host.SOFT_RIGHT);
        select(1);
        assertEquals(7, state());
        assertEquals("V1.0.0", MenuScreen.wrappedLines[1]);
        Host.press(Host.SOFT_RIGHT);
        // Two SOFT_RIGHT presses go back through the help menu to the main menu, state 0.
        Host.press(Host.SOFT_RIGHT);
        assertEquals(0, state());
    }

    @Test
    public void optionsToggleSoundVibrationAndHintsAndChangeTheLanguage() {
        select(2);
        // Sound is off after the first start, and FIRE on the first options item turns it on.
        assertFalse(GameScreen.player.isEnabled());
        Host.press(Host.FIRE);
        assertTrue(GameScreen.player.isEnabled());
        select(1);
        assertTrue(GameScreen.instance.isVibrationOn());
        assertEquals(1, RecordStore.data[2]);
        select(1);
        // Hints toggle from on to off.
        assertEquals(0, RecordStore.data[3]);
        select(1);
        assertEquals(14, state());
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals(4, state());
        // The third language is stored as 2, texts switch at once, and record 1 is written too.
        assertEquals(2, RecordStore.data[1]);
        assertEquals("HILFE", GameScreen.instance.getText(9));
        assertEquals(2, BaseCanvas.loadRecord(1)[1]);
    }

    @Test
    public void soundTurnedOnStartsTheMusicChosenWhileItWasOff() throws Exception {
        assertFalse(GameScreen.player.isEnabled());
        SoundManager.play(10);
        // Music chosen while sound was off is created only when sound is turned on.
        GameScreen.player.setEnabled(true);
        java.lang.reflect.Field player = SoundPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        assertNotNull(player.get(GameScreen.player));
    }

    @Test
    public void resetRecordsAsksFirst() {
        RecordStore.data[56] = 99;
        select(2);
        select(4);
        assertEquals(12, state());
        Host.press(Host.FIRE);
        // The first FIRE on the question changes nothing.
        assertEquals(99, RecordStore.data[56]);
        Host.press(Host.FIRE);
        Host.press(Host.UP);
        // Choosing the item above the default resets the table, so byte 56 holds 59.
        Host.press(Host.FIRE);
        assertEquals(4, state());
        assertEquals(59, RecordStore.data[56]);
    }

    @Test
    public void hallOfFamePagesThroughThreeTables() {
        select(1);
        assertEquals(1, state());
        // RIGHT and LEFT page through states 1 to 3.
        Host.press(Host.RIGHT);
        assertEquals(2, state());
        Host.press(Host.RIGHT);
        assertEquals(3, state());
        Host.press(Host.LEFT);
        Host.press(Host.LEFT);
        assertEquals(1, state());
        Host.press(Host.SOFT_RIGHT);
        assertEquals(0, state());
    }
}
