/*
 * Runs the real GameMIDlet in the emulator, with its own loop thread, and drives it only through
 * key events and sleeps. Each key is held 150 ms and released for 150 ms, and screens are polled
 * every 100 ms for up to 20 seconds. The test covers the menu's platform request, pausing and
 * resuming the loop, and saving on exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The game as the host starts it: startApp, the canvas shown, the loop thread.
public class HostTest {

    private static void key(int keyCode) throws InterruptedException {
        GameScreen.instance.keyPressed(keyCode);
        Thread.sleep(150);
        GameScreen.instance.keyReleased(keyCode);
        Thread.sleep(150);
    }

    private static void waitFor(int screen) throws InterruptedException {
        for (int i = 0; i < 200 && GameScreen.currentScreen != screen; i++) Thread.sleep(100);
        assertEquals(screen, GameScreen.currentScreen);
    }

    @Test
    public void theLoopRunsTheMenusPausesResumesAndExitSaves() throws InterruptedException {
        Host.startEmulator("GameMIDlet");
        waitFor(2);
        key(Host.FIRE);
        waitFor(3);
        key(Host.SOFT_RIGHT);
        waitFor(6);
        key(Host.FIRE);
        for (int i = 0; i < 4; i++) key(Host.DOWN);
        key(Host.FIRE);
        // The fifth main-menu item hands its URL to platformRequest, which Host records.
        assertEquals("http://localhost/more-games", Host.requestedUrl);

        GameMIDlet midlet = (GameMIDlet) GameScreen.instance.midlet;
        midlet.pauseApp();
        Thread.sleep(200);
        // While paused, blinkTimer stays the same over 300 ms, and after startApp it counts on.
        int ticks = MenuScreen.blinkTimer;
        Thread.sleep(300);
        assertEquals(ticks, MenuScreen.blinkTimer);
        midlet.startApp();
        Thread.sleep(300);
        assertTrue(MenuScreen.blinkTimer > ticks);
        assertEquals(6, GameScreen.currentScreen);

        // A byte written into the store only reaches record 1 once exit saves it.
        RecordStore.data[300] = 7;
        key(Host.SOFT_RIGHT);
        key(Host.UP);
        key(Host.FIRE);
        // The save runs on the loop thread, so record 1 is polled for up to five seconds.
        for (int i = 0; i < 50 && BaseCanvas.loadRecord(1)[300] != 7; i++) Thread.sleep(100);
        assertEquals(7, BaseCanvas.loadRecord(1)[300]);
    }
}
