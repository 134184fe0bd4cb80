/*
 * Runs the game's screen state machine on a canvas. onStateChange sets up sound, lookup tables and
 * saved settings and queues the first screen; update merges key events and advances screens; paint
 * draws the current screen. A screen change is requested by storing a number in nextScreen. Paint
 * then releases the old screen's resources and clears screenReady, and the next update runs the
 * entry code for the new screen and commits it once its loader reports ready. Key masks, overlay
 * flags and the lookup tables are static and shared with the other screen classes, and the
 * fixed-point sine and atan2 helpers read the tables loaded at startup.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * A single live instance is kept in the static instance field so static code can reach the canvas
 * methods; all screen state is held in static fields.
 */
public final class GameScreen extends BaseCanvas
{
    /**
     * Set by the constructor; loadImage and the startup code call canvas methods through it, so a
     * GameScreen must be constructed before they run.
     */
    public static GameScreen instance;
    /**
     * When true, update and paint return at once; state 2 sets it and states 1 and 3 clear it.
     */
    private static boolean paused;
    /**
     * Running sum of the values returned by ticks(), read by paint to blink the cheat notice.
     */
    private static int frameTicks;
    /**
     * Result of RecordStore.openStorage at startup; it decides the vibration setting and whether
     * the first screen is 4 or 2.
     */
    private static boolean hasSave;
    public static int currentScreen;
    /**
     * Screen waiting to be entered; -1 means no change is pending, and 255 makes update call exit.
     */
    private static int nextScreen;
    /**
     * True once the screen being entered has finished loading. While it is false, update skips the
     * screen logic and paint draws nothing, so a loader that returns false is called again on the
     * next frame.
     */
    private static boolean screenReady;
    /**
     * Bitmask of keys currently down: bits are set on press and cleared on release in update.
     */
    public static int keysHeld;
    /**
     * Bits pressed since the last update; screens test it, and update zeroes it at the end of each
     * call.
     */
    public static int keysPressed;
    private static boolean showSoftkeys;
    private static boolean showArrows;
    /**
     * Frame of the softkeys strip drawn at the right-hand corner; -1 when the arrows are hidden.
     */
    private static int arrowFrame;
    public static Image softkeys;
    /**
     * Indexed by an angle masked to 0..255, so 256 entries are read.
     */
    private static byte[] sinTable;
    /**
     * Indexed by a ratio from 0 to 1024 in atan2Fixed, so 1025 entries are read.
     */
    private static short[] atanTable;
    public static SoundPlayer player;

    public GameScreen(final MIDlet parent)
    {
        super(parent);
        // Stores the canvas in the static field so the static helpers and screen code can use it.
        instance = this;
    }

    public static Image loadImage(final String path)
    {
        // Static shortcut to the image loader on the shared instance; it throws a
        // NullPointerException if no GameScreen has been constructed yet.
        return instance.loadImageFile(path);
    }

    public static void setOverlay(final boolean softkeys, final boolean arrows, final int arrowIndex)
    {
        // Only stores the flags; paint reads them on each drawn frame to place the left softkey
        // frame and the arrow frame arrowIndex.
        showSoftkeys = softkeys;
        showArrows   = arrows;
        arrowFrame   = arrowIndex;
    }

    public static void clearArray(final Object[] array)
    {
        // A null array is ignored, so callers can clear fields that were never loaded.
        if (array == null)
            return;

        // Nulls every slot so the images or strings it held can be collected even if the array
        // itself is still referenced.
        for (int i = 0; i < array.length; i++)
            array[i] = null;
    }

    static int sinFixed(final int angle)
    {
        // The mask wraps any angle, negative ones included, into 0..255, so 256 units make a full
        // cycle, and the table byte is scaled by 16. Example: angle 300 reads entry 44, and angle
        // -1 reads entry 255.
        return sinTable[angle & 0xFF] << 4;
    }

    static int sinAngle(final int angle)
    {
        return sinFixed(angle);
    }

    static int cosAngle(final int angle)
    {
        // Adds a quarter of the 256-unit cycle, so cosAngle(0) returns sinFixed(64), and
        // cosAngle(200) returns sinFixed(264), which reads entry 8.
        return sinFixed(angle + 64);
    }

    /**
     * Maps a vector to an angle in 4096 units per turn, one octant at a time. The smaller
     * component, shifted left 10 bits, is divided by the larger, giving a ratio of 0..1024 into
     * atanTable. The octant decides whether that value is added to or subtracted from 0, 1024,
     * 2048, 3072 or 4096. Component magnitudes must stay below 2^21 so the shift does not
     * overflow.
     */
    static int atan2Fixed(final int dy, final int dx)
    {
        int result;

        final int absY = (dy == 0) ? dy + 1 : dy;      // effectively dy == 0 ? 1 : dy
        // With both inputs zero, both become 1, so there is no division by zero and the first
        // branch reads atanTable[1024].
        final int absX = (dx == 0) ? dx + 1 : dx;

        if (absX >= 0)
        {
            if (absY >= 0)
            {
                if (absX >= absY)
                {
                    // Example: dx = 10 and dy = 5 give ratio 5 * 1024 / 10 = 512, so the result is
                    // atanTable[512].
                    final int ratio = (absY << 10) / absX;
                    result = atanTable[ratio];
                }
                else
                {
                    final int ratio = (absX << 10) / absY;
                    // Steep case: the components swap roles and the value is reflected from 1024,
                    // the boundary between the first and second quarters.
                    result = 1024 - atanTable[ratio];
                }
            }
            else
            {
                // dy is negative here; its magnitude keeps the ratio in 0..1024, and the result is
                // measured back from 4096 or forward from 3072.
                final int neg = -absY;
                if (absX >= neg)
                {
                    final int ratio = (neg << 10) / absX;
                    result = 4096 - atanTable[ratio];
                }
                else
                {
                    final int ratio = (absX << 10) / neg;
                    result = 3072 + atanTable[ratio];
                }
            }
        }
        else
        {
            // dx is negative here; results fall between 1024 and 3072, measured from 1024, 2048 or
            // 3072.
            final int negX = -absX;
            if (absY > 0)
            {
                if (negX >= absY)
                {
                    final int ratio = (absY << 10) / negX;
                    result = 2048 - atanTable[ratio];
                }
                else
                {
                    final int ratio = (negX << 10) / absY;
                    result = 1024 + atanTable[ratio];
                }
            }
            else
            {
                final int negY = -absY;
                if (negX >= negY)
                {
                    final int ratio = (negY << 10) / negX;
                    result = 2048 + atanTable[ratio];
                }
                else
                {
                    final int ratio = (negX << 10) / negY;
                    result = 3072 - atanTable[ratio];
                }
            }
        }

        return result;
    }

    public final void onStateChange(final int state)
    {
        // State 1 builds everything the screens rely on (sound, key state, lookup tables, saved
        // settings and shared images) and then queues the first screen.
        if (state == 1)
        {
            // The 15 passed here equals the number of paths in SoundManager.soundPaths, and the
            // same player is handed to SoundManager.
            player = new SoundPlayer(15);
            SoundManager.setPlayer(player);

            paused     = false;
            frameTicks = 0;

            setFrameDelay(62);

            keysHeld    = 0;
            keysPressed = 0;

            // The tables must be loaded here, before any screen calls sinFixed, cosAngle or
            // atan2Fixed.
            sinTable  = instance.readResource("/SinCos.bin");
            atanTable = instance.readShorts("/Ratan.bin");

            // With no saved data the record is reset and vibration is turned off; otherwise a
            // value of 1 in data[2] turns vibration on and any other value turns it off.
            hasSave = RecordStore.openStorage();

            if (!hasSave)
            {
                RecordStore.resetAll();
                instance.setVibration(false);
            }
            else if (RecordStore.data[2] == 1)
            {
                instance.setVibration(true);
            }
            else
            {
                instance.setVibration(false);
            }

            MenuScreen.loadImages();

            softkeys = instance.loadImageFile("/Softkeys.png");

            setOverlay(false, false, -1);

            // Screen 4 loads the text file chosen by RecordStore.data[1], so without a save the
            // flow starts at screen 2, which writes that byte first.
            if (hasSave)
                nextScreen = 4;
            else
                nextScreen = 2;
        }
        else if (state == 2)
        {
            // State 2 stops sound, pauses the level if screen 8 is running, and clears both key
            // masks so no key stays held across the pause. It then writes the record store.
            player.stopPlayer();

            paused = true;

            if (currentScreen == 8)
                GameLevel.pause();

            keysHeld    = 0;
            keysPressed = 0;

            RecordStore.flushStorage();
        }
        else if (state == 3)
        {
            // State 3 clears paused so update and paint work again on their next calls.
            paused = false;
            StatusBar.redrawFlags = 0x09;
        }
        else if (state == 0)
        {
            // State 0 only writes the record store before the base class handles it.
            RecordStore.flushStorage();
        }

        // The base class sees every state after the local handling above.
        super.onStateChange(state);
    }

    public final void update()
    {
        if (paused)
            return;

        // Each unpaused update adds the value from ticks() to frameTicks; paused updates add
        // nothing.
        final int delta = ticks();

        frameTicks += delta;

        // New presses set bits in both masks, while releases clear only keysHeld. A key tapped and
        // released between two updates therefore still shows in keysPressed for one frame.
        if (getKeysPressed() != 0)
        {
            final int pressed = getKeysPressed();
            keysHeld    |= pressed;
            keysPressed |= pressed;
        }

        if (getKeysReleased() != 0)
        {
            final int released = getKeysReleased();
            keysHeld &= ~released;
        }

        pollInput();

        // Entry phase: runs the setup for nextScreen, then makes it currentScreen only if
        // screenReady is still true afterwards.
        if (nextScreen != -1)
        {
            // the exit request leaves the ready flag as it was
            if (nextScreen != 255)
                screenReady = true;

            switch (nextScreen)
            {
                case 2:
                	{
				        GameScreen2.flagsImage = instance.loadImageFile("/Flags.png");
				        GameScreen2.arrowsImage = instance.loadImageFile("/Arrows.png");

				        GameScreen2.arrowOffset = 0;

				        // The arrow bounce step grows with screen size: a width of 240 or more
				        // gives 4, otherwise a height of 176 or more gives 2, otherwise 1.
				        if (width >= 240)
				            GameScreen2.arrowStep = 4;
				        else if (height >= 176)
				            GameScreen2.arrowStep = 2;
				        else
				            GameScreen2.arrowStep = 1;

				        GameScreen2.languageIndex = 0;

				        setOverlay(true, false, -1);
                    }
                    break;

                case 3:
                    {
                        setOverlay(true, true, 1);

                        // Wraps text 128 to the screen width less 16 pixels into
                        // MenuScreen.wrappedLines, which paint drops when screen 3 is left.
                        MenuScreen.wrapText(instance.getText(128), width - 16);
                    }
                    break;

                case 4:
                    {
                        // Resets the loading progress, then loads the language texts and the four
                        // images that paint draws for this screen.
                        GameScreen2.phase = 0;
                        GameScreen2.fade  = 0;

                        setOverlay(false, false, -1);

                        // data[1] holds the index saved by screen 2, 0 to 4; any other value loads
                        // no text file.
                        switch (RecordStore.data[1])
                        {
                            case 0:
                                instance.loadTexts("/Texts.en");
                                break;

                            case 1:
                                instance.loadTexts("/Texts.fr");
                                break;

                            case 2:
                                instance.loadTexts("/Texts.ge");
                                break;

                            case 3:
                                instance.loadTexts("/Texts.it");
                                break;

                            case 4:
                                instance.loadTexts("/Texts.sp");
                                break;
                        }

                        GameScreen2.logoImage          = instance.loadImageFile("/PopcapLogo.png");
                        GameScreen2.loadingFrameImage  = instance.loadImageFile("/loadingframe.png");
                        GameScreen2.loadingSliderImage = instance.loadImageFile("/loadingslider.png");
                        GameScreen2.loadingBulletImage = instance.loadImageFile("/loadingbullet.png");
                    }
                    break;

                case 6:
                    // MenuScreen.enterScreen reports readiness; while it returns false, this call
                    // is repeated every frame.
                    screenReady = MenuScreen.enterScreen(0);
                    break;

                case 7:
                    {
                        // Enters the menu with enterScreen(9) but queues screen 6, so after the
                        // commit currentScreen is 6, not 7.
                        screenReady = MenuScreen.enterScreen(9);
                        nextScreen  = 6;

                        setOverlay(true, true, 2);
                    }
                    break;

                case 8:
                    // Loading may take several frames: screen 8 stays pending until loadLevelData
                    // returns true.
                    screenReady = GameLevel.loadLevelData();
                    break;

                case 9:
                    {
                        // levelIndex 255 marks a run that screens 12 and 13 record as a time;
                        // screen 10 uses 512 for runs recorded as points.
                        GameLevel.levelIndex = 255;

                        StatusBar.resetStatus();
                        Controls.reset();
                        RunnerLevel.resetDefaults();
                        SpriteManager.resetCounters();

                        screenReady = GameLevel.loadLevelData();
                        // The target is switched to 8 after a single reset, so if loading is
                        // unfinished the retry runs case 8 and the resets are not repeated.
                        nextScreen   = 8;
                    }
                    break;

                case 10:
                    {
                        GameLevel.levelIndex = 512;

                        StatusBar.resetStatus();
                        Controls.reset();
                        RunnerLevel.resetDefaults();
                        SpriteManager.resetCounters();

                        screenReady = GameLevel.loadLevelData();
                        nextScreen   = 8;
                    }
                    break;

                case 11:
                    screenReady = GameLevel.startLevel();
                    break;

                case 12:
                    {
                        // Records the finished run. levelIndex 255 adds a time record and takes
                        // showTimes from its result, an index below 512 adds a score for that
                        // level, and 512 or more adds points under the low byte; for example, 515
                        // is stored under 3.
                        if (GameLevel.levelIndex == 255)
                        {
                            GameScreen2.showTimes = RecordStore.addTimeRecord(StatusBar.elapsedMillis, WaveScheduler.wave + 1, SpriteManager.killedCount);
                        }
                        else if (GameLevel.levelIndex < 512)
                        {
                            GameScreen2.showTimes = false;
                            RecordStore.addScoreRecord(StatusBar.score, GameLevel.levelIndex);
                        }
                        else
                        {
                            GameScreen2.showTimes = false;
                            RecordStore.addPointRecord(StatusBar.score, GameLevel.levelIndex & 0xFF);
                        }

                        RecordStore.clearDirtyFlag();

                        // Eight images, used in order by the wrapped lines that begin with #;
                        // paint releases them when screen 12 is left.
                        SpriteManager.enemyImages = new Image[8];
                        SpriteManager.enemyImages[0] = instance.loadImageFile("/PopcapLogo.png");
                        SpriteManager.enemyImages[1] = instance.loadImageFile("/banner.png");
                        SpriteManager.enemyImages[2] = instance.loadImageFile("/www.png");
                        SpriteManager.enemyImages[3] = instance.loadImageFile("/banner4.png");
                        SpriteManager.enemyImages[4] = instance.loadImageFile("/banner3.png");
                        SpriteManager.enemyImages[5] = instance.loadImageFile("/banner2.png");
                        SpriteManager.enemyImages[6] = instance.loadImageFile("/banner1.png");
                        SpriteManager.enemyImages[7] = loadImage("/www.png");

                        // The scroll starts with the first line at the bottom edge; update moves
                        // it up one pixel per frame.
                        GameScreen2.textScrollX = height;

                        setOverlay(true, false, -1);

                        MenuScreen.wrapText(instance.getText(243), width - 16);

                        SoundManager.play(10);
                    }
                    break;

                case 13:
                    {
                        if (GameLevel.levelIndex == 255)
                        {
                            // Same recording as screen 12, but no scroll images are loaded, and
                            // the choice starts at option 0.
                            GameScreen2.showTimes = RecordStore.addTimeRecord(StatusBar.elapsedMillis, WaveScheduler.wave + 1, SpriteManager.killedCount);
                        }
                        else if (GameLevel.levelIndex < 512)
                        {
                            GameScreen2.showTimes = false;
                            RecordStore.addScoreRecord(StatusBar.score, GameLevel.levelIndex);
                        }
                        else
                        {
                            GameScreen2.showTimes = false;
                            RecordStore.addPointRecord(StatusBar.score, GameLevel.levelIndex & 0xFF);
                        }

                        MenuScreen.optionIndex = 0;

                        SoundManager.play(13);
                        setOverlay(true, false, -1);
                    }
                    break;

                case 16:
                    {
                        GameScreen2.paused = false;

                        GameScreen2.topImage    = loadImage("/armorytitle.png");
                        GameScreen2.sideBarImage   = loadImage("/armoryside.png");
                        GameScreen2.armoryBottomImage = loadImage("/armorybottom.png");
                        GameScreen2.upgradesImage  = loadImage("/upgrades.png");
                        GameScreen2.upgradeLevelImage  = loadImage("/upgradelvl.png");
                        GameScreen2.cursorImage  = loadImage("/armorybigbtn.png");

                        GameScreen2.textScrollX = width / 3;

                        HudLayout.progress        = 0;
                        // Centers the player horizontally, puts the ground 40 pixels above the
                        // bottom, and zeroes the scroll and timers; aimAngle 64 is a quarter of
                        // the 256-unit cycle used by sinFixed.
                        RunnerLevel.playerX        = (width - RunnerLevel.playerWidth) / 2;
                        RunnerLevel.groundY        = height - 40;
                        RunnerLevel.maxScroll        = 0;
                        RunnerLevel.orbPhase       = 0;
                        RunnerLevel.aimAngle       = 64;
                        RunnerLevel.gunTimer = RunnerLevel.gunDelay;
                        RunnerLevel.cooldown  = 0;
                        RunnerLevel.stunTimer     = 0;

                        GameLevel.levelFlags = 0;

                        GameScreen2.selectedSlot = 0;
                        // Credits left are levelIndex minus all six upgrade levels; for example,
                        // levelIndex 5 with orb level 1 and laser level 2 leaves 2.
                        GameScreen2.credits = GameLevel.levelIndex - RunnerLevel.orbLevel - RunnerLevel.rocketPodLevel
                                            - RunnerLevel.homingLevel - RunnerLevel.staticStrikeLevel
                                            - RunnerLevel.laserLevel  - RunnerLevel.flakLevel;

                        GameScreen2.pendingConfirm = false;

                        setOverlay(true, true, 3);
                    }
                    break;

                case 17:
                    {
                        GameScreen2.paused = false;

                        MenuScreen.bannerImage = loadImage("/banner.png");
                        MenuScreen.rockImage   = loadImage("/rock.png");
                        MenuScreen.menuTankImage   = loadImage("/menutank.png");
                        MenuScreen.wheelImage  = loadImage("/wheel.png");
                        MenuScreen.wrapText(instance.getText(235), width - 20);

                        setOverlay(true, true, 3);

                        GameScreen2.scrollY = height - softkeys.getHeight();
                        // Ten parallel slots hold positions, speeds and types, with every type
                        // starting at -1; paint releases them together with the six sprites when
                        // screen 17 is left.
                        GameScreen2.xPositions = new int[10];
                        GameScreen2.yPositions = new int[10];
                        GameScreen2.speeds = new int[10];
                        GameScreen2.spriteTypes = new int[10];

                        for (int i = 0; i < 10; i++)
                            GameScreen2.spriteTypes[i] = -1;

                        GameScreen2.sprites = new Image[6];
                        GameScreen2.sprites[0] = loadImage("/nmy2.png");
                        GameScreen2.sprites[1] = loadImage("/nmy4.png");
                        GameScreen2.sprites[2] = loadImage("/nmy8.png");
                        GameScreen2.sprites[3] = loadImage("/nmy9.png");
                        GameScreen2.sprites[4] = loadImage("/nmy13.png");
                        GameScreen2.sprites[5] = loadImage("/nmy1.png");

                        SoundManager.play(10);
                    }
                    break;

                case 18:
                    {
                        GameScreen2.paused = false;

                        MenuScreen.optionIndex = 0;

                        MenuScreen.wrapText(instance.getText(121), width - 16);
                        setOverlay(true, true, 3);
                    }
                    break;

                case 19:
                    {
                        GameScreen2.paused = false;

                        MenuScreen.optionIndex = 0;

                        MenuScreen.wrapText(instance.getText(123), width - 16);
                        setOverlay(true, true, 3);
                    }
                    break;

                case 255:
                    exit(0);
                    break;

                default:
                    // Any other screen number only clears GameScreen2.paused and counts as ready
                    // at once.
                    GameScreen2.paused = false;
                    break;
            }

            // On commit nextScreen becomes -1, so the new screen's own logic below already runs in
            // this same update.
            if (screenReady)
            {
                currentScreen = nextScreen;
                nextScreen    = -1;
            }
        }

        // Screen phase: each case reads input for currentScreen and may store a new nextScreen,
        // which paint acts on next.
        if (screenReady)
        {
            switch (currentScreen)
            {
                case 2:
                    {
                        // Bits in 0x1010 move to the previous flag and bits in 0x2040 to the next;
                        // the index stays in 0..4, one per frame of the flag strip.
                        if ((keysPressed & 0x1010) != 0)
                        {
                            if (GameScreen2.languageIndex > 0)
                                GameScreen2.languageIndex--;
                        }

                        if ((keysPressed & 0x2040) != 0)
                        {
                            if (GameScreen2.languageIndex < 4)
                                GameScreen2.languageIndex++;
                        }

                        // Example with step 2: offsets 2, 4 … 12 exceed 10 and reverse, then 10 …
                        // 0 reverses again, so the arrows swing between 0 and 12 pixels.
                        GameScreen2.arrowOffset += GameScreen2.arrowStep;

                        if (GameScreen2.arrowOffset > Math.abs(GameScreen2.arrowStep * 5))
                            GameScreen2.arrowStep = -GameScreen2.arrowStep;

                        if (GameScreen2.arrowOffset == 0)
                            GameScreen2.arrowStep = -GameScreen2.arrowStep;

                        if ((keysPressed & 0x30020) != 0)
                        {
                            // The language is saved into data[1], the record is marked
                            // initialized, and it is written before screen 4 reads that byte.
                            RecordStore.data[1] = (byte)GameScreen2.languageIndex;
                            RecordStore.markInitialized();
                            RecordStore.flushStorage();
                            nextScreen = 4;
                        }
                    }
                    break;

                case 3:
                    {
                        // The bit 0x20000 enables the player and 0x40000 disables it, and both
                        // lead to screen 6; other keys leave this screen waiting.
                        if ((keysPressed & 0x20000) != 0)
                        {
                            player.setEnabled(true);
                            nextScreen = 6;
                        }
                        else if ((keysPressed & 0x40000) != 0)
                        {
                            player.setEnabled(false);
                            nextScreen = 6;
                        }
                    }
                    break;

                case 4:
                    // Delegated screens return the next screen number, so a return of -1 keeps the
                    // current one.
                    nextScreen = GameScreen2.loadStep();
                    break;

                case 6:
                    nextScreen = MenuScreen.update();
                    break;

                case 8:
                    nextScreen = GameLevel.runFrame();
                    break;

                case 11:
                    nextScreen = GameLevel.tick();
                    break;

                case 12:
                    {
                        // The text keeps moving up one pixel per frame until a bit in 0x30020
                        // returns to screen 6.
                        if ((keysPressed & 0x30020) != 0)
                        {
                            nextScreen = 6;
                        }
                        else
                        {
                            GameScreen2.textScrollX--;
                        }
                    }
                    break;

                case 13:
                    {
                        MenuScreen.blinkTimer++;

                        // Either mask flips optionIndex between 0 and 1, so both masks toggle the
                        // two choices.
                        if ((keysPressed & 0x4004) != 0 || (keysPressed & 0x8100) != 0)
                        {
                            if (MenuScreen.optionIndex != 0)
                                MenuScreen.optionIndex = 0;
                            else
                                MenuScreen.optionIndex = 1;
                        }

                        if ((keysPressed & 0x30020) != 0)
                        {
                            SoundManager.stopAll();

                            // Option 0 starts again with counters reset. levelIndex 0 resets
                            // controls, 1 to 254 restores saved state with unpackState, and 255 or
                            // above resets controls, with any index of 512 or above set back to
                            // 512.
                            if (MenuScreen.optionIndex == 0)
                            {
                                StatusBar.resetStatus();
                                RunnerLevel.resetDefaults();
                                SpriteManager.resetCounters();

                                if (GameLevel.levelIndex < 255)
                                {
                                    if (GameLevel.levelIndex == 0)
                                        Controls.reset();
                                    else
                                        RecordStore.unpackState();
                                }
                                else
                                {
                                    Controls.reset();

                                    if (GameLevel.levelIndex >= 512)
                                        GameLevel.levelIndex = 512;
                                }

                                // Index 0, and indices of 255 and above, restart at once on screen
                                // 8; other levels pass through screen 16 first, with sound 10.
                                if (GameLevel.levelIndex == 0 || GameLevel.levelIndex >= 255)
                                {
                                    nextScreen = 8;
                                }
                                else
                                {
                                    SoundManager.play(10);
                                    nextScreen = 16;
                                }
                            }
                            else
                            {
                                nextScreen = 6;
                            }
                        }
                    }
                    break;

                case 255:
                    break;

                default:
                    // Screens without a case here, such as 16 to 19, are run by
                    // GameScreen2.updateGame.
                    nextScreen = GameScreen2.updateGame(currentScreen);
                    break;
            }
        }

        // Cleared after the screen logic has read it, so each press is seen by one update only.
        keysPressed = 0;
    }

    public final void paint(final Graphics g)
    {
        if (paused)
            return;

        // Nothing is drawn while a screen is still loading.
        if (!screenReady)
            return;

        // Normal drawing happens only when no change is pending; otherwise the release phase below
        // runs instead.
        if (nextScreen == -1)
        {
            switch (currentScreen)
            {
                case 2:
                    {
                        // The flag strip holds five frames side by side and the arrow strip two;
                        // languageIndex picks the flag frame.
                        final int w = GameScreen2.flagsImage.getWidth()  / 5;
                        final int h = GameScreen2.flagsImage.getHeight();

                        final int aw = GameScreen2.arrowsImage.getWidth()  / 2;
                        final int ah = GameScreen2.arrowsImage.getHeight();

                        final int x = (width  - w) / 2;
                        final int y = (height - h) / 2;

                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, width, height);

                        MenuScreen.drawPanel(g, x - 25, y - 25, w + 50, h + 50);

                        drawImageRegion(GameScreen2.flagsImage, GameScreen2.languageIndex * w, 0, w, h, g, x, y);

                        // The red border shows only while arrowStep is positive, so it blinks in
                        // step with the arrow bounce.
                        if (GameScreen2.arrowStep > 0)
                        {
                            g.setColor(0xFF, 0, 0);
                            g.drawRect(x - 1, y - 1, w + 1, h + 1);
                            g.drawRect(x - 2, y - 2, w + 3, h + 3);
                        }

                        if (GameScreen2.languageIndex > 0)
                        {
                            drawImageRegion(GameScreen2.arrowsImage, 0, 0, aw, ah, g, x - aw - 4 - GameScreen2.arrowOffset, (height - ah) / 2);
                            // The neighbouring flags show at the screen edges: the left one sits
                            // at -2w/3 and the right one at width - w/3, so a third of each is
                            // visible. For example, w = 60 puts the left flag at -40.
                            drawImageRegion(GameScreen2.flagsImage, (GameScreen2.languageIndex - 1) * w, 0, w, h, g, -(w << 1) / 3, (height - h) / 2);
                        }

                        if (GameScreen2.languageIndex < 4)
                        {
                            drawImageRegion(GameScreen2.arrowsImage, aw, 0, aw, ah, g, x + w + 4 + GameScreen2.arrowOffset, (height - ah) / 2);
                            drawImageRegion(GameScreen2.flagsImage, (GameScreen2.languageIndex + 1) * w, 0, w, h, g,  width - w / 3, (height - h) / 2);
                        }
                    }
                    break;

                case 3:
                    {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, width, height);

                        final String note = instance.getText(127);

                        MenuScreen.drawMessageBox(g, 0, width, note, 0);
                    }
                    break;

                case 4:
                    {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, width, height);

                        // Shift binds looser than minus, so this is (width - logoWidth) / 2 and
                        // (height - logoHeight) / 8; anchor 20 is TOP | LEFT.
                        g.drawImage(GameScreen2.logoImage, width - GameScreen2.logoImage.getWidth() >> 1, height - GameScreen2.logoImage.getHeight() >> 3, 20);

                        // The bar sits two and a half frame heights above the bottom and is
                        // centered using barH, which holds the frame image's width.
                        final int barY = height - (GameScreen2.loadingFrameImage.getHeight() << 1) - (GameScreen2.loadingFrameImage.getHeight() / 2);
                        final int barH = GameScreen2.loadingFrameImage.getWidth();
                        final int barX = (width - barH) / 2;

                        // phase and fade are percentages of the slider width: slider width 100,
                        // phase 60 and fade 20 give fillW 40 and endW 60.
                        final int fillW = (GameScreen2.loadingSliderImage.getWidth() * (GameScreen2.phase - GameScreen2.fade)) / 100;
                        final int endW  = (GameScreen2.loadingSliderImage.getWidth() * GameScreen2.phase) / 100;

                        g.drawImage(GameScreen2.loadingFrameImage, barX, barY, 20);

                        // Clipping to the frame interior, inset 5 pixels at the sides and 4 at top
                        // and bottom, hides the parts of the bullet and slider pushed outside; the
                        // full clip is restored afterwards.
                        g.setClip(barX + 5, barY + 4, barH - 10, GameScreen2.loadingFrameImage.getHeight() - 8);
                        g.drawImage(GameScreen2.loadingBulletImage, barX + 5 - endW + GameScreen2.loadingSliderImage.getWidth(), barY + 4, 20);
                        g.drawImage(GameScreen2.loadingSliderImage, barX + 5 - fillW, barY + 4, 20);

                        g.setClip(0, 0, width, height);
                        g.setColor(255, 255, 255);
                        // Anchor 17 is TOP | HCENTER, so the string is centered on width / 2 with
                        // its top at the given y.
                        g.drawString(instance.getText(17), width / 2, (barY - 4) - Font.getDefaultFont().getHeight(), 17);

                        final String url = "www.gamestudio.example";
                        g.setFont(MenuScreen.uiFont);
                        g.setColor(255, 255, 255);
                        // Centered like the logo, and vertically centered within the bottom 15
                        // pixels.
                        g.drawString(url, width - MenuScreen.uiFont.stringWidth(url) >> 1, height - 15 + (15 - MenuScreen.uiFont.getHeight()) / 2, 20);
                    }
                    break;

                case 6:
                    MenuScreen.paint(g);
                    break;

                case 8:
                    GameLevel.paintOverlay(g);
                    break;

                case 11:
                    GameLevel.paint(g);
                    break;

                case 12:
                    {
                        // textScrollX is the y of the first wrapped line; lines starting with #
                        // draw the next enemyImages entry instead of text.
                        int drawY = GameScreen2.textScrollX;
                        int lineIndex = 0;
                        int imageIndex = 0;

                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, width, height);

                        g.setColor(255, 255, 255);

                        // Once the top has scrolled off, this skips every line or image lying
                        // wholly above y 0 and adds its height to drawY. An image line counts its
                        // height plus two font heights, the same space the drawing loop gives it.
                        if (drawY < 0)
                        {
                            while (true)
                            {
                                if (lineIndex == MenuScreen.lineCount)
                                    break;

                                if (!MenuScreen.wrappedLines[lineIndex].startsWith("#"))
                                {
                                    if (drawY + MenuScreen.menuFont.getHeight() > 0)
                                        break;

                                    drawY += MenuScreen.menuFont.getHeight();
                                }
                                else
                                {
                                    if (drawY + SpriteManager.enemyImages[imageIndex].getHeight() + (MenuScreen.menuFont.getHeight() << 1) > 0)
                                        break;

                                    drawY += SpriteManager.enemyImages[imageIndex++].getHeight() + (MenuScreen.menuFont.getHeight() << 1);
                                }

                                lineIndex++;
                            }

                            // Everything has scrolled past, so the scroll restarts from the bottom
                            // and this frame draws no text.
                            if (lineIndex == MenuScreen.lineCount)
                            {
                                GameScreen2.textScrollX = height;
                                break;
                            }
                        }

                        g.setFont(MenuScreen.menuFont);

                        while (true)
                        {
                            // Drawing stops at the bottom edge or after the last line.
                            if (drawY >= height)
                                break;

                            if (lineIndex == MenuScreen.lineCount)
                                break;

                            if (!MenuScreen.wrappedLines[lineIndex].startsWith("#"))
                            {
                                g.drawString(MenuScreen.wrappedLines[lineIndex], (width - MenuScreen.menuFont.stringWidth(MenuScreen.wrappedLines[lineIndex])) / 2, drawY, 20);
                                drawY += MenuScreen.menuFont.getHeight();
                            }
                            else
                            {
                                // An image line leaves one font height above the image and one
                                // below it.
                                drawY += MenuScreen.menuFont.getHeight();

                                g.drawImage(SpriteManager.enemyImages[imageIndex], (width - SpriteManager.enemyImages[imageIndex].getWidth()) / 2, drawY, 20);

                                drawY += SpriteManager.enemyImages[imageIndex++].getHeight() + MenuScreen.menuFont.getHeight();
                            }

                            lineIndex++;
                        }
                    }
                    break;

                case 13:
                    GameScreen2.drawStats(g);
                    break;

                case 255:
                    break;

                default:
                    GameScreen2.drawScreen(g, currentScreen);
                    break;
            }

            // Each softkey strip frame is a fifth of the strip's width: frame 0 goes at the left
            // corner and frame arrowFrame at the right. Screens 8, 11 and 13 inset both by 7
            // pixels sideways and 3 upward.
            if (showSoftkeys)
            {
                if (currentScreen == 8 || currentScreen == 11 || currentScreen == 13)
                    g.drawRegion(softkeys, 0, 0, softkeys.getWidth() / 5, softkeys.getHeight(), 0, 7, height - softkeys.getHeight() - 3, 20);
                else
                    g.drawRegion(softkeys, 0, 0, softkeys.getWidth() / 5, softkeys.getHeight(), 0, 0, height - softkeys.getHeight(), 20);
            }

            if (showArrows)
            {
                if (currentScreen == 8 || currentScreen == 11 || currentScreen == 13)
                    g.drawRegion(softkeys, arrowFrame * (softkeys.getWidth() / 5), 0, softkeys.getWidth() / 5, softkeys.getHeight(), 0, width - softkeys.getWidth() / 5 - 7, height - softkeys.getHeight() - 3, 20);
                else
                    g.drawRegion(softkeys, arrowFrame * (softkeys.getWidth() / 5), 0, softkeys.getWidth() / 5, softkeys.getHeight(), 0, width - softkeys.getWidth() / 5, height - softkeys.getHeight(), 20);
            }

            if (MenuScreen.codeEntered && currentScreen == 6)
            {
                // Division binds tighter than &, so the notice shows during odd thousands of
                // frameTicks and blinks.
                if ((frameTicks / 1000 & 1) == 1)
                {
                    g.setColor(0xFF, 0, 0);
                    g.drawString("Cheat", width / 2, 0, 17);
                }
            }
        }

        // Release phase: frees what the current screen loaded before update enters the next one.
        if (nextScreen != -1)
        {
            switch (currentScreen)
            {
                case 2:
                    GameScreen2.flagsImage = null;
                    GameScreen2.arrowsImage = null;
                    break;

                case 3:
                    clearArray(MenuScreen.wrappedLines);
                    MenuScreen.wrappedLines = null;
                    break;

                case 4:
                    GameScreen2.logoImage          = GameScreen2.loadingFrameImage  = GameScreen2.loadingSliderImage = GameScreen2.loadingBulletImage = null;
                    break;

                case 6:
                    MenuScreen.releaseImages();
                    break;

                case 8:
                    // Level data is kept when moving to screens 11 or 13; screen 11 disposes it
                    // and screen 13 releases it when they are left.
                    if (nextScreen != 11 && nextScreen != 13)
                        GameLevel.releaseLevel();
                    break;

                case 11:
                    GameLevel.dispose();
                    break;

                case 12:
                    clearArray(SpriteManager.enemyImages);
                    SpriteManager.enemyImages = null;
                    break;

                case 13:
                    GameLevel.releaseLevel();
                    MenuScreen.optionIndex = 0;
                    break;

                case 255:
                    break;
            }

            // Screens 16 and 17 have no case in the switch above, so their images are released
            // here.
            switch (currentScreen)
            {
                case 16:
                    GameScreen2.topImage = GameScreen2.sideBarImage = GameScreen2.upgradesImage = GameScreen2.armoryBottomImage = GameScreen2.upgradeLevelImage = GameScreen2.cursorImage = null;
                    break;

                case 17:
                    {
                        MenuScreen.menuTankImage = MenuScreen.rockImage = MenuScreen.wheelImage = MenuScreen.bannerImage = null;

                        clearArray(MenuScreen.wrappedLines);
                        MenuScreen.wrappedLines = null;

                        GameScreen2.xPositions = null;  GameScreen2.yPositions = null;  GameScreen2.speeds = null;  GameScreen2.spriteTypes = null;
                        clearArray(GameScreen2.sprites);
                        GameScreen2.sprites = null;
                    }
                    break;
            }

            // Screens that wrapped text on entry drop their lines here, so screen 12 releases both
            // its images and its lines.
            switch (currentScreen)
            {
                case 12:
                case 16:
                case 18:
                case 19:
                    clearArray(MenuScreen.wrappedLines);
                    MenuScreen.wrappedLines = null;
                    break;
            }

            // Clearing screenReady stops paint from drawing until the next screen is entered; the
            // collection request and the short sleep give freed images a chance to be reclaimed
            // before loading starts.
            screenReady = false;

            System.gc();

            try
            {
                Thread.sleep(25L);
            }
            catch (final Exception e)
            {
            }
        }
    }
}
