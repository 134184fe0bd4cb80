import javax.microedition.lcdui.Image;

public final class HudLayout {
    public static int progress;      // current progress/distance
    public static int progressTotal; // total distance of the level
    public static int hudTop;          // HUD top y position
    public static int panelY;          // panel y position
    public static Image bottomImage;   // bottom image
    public static Image capImage;      // cap image
    public static Image moonImage;     // moon image (/moon.png)
    public static int pendingCount;

    /**
     * Initializes the HUD position and progress according to level type.
     * Only the first three parameters are used.
     *
     * @param levelType        level type constant (255: endless, 5: moon level)
     * @param levelPixelWidth  twice the progress total
     * @param levelPixelHeight twice the extra offset added to the HUD top
     * @param cameraStartX     unused
     * @param cameraStartY     unused
     * @param levelBlockCol    unused
     * @param cameraStep       unused
     */
    static void layoutHud(int levelType, int levelPixelWidth, int levelPixelHeight,
                          int cameraStartX, int cameraStartY, int levelBlockCol, int cameraStep) {
        int screenWidth = levelPixelWidth / 2;
        int screenHeight = levelPixelHeight / 2;
        screenHeight++;

        // Endless levels: progress never reaches its end
        if (levelType == 255) {
            screenWidth = 268435455;
        }

        hudTop = StatusBar.statusBar.getHeight();
        panelY = BaseCanvas.height - StatusBar.statusBarBottom.getHeight() - bottomImage.getHeight();

        hudTop = BaseCanvas.height - StatusBar.statusBarBottom.getHeight() - bottomImage.getHeight() - capImage.getHeight() + screenHeight;

        if (levelType == 5) {
            moonImage = GameScreen.instance.loadImage("/moon.png");
        }

        progress = 0;
        progressTotal = screenWidth;
    }

    /**
     * Releases the per-level HUD images.
     */
    static void clearImages() {
        moonImage = null;
        bottomImage = null;
        capImage = null;
    }
}
