/*
 * Checks BaseCanvas through the launched game screen: each key sets its own bit until pollInput
 * clears both masks, texts are looked up by line with an empty string past the end, and resource
 * helpers return null for missing files and read shorts big-endian.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BaseCanvasTest {

    @Test
    public void eachKeySetsOneBitDigitsBeforeGameActionsUntilTheFrameTakesThem() {
        Host.launch();
        GameScreen screen = Host.screen;
        screen.pollInput();
        screen.keyPressed(Canvas.KEY_NUM2);
        assertEquals(1 << 2, screen.getKeysPressed());
        screen.keyPressed(Canvas.KEY_POUND);
        screen.keyPressed(Host.UP);
        screen.keyPressed(Host.SOFT_RIGHT);
        screen.keyReleased(Host.UP);
        // Digit 2, # and UP fill bits 2, 11 and 14, and the right soft key fills bit 18; releasing
        // UP sets bit 14 in the released mask without clearing it from the pressed mask.
        assertEquals(1 << 2 | 1 << 11 | 1 << 14 | 1 << 18, screen.getKeysPressed());
        assertEquals(1 << 14, screen.getKeysReleased());
        screen.pollInput();
        assertEquals(0, screen.getKeysPressed() | screen.getKeysReleased());
    }

    @Test
    public void textsAreReadByLineAndEmptyPastTheEnd() {
        Host.launch();
        GameScreen screen = Host.screen;
        screen.loadTexts("/Texts.en");
        assertEquals("YES", screen.getText(0));
        assertEquals("", screen.getText(5000));
    }

    @Test
    public void missingResourcesGiveNullAndTablesReadBigEndian() {
        Host.launch();
        // No rotor image exists for this enemy, so loadImageFile returns null.
        assertNull(Host.screen.loadImageFile("/rotor1.png"));
        assertNull(Host.screen.readResource("/none.bin"));
        short[] atan = Host.screen.readShorts("/Ratan.bin");
        assertEquals(1025, atan.length);
        assertEquals(512, atan[1024]);
    }
}
