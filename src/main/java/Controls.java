import javax.microedition.lcdui.Image;

// Pickups dropped by the pickup copter, the boss-rush supply copter and destroyed enemies,
// and the floating score texts.
// The pickup kinds are reconstructed: frame k of /powerups.png (or of /crates.png, drawn as
// index 12 + k) gives 0 a nuke, 1 mega-laser energy, 2 a shield, 3 one more shot,
// 4 faster shots, 5 a faster tank.
public final class Controls {

    /**
     * Frames lie side by side, so one frame is sheet width / 6.
     */
    private static final int KINDS = 6;

    public static Image powerupsImage;
    public static Image cratesImage;

    // pickups collected in this campaign, per kind; saved with the game
    public static int[] collected;
    // kinds already dropped since the last refill
    public static boolean[] dropped;
    // kinds the pickup copter may bring, one bit each
    public static int usefulKinds;

    // six pickup slots: frame (-1 free), position, frame size, speed
    public static int[] pickupFrame;
    public static int[] pickupX;
    public static int[] pickupY;
    public static int[] pickupWidth;
    public static int[] pickupHeight;
    public static int[] pickupSpeedX;
    public static int[] pickupSpeedY;

    // the collected pickup, rising off the tank (-1 none); position in 1/1024 px
    public static int collectedFrame = -1;
    public static int collectedX;
    public static int collectedY;
    public static int collectedWidth;
    public static int collectedHeight;

    // eight floating texts: x, y, age, y step
    public static String[] labels;
    public static int[] labelPos;

    /**
     * The pickup arrays must already exist; only the labels are allocated here.
     */
    static void initLevel() {
        labels = new String[8];
        labelPos = new int[32];
        for (int i = 0; i < 6; i++) {
            pickupFrame[i] = -1;
        }
        collectedFrame = -1;
        allowAllKinds();
    }

    static void reset() {
        for (int i = 0; i < collected.length; i++) {
            collected[i] = 0;
        }
    }

    // the kinds whose effect is not at its cap (the cheat's caps; four shields as the shield sheet has)
    private static boolean isUseful(int kind) {
        // Kind 0, nukes, is always useful.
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

    static void findUsefulKinds() {
        usefulKinds = 0;
        for (int k = 0; k < KINDS; k++) {
            if (!dropped[k] && isUseful(k)) {
                // Bit k is set for each kind not yet dropped whose effect is below its cap.
                usefulKinds |= 1 << k;
            }
        }
    }

    // a new wave in survival: every kind may come again
    static void allowAllKinds() {
        for (int k = 0; k < dropped.length; k++) {
            dropped[k] = false;
        }
    }

    // the supply copter brings one crate of each kind
    static void prepareSupplyDrop() {
        allowAllKinds();
    }

    static void playSwoosh() {
        SoundManager.playEffect(1);
    }

    static void spawnPickup(int x, int y, int vx, boolean fromEnemy) {
        int slot = 0;
        while (slot < 6 && pickupFrame[slot] != -1) {
            slot++;
        }
        // With all six slots taken, the drop is lost.
        if (slot == 6) {
            return;
        }
        findUsefulKinds();
        int kinds = usefulKinds;
        if (kinds == 0) {
            // If nothing is useful, a nuke comes.
            kinds = 1;
        }
        int kind = Math.abs(SpriteManager.random.nextInt()) % KINDS;
        // Takes the first allowed kind from a random start, wrapping round. For kinds 100100b and
        // a start at 3, the result is 5.
        while ((kinds & (1 << kind)) == 0) {
            kind = (kind + 1) % KINDS;
        }
        dropped[kind] = true;
        Image sheet = powerupsImage;
        pickupFrame[slot] = kind;
        // Crates use the second sheet and frames 12 + k; collectPickups recovers k with % 12.
        if (GameLevel.levelIndex >= 512) {
            sheet = cratesImage;
            pickupFrame[slot] += 12;
        }
        pickupWidth[slot] = sheet.getWidth() / KINDS;
        pickupHeight[slot] = sheet.getHeight();
        pickupX[slot] = x;
        pickupY[slot] = y;
        pickupSpeedX[slot] = vx / 2;
        // Enemy drops hop up at 4 px a frame; copter drops start still.
        pickupSpeedY[slot] = fromEnemy ? -4 : 0;
    }

    /**
     * With all eight texts in use, the new one is dropped. gain makes the text rise, otherwise it
     * sinks.
     */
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
                // Each text moves 1 px a frame and vanishes after 21 frames.
                if (++labelPos[(i << 2) + 2] == 21) {
                    labels[i] = null;
                }
            }
        }
        if (collectedFrame != -1) {
            // The collected pickup rises 2 px a frame and vanishes 24 px above groundY.
            collectedY -= 2048;
            if ((collectedY >> 10) < RunnerLevel.groundY - 24) {
                collectedFrame = -1;
            }
        }
        int ground = RunnerLevel.groundY + RunnerLevel.playerHeight;
        for (int i = 0; i < 6; i++) {
            if (pickupFrame[i] == -1) {
                continue;
            }
            if (pickupY[i] + pickupHeight[i] < ground) {
                pickupX[i] += pickupSpeedX[i];
                pickupY[i] += pickupSpeedY[i];
                if (pickupSpeedY[i] < 8) {
                    // Gravity adds 1 a frame, up to 8 px a frame.
                    pickupSpeedY[i]++;
                }
                if (pickupY[i] + pickupHeight[i] >= ground) {
                    // Snaps onto the ground instead of sinking into it.
                    pickupY[i] = ground - pickupHeight[i];
                }
            } else if (HudLayout.progress <= HudLayout.progressTotal) {
                // landed: it moves with the ground
                pickupX[i] -= 2;
            }
            // Freed once wholly off either screen side.
            if (pickupX[i] < -pickupWidth[i] || pickupX[i] > BaseCanvas.width) {
                pickupFrame[i] = -1;
            }
        }
    }

    // the tank collects the pickups it touches
    static void collectPickups() {
        for (int i = 0; i < 6; i++) {
            if (pickupFrame[i] != -1 && GameLevel.rectsOverlap(RunnerLevel.playerX, RunnerLevel.groundY, RunnerLevel.playerWidth, RunnerLevel.playerHeight, pickupX[i], pickupY[i], pickupWidth[i], pickupHeight[i])) {
                int kind = pickupFrame[i] % 12;
                // The effect applies only below its cap, but the count rises either way, up to
                // 127.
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
                            // One more shot also adds 1 to gunDelay.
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
                if (collected[kind] < 127) {
                    collected[kind]++;
                }
                StatusBar.redrawFlags |= 1;
                collectedFrame = pickupFrame[i];
                // Kept in 1/1024 px, as update moves it in those units.
                collectedX = pickupX[i] << 10;
                collectedY = pickupY[i] << 10;
                collectedWidth = pickupWidth[i];
                collectedHeight = pickupHeight[i];
                pickupFrame[i] = -1;
            }
        }
    }
}
