/*
 * Full-screen canvas base that runs a fixed-rate loop on its own thread. showNotify starts that
 * thread once, and run reports state 1, then on each frame records the elapsed milliseconds, calls
 * the subclass's update, repaints and sleeps out the rest of frameDelay. Key events arrive on the
 * UI thread and are ORed into pressed and released bit masks under the object's lock; they stay
 * set until pollInput clears them. The helpers read classpath resources, big-endian short tables
 * and line-indexed texts, draw image regions, vibrate only when enabled, and keep the saved game
 * as a single record.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

// Full-screen canvas with the game loop, key bits, resources, texts, vibration and saved data.
public abstract class BaseCanvas extends Canvas implements Runnable
{
    /**
     * loadRecord and saveRecord both open this store; saveRecord keeps all data in the record with
     * id 1.
     */
    private static final String STORE_NAME = "GameData";

    /**
     * Static so other classes can read the screen size without a canvas reference; the constructor
     * and sizeChanged overwrite it.
     */
    public static int width;
    public static int height;
    public final MIDlet midlet;
    private Thread thread;
    private boolean running;
    /**
     * Target frame length in milliseconds; 62 ms gives about 16 frames a second.
     */
    private int frameDelay = 62;
    private long lastFrameStart;
    /**
     * Milliseconds between the starts of the last two frames; the first frame measures from the
     * start of run.
     */
    private int frameTicks;
    /**
     * Bits accumulate across key events until pollInput clears them, so a press and release inside
     * one frame both stay visible.
     */
    private int pressedBits;
    private int releasedBits;
    private boolean vibrationOn;
    private String[] texts;

    protected BaseCanvas(final MIDlet parent)
    {
        midlet = parent;
        // Full-screen mode is switched on before the size is read, so width and height cover the
        // whole screen.
        setFullScreenMode(true);
        width  = getWidth();
        height = getHeight();
    }

    protected void sizeChanged(final int w, final int h)
    {
        width  = w;
        height = h;
    }

    public abstract void update();

    // 1 = start, 2 = hidden or paused, 3 = shown again, 0 = exit
    public void onStateChange(final int state)
    {
    }

    public void showNotify()
    {
        // Only the first show creates the loop thread; a later show reports state 3, and only once
        // run has set running.
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
        else if (running)
            onStateChange(3);
    }

    public void hideNotify()
    {
        // Until run sets running, a hide is not reported.
        if (running)
            onStateChange(2);
    }

    public void exit(final int code)
    {
        if (running)
        {
            // Clearing running ends the loop after the current frame, and a second exit call skips
            // onStateChange(0).
            running = false;
            onStateChange(0);
        }
        midlet.notifyDestroyed();
    }

    public void run()
    {
        // State 1 is reported on the loop thread before running is set, so a hide or show during
        // startup sends no 2 or 3.
        onStateChange(1);
        running = true;
        lastFrameStart = System.currentTimeMillis();
        while (running)
        {
            final long start = System.currentTimeMillis();
            frameTicks = (int)(start - lastFrameStart);
            lastFrameStart = start;

            update();
            repaint();
            // serviceRepaints waits for paint to finish, so update and paint never overlap on a
            // frame.
            serviceRepaints();

            // If a frame took 20 ms, rest is 62 - 20 = 42 ms. If it took 70 ms, rest is -8 and the
            // sleep is clamped to 1 ms, so the loop still yields.
            final long rest = frameDelay - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(rest > 1 ? rest : 1);
            }
            catch (final InterruptedException e)
            {
            }
        }
    }

    public void setFrameDelay(final int ms)
    {
        frameDelay = ms;
    }

    public int ticks()
    {
        return frameTicks;
    }

    // Digits 0-9 are bits 0-9, * 10, # 11, then LEFT 12, RIGHT 13, UP 14, DOWN 15, FIRE 16,
    // left soft key 17, right soft key 18. Each key sets one bit.
    private int keyBit(final int keyCode)
    {
        // Digit key codes are contiguous, so KEY_NUM7 maps to 1 << 7.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            return 1 << (keyCode - KEY_NUM0);
        if (keyCode == KEY_STAR)
            return 1 << 10;
        if (keyCode == KEY_POUND)
            return 1 << 11;
        // These two codes are matched before game actions, so the soft keys keep bits 17 and 18
        // whatever action a device gives them.
        if (keyCode == -6)
            return 1 << 17;
        if (keyCode == -7)
            return 1 << 18;
        // getGameAction throws IllegalArgumentException for a code that is not a valid key; the
        // catch makes such a key set no bit.
        try
        {
            switch (getGameAction(keyCode))
            {
                case LEFT:
                    return 1 << 12;
                case RIGHT:
                    return 1 << 13;
                case UP:
                    return 1 << 14;
                case DOWN:
                    return 1 << 15;
                case FIRE:
                    return 1 << 16;
            }
        }
        catch (final IllegalArgumentException e)
        {
        }
        // Returning 0 leaves the masks unchanged when ORed in.
        return 0;
    }

    /**
     * Synchronized because key events come from the UI thread while the loop thread reads and
     * clears the masks.
     */
    protected synchronized void keyPressed(final int keyCode)
    {
        pressedBits |= keyBit(keyCode);
    }

    protected synchronized void keyReleased(final int keyCode)
    {
        releasedBits |= keyBit(keyCode);
    }

    public synchronized int getKeysPressed()
    {
        return pressedBits;
    }

    public synchronized int getKeysReleased()
    {
        return releasedBits;
    }

    public synchronized void pollInput()
    {
        // Callers read getKeysPressed and getKeysReleased first, then call this to start
        // collecting the next frame's keys.
        pressedBits  = 0;
        releasedBits = 0;
    }

    public boolean isVibrationOn()
    {
        return vibrationOn;
    }

    public void setVibration(final boolean on)
    {
        vibrationOn = on;
    }

    public void vibrate(final int ms)
    {
        if (vibrationOn)
            Display.getDisplay(midlet).vibrate(ms);
    }

    public byte[] readResource(final String path)
    {
        try
        {
            // A missing resource gives a null stream and so a null result; any read error is also
            // caught and returns null.
            final InputStream in = getClass().getResourceAsStream(path);
            if (in == null)
                return null;

            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int n;
            // Reads in 1 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);

            in.close();
            return out.toByteArray();
        }
        catch (final Exception e)
        {
            return null;
        }
    }

    // Big-endian signed shorts
    public short[] readShorts(final String path)
    {
        final byte[] data = readResource(path);
        final short[] values = new short[data.length / 2];

        for (int i = 0; i < values.length; i++)
            values[i] = (short)((data[i << 1] << 8) | (data[(i << 1) + 1] & 0xFF));

        return values;
    }

    // null when the resource is absent: not every enemy has a rotor image
    public Image loadImageFile(final String path)
    {
        try
        {
            // createImage throws when the file is absent; the catch turns that into null.
            return Image.createImage(path);
        }
        catch (final Exception e)
        {
            return null;
        }
    }

    // UTF-8, one text per line; line n is text n.
    public void loadTexts(final String path)
    {
        final byte[] data = readResource(path);

        try
        {
            final String all = new String(data, "UTF-8");

            // Counts one text per newline plus one, so a trailing newline adds a final empty text.
            // For example, "A\r\nB\n" gives "A", "B" and "".
            int count = 1;
            for (int i = all.indexOf('\n'); i != -1; i = all.indexOf('\n', i + 1))
                count++;

            final String[] lines = new String[count];
            int start = 0;
            for (int n = 0; n < count; n++)
            {
                int end = all.indexOf('\n', start);
                if (end == -1)
                    end = all.length();

                String line = all.substring(start, end);
                // Strips the carriage return left by CRLF line endings.
                if (line.endsWith("\r"))
                    line = line.substring(0, line.length() - 1);

                lines[n] = line;
                start = end + 1;
            }
            // texts is replaced only after the whole file decodes; on any failure the previous
            // texts stay.
            texts = lines;
        }
        catch (final Exception e)
        {
        }
    }

    public String getText(final int id)
    {
        // Returns an empty string when no texts are loaded or the id is past the last line.
        if (texts == null || id >= texts.length)
            return "";

        return texts[id];
    }

    public static void drawImageRegion(final Image img, final int sx, final int sy, final int w, final int h, final Graphics g, final int x, final int y)
    {
        // Copies the source rectangle unchanged, with its top-left corner at x, y.
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawMirrored(final Image img, final int sx, final int sy, final int w, final int h, final Graphics g, final int x, final int y)
    {
        // Same placement, but the region is flipped left to right.
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // The project's own RecordStore class shadows the MIDP one, hence the full name.
    public static byte[] loadRecord(final int id)
    {
        try
        {
            // Opened without creating, so a missing store raises an exception and returns null.
            final javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(STORE_NAME, false);
            try
            {
                return store.getRecord(id);
            }
            finally
            {
                // Closed in finally, so the store is released even when getRecord throws.
                store.closeRecordStore();
            }
        }
        catch (final Exception e)
        {
            return null;
        }
    }

    public static void saveRecord(final byte[] data)
    {
        try
        {
            final javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(STORE_NAME, true);
            try
            {
                // The first save adds the record, which is id 1 in a new store, and later saves
                // overwrite id 1. Any failure is ignored.
                if (store.getNumRecords() == 0)
                    store.addRecord(data, 0, data.length);
                else
                    store.setRecord(1, data, 0, data.length);
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (final Exception e)
        {
        }
    }
}
