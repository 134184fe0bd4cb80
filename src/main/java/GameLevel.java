/*
 * Runs one level of a scrolling shooter and the summary screen shown after a level is cleared,
 * with all state held in static fields. loadLevelData reads a "/lvlN.pak" resource into images and
 * a table of 16-bit values, starts the other subsystems from that table, and must run before
 * runFrame and paintOverlay. Each frame, runFrame either handles the status box and
 * pause/options/confirm menus or advances gameplay, and returns -1 to stay on this screen or
 * another code to switch screens. startLevel, tick and paint drive the summary screen. levelFlags
 * bits, levelIndex and the message fields are shared between the update and paint paths, and
 * releaseLevel and dispose drop the references.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLevel {

    /**
     * Bit set read by both update and paint: any of the low four bits blocks pausing by key and
     * nukes, bit 2 marks the exit run, bit 8 stops pickups, play-time counting and the single-line
     * message countdown, bit 16 makes runFrame return 13, bit 32 shows the status box, and bit 64
     * picks the resume sound. loadLevelData resets it to 1.
     */
    public static int levelFlags = 0;
    /**
     * Below 512 it is a campaign level, 255 is a separate level, and from 512 upward the stage is
     * levelIndex - 512. Many checks mask with 255, so 525 and 13 both act as stage 13.
     */
    public static int levelIndex;
    /**
     * Zero means no reference time yet, so the next gameplay paint only records the clock.
     * paintOverlay zeroes it while paused so that paused time is never added.
     */
    private static long lastFrameTime;
    /**
     * The summary panel's height in steps of 6 pixels. tick raises it by one step per frame until
     * it reaches the play-area height.
     */
    private static int scrollOffset;

    private static Image smallInsigniaImage;

    /**
     * The level's 16-bit values from the .pak, read big-endian. Indices 0 to 10 hold per-level
     * settings passed to the subsystems, and wave events start at index 11 + tileData[10].
     */
    public static short[] tileData;
    private static Image transparentImage;

    /**
     * Frames left before another nuke may fire. It is set to 50 and reduced once per gameplay
     * frame, in the same frame it was set.
     */
    public static int nukeCooldown;
    /**
     * Makes sound 11 play only on the first paint after the summary panel has filled the play
     * area.
     */
    private static boolean firstPaint;

    private static int messageX;

    private static int messageShownX;
    private static int messageWidth2;
    private static int messageShownX2;
    /**
     * Frames to hold a fully revealed message. setMessage sets it to 40, and the wipe-out starts
     * once it drops below zero.
     */
    private static int messageTimer;

    private static String messageLine1;

    private static String messageLine2;

    /**
     * Pause screen page: 0 is the main menu, 1 the options, 3 and 4 yes/no confirmations, and 5 is
     * set when a confirmation leaves the level, a value no case handles.
     */
    private static int menuState;

    /**
     * Cursor on the main pause menu, 0 to 3 with wrap-around. Entry 3 resumes play.
     */
    private static int selectedScreenMenuItem;

    /**
     * Yes/no cursor on the confirmation pages, where 0 means yes. It starts at 1, so an accidental
     * press picks no.
     */
    private static int pauseSelection;
    /**
     * Options cursor, 0 to 2: sound, vibration, and the option stored in RecordStore.data[3].
     */
    private static int pauseMenuSelection;
    /**
     * Screen code to return in place of the normal next screen, or -1. It is set to 18 or 19 the
     * first time a milestone level is reached.
     */
    private static int pendingResult;
    public static boolean paused;

    /**
     * Starts the summary screen for the level just cleared. The bonus uses the old index before it
     * is raised, so clearing index 2 adds 30000 and makes levelIndex 3, and paint then shows 10000
     * * 3, the same amount.
     */
    public static boolean startLevel() {
        GameScreen.setOverlay(true, true, 3);
        GameScreen2.paused = false;
        RunnerLevel.cooldown = 0;
        smallInsigniaImage = GameScreen.instance.loadImage("/smallinsignia.png");
        transparentImage = GameScreen.instance.loadImage("/trans.png");
        firstPaint = true;
        scrollOffset = 0;
        StatusBar.score += 10000 * (levelIndex + 1);
        SoundManager.playEffect(4);
        pendingResult = -1;
        levelIndex++;
        if (levelIndex >= 3) {
            // A milestone result is chosen only when its stored flag was still zero. If both
            // milestones are met at once, 19 replaces 18 because it is checked second.
            if (RecordStore.data[4] == 0) pendingResult = 18;
            RecordStore.data[4] = 1;
        }
        if (levelIndex >= 9) {
            if (RecordStore.data[510] == 0) pendingResult = 19;
            RecordStore.data[510] = 1;
        }
        // The state is packed before the flush, so the raised levelIndex and the milestone flags
        // are saved together.
        RecordStore.packState();
        RecordStore.flushStorage();
        return true;
    }

    /**
     * Frees the level first, then the summary-screen images and any wrapped text lines.
     */
    public static void dispose() {
        releaseLevel();
        smallInsigniaImage = null;
        transparentImage = null;
        GameScreen.clearArray(MenuScreen.wrappedLines);
        MenuScreen.wrappedLines = null;
    }

    /**
     * Updates the summary screen and returns -1 to stay on it or a screen code to leave it. A
     * pause already in progress takes all input first.
     */
    public static int tick() {
        MenuScreen.blinkTimer++;
        StatusBar.redrawFlags = 9;
        if (GameScreen2.paused) return GameScreen2.handlePauseInput(11);
        if ((GameScreen.keysPressed & 262144) != 0) {
            GameScreen2.openPauseMenu(11);
            return -1;
        }
        // The first selection press while the panel is still growing only jumps scrollOffset to
        // the full height divided by 6. The screen is left only on a later press.
        if ((GameScreen.keysPressed & 196640) != 0) {
            if (scrollOffset * 6 < BaseCanvas.height - StatusBar.statusBar.getHeight() - StatusBar.statusBarBottom.getHeight()) {
                scrollOffset = (BaseCanvas.height - StatusBar.statusBar.getHeight() - StatusBar.statusBarBottom.getHeight()) / 6;
                return -1;
            }
            // Index 9 here means the ninth level was just cleared, and it goes to screen 17 unless
            // a milestone result is pending.
            if (levelIndex == 9) {
                if (pendingResult != -1) return pendingResult;
                return 17;
            }
            if (levelIndex < 19) {
                SoundManager.stopAll();
                SoundManager.play(10);
                if (pendingResult != -1) return pendingResult;
                return 16;
            }
            // Past the last campaign level, for example after index 18 was raised to 19, the index
            // is set back to 18 and code 12 is returned.
            levelIndex = 18;
            return 12;
        }
        // Without a key press the panel grows by one 6-pixel step per frame until it covers the
        // play area.
        if (scrollOffset * 6 < BaseCanvas.height - StatusBar.statusBar.getHeight() - StatusBar.statusBarBottom.getHeight()) scrollOffset++;
        return -1;
    }

    /**
     * Draws the frozen level underneath, then the summary panel, which grows down the right third,
     * and, once it is full, the rank and the statistics.
     */
    public static void paint(Graphics g) {
        paintOverlay(g);
        // Clips to the play area between the top and bottom status bars, so the tiles and panel
        // cannot cover them.
        g.setClip(0, StatusBar.statusBar.getHeight(), BaseCanvas.width, BaseCanvas.height - (StatusBar.statusBar.getHeight() + StatusBar.statusBarBottom.getHeight()));
        if (scrollOffset * 6 > BaseCanvas.height - StatusBar.statusBar.getHeight() - StatusBar.statusBarBottom.getHeight()) {
            int y = StatusBar.statusBar.getHeight();
            if (firstPaint) {
                SoundManager.play(11);
                firstPaint = false;
            }
            // Covers the left two-thirds, minus 10 pixels, with copies of the trans.png tile,
            // painting over the gameplay behind the statistics.
            for (; y < BaseCanvas.height - StatusBar.statusBarBottom.getHeight(); y += transparentImage.getHeight())
                for (int x = 0; x < (BaseCanvas.width << 1) / 3 - 10; x += transparentImage.getWidth())
                    g.drawImage(transparentImage, x, y, 20);

        }
        g.setColor(0, 0, 0);
        // The panel's left edge sits 10 pixels left of the two-thirds line, or 20 when
        // RecordStore.data[1] is 3. Its width reaches the right edge plus one pixel.
        g.fillRect((BaseCanvas.width << 1) / 3 - ((RecordStore.data[1] == 3) ? 20 : 10), StatusBar.statusBar.getHeight(), BaseCanvas.width / 3 + ((RecordStore.data[1] == 3) ? 20 : 10) + 1, scrollOffset * 6);
        g.setColor(255, 255, 255);
        g.drawLine((BaseCanvas.width << 1) / 3 - ((RecordStore.data[1] == 3) ? 20 : 10), StatusBar.statusBar.getHeight(), (BaseCanvas.width << 1) / 3 - ((RecordStore.data[1] == 3) ? 20 : 10), StatusBar.statusBar.getHeight() + scrollOffset * 6);
        if (scrollOffset * 6 > BaseCanvas.height - StatusBar.statusBar.getHeight() - StatusBar.statusBarBottom.getHeight()) {
            // The insignia sheet holds 19 equal frames side by side. startLevel has already raised
            // levelIndex, so frame levelIndex - 1 belongs to the level just cleared.
            GameScreen.drawImageRegion(smallInsigniaImage, smallInsigniaImage.getWidth() / 19 * (levelIndex - 1), 0, smallInsigniaImage.getWidth() / 19, smallInsigniaImage.getHeight(), g, (BaseCanvas.width << 1) / 3 - 8 + (BaseCanvas.width / 3 + 8 - smallInsigniaImage.getWidth() / 19) / 2, BaseCanvas.height / 2 - smallInsigniaImage.getHeight());
            String s;
            g.setFont(MenuScreen.menuFont);
            g.setColor(64, 64, 64);
            // Each string is drawn twice, first in dark grey one pixel down and right as a shadow,
            // then in white, both centred in the panel.
            g.drawString(s = GameScreen.instance.getText(142), (BaseCanvas.width << 1) / 3 - 8 + (BaseCanvas.width / 3 + 8 - MenuScreen.menuFont.stringWidth(s)) / 2 + 1, BaseCanvas.height / 2 - MenuScreen.menuFont.getHeight() - smallInsigniaImage.getHeight() + 1, 20);
            g.setColor(255, 255, 255);
            g.drawString(s, (BaseCanvas.width << 1) / 3 - 8 + (BaseCanvas.width / 3 + 8 - MenuScreen.menuFont.stringWidth(s)) / 2, BaseCanvas.height / 2 - MenuScreen.menuFont.getHeight() - smallInsigniaImage.getHeight(), 20);
            // The rank text for this level is wrapped to the panel width plus 16 pixels before its
            // lines are drawn below the insignia.
            MenuScreen.wrapText(GameScreen.instance.getText(143 + (levelIndex - 1)), BaseCanvas.width / 3 + 8 + 8);
            for (int i = 0; i < MenuScreen.lineCount; i++) {
                // This one wrapped line gets a leading space, which changes its measured width and
                // so moves its centred position.
                if (MenuScreen.wrappedLines[i].equals("FIRST LT.")) MenuScreen.wrappedLines[i] = " FIRST LT.";
                g.setColor(64, 64, 64);
                g.drawString(MenuScreen.wrappedLines[i], (BaseCanvas.width << 1) / 3 - 8 + (BaseCanvas.width / 3 + 8 - MenuScreen.menuFont.stringWidth(MenuScreen.wrappedLines[i])) / 2 + 1, BaseCanvas.height / 2 + MenuScreen.menuFont.getHeight() * (i + 1) + 1, 20);
                g.setColor(255, 255, 255);
                g.drawString(MenuScreen.wrappedLines[i], (BaseCanvas.width << 1) / 3 - 8 + (BaseCanvas.width / 3 + 8 - MenuScreen.menuFont.stringWidth(MenuScreen.wrappedLines[i])) / 2, BaseCanvas.height / 2 + MenuScreen.menuFont.getHeight() * (i + 1), 20);
            }
            // The left column starts one eighth of the way down. Each line goes down by the big
            // font height plus 4 pixels.
            int y = BaseCanvas.height / 8;
            String s2;
            MenuScreen.drawBigText(g, s2 = GameScreen.instance.getText(173), ((BaseCanvas.width << 1) / 3 - MenuScreen.measureBigText(s2)) / 2, y);
            y += BaseCanvas.height / 12;
            MenuScreen.drawBigText(g, GameScreen.instance.getText(174), BaseCanvas.width / 40, y);
            y += MenuScreen.bigFontImage.getHeight() + 4;
            MenuScreen.drawBigText(g, "" + StatusBar.score, BaseCanvas.width / 40, y);
            y += MenuScreen.bigFontImage.getHeight() + 4;
            MenuScreen.drawBigText(g, GameScreen.instance.getText(175), BaseCanvas.width / 40, y);
            y += MenuScreen.bigFontImage.getHeight() + 4;
            MenuScreen.drawBigText(g, "" + SpriteManager.destroyedCount, BaseCanvas.width / 40, y);
            y += MenuScreen.bigFontImage.getHeight() + 4;
            MenuScreen.drawBigText(g, GameScreen.instance.getText(176), BaseCanvas.width / 40, y);
            y += MenuScreen.bigFontImage.getHeight() + 4;
            // Percentage of destroyed sprites in whole numbers, so 45 of 60 gives 4500 / 60 = 75%.
            MenuScreen.drawBigText(g, "" + (SpriteManager.destroyedCount * 100 / SpriteManager.activeSpriteCount) + "%", BaseCanvas.width / 40, y);
            y += MenuScreen.bigFontImage.getHeight() + 4;
            MenuScreen.drawBigText(g, GameScreen.instance.getText(177), BaseCanvas.width / 40, y);
            y += MenuScreen.bigFontImage.getHeight() + 4;
            // Shows the bonus startLevel added, since 10000 * (old index + 1) equals 10000 *
            // levelIndex once the index has been raised.
            MenuScreen.drawBigText(g, "" + (10000 * levelIndex), BaseCanvas.width / 40, y);
        }
        // Clip is reset to the full screen so the pause menu can draw over the status bars.
        g.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
        if (GameScreen2.paused) GameScreen2.drawPauseMenu(g, 11);
    }

    /**
     * Converts a signed byte to 0 to 255, so (byte)-1 becomes 255.
     */
    public static int unsignedByte(byte b) {
        return b & 0xff;
    }

    /**
     * Reads four bytes as a little-endian int, so 0x10, 0x27, 0x00, 0x00 at i gives 10000. The
     * caller must keep i + 3 inside the array.
     */
    public static int readLittleEndianInt(byte[] data, int i) {
        return (data[i] & 0xff) + ((data[i + 1] & 0xff) << 8) + ((data[i + 2] & 0xff) << 16) + ((data[i + 3] & 0xff) << 24);
    }

    /**
     * Parses the level's .pak and starts every gameplay subsystem. Each chunk is a 4-byte
     * little-endian length followed by that many bytes, and the cursor is moved past a chunk with
     * += 4 + length.
     */
    public static boolean loadLevelData() {
        int currentLevelIndex = levelIndex;
        if (levelIndex >= 512) currentLevelIndex -= 512;
        // Campaign levels 0 to 8 and 9 to 17 share files lvl0 to lvl8, so index 13 and stage 525
        // both load "/lvl4.pak". Index 18 and 255 keep their own files.
        currentLevelIndex = (currentLevelIndex == 18) ? currentLevelIndex : (currentLevelIndex % 9);
        if (levelIndex == 255) currentLevelIndex = 255;
        if (levelIndex == 18) currentLevelIndex = levelIndex;
        paused = false;
        String currentLevelResourcePath = "/lvl" + currentLevelIndex + ".pak";
        byte[] currentLevelResourceData;
        int currentLevelParsingIndex;
        // The .pak file is a sequence of chunks, each a little-endian length followed by its data
        HudLayout.backgroundImage = Image.createImage(currentLevelResourceData = GameScreen.instance.readResource(currentLevelResourcePath), 4, readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex = 0));
        // Skips the three chunks that follow the background image without reading them.
        currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        HudLayout.floorImage = Image.createImage(currentLevelResourceData, currentLevelParsingIndex + 4, readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex));
        currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        // Stages from 512 upward load their dash image from a separate file, but its chunk is
        // still skipped below so the cursor stays in line.
        if (levelIndex < 512) StatusBar.dashImage = Image.createImage(currentLevelResourceData, currentLevelParsingIndex + 4, readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex));
        else StatusBar.dashImage = GameScreen.instance.loadImage("/maplvl512.png");
        currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        // Levels 9 to 17, and the stages at 512 plus those numbers, skip one extra chunk, so they
        // take the second of two value chunks. Levels below 9 take the first one and skip the
        // second after reading it.
        if (levelIndex > 8 && levelIndex < 18) {
            currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        }
        if (levelIndex >= 512 && (levelIndex - 512) > 8 && (levelIndex - 512) < 18) {
            currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        }
        // The value chunk is copied, then read as big-endian pairs, unlike the chunk lengths, so
        // bytes 0x01, 0xF4 give 500. An odd last byte is dropped by the halving.
        byte[] tileDataBuffer = new byte[readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex)];
        System.arraycopy(currentLevelResourceData, currentLevelParsingIndex + 4, tileDataBuffer, 0, readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex));
        tileData = new short[tileDataBuffer.length / 2];
        for (int i = 0; i < tileData.length; i++)
            tileData[i] = (short) (((tileDataBuffer[i << 1] & 0xff) << 8) + (tileDataBuffer[(i << 1) + 1] & 0xff));
        currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        if (levelIndex < 9) currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        if (levelIndex >= 512 && (levelIndex - 512) < 9) currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        // Level 255 skips four more bytes before its image count.
        if (levelIndex == 255) currentLevelParsingIndex += 4;
        // The obstacle image count is a single byte right after the cursor, followed by that many
        // length-prefixed image chunks.
        HazardManager.obstacleImages = new Image[currentLevelResourceData[currentLevelParsingIndex++]];
        for (int i = 0; i < HazardManager.obstacleImages.length; i++) {
            HazardManager.obstacleImages[i] = Image.createImage(currentLevelResourceData, currentLevelParsingIndex + 4, readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex));
            currentLevelParsingIndex += 4 + readLittleEndianInt(currentLevelResourceData, currentLevelParsingIndex);
        }
        // Play state is reset before the HUD and the other subsystems read their start values from
        // tileData.
        StatusBar.resetPlayState();
        // Stage 512 sets field 6 to 500 and later stages to 1000, replacing the value from the
        // file before layoutHud receives it.
        if (levelIndex == 512) tileData[6] = 500;
        else if (levelIndex > 512) tileData[6] = 1000;
        HudLayout.layoutHud(currentLevelIndex, tileData[6], tileData[3], tileData[4], tileData[0], tileData[1], tileData[2]);
        RunnerLevel.startLevel(tileData[5]);
        SpriteManager.loadLevel(tileData);
        // Wave events start right after the fixed header plus a count stored in field 10. With
        // tileData[10] = 4, they start at index 15.
        WaveScheduler.loadEvents(tileData, 11 + tileData[10]);
        HazardManager.initLayout(tileData[5], tileData[8]);
        SpriteManager2.initLevelAssets();
        Enemies.reset();
        Controls.initLevel();
        // The boss gets only the low byte of the index, so stage 515 loads boss data for 3.
        BossControl.loadLevel(levelIndex & 255);
        // Only bit 1 is set for the new level, which clears exit, status-box and other bits left
        // from earlier play.
        levelFlags = 1;
        if (levelIndex != 255) {
            // The number shown is one-based, so index 4 shows "5" next to text 26, with a second
            // line from text 27 + index. Stages use text 15 and no second line, so 513 shows 2.
            if (levelIndex < 512) setMessage(GameScreen.instance.getText(26) + " " + ((levelIndex + 1) & 255), GameScreen.instance.getText(27 + (levelIndex & 255)));
            else setMessage(GameScreen.instance.getText(15) + " - " + ((levelIndex + 1) & 255), null);
        } else setMessage(GameScreen.instance.getText(138), null);
        // Zeroing the time makes the first gameplay paint set a fresh time reference. Any time
        // spent loading is then not counted as play time.
        lastFrameTime = 0;
        nukeCooldown = 0;
        GameScreen.setOverlay(false, true, 3);
        SoundManager.playEffect(2);
        return true;
    }

    /**
     * Drops every per-level array and image. clearArray runs on each array before its field is
     * nulled.
     */
    public static void releaseLevel() {
        tileData = null;
        BossControl.release();
        GameScreen.clearArray(Controls.labels);
        Controls.labels = null;
        Controls.labelPos = null;
        SpriteManager2.releaseLevelAssets();
        Enemies.table = null;
        HazardManager.entries = null;
        GameScreen.clearArray(HazardManager.obstacleImages);
        HazardManager.obstacleImages = null;
        WaveScheduler.eventData = null;
        WaveScheduler.eventOffsets = null;
        WaveScheduler.activeCounts = null;
        SpriteManager.freeAll();
        RunnerLevel.casings = null;
        HudLayout.clearImages();
        StatusBar.clearDashImage();
    }

    /**
     * Returns false only when one rectangle lies wholly above, below, left or right of the other.
     * The tests are strict, so edges that touch count as overlap: a at x 0 width 10 and b at x 10
     * give 10 < 10 false, so the result is true.
     */
    public static boolean rectsOverlap(int aX, int aY, int aW, int aH, int bX, int bY, int bW, int bH) {
        if (bY < aY && bY + bH < aY) return false;
        else if (aY < bY && aY + aH < bY) return false;
        else if (aX < bX && aX + aW < bX) return false;
        else if (bX < aX && bX + bW < aX) return false;
        return true;
    }

    /**
     * Does nothing unless the option stored in RecordStore.data[3] is 1. Otherwise it wraps the
     * text to the screen width minus 16, and setting bit 32 makes runFrame wait for a selection
     * press.
     */
    public static void showStatusMessage(int id) {
        if (RecordStore.data[3] == 1) {
            MenuScreen.wrapText(GameScreen.instance.getText(id), BaseCanvas.width - 16);
            levelFlags |= 32;
        }
    }

    /**
     * Repeat calls are ignored. The cursor starts on entry 3, the resume entry, so a single
     * selection press returns to play.
     */
    public static void pause() {
        if (paused) return;
        paused = true;
        menuState = 0;
        SoundManager.stopAll();
        selectedScreenMenuItem = 3;
        GameScreen.setOverlay(true, true, 3);
    }

    /**
     * Plays sound 12 when bit 64 is set, otherwise sound 14 for indices up to 255. Stages from 512
     * upward resume silently.
     */
    private static void resume() {
        paused = false;
        GameScreen.setOverlay(false, true, 3);
        if ((levelFlags & 64) != 0) {
            SoundManager.play(12);
            return;
        }
        if (levelIndex <= 255) SoundManager.play(14);
    }

    /**
     * Starts the exit run once, when progress first passes progressTotal while bit 2 is clear. It
     * then moves the finish line further on, so runFrame ends the level only when progress passes
     * it again.
     */
    public static void startExitSequence() {
        if (HudLayout.progress > HudLayout.progressTotal && (levelFlags & 2) == 0) {
            RunnerLevel.gunTimer = RunnerLevel.gunDelay;
            // Adds half a screen plus half the gas-station image minus 8. With a 176-pixel screen
            // and a 40-pixel image that is 88 + 20 - 8 = 100, about 50 frames at 2 per frame.
            HudLayout.progressTotal += BaseCanvas.width / 2 + HazardManager.gasStationImage.getWidth() / 2 - 6 - 2;
            // Only campaign levels start the gas-station sprite at the right screen edge. Stages
            // get the longer finish line without the sprite.
            if (levelIndex < 512) {
                HazardManager.mode = 3;
                HazardManager.frameIndex = 0;
                HazardManager.spriteX = BaseCanvas.width;
                HazardManager.spriteWidth = HazardManager.gasStationImage.getWidth();
            }
            levelFlags |= 2;
            GameScreen.setOverlay(false, false, -1);
        }
    }

    /**
     * Advances one frame and returns -1 to stay, or a screen code: 6 or 8, 9, 10 or 16 from the
     * pause confirmations, 11 when a level ends, 8 or 12 when a stage ends, and 13 when bit 16 is
     * set.
     */
    public static int runFrame() {
        MenuScreen.blinkTimer++;
        GameScreen.setOverlay(false, true, 3);
        if ((levelFlags & 15) != 0) {
            StatusBar.redrawFlags |= 8;
            GameScreen.setOverlay(false, false, -1);
        }
        // While the status box is up, gameplay is frozen and only a selection press is handled.
        // That press closes the box, frees the wrapped lines and asks for a full redraw.
        if ((levelFlags & 32) != 0) {
            StatusBar.redrawFlags |= 8;
            GameScreen.setOverlay(true, false, -1);
            if ((GameScreen.keysPressed & 196640) != 0) {
                GameScreen.setOverlay(false, true, 3);
                levelFlags &= ~32;
                GameScreen.clearArray(MenuScreen.wrappedLines);
                MenuScreen.wrappedLines = null;
                StatusBar.redrawFlags = 9;
            }
            return -1;
        }
        // The pause pages read keys here and draw in paintOverlay. Each page changes only the page
        // or cursor fields, apart from the settings writes and the exit codes.
        if (paused) {
            GameScreen.setOverlay(true, true, 2);
            StatusBar.redrawFlags |= 9;
            switch (menuState) {
                case 0:
                    if ((GameScreen.keysPressed & 262144) != 0) {
                        resume();
                        break;
                    } else if ((GameScreen.keysPressed & 196640) != 0) {
                        // Entry 0 opens the options page, 1 and 2 open confirmation pages with
                        // their text wrapped first, and 3 resumes play.
                        switch (selectedScreenMenuItem) {
                            case 0:
                                pauseMenuSelection = 0;
                                menuState = 1;
                                break;
                            case 1:
                                if (levelIndex == 255) MenuScreen.wrapText(GameScreen.instance.getText(100), BaseCanvas.width - 16);
                                else MenuScreen.wrapText(GameScreen.instance.getText(99), BaseCanvas.width - 16);
                                pauseSelection = 1;
                                menuState = 3;
                                break;
                            case 2:
                                MenuScreen.wrapText(GameScreen.instance.getText(101), BaseCanvas.width - 16);
                                pauseSelection = 1;
                                menuState = 4;
                                break;
                            case 3:
                                resume();
                                break;
                        }
                        return -1;
                    } else if ((GameScreen.keysPressed & 16388) != 0)
                        if (selectedScreenMenuItem > 0) selectedScreenMenuItem--;
                        else selectedScreenMenuItem = 3;
                    // The previous and next checks are separate ifs, so pressing both in one frame
                    // moves the cursor one way and then back.
                    if ((GameScreen.keysPressed & 33024) != 0)
                        if (selectedScreenMenuItem < 3) selectedScreenMenuItem++;
                        else selectedScreenMenuItem = 0;
                    break;
                case 1:
                    // This key group turns the chosen option on, the next group turns it off, and
                    // a selection press toggles it. Each change is saved with flushStorage at
                    // once.
                    if ((GameScreen.keysPressed & 4112) != 0)
                        switch (pauseMenuSelection) {
                            case 0:
                                if (!GameScreen.player.isEnabled()) {
                                    GameScreen.player.setEnabled(true);
                                    SoundManager.playEffect(6);
                                }
                                RecordStore.flushStorage();
                                break;
                            case 1:
                                // Vibration is stored in RecordStore.data[2] as 1 or 0, next to
                                // the live setting. Turning it on gives a 60 ms pulse as feedback.
                                if (GameScreen.instance.isVibrationOn() == false) {
                                    RecordStore.data[2] = 1;
                                    GameScreen.instance.setVibration(true);
                                    GameScreen.instance.vibrate(60);
                                }
                                RecordStore.flushStorage();
                                break;
                            case 2:
                                RecordStore.data[3] = 1;
                                RecordStore.flushStorage();
                                break;
                        }
                    if ((GameScreen.keysPressed & 8256) != 0)
                        switch (pauseMenuSelection) {
                            case 0:
                                if (GameScreen.player.isEnabled()) {
                                    SoundManager.stopAll();
                                    GameScreen.player.setEnabled(false);
                                }
                                RecordStore.flushStorage();
                                break;
                            case 1:
                                if (GameScreen.instance.isVibrationOn()) {
                                    RecordStore.data[2] = 0;
                                    GameScreen.instance.setVibration(false);
                                }
                                RecordStore.flushStorage();
                                break;
                            case 2:
                                RecordStore.data[3] = 0;
                                RecordStore.flushStorage();
                                break;
                        }
                    if ((GameScreen.keysPressed & 196640) != 0) {
                        switch (pauseMenuSelection) {
                            case 0:
                                if (GameScreen.player.isEnabled()) GameScreen.player.setEnabled(false);
                                else {
                                    GameScreen.player.setEnabled(true);
                                    SoundManager.playEffect(6);
                                }
                                RecordStore.flushStorage();
                                break;
                            case 1:
                                if (GameScreen.instance.isVibrationOn()) {
                                    RecordStore.data[2] = 0;
                                    GameScreen.instance.setVibration(false);
                                } else {
                                    RecordStore.data[2] = 1;
                                    GameScreen.instance.setVibration(true);
                                    GameScreen.instance.vibrate(60);
                                }
                                RecordStore.flushStorage();
                                break;
                            case 2:
                                if (RecordStore.data[3] == 1) RecordStore.data[3] = 0;
                                else RecordStore.data[3] = 1;
                                RecordStore.flushStorage();
                                break;
                        }
                        return -1;
                    } else if ((GameScreen.keysPressed & 16388) != 0) {
                        if (pauseMenuSelection > 0) pauseMenuSelection--;
                        else pauseMenuSelection = 2;
                    }
                    if ((GameScreen.keysPressed & 33024) != 0) {
                        if (pauseMenuSelection < 2) pauseMenuSelection++;
                        else pauseMenuSelection = 0;
                    }
                    // The pause key goes back from options to the main pause page instead of
                    // resuming.
                    if ((GameScreen.keysPressed & 262144) != 0) menuState = 0;
                    break;
                case 3:
                    // Either direction group flips the two-choice cursor, since only yes and no
                    // exist.
                    if ((GameScreen.keysPressed & 49412) != 0) {
                        if (pauseSelection == 0) pauseSelection = 1;
                        else pauseSelection = 0;
                    }
                    // Yes, at 0, returns screen code 6. No frees the wrapped text and goes back to
                    // the main pause page.
                    if ((GameScreen.keysPressed & 196640) != 0)
                        if (pauseSelection == 0) {
                            GameScreen.clearArray(MenuScreen.wrappedLines);
                            MenuScreen.wrappedLines = null;
                            menuState = 5;
                            return 6;
                        } else {
                            GameScreen.clearArray(MenuScreen.wrappedLines);
                            MenuScreen.wrappedLines = null;
                            menuState = 0;
                        }
                    if ((GameScreen.keysPressed & 262144) != 0) {
                        GameScreen.clearArray(MenuScreen.wrappedLines);
                        MenuScreen.wrappedLines = null;
                        menuState = 0;
                    }
                    break;
                case 4:
                    if ((GameScreen.keysPressed & 49412) != 0) {
                        if (pauseSelection == 0) pauseSelection = 1;
                        else pauseSelection = 0;
                    }
                    if ((GameScreen.keysPressed & 196640) != 0)
                        if (pauseSelection == 0) {
                            GameScreen.clearArray(MenuScreen.wrappedLines);
                            MenuScreen.wrappedLines = null;
                            menuState = 5;
                            // Confirming here picks the next screen by level type. Index 0 resets
                            // status, controls, runner and counters and returns 8, level 255
                            // returns 9, and stages from 512 upward return 10.
                            if (levelIndex == 0) {
                                StatusBar.resetStatus();
                                Controls.reset();
                                RunnerLevel.resetDefaults();
                                SpriteManager.resetCounters();
                                return 8;
                            } else if (levelIndex == 255) return 9;
                            else if (levelIndex < 512) {
                                // Other campaign levels reset status and runner values, set the
                                // index to 0, then reload the saved state with unpackState, which
                                // can replace that index, before returning 16.
                                StatusBar.resetStatus();
                                RunnerLevel.resetDefaults();
                                levelIndex = 0;
                                RecordStore.unpackState();
                                return 16;
                            } else return 10;
                        } else {
                            GameScreen.clearArray(MenuScreen.wrappedLines);
                            MenuScreen.wrappedLines = null;
                            menuState = 0;
                        }
                    if ((GameScreen.keysPressed & 262144) != 0) {
                        GameScreen.clearArray(MenuScreen.wrappedLines);
                        MenuScreen.wrappedLines = null;
                        menuState = 0;
                    }
                    break;
            }
            return -1;
        } else {
            // The pause key works only when none of the low four flag bits is set.
            if ((GameScreen.keysPressed & 262144) != 0 && (levelFlags & 15) == 0) {
                pause();
                return -1;
            }
            // Subsystem updates run in a fixed order, so each reads positions already moved
            // earlier in the same frame.
            RunnerLevel.update();
            Controls.update();
            SpriteManager.updateSprites();
            BossControl.update();
            WaveScheduler.update();
            SpriteManager2.updateEntities();
            // Each effect uses 7 ints: type, x, y, x step, frame, end frame, and a vertical step.
            // The x step is added every frame. A frame below zero acts as a delay, since
            // paintWorld draws only frames of 0 or more.
            for (int i = 0, j = 0; i < Enemies.count; i++, j += 7)
                if (Enemies.table[j] != -1) {
                    Enemies.table[j + 1] += Enemies.table[j + 3];
                    Enemies.table[j + 4]++;
                    // Type 9 skips frame 0, going from -1 straight to 1.
                    if (Enemies.table[j] == 9 && Enemies.table[j + 4] == 0) Enemies.table[j + 4]++;
                    if (Enemies.table[j] == 10) Enemies.table[j + 2] += 2;
                    // Types 5 and 7 fall faster each frame because their vertical step grows by
                    // one. Type 6 drifts at a fixed step and type 10 falls 2 pixels per frame.
                    if (Enemies.table[j] == 5 || Enemies.table[j] == 7) {
                        Enemies.table[j + 2] += Enemies.table[j + 6];
                        Enemies.table[j + 6]++;
                    }
                    if (Enemies.table[j] == 6) Enemies.table[j + 2] += Enemies.table[j + 6];
                    // An effect ends when its frame reaches the end frame or its y passes the top
                    // of the bottom status bar.
                    if (Enemies.table[j + 4] == Enemies.table[j + 5]) {
                        Enemies.table[j] = -1;
                        Enemies.removeInactive();
                    }
                    if (Enemies.table[j + 2] > (BaseCanvas.height - StatusBar.statusBarBottom.getHeight())) {
                        Enemies.table[j] = -1;
                        Enemies.removeInactive();
                    }
                }
            // Progress moves 2 units per frame until it passes progressTotal. Both layers in
            // paintWorld scroll from this value.
            if (HudLayout.progress <= HudLayout.progressTotal) HudLayout.progress += 2;
            HazardManager.update();
            StatusBar.update();
            // With MenuScreen.codeEntered set, extra keys can end the level, max out upgrades,
            // skip progress, fill the mega laser meter or fire nukes without spending any.
            if (MenuScreen.codeEntered) {
                if ((GameScreen.keysPressed & 2048) != 0) {
                    // Setting both counts to 1 makes the summary show 100%. The upgrade given
                    // depends on the index: shot count on even levels, shot speed when index % 3
                    // is 1, and speed when it is 2.
                    SpriteManager.destroyedCount = 1;
                    SpriteManager.activeSpriteCount = 1;
                    if ((levelIndex & 1) == 0 && RunnerLevel.shotCount < 5 && (RunnerLevel.shotCount - 1) <= (levelIndex / 2)) {
                        RunnerLevel.shotCount++;
                        RunnerLevel.gunDelay++;
                    }
                    if ((levelIndex % 3) == 1 && RunnerLevel.shotSpeed < 6) RunnerLevel.shotSpeed++;
                    if ((levelIndex % 3) == 2 && RunnerLevel.speed < 6) RunnerLevel.speed++;
                    return 11;
                } else if ((GameScreen.keysPressed & 1) != 0) {
                    // Maxes all upgrades and sets the index to 17, so the summary's startLevel
                    // raises it to 18, the final campaign level.
                    SpriteManager.destroyedCount = 1;
                    SpriteManager.activeSpriteCount = 1;
                    RunnerLevel.shotCount = 5;
                    RunnerLevel.gunDelay = 24;
                    RunnerLevel.shotSpeed = 6;
                    RunnerLevel.speed = 6;
                    levelIndex = 17;
                    RunnerLevel.orbLevel = 3;
                    RunnerLevel.homingLevel = 3;
                    RunnerLevel.laserLevel = 3;
                    RunnerLevel.rocketPodLevel = 3;
                    RunnerLevel.flakLevel = 3;
                    RunnerLevel.staticStrikeLevel = 3;
                    return 11;
                } else if ((GameScreen.keysPressed & 1024) != 0) HudLayout.progress += 1000;
                if ((GameScreen.keysPressed & 2) != 0) StatusBar.megaLaserMeter = 100;
                if ((GameScreen.keysPressed & 65568) != 0 && (levelFlags & 15) == 0 && (!BossControl.bossActive || BossControl.bossReady)) {
                    if (!BossControl.bossActive) {
                        WaveScheduler.advanceWave();
                        SpriteManager2.spawnPlayerShot(0, 0, 3, 0, 0, 65535);
                    } else SpriteManager2.spawnPlayerShot(0, 0, 3, 0, 0, 75 * ((levelIndex & 255) / 2 + 1));
                    Enemies.spawnEffect(0, 0, 1, 0);
                    HazardManager.triggerFlash();
                }
            } else if ((GameScreen.keysPressed & 65568) != 0 && (levelFlags & 15) == 0 && (!BossControl.bossActive || BossControl.bossReady)) {
                // A nuke needs a stock above zero and both cooldowns at zero. Without a boss it
                // also moves the wave scheduler forward. With a boss the shot value grows with the
                // stage: stage 5 gives 75 * (5 / 2 + 1) = 225.
                if (StatusBar.nukes > 0 && nukeCooldown == 0 && BossControl.cooldown == 0) {
                    StatusBar.nukes--;
                    if (!BossControl.bossActive) {
                        WaveScheduler.advanceWave();
                        SpriteManager2.spawnPlayerShot(0, 0, 3, 0, 0, 65535);
                    } else SpriteManager2.spawnPlayerShot(0, 0, 3, 0, 0, 75 * ((levelIndex & 255) / 2 + 1));
                    Enemies.spawnEffect(0, 0, 1, 0);
                    HazardManager.triggerFlash();
                    // Set to 50 and reduced to 49 a few lines later, which gives 50 frames before
                    // the next nuke.
                    nukeCooldown = 50;
                } else if (StatusBar.nukes == 0 && nukeCooldown == 0 && BossControl.cooldown == 0) StatusBar.showMessage();
            }
            if (nukeCooldown > 0) nukeCooldown--;
            SpriteManager2.checkHits();
            SpriteManager.checkCollisions();
            BossControl.tick();
            RunnerLevel.checkCollisions();
            // Pickups are not collected while bit 8 is set.
            if ((levelFlags & 8) == 0) Controls.collectPickups();
            SpriteManager2.removePlayerShotType3();
            updateMessage();
            // The level ends only after startExitSequence has set bit 2 and progress has passed
            // the moved finish line. Campaign levels then return 11 for the summary screen.
            if (HudLayout.progress > HudLayout.progressTotal && ((levelFlags & 2) != 0)) {
                // Stages move on to the next stage with code 8. From stage 530 the raise gives 19,
                // so the index is set back to 530 and code 12 is returned.
                if (levelIndex >= 512) {
                    levelIndex++;
                    if ((levelIndex - 512) < 19) return 8;
                    levelIndex = 530;
                    return 12;
                }
                return 11;
            } else if ((levelFlags & 16) != 0) return 13;
        }
        return -1;
    }

    /**
     * Draws back to front: sky, moon, background sprites, floor, hazards, effects, pickups,
     * labels, reticle, casings, status bar and message. It then also counts play time, because it
     * runs once per painted frame.
     */
    private static void paintWorld(Graphics g) {
        g.setClip(0, StatusBar.statusBar.getHeight(), BaseCanvas.width, BaseCanvas.height - (StatusBar.statusBar.getHeight() + StatusBar.statusBarBottom.getHeight()));
        // The background scrolls at a quarter of the floor's speed. Java's % keeps x in (-width,
        // 0], so progress 400 and width 176 give x = -100 and copies at -100 and 76, which cover a
        // 176-pixel screen.
        int x = (-(HudLayout.progress >> 2)) % HudLayout.backgroundImage.getWidth();
        do g.drawImage(HudLayout.backgroundImage, x, HudLayout.backgroundY, 20); while ((x += HudLayout.backgroundImage.getWidth()) < BaseCanvas.width);
        if (HudLayout.moonImage != null) g.drawImage(HudLayout.moonImage, ((BaseCanvas.width - HudLayout.moonImage.getWidth()) >> 2), HudLayout.backgroundY + ((HudLayout.backgroundImage.getHeight() - HudLayout.moonImage.getHeight()) >> 1), 20);
        SpriteManager.drawBackgroundSprites(g);
        // On stages 8, 17 and level 255 hazards are drawn behind the floor, except in mode 3,
        // where they are drawn after it. All other levels always draw them after the floor.
        if (((levelIndex & 255) == 8 || (levelIndex & 255) == 17 || levelIndex == 255) && HazardManager.mode != 3) HazardManager.render(g);
        x = -HudLayout.progress;
        x %= HudLayout.floorImage.getWidth();
        do g.drawImage(HudLayout.floorImage, x, HudLayout.floorY, 20); while ((x += HudLayout.floorImage.getWidth()) < BaseCanvas.width);
        if ((levelIndex & 255) == 8 || (levelIndex & 255) == 17 || levelIndex == 255) {
            if (HazardManager.mode == 3) HazardManager.render(g);
        } else HazardManager.render(g);
        // Each hazard entry uses 3 ints: kind, x, and a counter. Kinds below 5 pick a half-width
        // crater frame by kind. Kinds from 5 up take a glow frame from the counter divided by 12,
        // for example 30 / 12 gives frame 2 of 3.
        for (int i = 0, j = 0; i < HazardManager.entryCount; i++, j += 3)
            if (HazardManager.entries[j] != -1) {
                if (HazardManager.entries[j] < 5)
                    g.drawRegion(HazardManager.craterImage, (HazardManager.craterImage.getWidth() >> 1) * HazardManager.entries[j], 0, HazardManager.craterImage.getWidth() >> 1, HazardManager.craterImage.getHeight(), 0, HazardManager.entries[j + 1], HazardManager.baseY + 1, 20);
                else
                    g.drawRegion(HazardManager.glowImage, (HazardManager.glowImage.getWidth() / 3) * (HazardManager.entries[j + 2] / 12), 0, HazardManager.glowImage.getWidth() / 3, HazardManager.glowImage.getHeight(), 0, HazardManager.entries[j + 1], HazardManager.baseY + 1, 20);

            }
        // On stages 4 and 13 the boss is drawn after the runner, so it appears in front of it. On
        // all other stages it is drawn behind.
        if ((levelIndex & 255) != 4 && (levelIndex & 255) != 13) BossControl.drawBoss(g);
        RunnerLevel.paint(g);
        if ((levelIndex & 255) == 4 || (levelIndex & 255) == 13) BossControl.drawBoss(g);
        SpriteManager.drawSprites(g);
        for (int i = 0, j = 0; i < Enemies.count; i++, j += 7)
            if (Enemies.table[j] != -1 && Enemies.table[j + 4] >= 0) {
                // Effect types 0 and 4 use 31x28 explosion frames, 2 and 10 use 4-pixel sparks, 5
                // uses sparks that change every third frame, 6 uses smoke, 7 a rock, and 8 a
                // random glare frame. Type 1 fills the whole screen with a flash colour set by its
                // frame.
                switch (Enemies.table[j]) {
                    case 0:
                    case 4:
                        g.drawRegion(Enemies.explosionImage, 31 * Enemies.table[j + 4], 0, 31, 28, 0, Enemies.table[j + 1], Enemies.table[j + 2], 20);
                        break;
                    case 1:
                        switch (Enemies.table[j + 4]) {
                            case 0:
                            case 1:
                                g.setColor(0, 0, 0);
                                break;
                            case 2:
                                g.setColor(255, 0, 0);
                                break;
                            case 3:
                                g.setColor(255, 255, 255);
                                break;
                            case 4:
                                g.setColor(128, 128, 128);
                                break;
                            case 5:
                                g.setColor(128, 128, 128);
                                break;
                            case 6:
                                g.setColor(64, 64, 64);
                                break;
                            case 7:
                                g.setColor(64, 64, 64);
                                break;
                        }
                        g.fillRect(0, 0, BaseCanvas.width, BaseCanvas.height);
                        break;
                    case 2:
                    case 10:
                        g.drawRegion(Enemies.sparkImage, 4 * Enemies.table[j + 4], 0, 4, 4, 0, Enemies.table[j + 1], Enemies.table[j + 2], 20);
                        break;
                    case 5:
                        g.drawRegion(Enemies.sparkImage, 4 * (Enemies.table[j + 4] / 3), 0, 4, 4, 0, Enemies.table[j + 1], Enemies.table[j + 2], 20);
                        break;
                    case 6:
                        g.drawRegion(Enemies.smokeImage, 10 * (Enemies.table[j + 4] / 3), 0, 10, 10, 0, Enemies.table[j + 1], Enemies.table[j + 2], 20);
                        break;
                    case 7:
                        g.drawImage(Enemies.smallRockImage, Enemies.table[j + 1], Enemies.table[j + 2], 20);
                        break;
                    case 8:
                        g.drawRegion(Enemies.laserGlareImage, 15 * (Math.abs(SpriteManager.random.nextInt()) % 3), 0, 15, 15, 0, Enemies.table[j + 1], Enemies.table[j + 2], 20);
                        break;
                }

            }
        SpriteManager2.paintEntities(g);
        // The collected item's position uses 10 fractional bits, so 51200 >> 10 gives pixel 50.
        // Frames from 12 up come from the crate sheet after subtracting 12.
        if (Controls.collectedFrame != -1) {
            Image sheet = Controls.powerupsImage;
            int frame = Controls.collectedFrame;
            if (Controls.collectedFrame >= 12) {
                sheet = Controls.cratesImage;
                frame -= 12;
            }
            g.drawRegion(sheet, Controls.collectedWidth * frame, 0, Controls.collectedWidth, Controls.collectedHeight, 0, Controls.collectedX >> 10, Controls.collectedY >> 10, 20);
        }
        for (int i = 0; i < 6; i++)
            if (Controls.pickupFrame[i] != -1) {
                Image sheet = Controls.powerupsImage;
                int frame = Controls.pickupFrame[i];
                if (Controls.pickupFrame[i] >= 12) {
                    sheet = Controls.cratesImage;
                    frame -= 12;
                }
                g.drawRegion(sheet, Controls.pickupWidth[i] * frame, 0, Controls.pickupWidth[i], Controls.pickupHeight[i], 0, Controls.pickupX[i], Controls.pickupY[i], 20);
            }
        g.setFont(MenuScreen.uiFont);
        // Each of the 8 labels uses 4 ints in labelPos: x, y, age, and one more. The text fades by
        // 12 per unit of age, so age 10 draws at grey 135, over a black shadow one pixel down and
        // right.
        for (int i = 0; i < 8; i++)
            if (Controls.labels[i] != null) {
                g.setColor(0, 0, 0);
                g.drawString(Controls.labels[i], Controls.labelPos[i << 2] + 1, Controls.labelPos[(i << 2) + 1] + 1, 20);
                int t = 255 - Controls.labelPos[(i << 2) + 2] * 12;
                g.setColor(t, t, t);
                g.drawString(Controls.labels[i], Controls.labelPos[i << 2], Controls.labelPos[(i << 2) + 1], 20);
            }
        // The aiming reticle is hidden whenever bit 2, 4 or 8 is set. It has 3 frames, each shown
        // for two animFrame steps, centred on the target.
        if ((levelFlags & 14) == 0) {
            int iw = RunnerLevel.targetImage.getWidth() / 3;
            int ih = RunnerLevel.targetImage.getHeight();
            g.drawRegion(RunnerLevel.targetImage, (RunnerLevel.animFrame >> 1) * iw, 0, iw, ih, 0, RunnerLevel.targetX - (iw >> 1), RunnerLevel.targetY - (ih >> 1), 20);
        }
        // Each casing uses 5 ints, and only casings whose first value is 1 are drawn.
        for (int i = 0, j = 0; i < RunnerLevel.casingCount; i++, j += 5)
            if (RunnerLevel.casings[j] == 1) g.drawImage(RunnerLevel.casingImage, RunnerLevel.casings[j + 1], RunnerLevel.casings[j + 2], 20);
        g.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
        StatusBar.draw(g);
        if (messageLine1 != null) {
            int messageLineCount = 1;
            if (messageLine2 != null) messageLineCount = 3;
            int y = (BaseCanvas.height - (MenuScreen.bigFontImage.getHeight() + 4) * messageLineCount) / 2;
            x = (BaseCanvas.width - MenuScreen.measureBigText(messageLine1)) / 2;
            // The clip window shows the revealed width and slides right as messageShownX grows, so
            // the text appears from the left and is then wiped away from the left.
            g.setClip(x + messageShownX, y, messageX, MenuScreen.bigFontImage.getHeight() + 4);
            MenuScreen.drawBigText(g, messageLine1, x, y);
            if (messageLine2 != null) {
                x = (BaseCanvas.width - MenuScreen.measureBigText(messageLine2)) / 2;
                y += (MenuScreen.bigFontImage.getHeight() + 4) << 1;
                g.setClip(x + messageShownX2, y, messageWidth2, MenuScreen.bigFontImage.getHeight() + 4);
                MenuScreen.drawBigText(g, messageLine2, x, y);
            }
            g.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
        }
        // Play time is added only while the gameplay screen (8) is current and not paused. A gap
        // of 3000 ms or more between paints is not counted and pauses the game instead.
        if (!paused && GameScreen.currentScreen == 8) {
            if (lastFrameTime == 0) {
                lastFrameTime = System.currentTimeMillis();
                return;
            }
            int elapsed = (int) (System.currentTimeMillis() - lastFrameTime);
            lastFrameTime = System.currentTimeMillis();
            if (elapsed < 3000) {
                if ((levelFlags & 8) == 0) StatusBar.elapsedMillis += elapsed;
            }
            else pause();
        }
    }

    /**
     * Resets both lines' reveal and wipe values and sets the hold time to 40 frames. A null second
     * line shows a single line.
     */
    public static void setMessage(String string, String string2) {
        messageLine1 = string;
        messageLine2 = string2;
        messageX = 0;
        messageShownX = 0;
        messageWidth2 = 0;
        messageShownX2 = 0;
        messageTimer = 40;
    }

    private static void updateMessage() {
        if (messageLine1 == null) return;
        if (messageX < MenuScreen.measureBigText(messageLine1)) {
            messageX += 6;
        } else {
            messageX = MenuScreen.measureBigText(messageLine1);
            if (messageLine2 != null) {
                if (messageWidth2 < MenuScreen.measureBigText(messageLine2)) messageWidth2 += 6;
                else {
                    messageWidth2 = MenuScreen.measureBigText(messageLine2);
                    messageTimer--;
                }
            } else if ((levelFlags & 8) == 0) messageTimer--;
        }
        if (messageTimer < 0) {
            if (messageShownX < messageX) messageShownX += 6;
            else if (messageLine2 != null) {
                if (messageShownX2 < messageWidth2) messageShownX2 += 6;
                else {
                    messageLine1 = null;
                    messageLine2 = null;
                    return;
                }
            } else messageLine1 = null;
        }
    }

    /**
     * Draws the level, then either the status box with text 185 and button 126 or the current
     * pause page over it. The status box takes priority over the pause pages.
     */
    public static void paintOverlay(Graphics g) {
        paintWorld(g);
        if ((levelFlags & 32) != 0) {
            MenuScreen.drawCenteredButton(g, MenuScreen.drawMessageBox(g, 0, BaseCanvas.width, GameScreen.instance.getText(185), 1), 80, true, GameScreen.instance.getText(126));
            return;
        }
        if (paused) {
            // Zeroed on every paused paint, so the first paint after resuming sets a new reference
            // instead of counting the paused time.
            lastFrameTime = 0;
            int y;
            switch (menuState) {
                case 0:
                    // The main pause panel is 103 pixels tall and centred: a title at 12 pixels
                    // down, then four buttons 17 pixels apart starting 25 pixels down.
                    y = (BaseCanvas.height - 103) / 2;
                    MenuScreen.drawCenteredPanel(g, y, BaseCanvas.width - 20, 103);
                    String s;
                    MenuScreen.drawBigText(g, s = GameScreen.instance.getText(137), (BaseCanvas.width - MenuScreen.measureBigText(s)) / 2, y + 12);
                    y += 25;
                    MenuScreen.drawCenteredButton(g, y, (BaseCanvas.width) / 2 + (BaseCanvas.width) / 6, selectedScreenMenuItem == 0, GameScreen.instance.getText(8));
                    MenuScreen.drawCenteredButton(g, y += 17, (BaseCanvas.width) / 2 + (BaseCanvas.width) / 6, selectedScreenMenuItem == 1, GameScreen.instance.getText(4));
                    MenuScreen.drawCenteredButton(g, y += 17, (BaseCanvas.width) / 2 + (BaseCanvas.width) / 6, selectedScreenMenuItem == 2, GameScreen.instance.getText(5));
                    MenuScreen.drawCenteredButton(g, y += 17, (BaseCanvas.width) / 2 + (BaseCanvas.width) / 6, selectedScreenMenuItem == 3, GameScreen.instance.getText(11));
                    break;
                case 1:
                    y = (BaseCanvas.height - 98) / 2;
                    int x = (BaseCanvas.width - 128) / 2;
                    MenuScreen.drawPanel(g, x, y, 128, 98);
                    MenuScreen.drawBigText(g, s = GameScreen.instance.getText(8), (BaseCanvas.width - MenuScreen.measureBigText(s)) / 2, y + 12);
                    y += 37;
                    // Column headings 2 and 3 are centred over the two check boxes at x + 90 and x
                    // + 105.
                    MenuScreen.drawSmallText(g, GameScreen.instance.getText(2), x + 90 + MenuScreen.checkedImage.getWidth() / 4 - MenuScreen.measureSmallText(GameScreen.instance.getText(2)) / 2, y - 12);
                    MenuScreen.drawSmallText(g, GameScreen.instance.getText(3), x + 105 + MenuScreen.checkedImage.getWidth() / 4 - MenuScreen.measureSmallText(GameScreen.instance.getText(3)) / 2, y - 12);
                    MenuScreen.drawButton(g, x + 6, y, 84, pauseMenuSelection == 0, GameScreen.instance.getText(18));
                    // checkedImage holds two half-width frames. When a setting is on, frame 0 goes
                    // in the left box and frame 1 in the right, and when off they are swapped, so
                    // the marked box shows the setting's state.
                    if (GameScreen.player.isEnabled()) {
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y);
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y);
                    } else {
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y);
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y);
                    }
                    MenuScreen.drawButton(g, x + 6, y += 17, 84, pauseMenuSelection == 1, GameScreen.instance.getText(19));
                    if (GameScreen.instance.isVibrationOn()) {
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y);
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y);
                    } else {
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y);
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y);
                    }
                    MenuScreen.drawButton(g, x + 6, y += 17, 84, pauseMenuSelection == 2, GameScreen.instance.getText(95));
                    if (RecordStore.data[3] == 1) {
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y);
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y);
                    } else {
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y);
                        GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y);
                    }
                    break;
                case 3:
                    // Both confirmation pages draw a message box and place the yes and no buttons
                    // 17 pixels apart at the height drawMessageBox returns.
                    y = MenuScreen.drawMessageBox(g, 0, BaseCanvas.width, GameScreen.instance.getText(131), 2);
                    MenuScreen.drawCenteredButton(g, y, (BaseCanvas.width) / 3, pauseSelection == 0, GameScreen.instance.getText(0));
                    MenuScreen.drawCenteredButton(g, y + 17, (BaseCanvas.width) / 3, pauseSelection == 1, GameScreen.instance.getText(1));
                    break;
                case 4:
                    y = MenuScreen.drawMessageBox(g, 0, BaseCanvas.width, GameScreen.instance.getText(5), 2);
                    MenuScreen.drawCenteredButton(g, y, (BaseCanvas.width) / 3, pauseSelection == 0, GameScreen.instance.getText(0));
                    MenuScreen.drawCenteredButton(g, y + 17, (BaseCanvas.width) / 3, pauseSelection == 1, GameScreen.instance.getText(1));
                    break;
            }
        }
    }


}
