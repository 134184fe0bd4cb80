import javax.microedition.lcdui.Image;

public final class HudLayout {
    public static int progress;      // current progress/distance
    public static int progressTotal; // total distance of the level
    public static int backgroundY;     // background top y position
    public static int floorY;          // floor y position
    public static Image floorImage;    // floor strip, scrolled with the ground
    public static Image backgroundImage; // far background, scrolled at a quarter of that speed
    public static Image moonImage;     // moon image (/moon.png)
    public static int backgroundScroll;

    /**
     * Initializes the background position and progress according to level type.
     * Only the first three parameters are used.
     *
     * @param levelType        level type constant (255: endless, 5: moon level)
     * @param levelPixelWidth  twice the progress total
     * @param levelPixelHeight twice the extra offset added to the background top
     * @param cameraStartX     unused
     * @param cameraStartY     unused
     * @param levelBlockCol    unused
     * @param cameraStep       unused
     */
    static void layoutHud(int levelType, int levelPixelWidth, int levelPixelHeight,
                          int cameraStartX, int cameraStartY, int levelBlockCol, int cameraStep) {
        // Level sizes are halved: a width of 1000 gives a progress total of 500, and a height of
        // 40 gives an offset of 21 after the increment below.
        int total = levelPixelWidth / 2;
        int offset = levelPixelHeight / 2;
        offset++;

        // Endless levels: progress never reaches its end
        if (levelType == 255) {
            // StatusBar divides by progressTotal, so it must be nonzero. This large total keeps
            // the map pointer near the start and the end warning far off.
            total = 268435455;
        }

        backgroundY = StatusBar.statusBar.getHeight();
        // Needs floorImage and both status strips already loaded. The floor sits directly on top
        // of the bottom strip.
        floorY = BaseCanvas.height - StatusBar.statusBarBottom.getHeight() - floorImage.getHeight();

        // The background ends where the floor begins, pushed down by the offset.
        backgroundY = BaseCanvas.height - StatusBar.statusBarBottom.getHeight() - floorImage.getHeight() - backgroundImage.getHeight() + offset;

        if (levelType == 5) {
            moonImage = GameScreen.instance.loadImage("/moon.png");
        }

        progress = 0;
        progressTotal = total;
    }

    /**
     * Releases the per-level background images.
     */
    static void clearImages() {
        moonImage = null;
        floorImage = null;
        backgroundImage = null;
    }
}
