/*
 * Static state for scrolling ground items. There is a pool of 24 three-int slots, plus one sprite
 * at a time in mode that render draws: a distance marker, an obstacle or a gas station image. Each
 * update scrolls slots and sprite two pixels left, ages effect-only slots and frees them, and may
 * start an obstacle or a distance marker from the remaining distance. triggerFlash starts a burst
 * of random-position effects that update plays out. initLayout must run before update, spawnEntry
 * or render, since it allocates the slots and sets baseY.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HazardManager
{
    public static Image markerSheet;
    public static Image markerImage;
    public static Image glowImage;
    public static Image craterImage;
    public static Image gasStationImage;
    public static Image[] obstacleImages;

    // Each entry takes three ints: kind (-1 when free), x position and age.
    public static int[] entries;
    /**
     * One past the highest occupied slot; loops scan only up to it, and trimEntries lowers it when
     * trailing slots become free.
     */
    public static int entryCount;
    /**
     * -1 means no sprite; 1, 2 and 3 select the marker, obstacle and gas station branches of
     * render.
     */
    public static int mode;
    public static int spriteX;
    public static int spriteWidth;
    public static int frameIndex;
    public static int baseY;

    /**
     * -10000 marks that no flash is running; triggerFlash sets it to 256.
     */
    private static int flashTimer;
    /**
     * Falls by 4 per update while a flash runs, so the starting value 64 gives 16 updates of
     * random effects.
     */
    private static int fadeCounter;
    private static int spawnTimer;
    private static int spawnRange;
    private static int lastDistance;

    /**
     * Marks all 24 slots free and puts baseY on the floor image above the status bar; an offset of
     * 12 adds 6, cancelling the -6. range must be at least 2, since half of it is the modulus for
     * the first countdown.
     */
    static void initLayout(int offset, int range)
    {
        int half = offset / 2;
        int halfH = range / 2;
        mode = -1;
        lastDistance = HudLayout.progressTotal - HudLayout.progress;
        baseY = (BaseCanvas.height - StatusBar.statusBarBottom.getHeight()) - HudLayout.floorImage.getHeight() + half - 6;
        spawnRange = halfH;
        // The first countdown lies between 125 and 124 + range/2; for example, range 100 gives 125
        // to 174.
        spawnTimer = 125 + Math.abs(SpriteManager.random.nextInt()) % halfH;
        entries = new int[72];
        for (int i = 0; i < 24; i++)
        {
            entries[i * 3] = -1;
        }
        entryCount = 0;
        flashTimer = -10000;
    }

    /**
     * Takes the lowest free slot and drops the request when all 24 are in use. A normal entry gets
     * kind 0 or 1 and five effects at baseY + 1. An effectOnly entry gets kind 5 with age 0, which
     * update frees once its age reaches 36.
     */
    static void spawnEntry(int x, boolean effectOnly)
    {
        int slot = 0;
        int idx = 0;
        for (; slot < 24; slot++, idx += 3)
        {
            if (entries[idx] == -1)
                break;
        }
        if (slot >= 24)
        {
            return;
        }
        if (entryCount < slot + 1)
        {
            entryCount = slot + 1;
        }
        if (!effectOnly)
        {
            entries[idx] = Math.abs(SpriteManager.random.nextInt() % 2);
            for (int p = 0; p < 5; p++)
            {
                Enemies.spawnEffect(x, baseY + 1, 7, Math.abs(SpriteManager.random.nextInt() % 5) - 3);
            }
        }
        else
        {
            entries[idx] = 5;
            entries[idx + 2] = 0;
        }
        // Shifts left by a quarter of the crater width (half of the half width); for example,
        // width 40 places the entry at x - 10.
        entries[idx + 1] = x - craterImage.getWidth() / 2 / 2;
    }

    /**
     * Pops free slots off the top, so entryCount ends just past the last occupied slot, or at 0.
     */
    private static void trimEntries()
    {
        if (entryCount > 0)
        {
            while (entries[(entryCount - 1) * 3] == -1)
            {
                entryCount--;
                if (entryCount == 0)
                {
                    break;
                }
            }
        }
    }

    static void update()
    {
        int dist = HudLayout.progressTotal - HudLayout.progress;

        // While a flash is running, each update adds one effect at a random screen position until
        // fadeCounter reaches zero.
        if (flashTimer != -10000)
        {
            if (fadeCounter > 0)
            {
                fadeCounter -= 4;
                Enemies.spawnEffect(Math.abs(SpriteManager.random.nextInt() % BaseCanvas.width), Math.abs(SpriteManager.random.nextInt() % BaseCanvas.height), 0, 0);
            }
            if (fadeCounter <= 0)
            {
                flashTimer = -10000;
            }
        }

        // Once no distance remains, nothing scrolls or spawns; only kind-5 entries keep ageing, so
        // they still finish and free their slots.
        if (dist <= 0)
        {
            int idx = 0;
            for (int e = 0; e < entryCount; e++, idx += 3)
            {
                if (entries[idx] == 5)
                {
                    entries[idx + 2]++;
                    if (entries[idx + 2] > 35)
                    {
                        entries[idx] = -1;
                        trimEntries();
                    }
                }
            }
            return;
        }

        int idx = 0;
        for (int e = 0; e < entryCount; e++, idx += 3)
        {
            if (entries[idx] != -1)
            {
                entries[idx + 1] -= 2;
            }

            if (entries[idx] == 5)
            {
                entries[idx + 2]++;
                if (entries[idx + 2] > 35)
                {
                    entries[idx] = -1;
                    trimEntries();
                    continue;
                }
            }
            // The check drops an entry once it is more than half a crater width off the left edge;
            // trimEntries may lower entryCount, and the loop bound reads it again.
            if (entries[idx + 1] < -(craterImage.getWidth() / 2))
            {
                entries[idx] = -1;
                trimEntries();
            }
        }

        // While a sprite is showing, no new one starts. The early return also skips storing
        // lastDistance, so a 1250 boundary crossed meanwhile is still caught after the sprite
        // leaves.
        if (mode != -1)
        {
            spriteX -= 2;
            if (spriteX < -spriteWidth)
            {
                mode = -1;
            }
            return;
        }

        // When the countdown expires it is reseeded, and an obstacle starts only if images exist
        // and more than 150 distance would remain after the new countdown.
        if ((spawnTimer -= 2) < 0)
        {
            spawnTimer = 125 + Math.abs(SpriteManager.random.nextInt()) % spawnRange;
            if (obstacleImages.length != 0 && dist - spawnTimer > 150)
            {
                mode = 2;
                frameIndex = Math.abs(SpriteManager.random.nextInt()) % obstacleImages.length;
                spriteX = BaseCanvas.width;
                spriteWidth = obstacleImages[frameIndex].getWidth();
            }
        }

        // Fires each time the remaining distance crosses a multiple of 1250. For example,
        // lastDistance 2501 and dist 2499 give 2 > 1, so frameIndex 1 picks the second marker
        // cell. Because it runs after the obstacle check, it replaces an obstacle started in the
        // same update.
        if (lastDistance / 1250 > dist / 1250 && dist != 0 && GameLevel.levelIndex != 255)
        {
            mode = 1;
            frameIndex = dist / 1250;
            spriteX = BaseCanvas.width;
            spriteWidth = markerImage.getWidth();
        }

        lastDistance = dist;
    }

    static void triggerFlash()
    {
        flashTimer = 256;
        fadeCounter = 64;
    }

    /**
     * Anchor 20 is TOP|LEFT, so each image is lifted by its own height to stand on baseY. The
     * marker gets one fifth-width cell of markerSheet, chosen by frameIndex and inset 6 pixels,
     * and the gas station sits 5 pixels lower.
     */
    static void render(Graphics g)
    {
        switch (mode)
        {
            case 1:
                g.drawImage(markerImage, spriteX, baseY - markerImage.getHeight(), 20);
                g.drawRegion(markerSheet, markerSheet.getWidth() / 5 * frameIndex, 0, markerSheet.getWidth() / 5, markerSheet.getHeight(), 0, spriteX + 6, (baseY - markerImage.getHeight()) + 6, 20);
                break;
            case 2:
                g.drawImage(obstacleImages[frameIndex], spriteX, baseY - obstacleImages[frameIndex].getHeight(), 20);
                break;
            case 3:
                g.drawImage(gasStationImage, spriteX, baseY - (gasStationImage.getHeight() - 5), 20);
                break;
            default:
                break;
        }
    }
}
