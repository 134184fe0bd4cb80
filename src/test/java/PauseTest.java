/*
 * Drives the pause menus with key presses, both inside a mission and between missions. In a
 * mission it checks that progress freezes while paused, that the sound option toggles the player,
 * and that restarting returns to screen 8 with less progress. It also checks that state changes 2
 * then 3 pause the game. Between missions it pauses GameScreen2, resumes it, then quits after a
 * confirmation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    /**
     * Reads menuState by field name through Host.peek, since the tests assert on values the class
     * does not expose as a field.
     */
    private static int menuState() {
        return (Integer) Host.peek(GameLevel.class, "menuState");
    }

    @Test
    public void pausingAMissionOffersOptionsQuitRestartAndResume() {
        Host.startCampaign();
        Host.press(Host.SOFT_RIGHT);
        assertTrue(GameLevel.paused);
        int progress = HudLayout.progress;
        // Ten frames while paused must leave progress unchanged.
        Host.frames(10);
        assertEquals(progress, HudLayout.progress);
        Host.press(Host.FIRE);
        assertFalse(GameLevel.paused);

        Host.press(Host.SOFT_RIGHT);
        for (int i = 0; i < 3; i++) Host.press(Host.UP);
        Host.press(Host.FIRE);
        assertEquals(1, menuState());
        boolean sound = GameScreen.player.isEnabled();
        Host.press(Host.FIRE);
        assertEquals(!sound, GameScreen.player.isEnabled());
        // After leaving the sound page, DOWN and FIRE reach state 3, and FIRE there returns to
        // state 0.
        Host.press(Host.SOFT_RIGHT);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals(3, menuState());
        Host.press(Host.FIRE);
        assertEquals(0, menuState());
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals(4, menuState());
        // Confirming in state 4 restarts the mission: one frame later screen 8 is shown with less
        // progress than at the first pause.
        Host.press(Host.UP);
        Host.press(Host.FIRE);
        Host.frame();
        assertEquals(8, GameScreen.currentScreen);
        assertTrue(HudLayout.progress < progress);

        // State 2 followed by 3 should leave the mission paused at the top of the menu after one
        // frame.
        GameScreen.instance.onStateChange(2);
        GameScreen.instance.onStateChange(3);
        Host.frame();
        assertTrue(GameLevel.paused);
        assertEquals(0, menuState());
        Host.press(Host.UP);
        Host.press(Host.UP);
        Host.press(Host.FIRE);
        Host.press(Host.UP);
        Host.press(Host.FIRE);
        Host.waitFor(6, 2);
    }

    @Test
    public void betweenMissionsThePauseMenuQuitsAfterAsking() {
        Host.startCampaign();
        Host.completeLevel();
        Host.press(Host.SOFT_RIGHT);
        assertTrue(GameScreen2.paused);
        Host.press(Host.FIRE);
        assertFalse(GameScreen2.paused);
        // The second FIRE continues between missions; the test waits before pausing again to quit.
        Host.press(Host.FIRE);
        Host.waitFor(16, 2);
        Host.press(Host.SOFT_RIGHT);
        Host.press(Host.UP);
        Host.press(Host.FIRE);
        Host.press(Host.UP);
        Host.press(Host.FIRE);
        Host.waitFor(6, 2);
    }
}
