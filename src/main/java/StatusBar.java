/*
 * Keeps the HUD state (lives, score, nukes, mega-laser meter and play time) and paints it into a
 * top bar, a bottom progress dash and overlays above the play field. Images are loaded one at a
 * time by id through loadImage. resetStatus and resetPlayState set the counters. update runs each
 * tick: it drains the meter, ages the message and sets bits in redrawFlags. draw repaints only the
 * regions whose bits are set and clears each bit once done; it checks the nuke icons, message,
 * danger flash and distance warning on every call. HudLayout.progress and progressTotal drive the
 * map pointer and the warning.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so one HUD state is shared by all callers.
 */
public final class StatusBar {
    // state
    /** Lives left, the digit shown next to the tank icon. */
    public static int lives;
    /** Score counter rendered in the top bar. */
    public static int score;
    /** Number of nuke icons drawn below the status bar. */
    public static int nukes;
    /** Mega-laser meter fill (0..100). */
    public static int megaLaserMeter;
    /** Timer that drains and flashes the full mega-laser meter. */
    public static int megaLaserTimer;
    /** Elapsed play time in milliseconds, shown as a timer on level 255. */
    public static int elapsedMillis;

    /** Top status strip backing image (score / health region). */
    public static Image statusBar;
    /** Tank icon image for the score region. */
    private static Image tankIcon;
    /** Statuscover image laid over the score region when the level index is 255 or above. */
    private static Image statusCover;
    /** Mega-laser meter image. */
    private static Image megaLaser;
    /** Overlay flashed over the meter while it drains. */
    private static Image megaMeter;
    /** Bottom status strip image. */
    public static Image statusBarBottom;
    /** Map-pointer image shown on the progress dash. */
    private static Image mapPointer;

    /** Bottom progress dash image. */
    public static Image dashImage;
    /** Nuke icon. */
    public static Image nukeIcon;
    /** Digit font for the score and timer. */
    private static Image scoreFont;

    /**
     * Backing panel for the distance warning. Its left half is used at the top or bottom of the
     * screen and its right half at the side edges.
     */
    private static Image dangerBack;
    /**
     * Danger icon, blinked at a screen edge after startDangerFlash and centered on the warning
     * panel.
     */
    private static Image dangerIcon;

    /** Pairs of x offset and width for digits 0-9 and the colon in the score font. */
    private static byte[] digitCoords = new byte[]{
            0, 4, 4, 2, 6, 4, 10, 4, 14, 4,
            18, 4, 22, 4, 26, 4, 30, 4, 34, 4,
            37, 3
    };
    /**
     * Ticks left for the flashing message; showMessage sets it to 70 and update lowers it.
     */
    private static int messageTimer;
    /**
     * Limits the warning sound to one play until resetPlayState clears it.
     */
    private static boolean dangerSoundPlayed;
    /**
     * Draw calls left for the edge danger flash; it is lowered in draw, not in update.
     */
    private static int flashCounter;
    /**
     * Screen edge used by the danger flash; true means the left edge.
     */
    private static boolean dangerOnLeft;
    /** Bit-flagged redraw mask: 1 top bar, 2 score, 4 meter, 8 bottom dash, 16 map pointer. */
    public static int redrawFlags;
    /**
     * Last drawn x of the map pointer; update compares it with the position computed from progress
     * to decide on a redraw.
     */
    private static int pointerX;

    /**
     * Pre-loads one HUD image by id.
     */
    static void loadImage(int imageId) {
        // Ids 40 to 50 each fill one image field, and any other id changes nothing. draw and
        // update dereference these fields, so the images they use have to be loaded first.
        switch (imageId) {
            case 40: statusBar = GameScreen.instance.loadImage("/statusbar.png"); break;
            case 41: statusBarBottom = GameScreen.instance.loadImage("/statusbarbottom.png"); break;
            case 42: statusCover = GameScreen.instance.loadImage("/statuscovers.png"); break;
            case 43: mapPointer = GameScreen.instance.loadImage("/mappointer.png"); break;
            case 44: tankIcon = GameScreen.instance.loadImage("/tankicon.png"); break;
            case 45: megaLaser = GameScreen.instance.loadImage("/megalaser.png"); break;
            case 46: megaMeter = GameScreen.instance.loadImage("/megameter.png"); break;
            case 47: nukeIcon = GameScreen.instance.loadImage("/nukeicon.png"); break;
            case 48: scoreFont = GameScreen.instance.loadImage("/scorefont.png"); break;
            case 49: dangerBack = GameScreen.instance.loadImage("/dangerback.png"); break;
            case 50: dangerIcon = GameScreen.instance.loadImage("/danger.png"); break;
        }
    }

    static void resetStatus() {
        // Level indexes 512 to 1023 start with three nukes and all others with one. Score and the
        // whole mega-laser meter are cleared.
        if (GameLevel.levelIndex >= 512 && GameLevel.levelIndex < 1024) {
            nukes = 3;
        } else {
            nukes = 1;
        }
        score = 0;
        megaLaserTimer = 0;
        megaLaserMeter = 0;
    }

    static void resetPlayState() {
        // Levels below 255 give two spare lives. Index 255 and above give none and restart the
        // play timer.
        if (GameLevel.levelIndex < 255) {
            lives = 2;
        } else {
            lives = 0;
            elapsedMillis = 0;
        }
        messageTimer = 0;
        dangerSoundPlayed = false;
        flashCounter = 0;
        // A running timer means the meter is full and draining, so only that case empties it; a
        // meter that is still filling keeps its charge.
        if (megaLaserTimer != 0) {
            megaLaserTimer = 0;
            megaLaserMeter = 0;
        }
        // Value 9 sets bits 1 and 8, so the next draw repaints the whole top bar and the whole
        // bottom dash.
        redrawFlags = 9;
    }

    /**
     * Drops the reference to the dashImage so it can be GC'd.
     */
    static void clearDashImage() {
        dashImage = null;
    }

    private static void drawScore(Graphics graphics) {
        int remaining = score;
        // Starting at the ten-millions place allows up to eight digits.
        int leadingZeros = 10000000;
        int x = 7;
        while (remaining / leadingZeros == 0 && leadingZeros != 1) leadingZeros /= 10;
        while (leadingZeros != 0) {
            int digit = remaining / leadingZeros;
            // Each glyph is cut from the font strip by its offset/width pair. x then advances by
            // that width, so digits are spaced by their own widths starting at x 7.
            graphics.drawRegion(scoreFont, digitCoords[digit << 1], 0,
                    digitCoords[(digit << 1) + 1], 6, 0, x, 4, Graphics.TOP | Graphics.LEFT);
            x += digitCoords[(digit << 1) + 1];
            // Removing the drawn digit lets the next, smaller divisor read the following place.
            remaining -= digit * leadingZeros;
            leadingZeros /= 10;
        }
    }

    private static void drawTime(Graphics graphics) {
        // For 125000 ms this gives 125 s, so minutes is 2 and seconds is 5, drawn as 2:05.
        int remainingSec = elapsedMillis / 1000;
        int minutes = remainingSec / 60;
        int seconds = remainingSec - minutes * 60;

        int leadingZeros = 10;
        int x = 7;
        while (minutes / leadingZeros == 0 && leadingZeros != 1) leadingZeros = 1;
        while (leadingZeros != 0) {
            int digit = minutes / leadingZeros;
            graphics.drawRegion(scoreFont, digitCoords[digit << 1], 0,
                    digitCoords[(digit << 1) + 1], 6, 0, x, 4, Graphics.TOP | Graphics.LEFT);
            x += digitCoords[(digit << 1) + 1];
            minutes -= digit * leadingZeros;
            leadingZeros /= 10;
        }
        // Pair 20/21 of digitCoords is the colon glyph.
        graphics.drawRegion(scoreFont, digitCoords[20], 0, digitCoords[21], 6, 0, x, 4,
                Graphics.TOP | Graphics.LEFT);
        x += digitCoords[21];

        // Seconds always get two digits, so 5 seconds shows as 05.
        leadingZeros = 10;
        while (leadingZeros != 0) {
            int digit = seconds / leadingZeros;
            graphics.drawRegion(scoreFont, digitCoords[digit << 1], 0,
                    digitCoords[(digit << 1) + 1], 6, 0, x, 4, Graphics.TOP | Graphics.LEFT);
            x += digitCoords[(digit << 1) + 1];
            seconds -= digit * leadingZeros;
            leadingZeros /= 10;
        }
    }

    static void showMessage() {
        // Starts a 70-tick message. draw shows it only while the tens digit of the timer is odd
        // (59–50, 39–30, 19–10), which gives three blinks.
        messageTimer = 70;
    }

    static void update() {
        // A full meter (100) starts draining. On the first tick all sounds stop, effect 9 plays
        // and the timer becomes 1.
        if (megaLaserMeter == 100) {
            if (megaLaserTimer == 0) {
                SoundManager.stopAll();
                SoundManager.playEffect(9);
                megaLaserTimer++;
            } else {
                // At timer 50, sound 14 starts unless it is already the current sound.
                if (megaLaserTimer == 50 && SoundManager.currentSound != 14) {
                    SoundManager.play(14);
                }
                // The timer advances every tick while SpriteManager.findFirstActive finds
                // something. Otherwise it advances only when MenuScreen.blinkTimer is odd.
                if (SpriteManager.findFirstActive() != -1) {
                    megaLaserTimer++;
                } else if ((MenuScreen.blinkTimer & 1) != 0) {
                    megaLaserTimer++;
                }
            }
            // The meter region is repainted every tick while the meter is full.
            redrawFlags |= 4;
            // The drawn bar loses one pixel per four timer steps. When timer/4 equals the image
            // width the bar is empty, and both meter and timer are zeroed; with a 40-pixel image
            // that happens at timer 160.
            if (megaLaserTimer / 4 == megaLaser.getWidth()) {
                megaLaserTimer = 0;
                megaLaserMeter = 0;
            }
        }
        // Level 255 shows the running time, so the score region is repainted every tick.
        if (GameLevel.levelIndex == 255) {
            redrawFlags |= 2;
        }
        // Sets bit 16 only when the pointer lags its target: 34 plus progress scaled to the dash
        // width minus 10. With a 110-pixel dash, a total of 1000 and progress 500, the target is
        // 34 + 50 = 84.
        if (pointerX < 34 + (HudLayout.progress * (dashImage.getWidth() - 10)) / HudLayout.progressTotal) {
            redrawFlags |= 16;
        }
        if (messageTimer > 0) {
            messageTimer--;
        }
    }

    static void startDangerFlash(boolean leftSide) {
        // The flash lasts 20 draw calls.
        flashCounter = 20;
        dangerOnLeft = leftSide;
    }

    /**
     * Redraws the parts of the HUD selected by the redraw flags, then the overlays.
     */
    static void draw(Graphics graphics) {
        // ---- top bar full redraw (mask 1) -----------------------------------------------
        if ((redrawFlags & 1) != 0) {
            // Bit 1 fills the bar black, draws the icons, digits and meter, and then draws the
            // statusBar image last, on top of them.
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, BaseCanvas.width, statusBar.getHeight());
            if (GameLevel.levelIndex < 255) {
                // Below level 255, the tank icon goes at (56,3). The lives digit sits two pixels
                // to its right and is vertically centered on the icon.
                graphics.drawImage(tankIcon, 56, 3,
                        Graphics.TOP | Graphics.LEFT);
                if (lives >= 0) {
                    graphics.drawRegion(scoreFont, digitCoords[lives << 1], 0,
                            digitCoords[(lives << 1) + 1], 6, 0,
                            56 + tankIcon.getWidth() + 2,
                            3 + (tankIcon.getHeight() - scoreFont.getHeight()) / 2,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    // Negative lives are shown as the digit 0.
                    graphics.drawRegion(scoreFont, digitCoords[0], 0, digitCoords[0 + 1],
                            6, 0, 56 + tankIcon.getWidth() + 2,
                            3 + (tankIcon.getHeight() - scoreFont.getHeight()) / 2,
                            Graphics.TOP | Graphics.LEFT);
                }
                drawScore(graphics);
            } else {
                // From index 255 up, the statuscover image takes the place of the icon and lives.
                // Index 255 shows the time and higher indexes show the score.
                graphics.drawImage(statusCover, 55, 2,
                        Graphics.TOP | Graphics.LEFT);
                if (GameLevel.levelIndex == 255) {
                    drawTime(graphics);
                } else {
                    drawScore(graphics);
                }
            }
            // The bar width is the fill share of the image width minus the drained part, timer/4,
            // and the bar is placed 8 px from the right edge. With a 40-pixel image, fill 50 and
            // timer 0, 20 pixels are drawn.
            graphics.drawRegion(megaLaser, 0, 0,
                    (megaLaser.getWidth() * megaLaserMeter) / 100 - megaLaserTimer / 4, 8, 0,
                    BaseCanvas.width - megaLaser.getWidth() - 8, 3,
                    Graphics.TOP | Graphics.LEFT);
            // While the meter drains, the overlay shows in alternate four-step runs of blinkTimer
            // and shrinks by the same timer/4.
            if (megaLaserTimer != 0 && (MenuScreen.blinkTimer / 4 & 1) != 0) {
                graphics.drawRegion(megaMeter, 0, 0,
                        megaMeter.getWidth() - megaLaserTimer / 4, 8, 0,
                        BaseCanvas.width - megaLaser.getWidth() - 8, 3,
                        Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawImage(statusBar, 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            // A full repaint also covers the score and meter regions, so bits 1, 2 and 4 are all
            // cleared.
            redrawFlags &= ~7;
        }
        // ---- left score partial (mask 2) ------------------------------------------------
        if ((redrawFlags & 2) != 0) {
            graphics.setColor(0, 0, 0);
            // Bit 2 repaints only the left 36 pixels. It redraws the score or time and then
            // restores that slice of statusBar over it.
            graphics.fillRect(0, 0, 36, statusBar.getHeight());
            if (GameLevel.levelIndex == 255) {
                drawTime(graphics);
            } else {
                drawScore(graphics);
            }
            graphics.drawRegion(statusBar, 0, 0, 36, statusBar.getHeight(), 0, 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            redrawFlags &= ~2;
        }
        // ---- right meter partial (mask 4) ----------------------------------------------
        if ((redrawFlags & 4) != 0) {
            graphics.setColor(0, 0, 0);
            // Bit 4 repaints only the meter column at the right and then restores that column of
            // statusBar.
            graphics.fillRect(BaseCanvas.width - megaLaser.getWidth() - 8, 0,
                    megaLaser.getWidth(), statusBar.getHeight());
            graphics.drawRegion(megaLaser, 0, 0,
                    (megaLaser.getWidth() * megaLaserMeter) / 100 - megaLaserTimer / 4, 8, 0,
                    BaseCanvas.width - megaLaser.getWidth() - 8, 3,
                    Graphics.TOP | Graphics.LEFT);
            if (megaLaserTimer != 0 && (MenuScreen.blinkTimer / 4 & 1) != 0) {
                graphics.drawRegion(megaMeter, 0, 0,
                        megaMeter.getWidth() - megaLaserTimer / 4, 8, 0,
                        BaseCanvas.width - megaMeter.getWidth() - 8, 3,
                        Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawRegion(statusBar, BaseCanvas.width - megaLaser.getWidth() - 8, 0,
                    megaLaser.getWidth(), statusBar.getHeight(), 0, BaseCanvas.width - megaLaser.getWidth() - 8, 0,
                    Graphics.TOP | Graphics.LEFT);
            redrawFlags &= ~4;
        }
        // ---- dash full redraw (mask 8) -------------------------------------------------
        if ((redrawFlags & 8) != 0) {
            graphics.setColor(0, 0, 0);
            // Bit 8 repaints the whole bottom strip: the dash at x 30, then the pointer, then
            // statusBarBottom over them.
            graphics.fillRect(0, BaseCanvas.height - statusBarBottom.getHeight(),
                    BaseCanvas.width, statusBarBottom.getHeight());
            graphics.drawImage(dashImage, 30, BaseCanvas.height - statusBarBottom.getHeight() + 4,
                    Graphics.TOP | Graphics.LEFT);
            if (GameLevel.levelIndex < 255) {
                // Bit 2 of levelFlags pins the pointer at the dash end; otherwise the pointer
                // tracks progress. The pointer only appears below level 255.
                if ((GameLevel.levelFlags & 2) == 0) {
                    pointerX = 34 + (HudLayout.progress * (dashImage.getWidth() - 10)) / HudLayout.progressTotal;
                } else {
                    pointerX = 34 + dashImage.getWidth() - 10;
                }
                graphics.drawImage(mapPointer, pointerX, BaseCanvas.height - statusBarBottom.getHeight() + 4,
                        Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawImage(statusBarBottom, 0, BaseCanvas.height - statusBarBottom.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
            // Clears bits 8 and 16, because the pointer was repainted here too.
            redrawFlags &= ~24;
        }
        // ---- mappointer partial (mask 16) ----------------------------------------------
        if ((redrawFlags & 16) != 0) {
            graphics.setColor(0, 0, 0);
            // Bit 16 repaints only the column the width of the dash, starting at x 30. It uses the
            // same pointer rules and then restores that slice of statusBarBottom.
            graphics.fillRect(30, BaseCanvas.height - statusBarBottom.getHeight(),
                    dashImage.getWidth(), statusBarBottom.getHeight());
            graphics.drawImage(dashImage, 30, BaseCanvas.height - statusBarBottom.getHeight() + 4,
                    Graphics.TOP | Graphics.LEFT);
            if (GameLevel.levelIndex < 255) {
                if ((GameLevel.levelFlags & 2) == 0) {
                    pointerX = 34 + (HudLayout.progress * (dashImage.getWidth() - 10)) / HudLayout.progressTotal;
                } else {
                    pointerX = 34 + dashImage.getWidth() - 10;
                }
                graphics.drawImage(mapPointer, pointerX, BaseCanvas.height - statusBarBottom.getHeight() + 4,
                        Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawRegion(statusBarBottom, 30, 0, dashImage.getWidth(),
                    statusBarBottom.getHeight(), 0,
                    30, BaseCanvas.height - statusBarBottom.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
            redrawFlags &= ~16;
        }

        // ---- nuke icons strip -----------------------------------------------------------
        for (int i = 0; i < nukes; i++) {
            // Draws one icon per nuke, left to right from x 1 with 1-pixel gaps, just below the
            // top bar. No redraw flag controls this.
            graphics.drawImage(nukeIcon, 1 + i * (nukeIcon.getWidth() + 1), statusBar.getHeight() + 1,
                    Graphics.TOP | Graphics.LEFT);
        }

        // ---- flashing message -----------------------------------------------------------
        if (messageTimer > 0 && (messageTimer / 10 & 1) != 0) {
            // Each of the two text lines is drawn in black one pixel down and right, then in red,
            // which gives a shadow.
            graphics.setFont(MenuScreen.uiFont);
            graphics.setColor(0, 0, 0);
            graphics.drawString(GameScreen.instance.getText(97), 3, statusBar.getHeight() + 2,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawString(GameScreen.instance.getText(98), 3,
                    statusBar.getHeight() + 2 + MenuScreen.uiFont.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
            graphics.setColor(255, 0, 0);
            graphics.drawString(GameScreen.instance.getText(97), 2, statusBar.getHeight() + 1,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawString(GameScreen.instance.getText(98), 2,
                    statusBar.getHeight() + 1 + MenuScreen.uiFont.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
            // A nuke icon sits 4 pixels right of the wider of the two lines, with its bottom at
            // the bottom of the second line.
            int treatWidth = MenuScreen.uiFont.stringWidth(GameScreen.instance.getText(97));
            int r = MenuScreen.uiFont.stringWidth(GameScreen.instance.getText(98));
            if (r > treatWidth) treatWidth = r;
            graphics.drawImage(nukeIcon, treatWidth + 2 + 2,
                    statusBar.getHeight() + 1 + (MenuScreen.uiFont.getHeight() << 1) - nukeIcon.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
        }
        if (flashCounter > 0) {
            // The counter's 4 bit hides the icon. Counting down from 20: hidden at 20, shown
            // 19–16, hidden 15–12, shown 11–8, hidden 7–4, shown 3–1.
            if ((flashCounter & 4) == 0) {
                if (dangerOnLeft) {
                    graphics.drawImage(dangerIcon, 0,
                            BaseCanvas.height - statusBarBottom.getHeight() - dangerIcon.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(dangerIcon,
                            BaseCanvas.width - dangerIcon.getWidth(),
                            BaseCanvas.height - statusBarBottom.getHeight() - dangerIcon.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                }
            }
            // The counter falls once per draw call, so the flash length follows how often draw
            // runs.
            flashCounter--;
        }

        // ---- distance-to-end warning ----------------------------------------------------
        if ((GameLevel.levelFlags & 2) == 0 && HudLayout.progressTotal - HudLayout.progress < 200
                && HudLayout.progressTotal - HudLayout.progress > 50) {
            // The warning shows while between 51 and 199 distance units remain and bit 2 of
            // levelFlags is clear. Every call that shows it also sets bit 128 of levelFlags.
            int textX = 0;
            GameLevel.levelFlags |= 128;
            // panelX centers a half-width panel. tileData[9] picks the layout: 1 puts it at the
            // top, 2 at the bottom flipped vertically (transform 1), 3 at the left edge mirrored
            // (transform 2), and 4 at the right edge. Any other value draws no panel.
            int panelX = (BaseCanvas.width - dangerBack.getWidth() / 2) / 2;
            int panelY = statusBar.getHeight() + 1;
            switch (GameLevel.tileData[9]) {
                case 1:
                    graphics.drawRegion(dangerBack, 0, 0, dangerBack.getWidth() / 2, dangerBack.getHeight(), 0,
                            panelX, panelY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    panelY = BaseCanvas.height - statusBarBottom.getHeight() - 1 - dangerBack.getHeight();
                    graphics.drawRegion(dangerBack, 0, 0, dangerBack.getWidth() >> 1,
                            dangerBack.getHeight(), 1, panelX, panelY,
                            Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    panelX = 2;
                    panelY = (BaseCanvas.height - dangerBack.getHeight()) / 2;
                    int textAnchorX = dangerBack.getWidth() / 2;
                    graphics.drawRegion(dangerBack, textAnchorX, 0, dangerBack.getWidth() >> 1,
                            dangerBack.getHeight(), 2, panelX, panelY,
                            Graphics.TOP | Graphics.LEFT);
                    break;
                case 4:
                    panelX = BaseCanvas.width - 6 - dangerBack.getWidth() / 2;
                    panelY = (BaseCanvas.height - dangerBack.getHeight()) / 2;
                    textAnchorX = dangerBack.getWidth() / 2;
                    graphics.drawRegion(dangerBack, textAnchorX, 0, dangerBack.getWidth() / 2,
                            dangerBack.getHeight(), 0, panelX, panelY,
                            Graphics.TOP | Graphics.LEFT);
                    break;
            }
            // Sound 3 plays once until resetPlayState clears the flag.
            if (!dangerSoundPlayed) {
                SoundManager.playEffect(3);
                dangerSoundPlayed = true;
            }
            // The icon blinks with progress and shows when progress/20 is odd. It is centered
            // within the half-width panel.
            if ((HudLayout.progress / 20 & 1) != 0) {
                graphics.drawImage(dangerIcon,
                        panelX + (dangerBack.getWidth() / 2 - dangerIcon.getWidth()) / 2,
                        panelY + (dangerBack.getHeight() - dangerIcon.getHeight()) / 2,
                        Graphics.TOP | Graphics.LEFT);
            }
            graphics.setFont(MenuScreen.uiFont);
            // Column 4 of the boss row gives the line count and column 3 the text offset from id
            // 195. Lines are 4 px apart, and the block is centered vertically.
            int lineCount = BossControl.bossTable[BossControl.bossIndex][4];
            int lineY = (BaseCanvas.height - lineCount * (MenuScreen.uiFont.getHeight() + 4)) / 2;
            // textX holds the widest line; panelX becomes the text x
            switch (GameLevel.tileData[9]) {
                case 1:
                case 2:
                    // Cases 1 and 2 start at mid-screen and keep the smallest centered x. The
                    // widest line is therefore centered, and the other lines align to its left
                    // edge.
                    panelX = BaseCanvas.width / 2;
                    for (int i = 0; i < lineCount; i++) {
                        String ln = GameScreen.instance.getText(195 + BossControl.bossTable[BossControl.bossIndex][3] + i);
                        if ((BaseCanvas.width - MenuScreen.uiFont.stringWidth(ln)) / 2 < panelX) {
                            panelX = (BaseCanvas.width - MenuScreen.uiFont.stringWidth(ln)) / 2;
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < lineCount; i++) {
                        String ln = GameScreen.instance.getText(195 + BossControl.bossTable[BossControl.bossIndex][3] + i);
                        if (MenuScreen.uiFont.stringWidth(ln) > textX) {
                            textX = MenuScreen.uiFont.stringWidth(ln);
                        }
                    }
                    // Case 3 centers the widest line in the space to the right of the left-edge
                    // panel.
                    panelX = panelX + dangerBack.getWidth() / 2
                            + (BaseCanvas.width - (panelX + dangerBack.getWidth() / 2) - textX) / 2;
                    break;
                case 4:
                    for (int i = 0; i < lineCount; i++) {
                        String ln = GameScreen.instance.getText(195 + BossControl.bossTable[BossControl.bossIndex][3] + i);
                        if (MenuScreen.uiFont.stringWidth(ln) > textX) {
                            textX = MenuScreen.uiFont.stringWidth(ln);
                        }
                    }
                    // Case 4 centers the widest line in the space to the left of the panel,
                    // keeping x at 3 or more.
                    panelX = (panelX - textX) / 2;
                    if (panelX <= 2) panelX = 3;
                    break;
            }
            for (int i = 0; i < lineCount; i++) {
                String ln = GameScreen.instance.getText(195 + BossControl.bossTable[BossControl.bossIndex][3] + i);
                // Each line is drawn as a black shadow one pixel down and right, then in white.
                graphics.setColor(0, 0, 0);
                graphics.drawString(ln, panelX + 1, lineY + 1,
                        Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 255, 255);
                graphics.drawString(ln, panelX, lineY,
                        Graphics.TOP | Graphics.LEFT);
                lineY += MenuScreen.uiFont.getHeight() + 4;
            }
        }
    }
}
