/*
 * Runs the stepwise asset loader and the screens around play: the level-clear statistics, the
 * upgrade screen (state 16), the scrolling flyby text screen (17), two single-button message
 * screens (18 and 19), and a pause overlay shared by all of them. The caller calls loadStep
 * repeatedly until it returns 3. Each step loads one asset or a small group into the static fields
 * of the game classes. updateGame and drawScreen both dispatch on the same state code and
 * communicate only through this class's static fields: the selected slot, credits, scroll
 * positions, flyby arrays and pause flags. While paused is set, updateGame sends all input to
 * handlePauseInput, and drawScreen draws drawPauseMenu over the current screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {

    public static Image loadingSliderImage;
    public static Image loadingFrameImage;
    public static Image loadingBulletImage;
    public static Image logoImage;
    // Left half of the frame above the credit line; the right half is drawn mirrored.
    public static Image armoryBottomImage;
    public static int languageIndex;
    // Horizontal speed of each flyby sprite; negative values move left.
    public static int[] speeds;
    // Y offset of each flyby sprite below the banner.
    public static int[] yPositions;
    // Image index of each flyby sprite, or -1 for a free slot.
    public static int[] spriteTypes;
    // Images used by the flyby sprites.
    public static Image[] sprites;
    public static Image flagsImage;
    public static Image arrowsImage;
    // X position of each flyby sprite.
    public static int[] xPositions;
    // Cursor drawn over the selected upgrade slot.
    public static Image cursorImage;
    // Side frame, drawn on the left and mirrored on the right.
    public static Image sideBarImage;
    public static int arrowStep;
    // Header image at the top of the upgrade screen.
    public static Image topImage;
    public static int arrowOffset;
    // Six-column sheet of upgrade icons.
    public static Image upgradesImage;
    // Four-frame strip showing the level of an upgrade.
    public static Image upgradeLevelImage;
    /**
     * Pause overlay page: 0 is the Options/Quit/Resume list, 1 the options page, 3 the quit
     * confirmation, and 4 is set once quitting is confirmed, which no case in handlePauseInput or
     * drawPauseMenu handles.
     */
    private static int menuState;
    /**
     * Row highlighted in the pause list, 0 to 2, wrapping at both ends; openPauseMenu starts it at
     * 2.
     */
    private static int menuSelection;
    /**
     * Row highlighted on the options page, 0 to 2 (sound, vibration, the flag in
     * RecordStore.data[3]), wrapping at both ends.
     */
    private static int subSelection;
    // Highlighted slot on the upgrade screen.
    public static int selectedSlot;
    // X position of the scrolling slot description.
    public static int textScrollX;
    // Upgrade points not yet spent.
    public static int credits;
    // Selected answer of the quit confirmation; 0 confirms.
    private static int pauseSelection;
    // True while the prompt about unspent points is shown.
    public static boolean pendingConfirm;
    // Y position of the scrolling text on the flyby screen.
    public static int scrollY;
    // Whether the pause overlay is currently active.
    public static boolean paused;
    // Current loading step.
    static int phase;
    // Counter that doubles up to 100 once all loading steps are done.
    static int fade;
    // Picks the title of the first time line on the stats screen and is passed on to the score box.
    static boolean showTimes;

    /** Loads one asset per call; returns 3 once loading and the fade counter are done, else -1. */
    public static int loadStep() {
        // Each call runs at most one case and then advances phase by one, so phases without a case
        // (0 to 2, 18 and 19, 51 to 59 and so on) cost one call each and load nothing. Because
        // cases run before the increment, phase 99 still loads its music before phase becomes 100.
        switch (phase) {
            case 3:
                RunnerLevel.gunImage = GameScreen.instance.loadImage("/gun.png");
                break;
            case 4:
                // The player size comes from the tank sheet: the width is divided by ten and the
                // full height is used, so a 400×30 image gives a 40×30 player.
                RunnerLevel.playerWidth = (RunnerLevel.tankImage = GameScreen.instance.loadImage("/tank.png")).getWidth() / 10;
                RunnerLevel.playerHeight = RunnerLevel.tankImage.getHeight();
                break;
            case 5:
                RunnerLevel.homingImage = GameScreen.instance.loadImage("/homing.png");
                break;
            case 6:
                RunnerLevel.rocketPodImage = GameScreen.instance.loadImage("/rocketpod.png");
                break;
            case 7:
                RunnerLevel.flakGunsImage = GameScreen.instance.loadImage("/flakguns.png");
                break;
            case 8:
                RunnerLevel.lasersImage = GameScreen.instance.loadImage("/lasers.png");
                break;
            case 9:
                RunnerLevel.shadowImage = GameScreen.instance.loadImage("/tankshadow.png");
                break;
            case 10:
                RunnerLevel.orbImage = GameScreen.instance.loadImage("/orb.png");
                // Six position slots for the orbs are allocated here, alongside their image,
                // before any level uses them.
                RunnerLevel.orbPositions = new int[6];
                break;
            case 11:
                RunnerLevel.staticStrikeImage = GameScreen.instance.loadImage("/staticstrike.png");
                break;
            case 12:
                RunnerLevel.tracksImage = GameScreen.instance.loadImage("/tracks.png");
                break;
            case 13:
                RunnerLevel.targetImage = GameScreen.instance.loadImage("/target.png");
                break;
            case 14:
                RunnerLevel.casingImage = GameScreen.instance.loadImage("/casing.png");
                break;
            case 15:
                RunnerLevel.shieldImage = GameScreen.instance.loadImage("/shield.png");
                RunnerLevel.shieldColorImage = GameScreen.instance.loadImage("/shieldcolor.png");
                break;
            case 16:
                RunnerLevel.muzzleFlashImage = GameScreen.instance.loadImage("/muzzleflash.png");
                break;
            case 17:
                RunnerLevel.megaBaseImage = GameScreen.instance.loadImage("/megabase.png");
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                // Phases 20 through 34 share one case, and the phase number itself tells
                // SpriteManager2 which image to load.
                SpriteManager2.loadImageForType(phase);
                break;
            case 35:
                Enemies.explosionImage = GameScreen.instance.loadImage("/explosion.png");
                break;
            case 36:
                Enemies.sparkImage = GameScreen.instance.loadImage("/spark.png");
                break;
            case 37:
                Enemies.smokeImage = GameScreen.instance.loadImage("/smoke.png");
                break;
            case 38:
                Enemies.smallRockImage = GameScreen.instance.loadImage("/smallrock.png");
                break;
            case 39:
                Enemies.laserGlareImage = GameScreen.instance.loadImage("/laserglare.png");
                break;
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                // Phases 40 through 50 are passed straight to StatusBar.loadImage, which picks the
                // image from the number.
                StatusBar.loadImage(phase);
                break;
            case 60:
                Controls.powerupsImage = GameScreen.instance.loadImage("/powerups.png");
                break;
            case 61:
                Controls.cratesImage = GameScreen.instance.loadImage("/crates.png");
                break;
            case 62:
                // These pickup arrays are only allocated here. The per-index flags and counts hold
                // 12 entries, and the per-pickup motion and size arrays hold 6, so at most six
                // pickups can be tracked at once.
                Controls.dropped = new boolean[12];
                Controls.collected = new int[12];
                Controls.pickupFrame = new int[6];
                Controls.pickupX = new int[6];
                Controls.pickupY = new int[6];
                Controls.pickupWidth = new int[6];
                Controls.pickupHeight = new int[6];
                Controls.pickupSpeedX = new int[6];
                Controls.pickupSpeedY = new int[6];
                break;
            case 70:
            case 71:
            case 72:
                // Phases 70 to 72 each pass their own number to SpriteManager.loadSpriteImage.
                SpriteManager.loadSpriteImage(phase);
                break;
            case 80:
                HazardManager.markerImage = GameScreen.instance.loadImage("/milemarker.png");
                break;
            case 81:
                HazardManager.markerSheet = GameScreen.instance.loadImage("/miletext.png");
                break;
            case 82:
                HazardManager.gasStationImage = GameScreen.instance.loadImage("/gasstation.png");
                break;
            case 83:
                HazardManager.craterImage = GameScreen.instance.loadImage("/crater.png");
                break;
            case 84:
                HazardManager.glowImage = GameScreen.instance.loadImage("/bulletglow.png");
                break;
            case 90:
                // Sounds are preloaded two ids per phase, ids 0 to 9 across phases 90 to 94, each
                // with the same second argument of 1.
                SoundManager.preload(0, 1);
                SoundManager.preload(1, 1);
                break;
            case 91:
                SoundManager.preload(2, 1);
                SoundManager.preload(3, 1);
                break;
            case 92:
                SoundManager.preload(4, 1);
                SoundManager.preload(5, 1);
                break;
            case 93:
                SoundManager.preload(6, 1);
                SoundManager.preload(7, 1);
                break;
            case 94:
                SoundManager.preload(8, 1);
                SoundManager.preload(9, 1);
                break;
            case 95:
                // Phases 95 to 99 load ids 10 to 14 one per call through loadMusic, each with -1
                // as the second argument.
                SoundManager.loadMusic(10, -1);
                break;
            case 96:
                SoundManager.loadMusic(11, -1);
                break;
            case 97:
                SoundManager.loadMusic(12, -1);
                break;
            case 98:
                SoundManager.loadMusic(13, -1);
                break;
            case 99:
                SoundManager.loadMusic(14, -1);
                break;
        }

        // At phase 100 the switch matches nothing and the fade counter runs instead: 0 becomes 1,
        // then doubles to 2, 4, 8, 16, 32 and 64, and 128 is clamped to 100. The value 100 is
        // tested before doubling, so the call after the clamp is the first to return 3, nine calls
        // after phase reached 100.
        if (phase == 100) {
            if (fade == 100) {
                return 3;
            }
            if (fade == 0) {
                fade = 1;
            } else {
                fade += fade;
            }
            if (fade > 100) {
                fade = 100;
            }

            return -1;
        } else {
            // phase stops at 100, so later calls only run the fade logic above.
            phase++;
        }

        return -1;
    }

    /**
     * Draws the level-clear statistics screen.
     */
    public static void drawStats(Graphics g) {
        // The level view is painted first and the score box drawn over it.
        GameLevel.paintOverlay(g);
        String[] stats;
        
        // levelIndex selects one of three layouts: below 255 a score/kills/percentage/special
        // list, from 255 to 511 a list led by two times, and from 512 up a short list whose second
        // value is the low byte of the index.
        if (GameLevel.levelIndex < 255) {
            // Entries alternate label and value. The percentage is integer arithmetic, so 7 kills
            // out of 9 enemies gives 700 / 9 = 77%. enemyCount is used as the divisor without a
            // check.
            stats = new String[]{
                    GameScreen.instance.getText(174),
                    "" + StatusBar.score,
                    GameScreen.instance.getText(175),
                    "" + SpriteManager.killedCount,
                    GameScreen.instance.getText(176),
                    "" + (SpriteManager.killedCount * 100 / SpriteManager.enemyCount) + "%",
                    GameScreen.instance.getText(180),
                    "" + SpriteManager.specialKillCounter
            };
        } else if (GameLevel.levelIndex < 512) {
            // Both branches format the same two times; showTimes only picks the title text of the
            // first time (184 instead of 182) and is also passed on to drawScoreBox.
            if (showTimes) {
                String bestTime, lastTime;
                // Milliseconds are shown as minutes'seconds" with the seconds zero-padded to two
                // digits: 75000 gives 1'15", and 65000 falls into the else branch and gives 1'05".
                if (StatusBar.elapsedMillis % 60000 / 1000 > 9) {
                    bestTime = "" + StatusBar.elapsedMillis / 60000 + "'" + StatusBar.elapsedMillis % 60000 / 1000 + "\"";
                } else {
                    bestTime = "" + StatusBar.elapsedMillis / 60000 + "'0" + StatusBar.elapsedMillis % 60000 / 1000 + "\"";
                }
                // The second line uses the time returned by RecordStore.getLastTime, formatted the
                // same way; the getter is called once for each part of the string.
                if (RecordStore.getLastTime() % 60000 / 1000 > 9) {
                    lastTime = "" + RecordStore.getLastTime() / 60000 + "'" + RecordStore.getLastTime() % 60000 / 1000 + "\"";
                } else {
                    lastTime = "" + RecordStore.getLastTime() / 60000 + "'0" + RecordStore.getLastTime() % 60000 / 1000 + "\"";
                }
                stats = new String[]{
                        GameScreen.instance.getText(184),
                        bestTime,
                        GameScreen.instance.getText(183),
                        lastTime,
                        GameScreen.instance.getText(175),
                        "" + SpriteManager.killedCount,
                        GameScreen.instance.getText(176),
                        "" + (SpriteManager.killedCount * 100 / SpriteManager.enemyCount) + "%",
                        GameScreen.instance.getText(180),
                        "" + SpriteManager.specialKillCounter
                };
            } else {
                // Same formatting as the branch above; only the first label differs.
                String currentTime, lastTime;
                if (StatusBar.elapsedMillis % 60000 / 1000 > 9) {
                    currentTime = "" + StatusBar.elapsedMillis / 60000 + "'" + StatusBar.elapsedMillis % 60000 / 1000 + "\"";
                } else {
                    currentTime = "" + StatusBar.elapsedMillis / 60000 + "'0" + StatusBar.elapsedMillis % 60000 / 1000 + "\"";
                }
                if (RecordStore.getLastTime() % 60000 / 1000 > 9) {
                    lastTime = "" + RecordStore.getLastTime() / 60000 + "'" + RecordStore.getLastTime() % 60000 / 1000 + "\"";
                } else {
                    lastTime = "" + RecordStore.getLastTime() / 60000 + "'0" + RecordStore.getLastTime() % 60000 / 1000 + "\"";
                }
                stats = new String[]{
                        GameScreen.instance.getText(182),
                        currentTime,
                        GameScreen.instance.getText(183),
                        lastTime,
                        GameScreen.instance.getText(175),
                        "" + SpriteManager.killedCount,
                        GameScreen.instance.getText(176),
                        "" + (SpriteManager.killedCount * 100 / SpriteManager.enemyCount) + "%",
                        GameScreen.instance.getText(180),
                        "" + SpriteManager.specialKillCounter
                };
            }
        } else {
            // levelIndex & 255 keeps the low eight bits, so an index of 515 shows 3 in the second
            // value slot.
            stats = new String[]{
                    GameScreen.instance.getText(174),
                    "" + StatusBar.score,
                    GameScreen.instance.getText(175),
                    "" + (GameLevel.levelIndex & 255),
                    GameScreen.instance.getText(180),
                    "" + SpriteManager.specialKillCounter
            };
        }

        // The box spans the screen with a 4-pixel margin on each side. The value it returns is
        // used as the position of the first button, and the second button sits 17 pixels further
        // on.
        int x = MenuScreen.drawScoreBox(g, 4, BaseCanvas.width - 8, GameScreen.instance.getText(179), stats, 2, showTimes);
        // MenuScreen.optionIndex chooses which of the two buttons is drawn as selected; it is not
        // changed here.
        MenuScreen.drawCenteredButton(g, x, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.optionIndex == 0, GameScreen.instance.getText(181));
        MenuScreen.drawCenteredButton(g, x + 17, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.optionIndex == 1, GameScreen.instance.getText(16));
    }

    /**
     * Displays the pause overlay.
     */
    public static void openPauseMenu(int currentAction) {
        // Opening while already paused would reset the page and selection, so a repeated call is
        // ignored.
        if (paused) {
            return;
        }

        paused    = true;
        // Every open starts on the main list with Resume (2) selected and stops all sound before
        // the overlay is shown.
        menuState = 0;
        SoundManager.stopAll();
        menuSelection = 2;
        GameScreen.setOverlay(true, true, 2);
    }

    /**
     * Closes the pause overlay.
     */
    private static void closePauseMenu(int nextAction) {
        // The overlay is switched with mode 3 (opening used 2), and nextAction is handed to
        // SoundManager.play so playback restarts with that id.
        paused    = false;
        GameScreen.setOverlay(true, true, 3);
        SoundManager.play(nextAction);
    }

    /**
     * Handles input while paused; returns the next state or -1.
     */
    public static int handlePauseInput(int nextAction) {
        // Reads only the keys pressed this frame. Each page tests its key masks in a fixed order,
        // and some branches return early, so a later test is skipped in the frame where an earlier
        // one acted.
        switch (menuState) {
            case 0:
                // On the main list the 0x40000 key resumes at once, the same key that opens the
                // overlay in updateGame.
                if ((GameScreen.keysPressed & 0x40000) != 0) {
                    closePauseMenu(nextAction);
                    return -1;
                }
                // 0x30020 confirms the highlighted row; the early return keeps the arrow tests
                // below from also moving the selection in the same frame.
                if ((GameScreen.keysPressed & 0x30020) != 0) {
                    switch (menuSelection) {
                        case 0: // Options
                            subSelection = 0;
                            menuState    = 1;
                            break;
                        case 1: // Quit, after confirmation
                            // The quit confirmation opens with its second button (1) highlighted,
                            // so confirming straight away returns to the list instead of quitting.
                            pauseSelection = 1;
                            menuState      = 3;
                            break;
                        case 2: // Resume
                            closePauseMenu(nextAction);
                            break;
                    }
                    return -1;
                }
                // 0x4004 moves up and 0x8100 moves down; both wrap around the three rows.
                if ((GameScreen.keysPressed & 0x4004) != 0) {
                    if (menuSelection > 0) {
                        menuSelection--;
                    } else {
                        menuSelection = 2;
                    }
                }
                if ((GameScreen.keysPressed & 0x8100) != 0) {
                    if (menuSelection < 2) {
                        menuSelection++;
                    } else {
                        menuSelection = 0;
                    }
                }
                break;
            case 1:
                // On the options page 0x1010 switches the highlighted setting on and 0x2040
                // switches it off. Each change is written out with RecordStore.flushStorage, even
                // when the setting was already in that state.
                if ((GameScreen.keysPressed & 0x1010) != 0) {
                    switch (subSelection) {
                        case 0:
                            // Sound is switched on only when it is off, and effect 6 is played as
                            // audible feedback after enabling.
                            if (!GameScreen.player.isEnabled()) {
                                GameScreen.player.setEnabled(true);
                                SoundManager.playEffect(6);
                            }
                            RecordStore.flushStorage();
                            break;
                        case 1:
                            // Vibration is stored in RecordStore.data[2] as 1 or 0, kept in step
                            // with the live setting, and a 60-unit vibrate pulse confirms it was
                            // turned on.
                            if (!GameScreen.instance.isVibrationOn()) {
                                RecordStore.data[2] = 1;
                                GameScreen.instance.setVibration(true);
                                GameScreen.instance.vibrate(60);
                            }
                            RecordStore.flushStorage();
                            break;
                        case 2:
                            // The third option exists only as RecordStore.data[3]; 1 means on, and
                            // drawPauseMenu reads the same value to draw its checkbox.
                            RecordStore.data[3] = 1;
                            RecordStore.flushStorage();
                            break;
                    }
                }
                // Turning sound off stops all playing audio before the player is disabled.
                if ((GameScreen.keysPressed & 0x2040) != 0) {
                    switch (subSelection) {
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
                }
                // The confirm keys toggle the highlighted setting instead of forcing it. Sound
                // turns on with effect 6, and vibration turns on with a pulse.
                if ((GameScreen.keysPressed & 0x30020) != 0) {
                    switch (subSelection) {
                        case 0:
                            if (GameScreen.player.isEnabled()) {
                                GameScreen.player.setEnabled(false);
                            } else {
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
                            if (RecordStore.data[3] == 1) {
                                RecordStore.data[3] = 0;
                            } else {
                                RecordStore.data[3] = 1;
                            }
                            RecordStore.flushStorage();
                            break;
                    }
                    // The return skips the arrow and back-key tests for this frame after a toggle.
                    return -1;
                }
                // Up and down move between the three options, wrapping from 0 to 2 and from 2 to
                // 0.
                if ((GameScreen.keysPressed & 0x4004) != 0) {
                    if (subSelection > 0) {
                        subSelection--;
                    } else {
                        subSelection = 2;
                    }
                }
                if ((GameScreen.keysPressed & 0x8100) != 0) {
                    if (subSelection < 2) {
                        subSelection++;
                    } else {
                        subSelection = 0;
                    }
                }
                // The back key returns from the options page to the main list without leaving the
                // pause overlay.
                if ((GameScreen.keysPressed & 0x40000) != 0) {
                    menuState = 0;
                    return -1;
                }
                break;
            case 3:
                // Any key in 0xc104 flips the highlight between the two answers; only 0 and 1 are
                // used.
                if ((GameScreen.keysPressed & 0xc104) != 0) {
                    if (pauseSelection == 0) {
                        pauseSelection = 1;
                    } else {
                        pauseSelection = 0;
                    }
                }
                // Confirming on answer 0 frees the wrapped text lines, sets menuState to 4 and
                // returns 6 as the next state. Confirming on answer 1 goes back to the main list.
                if ((GameScreen.keysPressed & 0x30020) != 0) {
                    if (pauseSelection == 0) {
                        GameScreen.clearArray(MenuScreen.wrappedLines);
                        MenuScreen.wrappedLines = null;
                        menuState = 4;
                        return 6;
                    }
                    menuState = 0;
                }
                // The back key also cancels the quit prompt, even in the same frame as the toggle
                // keys.
                if ((GameScreen.keysPressed & 0x40000) != 0) {
                    menuState = 0;
                }
                break;
        }
        return -1;
    }

    /**
     * Updates gameplay screens.
     * @param currentAction current main state
     * @return next state or -1
     */
    public static int updateGame(int currentAction) {
        int maxSlot;

        // The blink counter advances on every call, including while paused, so cursor blinking
        // does not depend on which branch runs.
        MenuScreen.blinkTimer++;

        // Every pause is handled with 10 as the id passed on when the overlay closes, whatever the
        // current screen is.
        if (paused) {
            return handlePauseInput(10);
        }

        // Opening the pause overlay uses up the frame; the screen's own input is not processed
        // until the overlay is closed.
        if ((GameScreen.keysPressed & 0x40000) != 0) {
            openPauseMenu(10);
            return -1;
        }

        switch (currentAction) {
            case 18:
                // The two message screens (18 and 19) wait for a confirm key and then move on to
                // states 16 and 17.
                if ((GameScreen.keysPressed & 0x30020) != 0) {
                    return 16;
                }
                break;
            case 19:
                if ((GameScreen.keysPressed & 0x30020) != 0) {
                    return 17;
                }
                break;
            case 16:
                // On the upgrade screen these shared counters advance every frame, and blinkTimer
                // advances a second time here. The cursor, which tests bit 3, therefore blinks
                // every four updates instead of every eight.
                HudLayout.progress += 2;
                SpriteManager.frameCount++;
                MenuScreen.blinkTimer++;
                // The orb animation phase advances by 16, 12 or 8 per frame for levels 1, 2 and 3;
                // level 0 leaves it still.
                switch (RunnerLevel.orbLevel) {
                    case 1:
                        RunnerLevel.orbPhase += 16;
                        break;
                    case 2:
                        RunnerLevel.orbPhase += 12;
                        break;
                    case 3:
                        RunnerLevel.orbPhase += 8;
                        break;
                }
                // Slots 0 to 2 are always open. One more right-column slot opens for each
                // levelIndex above 1, 2 and 3, up to slot 5, which matches the icons drawScreen
                // shows.
                maxSlot = 2;
                if (GameLevel.levelIndex > 1) {
                    maxSlot++;
                }
                if (GameLevel.levelIndex > 2) {
                    maxSlot++;
                }
                if (GameLevel.levelIndex > 3) {
                    maxSlot++;
                }
                // Down moves within a column: slots 0 and 1 step to the next slot, and slots 3 and
                // up step only while below maxSlot. Slot 2 stays put. After slot 1 becomes 2, the
                // second test fails because 2 > 2 is false, so one press moves one slot.
                if ((GameScreen.keysPressed & 0x8100) != 0) {
                    if (selectedSlot < 2) {
                        selectedSlot++;
                        MenuScreen.blinkTimer = 0;
                        textScrollX = BaseCanvas.width / 3;
                    }
                    // Each move clears blinkTimer so the cursor shows at once, and restarts the
                    // description scroll a third of the way across the screen.
                    if (selectedSlot > 2 && selectedSlot < maxSlot) {
                        selectedSlot++;
                        MenuScreen.blinkTimer = 0;
                        textScrollX = BaseCanvas.width / 3;
                    }
                }
                // Up steps from slots 1 and 2 toward 0, and from 4 and 5 toward 3. Slots 0 and 3
                // are the column tops and do not move.
                if ((GameScreen.keysPressed & 0x4004) != 0) {
                    if (selectedSlot > 0 && selectedSlot < 3) {
                        selectedSlot--;
                        MenuScreen.blinkTimer = 0;
                        textScrollX = BaseCanvas.width / 3;
                    }
                    if (selectedSlot > 3) {
                        selectedSlot--;
                        MenuScreen.blinkTimer = 0;
                        textScrollX = BaseCanvas.width / 3;
                    }
                }
                // Right jumps from the left column to the same row on the right, and only if that
                // slot is open: with maxSlot 4, slot 1 can reach 4 but slot 2 cannot reach 5.
                if ((GameScreen.keysPressed & 0x2040) != 0) {
                    if (selectedSlot + 3 <= maxSlot) {
                        selectedSlot += 3;
                        MenuScreen.blinkTimer = 0;
                        textScrollX = BaseCanvas.width / 3;
                    }
                }
                // Left jumps back three slots from any right-column slot; right-column slots
                // always have an open partner.
                if ((GameScreen.keysPressed & 0x1010) != 0) {
                    if (selectedSlot > 2) {
                        selectedSlot -= 3;
                        MenuScreen.blinkTimer = 0;
                        textScrollX = BaseCanvas.width / 3;
                    }
                }
                // The first press after the unspent-points prompt only dismisses it. Otherwise the
                // key changes the selected upgrade.
                if ((GameScreen.keysPressed & 0x10020) != 0) {
                    if (pendingConfirm) {
                        pendingConfirm = false;
                    } else if (credits > 0) {
                        switch (selectedSlot) {
                            case 0:
                                if (RunnerLevel.orbLevel < 3) {
                                    RunnerLevel.orbLevel++;
                                    credits--;
                                } else {
                                    credits += RunnerLevel.orbLevel;
                                    RunnerLevel.orbLevel = 0;
                                }
                                break;
                            case 1:
                                if (RunnerLevel.homingLevel < 3) {
                                    RunnerLevel.homingLevel++;
                                    credits--;
                                } else {
                                    credits += RunnerLevel.homingLevel;
                                    RunnerLevel.homingLevel = 0;
                                }
                                break;
                            case 2:
                                if (RunnerLevel.laserLevel < 3) {
                                    RunnerLevel.laserLevel++;
                                    credits--;
                                } else {
                                    credits += RunnerLevel.laserLevel;
                                    RunnerLevel.laserLevel = 0;
                                }
                                break;
                            case 3:
                                if (RunnerLevel.rocketPodLevel < 3) {
                                    RunnerLevel.rocketPodLevel++;
                                    credits--;
                                } else {
                                    credits += RunnerLevel.rocketPodLevel;
                                    RunnerLevel.rocketPodLevel = 0;
                                }
                                break;
                            case 4:
                                if (RunnerLevel.flakLevel < 3) {
                                    RunnerLevel.flakLevel++;
                                    credits--;
                                } else {
                                    credits += RunnerLevel.flakLevel;
                                    RunnerLevel.flakLevel = 0;
                                }
                                break;
                            case 5:
                                if (RunnerLevel.staticStrikeLevel < 3) {
                                    RunnerLevel.staticStrikeLevel++;
                                    credits--;
                                } else {
                                    credits += RunnerLevel.staticStrikeLevel;
                                    RunnerLevel.staticStrikeLevel = 0;
                                }
                                break;
                        }
                    } else {
                        // With no credits left the press can only refund: the selected level goes
                        // back to 0 and its value is added to credits.
                        switch (selectedSlot) {
                            case 0:
                                credits += RunnerLevel.orbLevel;
                                RunnerLevel.orbLevel = 0;
                                break;
                            case 1:
                                credits += RunnerLevel.homingLevel;
                                RunnerLevel.homingLevel = 0;
                                break;
                            case 2:
                                credits += RunnerLevel.laserLevel;
                                RunnerLevel.laserLevel = 0;
                                break;
                            case 3:
                                credits += RunnerLevel.rocketPodLevel;
                                RunnerLevel.rocketPodLevel = 0;
                                break;
                            case 4:
                                credits += RunnerLevel.flakLevel;
                                RunnerLevel.flakLevel = 0;
                                break;
                            case 5:
                                credits += RunnerLevel.staticStrikeLevel;
                                RunnerLevel.staticStrikeLevel = 0;
                                break;
                        }
                    }
                }
                // The orbs keep moving on this screen; RunnerLevel.paint draws them in drawScreen.
                RunnerLevel.updateOrbs();
                // The description moves 2 pixels left per frame. Once its right edge has passed
                // the left side, for example x below -80 for an 80-pixel text, it restarts from
                // the right edge.
                textScrollX -= 2;
                if (textScrollX < -MenuScreen.menuFont.stringWidth(GameScreen.instance.getText(236 + selectedSlot))) {
                    textScrollX = BaseCanvas.width;
                }
                // Only the 0x20000 key is tested for leaving the screen; without it the frame ends
                // here.
                if ((GameScreen.keysPressed & 0x20000) == 0) {
                    return -1;
                }
                // Leaving while the prompt is shown dismisses it. Leaving with unspent credits
                // raises the prompt: its text is wrapped and the overlay is switched on. The
                // screen is left only with zero credits.
                if (pendingConfirm) {
                    pendingConfirm = false;
                    return -1;
                } else if (credits > 0) {
                    pendingConfirm = true;
                    MenuScreen.wrapText(GameScreen.instance.getText(141), BaseCanvas.width - 16);
                    GameScreen.setOverlay(true, true, 3);
                    return -1;
                } else {
                    // The chosen levels are packed into the record data and flushed before state 8
                    // is returned.
                    RecordStore.packState();
                    RecordStore.flushStorage();
                    return 8;
                }
            case 17:
                // The text block rises one pixel per frame; drawScreen resets scrollY once every
                // line has scrolled away.
                scrollY--;
                // At most one sprite is spawned per frame, into the first slot marked -1, so the
                // ten slots fill gradually.
                for (int i = 0; i < 10; i++) {
                    if (spriteTypes[i] == -1) {
                        spriteTypes[i] = Math.abs(SpriteManager.random.nextInt()) % 6;
                        // Type is one of the six sprite images. y is an offset below the banner,
                        // limited to the height left between the banner and the rock strip.
                        yPositions[i] = Math.abs(SpriteManager.random.nextInt()) % (BaseCanvas.height - MenuScreen.bannerImage.getHeight() - MenuScreen.rockImage.getHeight());
                        // Speed is 2 to 5 pixels per frame, negated on a random bit so about half
                        // the sprites travel left.
                        speeds[i] = 2 + Math.abs(SpriteManager.random.nextInt()) % 4;
                        if ((Math.abs(SpriteManager.random.nextInt()) & 1) == 1) {
                            speeds[i] = -speeds[i];
                        }
                        // A sprite starts just off the edge it moves away from. Right-movers start
                        // one sprite width left of the screen and left-movers at the right edge,
                        // so the first move (for example -w+3) keeps it inside the removal bounds.
                        if (speeds[i] > 0) {
                            xPositions[i] = -sprites[spriteTypes[i]].getWidth();
                        } else {
                            xPositions[i] = BaseCanvas.width;
                        }
                        // The break limits spawning to one slot per frame.
                        break;
                    }
                }

                // Every active sprite moves by its speed. A slot is freed once its sprite is
                // wholly off either side, which lets the spawner above reuse it.
                for (int i = 0; i < 10; i++) {
                    if (spriteTypes[i] != -1) {
                        xPositions[i] += speeds[i];
                        if (xPositions[i] < -sprites[spriteTypes[i]].getWidth() || xPositions[i] > BaseCanvas.width) {
                            spriteTypes[i] = -1;
                        }
                    }
                }

                // Any confirm key leaves the flyby for the upgrade screen.
                if ((GameScreen.keysPressed & 0x30020) != 0) {
                    return 16;
                }
                break;
        }

        return -1;
    }

    /**
     * Draws one frame of the four-frame level strip.
     */
    private static void drawUpgradeLevel(Graphics g, int x, int y, int icon) {
        // icon picks the frame of the strip: frames are a quarter of the image width wide, so in a
        // 64-pixel strip level 2 is drawn from x 32 to 47.
        GameScreen.drawImageRegion(upgradeLevelImage, upgradeLevelImage.getWidth() / 4 * icon, 0, upgradeLevelImage.getWidth() / 4, upgradeLevelImage.getHeight(), g, x, y);
    }

    /**
     * Draws the grey gradient backdrop of the upgrade screen.
     */
    private static void drawSky(Graphics g) {
        // Builds the backdrop from one-pixel grey rows: 121 rows rising from just above the bottom
        // 14-pixel strip, lightening from 63 to 183, then a flat block, then 71 rows at the top
        // darkening from 184 at row 70 to 114 at row 0.
        int row = BaseCanvas.height - 15;

        for (int c = 63; c < 184; c++) {
            g.setColor(c, c, c);
            g.fillRect(0, row, BaseCanvas.width, 1);
            row--;
        }

        // The flat block covers rows 71 up to the last row filled by the first loop, in the grey
        // 183 left set by that loop. On a 320-pixel screen that is rows 71 to 184, 114 rows; on a
        // screen too short for it the height is zero or negative and nothing is drawn.
        g.fillRect(0, 71, BaseCanvas.width, row - 71 + 1);
        row = 70;

        // Row 70 starts at 184, one step above the block's grey, and the top rows darken toward
        // row 0.
        for (int c = 184; c > 113; c--) {
            g.setColor(c, c, c);
            g.fillRect(0, row, BaseCanvas.width, 1);
            row--;
        }
    }

    /**
     * Draws the active state.
     * @param g graphics
     * @param currentAction current state
     */
    public static void drawScreen(Graphics g, int currentAction) {
        switch (currentAction) {
            case 18:
            case 19:
                // Both message screens clear to black and show one centred box with a single
                // highlighted button placed at the position the box returns.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, BaseCanvas.width, BaseCanvas.height);
                int panelX = MenuScreen.drawMessageBox(g, 0, BaseCanvas.width, GameScreen.instance.getText(130), 1);
                MenuScreen.drawCenteredButton(g, panelX, BaseCanvas.width / 3, true, GameScreen.instance.getText(126));
                break;
            case 17:
                // The text block's top edge starts from the scroll offset updated in updateGame.
                int top = scrollY;
                // Three gradient bands; the increments are 8.8 fixed point.
                int redInc = 10752 / (BaseCanvas.height / 2);
                int greenInc = 512 / (BaseCanvas.height / 2);
                int blueInc = 0 / (BaseCanvas.height / 2);
                // The top half of the screen is painted two rows per step. Over the band each
                // channel rises by about its numerator divided by 256: red 10752/256 = 42, so 41
                // to about 83; green about 2; blue unchanged.
                for (int y = 0; y < BaseCanvas.height / 2; y += 2) {
                    g.setColor(41 + (redInc * y >> 8), 50 + (greenInc * y >> 8), 45 + (blueInc * y >> 8));
                    g.fillRect(0, y, BaseCanvas.width, 2);
                }
                // The third quarter starts at 83, 52, 45, where the first band ends. It rises by
                // about 158, 85 and 42 to roughly 241, 137, 87, which is where the last band
                // begins, so the bands join without a visible step.
                redInc = 40448 / (BaseCanvas.height / 4);
                greenInc = 21760 / (BaseCanvas.height / 4);
                blueInc = 10752 / (BaseCanvas.height / 4);
                for (int y = 0; y < BaseCanvas.height / 4; y += 2) {
                    g.setColor(83 + (redInc * y >> 8), 52 + (greenInc * y >> 8), 45 + (blueInc * y >> 8));
                    g.fillRect(0, BaseCanvas.height / 2 + y, BaseCanvas.width, 2);
                }
                // The last quarter starts from 241, 137, 87 and rises by about 14, 76 and 37,
                // ending near 255, 213, 124.
                redInc = 3584 / (BaseCanvas.height / 4);
                greenInc = 19456 / (BaseCanvas.height / 4);
                blueInc = 9472 / (BaseCanvas.height / 4);
                for (int y = 0; y < BaseCanvas.height / 4; y += 2) {
                    g.setColor(241 + (redInc * y >> 8), 137 + (greenInc * y >> 8), 87 + (blueInc * y >> 8));
                    g.fillRect(0, BaseCanvas.height / 2 + BaseCanvas.height / 4 + y, BaseCanvas.width, 2);
                }
                // Sprites are drawn before the banner so they pass under it. Their y is offset by
                // the banner height to match the range used when spawning.
                for (int i = 0; i < 10; i++) {
                    if (spriteTypes[i] != -1) {
                        if (speeds[i] > 0) {
                            g.drawImage(sprites[spriteTypes[i]], xPositions[i], MenuScreen.bannerImage.getHeight() + yPositions[i], 20);
                        } else {
                            // Left-moving sprites are drawn with transform 2, the mirror transform
                            // of the MIDP 2 Sprite class, so they face their direction of travel;
                            // anchor 20 is top-left.
                            g.drawRegion(sprites[spriteTypes[i]], 0, 0, sprites[spriteTypes[i]].getWidth(), sprites[spriteTypes[i]].getHeight(), 2, xPositions[i], MenuScreen.bannerImage.getHeight() + yPositions[i], 20);
                        }
                    }
                }
                // The banner is centred at the top. The tank and its three wheels are placed
                // relative to the rock strip at the bottom, with each wheel 13 pixels further
                // right and 3 pixels higher.
                g.drawImage(MenuScreen.bannerImage, (BaseCanvas.width - MenuScreen.bannerImage.getWidth()) / 2, 0, 20);
                g.drawImage(MenuScreen.menuTankImage, 0, BaseCanvas.height - MenuScreen.rockImage.getHeight() - MenuScreen.menuTankImage.getHeight() + 12, 20);
                g.drawImage(MenuScreen.wheelImage, 3, BaseCanvas.height - MenuScreen.rockImage.getHeight() - MenuScreen.menuTankImage.getHeight() + 12 + 39, 20);
                g.drawImage(MenuScreen.wheelImage, 16, BaseCanvas.height - MenuScreen.rockImage.getHeight() - MenuScreen.menuTankImage.getHeight() + 12 + 36, 20);
                g.drawImage(MenuScreen.wheelImage, 29, BaseCanvas.height - MenuScreen.rockImage.getHeight() - MenuScreen.menuTankImage.getHeight() + 12 + 33, 20);
                g.drawImage(MenuScreen.rockImage, 0, BaseCanvas.height - MenuScreen.rockImage.getHeight(), 20);
                // The text is clipped to the band between the banner and the softkey bar, so lines
                // entering or leaving the band are cut off cleanly.
                g.setClip(0, MenuScreen.bannerImage.getHeight() + 2, BaseCanvas.width, BaseCanvas.height - MenuScreen.bannerImage.getHeight() - 4 - GameScreen.softkeys.getHeight());
                int i = 0;
                g.setFont(MenuScreen.menuFont);
                // Skip the lines that have scrolled above the banner; restart once all are gone.
                while (top < MenuScreen.bannerImage.getHeight() - MenuScreen.menuFont.getHeight()) {
                    top += MenuScreen.menuFont.getHeight();
                    i++;
                    if (i >= MenuScreen.lineCount) {
                        scrollY = BaseCanvas.height - GameScreen.softkeys.getHeight();
                        g.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
                        return;
                    }
                }
                // Visible lines are drawn until the softkey bar or the last wrapped line. Each is
                // drawn first in black one pixel right and down, then in white, giving a drop
                // shadow.
                while (top < BaseCanvas.height - GameScreen.softkeys.getHeight()) {
                    g.setColor(0, 0, 0);
                    g.drawString(MenuScreen.wrappedLines[i], 11, top + 1, 20);
                    g.setColor(255, 255, 255);
                    g.drawString(MenuScreen.wrappedLines[i], 10, top, 20);
                    top += MenuScreen.menuFont.getHeight();
                    i++;
                    if (i >= MenuScreen.lineCount) {
                        break;
                    }
                }
                // The clip is reset to the whole screen so the pause overlay and later drawing are
                // not cut off.
                g.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
                break;
            case 16:
                // While the unspent-points prompt is up, the upgrade screen is replaced by a
                // message box with one highlighted button.
                if (pendingConfirm) {
                    g.fillRect(103, 142, 40, 18);
                    int panel2X = MenuScreen.drawMessageBox(g, 0, BaseCanvas.width, GameScreen.instance.getText(140), 1);
                    MenuScreen.drawCenteredButton(g, panel2X, BaseCanvas.width / 3, true, GameScreen.instance.getText(126));
                } else {
                    // The bottom 14 rows are painted black after the backdrop; the scrolling
                    // description is drawn there later.
                    drawSky(g);
                    g.setColor(0, 0, 0);
                    g.fillRect(0, BaseCanvas.height - 14, BaseCanvas.width, 14);
                    g.drawImage(topImage, (BaseCanvas.width - topImage.getWidth()) / 2, 0, 20);
                    // Everything below the header is placed relative to side, a third of the
                    // header height. The side bars are drawn there, with the right one mirrored.
                    int side = 0 + topImage.getHeight() / 3;
                    g.drawImage(sideBarImage, 0, side, 20);
                    GameScreen.drawMirrored(sideBarImage, 0, 0, sideBarImage.getWidth(), sideBarImage.getHeight(), g, BaseCanvas.width - sideBarImage.getWidth(), side);
                    // The upgrade sheet has six equal columns, one per slot in slot order. Left
                    // slots 0 to 2 sit 28 pixels apart, starting 18 below side, and each level
                    // strip is drawn 27 pixels in and 5 pixels lower.
                    GameScreen.drawImageRegion(upgradesImage, 0, 0, upgradesImage.getWidth() / 6, upgradesImage.getHeight(), g, 1, side + 18);
                    drawUpgradeLevel(g, 28, side + 23, RunnerLevel.orbLevel);
                    GameScreen.drawImageRegion(upgradesImage, upgradesImage.getWidth() / 6, 0, upgradesImage.getWidth() / 6, upgradesImage.getHeight(), g, 1, side + 46);
                    drawUpgradeLevel(g, 28, side + 51, RunnerLevel.homingLevel);
                    GameScreen.drawImageRegion(upgradesImage, upgradesImage.getWidth() / 6 << 1, 0, upgradesImage.getWidth() / 6, upgradesImage.getHeight(), g, 1, side + 74);
                    drawUpgradeLevel(g, 28, side + 79, RunnerLevel.laserLevel);
                    // Right-column slots 3 to 5 appear only once levelIndex exceeds 1, 2 and 3,
                    // the same limits updateGame uses for maxSlot. Their level strips are
                    // right-aligned 28 pixels from the edge.
                    if (GameLevel.levelIndex > 1) {
                        GameScreen.drawImageRegion(upgradesImage, upgradesImage.getWidth() / 6 * 3, 0, upgradesImage.getWidth() / 6, upgradesImage.getHeight(), g, BaseCanvas.width - upgradesImage.getWidth() / 6 - 1, side + 18);
                        drawUpgradeLevel(g, BaseCanvas.width - 28 - upgradeLevelImage.getWidth() / 4, side + 23, RunnerLevel.rocketPodLevel);
                    }
                    if (GameLevel.levelIndex > 2) {
                        GameScreen.drawImageRegion(upgradesImage, upgradesImage.getWidth() / 6 << 2, 0, upgradesImage.getWidth() / 6, upgradesImage.getHeight(), g, BaseCanvas.width - upgradesImage.getWidth() / 6 - 1, side + 46);
                        drawUpgradeLevel(g, BaseCanvas.width - 28 - upgradeLevelImage.getWidth() / 4, side + 51, RunnerLevel.flakLevel);
                    }
                    if (GameLevel.levelIndex > 3) {
                        GameScreen.drawImageRegion(upgradesImage, upgradesImage.getWidth() / 6 * 5, 0, upgradesImage.getWidth() / 6, upgradesImage.getHeight(), g, BaseCanvas.width - upgradesImage.getWidth() / 6 - 1, side + 74);
                        drawUpgradeLevel(g, BaseCanvas.width - 28 - upgradeLevelImage.getWidth() / 4, side + 79, RunnerLevel.staticStrikeLevel);
                    }
                    // The cursor shows while bit 3 of blinkTimer is clear. updateGame clears the
                    // timer on every move, so a newly selected slot is visible at once.
                    if ((MenuScreen.blinkTimer & 8) == 0) {
                        switch (selectedSlot) {
                            case 0:
                                g.drawImage(cursorImage, 0 + (upgradesImage.getWidth() / 6 - cursorImage.getWidth()) / 2, side + 17 + (upgradesImage.getHeight() - cursorImage.getHeight()) / 2, 20);
                                break;
                            case 1:
                                g.drawImage(cursorImage, 0 + (upgradesImage.getWidth() / 6 - cursorImage.getWidth()) / 2, side + 45 + (upgradesImage.getHeight() - cursorImage.getHeight()) / 2, 20);
                                break;
                            case 2:
                                g.drawImage(cursorImage, 0 + (upgradesImage.getWidth() / 6 - cursorImage.getWidth()) / 2, side + 73 + (upgradesImage.getHeight() - cursorImage.getHeight()) / 2, 20);
                                break;
                            case 3:
                                // Right-column cursors centre the cursor within the icon column
                                // that starts one pixel in from the right edge.
                                g.drawImage(cursorImage, (BaseCanvas.width - 1 - upgradesImage.getWidth() / 6 + (upgradesImage.getWidth() / 6 - cursorImage.getWidth()) / 2), side + 17 + (upgradesImage.getHeight() - cursorImage.getHeight()) / 2, 20);
                                break;
                            case 4:
                                g.drawImage(cursorImage, (BaseCanvas.width - 1 - upgradesImage.getWidth() / 6 + (upgradesImage.getWidth() / 6 - cursorImage.getWidth()) / 2), side + 45 + (upgradesImage.getHeight() - cursorImage.getHeight()) / 2, 20);
                                break;
                            case 5:
                                g.drawImage(cursorImage, (BaseCanvas.width - 1 - upgradesImage.getWidth() / 6 + (upgradesImage.getWidth() / 6 - cursorImage.getWidth()) / 2), side + 73 + (upgradesImage.getHeight() - cursorImage.getHeight()) / 2, 20);
                                break;
                        }
                    }
                    // The bottom frame sits on the 14-pixel strip. Its left half ends at the
                    // screen centre and the mirrored copy starts there.
                    int bottomY = BaseCanvas.height - 14 - armoryBottomImage.getHeight();
                    g.drawImage(armoryBottomImage, BaseCanvas.width / 2 - armoryBottomImage.getWidth(), bottomY, 20);
                    GameScreen.drawMirrored(armoryBottomImage, 0, 0, armoryBottomImage.getWidth(), armoryBottomImage.getHeight(), g, BaseCanvas.width / 2, bottomY);
                    // The unspent credits are written in green, centred, just above the bottom
                    // strip.
                    String s = GameScreen.instance.getText(136) + " " + credits;
                    g.setColor(0, 255, 0);
                    g.setFont(MenuScreen.uiFont);
                    g.drawString(s, (BaseCanvas.width - MenuScreen.uiFont.stringWidth(s)) / 2, BaseCanvas.height - 14 - MenuScreen.uiFont.getHeight(), 20);
                    // The orbs are painted over the menu so upgrade changes show up live.
                    RunnerLevel.paint(g);
                    // The description is clipped to the bottom strip minus a fifth of the softkey
                    // image width plus 2 pixels on each side, so it scrolls between the softkey
                    // labels.
                    g.setClip(GameScreen.softkeys.getWidth() / 5 + 2, BaseCanvas.height - 14, BaseCanvas.width - ((GameScreen.softkeys.getWidth() / 5 << 1) + 4), 14);
                    g.setColor(255, 192, 32);
                    g.setFont(MenuScreen.menuFont);
                    // Text 236 + selectedSlot is the description of the selected slot. It is
                    // centred vertically in the 14-pixel strip, and updateGame measures the same
                    // string to time its wrap-around.
                    g.drawString(GameScreen.instance.getText(236 + selectedSlot), textScrollX, BaseCanvas.height - 14 + (14 - MenuScreen.menuFont.getHeight()) / 2, 20);
                    g.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
                }
                break;
        }

        // The pause overlay is drawn last so it covers whichever screen was drawn.
        if (paused) {
            drawPauseMenu(g, currentAction);
        }
    }

    /**
     * Draws the pause overlay.
     * @param g graphics
     * @param currentAction current state
     */
    public static void drawPauseMenu(Graphics g, int currentAction) {
        int x;
        int y;

        // The case for each page matches the same menuState value in handlePauseInput. Value 4
        // matches no case, so nothing is drawn for it.
        switch (menuState) {
            case 0:
                // An 86-pixel panel is centred vertically. The three buttons are spaced 17 pixels
                // apart in the same order as menuSelection: 0, 1 and 2.
                int top = (BaseCanvas.height - 86) / 2;
                MenuScreen.drawCenteredPanel(g, top, BaseCanvas.width - 20, 86);
                String title = GameScreen.instance.getText(137);
                MenuScreen.drawBigText(g, title, (BaseCanvas.width - MenuScreen.measureBigText(title)) / 2, top + 12);
                MenuScreen.drawCenteredButton(g, top + 12 + 13, BaseCanvas.width / 2 + BaseCanvas.width / 6, menuSelection == 0, GameScreen.instance.getText(8));
                MenuScreen.drawCenteredButton(g, top + 12 + 30, BaseCanvas.width / 2 + BaseCanvas.width / 6, menuSelection == 1, GameScreen.instance.getText(4));
                MenuScreen.drawCenteredButton(g, top + 12 + 47, BaseCanvas.width / 2 + BaseCanvas.width / 6, menuSelection == 2, GameScreen.instance.getText(11));
                return;
            case 1:
                // The options page is a centred 128×98 panel. Rows start 37 pixels below its top
                // and are 17 pixels apart, and each row has a button followed by two checkbox
                // cells at x+90 and x+105.
                x = (BaseCanvas.width - 128) / 2;
                y = (BaseCanvas.height - 98) / 2;
                MenuScreen.drawPanel(g, x, y, 128, 98);
                String optionsTitle = GameScreen.instance.getText(8);
                MenuScreen.drawBigText(g, optionsTitle, (BaseCanvas.width - MenuScreen.measureBigText(optionsTitle)) / 2, y + 12);
                y += 37;
                // The two column labels are centred over the checkbox cells, 12 pixels above the
                // first row.
                MenuScreen.drawSmallText(g, GameScreen.instance.getText(2), x + 90 + MenuScreen.checkedImage.getWidth() / 4 - MenuScreen.measureSmallText(GameScreen.instance.getText(2)) / 2, y - 12);
                MenuScreen.drawSmallText(g, GameScreen.instance.getText(3), x + 105 + MenuScreen.checkedImage.getWidth() / 4 - MenuScreen.measureSmallText(GameScreen.instance.getText(3)) / 2, y - 12);
                MenuScreen.drawButton(g, x + 6, y, 84, subSelection == 0, GameScreen.instance.getText(18));
                // checkedImage holds two halves. When a setting is on, the left half goes in the
                // first cell and the right half in the second; when it is off the halves swap,
                // which marks the other column.
                if (GameScreen.player.isEnabled()) {
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y);
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y);
                } else {
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y);
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y);
                }
                MenuScreen.drawButton(g, x + 6, y + 17, 84, subSelection == 1, GameScreen.instance.getText(19));
                if (GameScreen.instance.isVibrationOn()) {
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y + 17);
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y + 17);
                } else {
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y + 17);
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y + 17);
                }
                MenuScreen.drawButton(g, x + 6, y + 34, 84, subSelection == 2, GameScreen.instance.getText(95));
                // The third row reads RecordStore.data[3], the value the options page of
                // handlePauseInput sets. Each branch returns once its cells are drawn.
                if (RecordStore.data[3] == 1) {
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y + 34);
                    GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y + 34);
                    return;
                }
                GameScreen.drawImageRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() / 2, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 90, y + 34);
                GameScreen.drawImageRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() / 2, MenuScreen.checkedImage.getHeight(), g, x + 105, y + 34);
                return;
            case 3:
                x = 0;
                // Text 100 is wrapped for the confirmation box before it is drawn.
                MenuScreen.wrapText(GameScreen.instance.getText(100), BaseCanvas.width - 16);
                int buttonStartX = MenuScreen.drawMessageBox(g, x, BaseCanvas.width, GameScreen.instance.getText(131), 2);
                // After the box has been drawn, the wrapped lines are rebuilt from the current
                // screen's text: 141 on the upgrade screen when the prompt is up, 235 for the
                // flyby, 121 and 123 for the two message screens. The flyby uses a 20-pixel margin
                // instead of 16.
                switch (currentAction) {
                    case 16:
                        if (pendingConfirm) {
                            MenuScreen.wrapText(GameScreen.instance.getText(141), BaseCanvas.width - 16);
                            break;
                        }
                        break;
                    case 17:
                        MenuScreen.wrapText(GameScreen.instance.getText(235), BaseCanvas.width - 20);
                        break;
                    case 18:
                        MenuScreen.wrapText(GameScreen.instance.getText(121), BaseCanvas.width - 16);
                        break;
                    case 19:
                        MenuScreen.wrapText(GameScreen.instance.getText(123), BaseCanvas.width - 16);
                        break;
                    // Any other state frees the wrapped lines and leaves them null.
                    default:
                        GameScreen.clearArray(MenuScreen.wrappedLines);
                        MenuScreen.wrappedLines = null;
                        break;
                }
                // The two answers are stacked 17 pixels apart. pauseSelection 0 highlights the
                // first button, which handlePauseInput treats as confirming the quit.
                MenuScreen.drawCenteredButton(g, buttonStartX, BaseCanvas.width / 3, pauseSelection == 0, GameScreen.instance.getText(0));
                MenuScreen.drawCenteredButton(g, buttonStartX + 17, BaseCanvas.width / 3, pauseSelection == 1, GameScreen.instance.getText(1));
                break;
        }
    }
}
