/*
 * Checks that a first launch asks for a language and for sound, and that the chosen language shows
 * in later text. A second launch goes straight to screen 4, with the language kept in RecordStore
 * slot 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartAsksLanguageAndSoundAndLaterStartsKeepTheLanguage() {
        Host.launch();
        assertEquals(2, GameScreen.currentScreen);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        Host.waitFor(4, 2);
        assertEquals("Chargement...", GameScreen.instance.getText(17));
        Host.waitFor(3, 300);
        Host.press(Host.SOFT_LEFT);
        assertTrue(GameScreen.player.isEnabled());
        Host.waitFor(6, 2);

        Host.launch();
        assertEquals(4, GameScreen.currentScreen);
        assertEquals(1, RecordStore.data[1]);
        assertEquals("Chargement...", GameScreen.instance.getText(17));
    }
}
