import javax.microedition.lcdui.Image;

// Pickups dropped by the pickup copter, the boss-rush supply copter and destroyed enemies,
// and the floating score texts.
// The pickup kinds are reconstructed: frame k of /powerups.png (or of /crates.png, drawn as
// index 12 + k) gives 0 a nuke, 1 mega-laser energy, 2 a shield, 3 one more shot,
// 4 faster shots, 5 a faster tank.
public final class Controls {

    private static final int KINDS = 6;

    public static Image powerupsImage;
    public static Image cratesImage;

    // pickups collected in this campaign, per kind; saved with the game
    public static int[] keyMap;
    // kinds already dropped since the last refill
    public static boolean[] pressedFlags;
    // kinds the pickup copter may bring, one bit each
    public static int keyState;

    // six pickup slots: index (-1 free), position, frame size, speed
    public static int[] iconIndex;
    public static int[] iconX;
    public static int[] iconY;
    public static int[] iconWidth;
    public static int[] iconHeight;
    public static int[] iconSpeedX;
    public static int[] iconSpeedY;

    // the collected pickup, rising off the tank (-1 none); position in 1/1024 px
    public static int selectedIndex = -1;
    public static int drawX;
    public static int drawY;
    public static int frameWidth;
    public static int frameHeight;

    // eight floating texts: x, y, age, y step
    public static String[] labels;
    public static int[] labelPos;

    static void releaseResources() {
        labels = new String[8];
        labelPos = new int[32];
        for (int i = 0; i < 6; i++) {
            iconIndex[i] = -1;
        }
        selectedIndex = -1;
        processKeys();
    }

    static void reset() {
        for (int i = 0; i < keyMap.length; i++) {
            keyMap[i] = 0;
        }
    }

    // the kinds whose effect is not at its cap (the cheat's caps; four shields as the shield sheet has)
    private static boolean isUseful(int kind) {
        switch (kind) {
            case 1:
                return StatusBar.megaLaserMeter < 100;
            case 2:
                return RunnerLevel.shield < 4;
            case 3:
                return RunnerLevel.shotCount < 5;
            case 4:
                return RunnerLevel.shotSpeed < 6;
            case 5:
                return RunnerLevel.speed < 6;
        }
        return true;
    }

    static void pollKeys() {
        keyState = 0;
        for (int k = 0; k < KINDS; k++) {
            if (!pressedFlags[k] && isUseful(k)) {
                keyState |= 1 << k;
            }
        }
    }

    // a new wave in survival: every kind may come again
    static void processKeys() {
        for (int k = 0; k < pressedFlags.length; k++) {
            pressedFlags[k] = false;
        }
    }

    // the supply copter brings one crate of each kind
    static void prepareBoss() {
        processKeys();
    }

    static void pulseAlert() {
        SoundManager.stop(1);
    }

    static void spawnMarker(int x, int y, int vx, boolean fromEnemy) {
        int slot = 0;
        while (slot < 6 && iconIndex[slot] != -1) {
            slot++;
        }
        if (slot == 6) {
            return;
        }
        pollKeys();
        int kinds = keyState;
        if (kinds == 0) {
            kinds = 1;
        }
        int kind = Math.abs(SpriteManager.random.nextInt()) % KINDS;
        while ((kinds & (1 << kind)) == 0) {
            kind = (kind + 1) % KINDS;
        }
        pressedFlags[kind] = true;
        Image sheet = powerupsImage;
        iconIndex[slot] = kind;
        if (GameLevel.levelIndex >= 512) {
            sheet = cratesImage;
            iconIndex[slot] += 12;
        }
        iconWidth[slot] = sheet.getWidth() / KINDS;
        iconHeight[slot] = sheet.getHeight();
        iconX[slot] = x;
        iconY[slot] = y;
        iconSpeedX[slot] = vx / 2;
        iconSpeedY[slot] = fromEnemy ? -4 : 0;
    }

    static void showFloatingText(String text, int x, int y, boolean gain) {
        for (int i = 0; i < 8; i++) {
            if (labels[i] == null) {
                labels[i] = text;
                labelPos[i << 2] = x;
                labelPos[(i << 2) + 1] = y;
                labelPos[(i << 2) + 2] = 0;
                labelPos[(i << 2) + 3] = gain ? -1 : 1;
                return;
            }
        }
    }

    static void update() {
        for (int i = 0; i < 8; i++) {
            if (labels[i] != null) {
                labelPos[(i << 2) + 1] += labelPos[(i << 2) + 3];
                if (++labelPos[(i << 2) + 2] == 21) {
                    labels[i] = null;
                }
            }
        }
        if (selectedIndex != -1) {
            drawY -= 2048;
            if ((drawY >> 10) < RunnerLevel.groundY - 24) {
                selectedIndex = -1;
            }
        }
        int ground = RunnerLevel.groundY + RunnerLevel.playerHeight;
        for (int i = 0; i < 6; i++) {
            if (iconIndex[i] == -1) {
                continue;
            }
            if (iconY[i] + iconHeight[i] < ground) {
                iconX[i] += iconSpeedX[i];
                iconY[i] += iconSpeedY[i];
                if (iconSpeedY[i] < 8) {
                    iconSpeedY[i]++;
                }
                if (iconY[i] + iconHeight[i] >= ground) {
                    iconY[i] = ground - iconHeight[i];
                }
            } else if (HudLayout.progress <= HudLayout.progressTotal) {
                // landed: it moves with the ground
                iconX[i] -= 2;
            }
            if (iconX[i] < -iconWidth[i] || iconX[i] > BaseCanvas.width) {
                iconIndex[i] = -1;
            }
        }
    }

    // the tank collects the pickups it touches
    static void updateTimers() {
        for (int i = 0; i < 6; i++) {
            if (iconIndex[i] != -1 && GameLevel.rectsOverlap(RunnerLevel.playerX, RunnerLevel.groundY, RunnerLevel.playerWidth, RunnerLevel.playerHeight, iconX[i], iconY[i], iconWidth[i], iconHeight[i])) {
                int kind = iconIndex[i] % 12;
                if (isUseful(kind)) {
                    switch (kind) {
                        case 0:
                            StatusBar.nukes++;
                            break;
                        case 1:
                            StatusBar.megaLaserMeter = Math.min(StatusBar.megaLaserMeter + 25, 100);
                            break;
                        case 2:
                            RunnerLevel.shield++;
                            break;
                        case 3:
                            RunnerLevel.shotCount++;
                            RunnerLevel.gunDelay++;
                            break;
                        case 4:
                            RunnerLevel.shotSpeed++;
                            break;
                        case 5:
                            RunnerLevel.speed++;
                            break;
                    }
                }
                if (keyMap[kind] < 127) {
                    keyMap[kind]++;
                }
                StatusBar.redrawFlags |= 1;
                selectedIndex = iconIndex[i];
                drawX = iconX[i] << 10;
                drawY = iconY[i] << 10;
                frameWidth = iconWidth[i];
                frameHeight = iconHeight[i];
                iconIndex[i] = -1;
            }
        }
    }
}
