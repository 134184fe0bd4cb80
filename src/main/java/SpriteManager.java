/*
 * Keeps up to twelve enemy sprites, plus types 255 and 256 that share the copter image, in one
 * flat int array of 15-int slots and drives them each frame. loadLevel loads the level's enemy
 * sheets and frees every slot. spawnSprite and setupSprite then fill a slot from spriteTable and
 * choose position, speed and movement flag bits. updateSprites moves each slot by its flag bits,
 * rolls its firing into SpriteManager2 and frees slots that leave the screen. checkCollisions
 * applies SpriteManager2's player shots through destroySprite or updateSpriteEffects, and
 * drawBackgroundSprites and drawSprites render the slots. All state is static and shared with
 * other game classes, so loadLevel must run before anything indexes sprites, and freeAll leaves
 * sprites null again.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Enemy sprite lifecycle: spawning, movement, firing, collisions and drawing.
// Each sprite slot occupies 15 ints in sprites[].
public final class SpriteManager {

    /**
     * Filled by loadSpriteImage. The copter image gives both picture and size for types 255 and
     * 256, and the don't-shoot image is drawn while alertTimer is positive.
     */
    private static Image copterImage, rotorImage, dontShootImage;
    /**
     * Set to 15 when a type 255 or 256 sprite takes a hit, and decremented once per
     * checkCollisions call. It is zeroed as soon as slot 11 is free, because drawSprites places
     * the marker using slot 11's position.
     */
    private static int alertTimer;

    /**
     * enemyImages, rotorImages and enemyTypes are parallel: entry i holds the sheet, the rotor
     * sheet and the type id of the level's i-th enemy, and every lookup by type scans enemyTypes
     * linearly.
     */
    public static Image[] enemyImages;
    private static Image[] rotorImages;
    private static int[] enemyTypes;

    /**
     * Counts every updateSprites call, including calls made while level flag 1 holds movement
     * still.
     */
    public static int frameCount;
    public static Random random = new Random();
    /**
     * Slot layout by offset: 0 type or -1 when free, 1 x, 2 y, 3 and 4 spawn x and y (4 is the
     * base for bobbing), 5 frame width, 6 height, 7 frame count, 8 a per-type counter or speed, 9
     * velocity, 10 current frame, 11 flag bits, 12 hit points, 13 fire cooldown, 14 age in ticks.
     */
    public static int[] sprites;
    /**
     * Counts only spawns of table types (0 to 20), so types 255 and 256 are left out; loadLevel
     * resets it.
     */
    public static int activeSpriteCount;
    /**
     * destroyedCount and specialKills are reset by loadLevel, while killedCount and
     * specialKillCounter are cleared only by resetCounters and so can run across levels.
     */
    public static int destroyedCount;
    private static int specialKills;
    /**
     * Incremented once for each type 255 spawn.
     */
    public static int bonusSpawns;
    public static int enemyCount;
    public static int killedCount;
    public static int specialKillCounter;
    /**
     * Alternates the entry side for types 7 and 12; loadLevel does not reset it, so the
     * alternation carries over between levels.
     */
    private static int toggleSide = 0;

    // Six entries per type: hit points, score, fire chance, shot kind,
    // fire cooldown, initial cooldown.
    private static short[] spriteTable = new short[] {
            1, 50, 0, -1, 0, 4,
            1, 100, 4, 0, 50, 4,
            8, 250, 10, 0, 25, 4,
            5, 500, 10, 5, 38, 4,
            30, 750, 20, 0, 7, 4,
            30, 750, 20, 11, 37, 25,
            20, 1000, 20, 4, 38, 15,
            60, 1500, 12, 6, 50, 15,
            24, 1500, 8, 2, 25, 4,
            15, 1500, 10, 1, 20, 4,
            25, 500, 0, -1, 0, 4,
            60, 500, 0, -1, 0, 4,
            140, 2000, 12, 6, 40, 15,
            70, 2000, 20, 1, 15, 2,
            280, 25000, 15, 0, 10, 2,
            200, 3000, 20, 3, 60, 6,
            13, 150, 20, 9, 1024, 4,
            100, 2000, 10, 6, 40, 6,
            110, 7500, 20, 7, 50, 25,
            130, 5000, 100, 10, 100, 50,
            300, 8000, 0, -1, 0, 2
    };

    // Loads the shared copter, rotor and don't-shoot images by resource id.
    static void loadSpriteImage(int type) {
        // Any id other than 70, 71 or 72 is ignored and leaves the images unchanged.
        switch (type) {
            case 70:
                copterImage = GameScreen.instance.loadImage("/pupcopter.png");
                break;
            case 71:
                rotorImage = GameScreen.instance.loadImage("/puprotor.png");
                break;
            case 72:
                dontShootImage = GameScreen.instance.loadImage("/dontshoot.png");
                break;
            default:
                break;
        }
    }

    /**
     * None of these three counters is touched by loadLevel.
     */
    static void resetCounters() {
        enemyCount = 0;
        killedCount = 0;
        specialKillCounter = 0;
    }

    static void loadLevel(short[] levelData) {
        int i;
        // At level indices of 512 and above the previous level's enemy arrays are kept as they
        // are; setupSprite accepts only type 256 at such indices, and that type draws from the
        // copter image.
        if (GameLevel.levelIndex < 512) {
            // levelData[10] gives the number of enemy types, and their ids follow from
            // levelData[11] onward.
            enemyImages = new Image[levelData[10]];
            rotorImages = new Image[levelData[10]];
            enemyTypes = new int[levelData[10]];
            for (i = 0; i < levelData[10]; i++) {
                // File names are built from the id, so id 3 loads "/nmy3.png" and "/rotor3.png".
                enemyImages[i] = GameScreen.instance.loadImage(new StringBuffer().append("/nmy").append(levelData[i + 11]).append(".png").toString());
                rotorImages[i] = GameScreen.instance.loadImageFile(new StringBuffer().append("/rotor").append(levelData[i + 11]).append(".png").toString());
                enemyTypes[i] = levelData[i + 11];
            }
        }
        // Twelve slots of 15 ints. Only the type word is set to -1 to mark a slot free; every
        // other field starts at zero.
        sprites = new int[180];
        int base = 0;
        for (i = 0; i < 12; i++) {
            sprites[base] = -1;
            base += 15;
        }
        frameCount = 0;
        alertTimer = 0;
        activeSpriteCount = destroyedCount = specialKills = bonusSpawns = 0;
    }

    /**
     * Only enemyImages is tested, so rotorImages is assumed to be allocated whenever enemyImages
     * is, as loadLevel does.
     */
    static void releaseImages() {
        if (enemyImages != null) {
            GameScreen.clearArray(enemyImages);
            enemyImages = null;
            GameScreen.clearArray(rotorImages);
            rotorImages = null;
        }
    }

    /**
     * After this call every method that indexes sprites needs a fresh loadLevel;
     * drawBackgroundSprites is the only one that checks for null.
     */
    static void freeAll() {
        releaseImages();
        enemyTypes = null;
        sprites = null;
    }

    /**
     * Returns the width of the whole sheet with all frames, so callers divide by the slot's frame
     * count. It returns 0 for a type not loaded in this level.
     */
    private static int getSpriteWidth(int type) {
        int w;
        if (type != 255 && type != 256) {
            for (int i = 0; i < enemyImages.length; i++) {
                if (enemyTypes[i] == type) {
                    return enemyImages[i].getWidth();
                }
            }
            w = 0;
        } else {
            w = copterImage.getWidth();
        }
        return w;
    }

    /**
     * Returns the full sheet height, or 0 for a type that is not among this level's enemies.
     */
    private static int getSpriteHeight(int type) {
        int h;
        if (type != 255 && type != 256) {
            for (int i = 0; i < enemyImages.length; i++) {
                if (enemyTypes[i] == type) {
                    return enemyImages[i].getHeight();
                }
            }
            h = 0;
        } else {
            h = copterImage.getHeight();
        }
        return h;
    }

    /**
     * Returns null for a type that is not among this level's enemies; types 255 and 256 always get
     * the copter image.
     */
    private static Image getSpriteImage(int type) {
        if (type != 255 && type != 256) {
            for (int i = 0; i < enemyImages.length; i++) {
                if (enemyTypes[i] == type) {
                    return enemyImages[i];
                }
            }
            return null;
        }
        return copterImage;
    }

    /**
     * Returns a slot index from 0 to 10 for the first occupied slot whose top edge lies above y.
     * It skips a rising type 10 and any sprite with ground flag 4 or 128 (mask 132). When level
     * flag 64 is set it instead returns the index of the first boss part whose fifth field is
     * nonzero and whose top is above the screen bottom, and y plays no part.
     */
    static int findSpriteAboveY(int y) {
        int base;
        if ((GameLevel.levelFlags & 64) == 0) {
            base = 0;
            for (int i = 0; i < 11; i++) {
                if ((sprites[base] != 10 || sprites[base + 9] >= 0) &&
                        sprites[base] != -1 &&
                        (sprites[base + 11] & 132) == 0 &&
                        sprites[base + 2] < y) {
                    return i;
                }
                base += 15;
            }
            return -1;
        }
        if (!BossControl.bossActive) return -1;
        for (int i = 0; i < BossControl.bossCount; i++) {
            // Boss parts are stored 11 values apart from bossDataBase: x offset, y offset, width,
            // height, then the field tested here.
            if (BossControl.bossData[BossControl.bossDataBase + i * 11 + 4] != 0) {
                int partY = BossControl.bossY + BossControl.bossData[BossControl.bossDataBase + i * 11 + 1];
                if (partY < BaseCanvas.height) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns an angle rather than a distance: atan2Fixed divided by 16, measured from (x, y)
     * toward the sprite's top-centre point, or toward the boss part's centre when level flag 64 is
     * set. In that case i is a part index, not a slot.
     */
    static int getSpriteDistance(int x, int y, int i) {
        int angle;
        if ((GameLevel.levelFlags & 64) == 0) {
            angle = GameScreen.atan2Fixed(y - sprites[i * 15 + 2], (sprites[i * 15 + 1] + sprites[i * 15 + 5] / 2) - x) / 16;
        } else {
            int partX = (BossControl.bossX + BossControl.bossData[BossControl.bossDataBase + i * 11]) +
                        BossControl.bossData[BossControl.bossDataBase + i * 11 + 2] / 2;
            int partY = BossControl.bossY + BossControl.bossData[BossControl.bossDataBase + i * 11 + 1];
            int partH = BossControl.bossData[BossControl.bossDataBase + i * 11 + 3];
            angle = GameScreen.atan2Fixed(y - (partY + partH / 2), partX - x) / 16;
        }
        return angle;
    }

    /**
     * Scans slots 0 to 10 only, so a sprite in slot 11 is never reported.
     */
    static int findFirstActive() {
        for (int i = 0; i < 11; i++) {
            if (sprites[i * 15] != -1) return i;
        }
        return -1;
    }

    /**
     * Returns the x of the first ground sprite of type 5, 18 or 20. The result -65535 means none
     * was found and lies far outside any on-screen x.
     */
    static int getMarkerX() {
        int base = 0;
        for (int i = 0; i < 11; i++) {
            if (sprites[base] == 5 || sprites[base] == 18 || sprites[base] == 20) {
                return sprites[base + 1];
            }
            base += 15;
        }
        return -65535;
    }

    /**
     * Compares squared distances between top-left corners and excludes slot e (passing -1 excludes
     * nothing). For example dx 30 and dy 40 give 2500. The starting minimum of 16777215 means a
     * sprite about 4096 px or more away is never chosen.
     */
    static int findNearestSprite(int x, int y, int e) {
        int minDist = 16777215;
        int nearest = -1;
        int dx;
        int dy;
        int dist;
        int base = 0;
        for (int i = 0; i < 11; i++) {
            if ((sprites[base] != 10 || sprites[base + 9] >= 0) && sprites[base] != -1 && i != e) {
                dx = sprites[base + 1] - x;
                dy = sprites[base + 2] - y;
                if ((dist = dx * dx + dy * dy) < minDist) {
                    minDist = dist;
                    nearest = i;
                }
            }
            base += 15;
        }
        return nearest;
    }

    /**
     * Takes a slot index, not the base offset that destroySprite receives.
     */
    public static int getCenterX(int e) {
        return sprites[e * 15 + 1] + sprites[e * 15 + 5] / 2;
    }

    public static int getCenterY(int e) {
        return sprites[e * 15 + 2] + sprites[e * 15 + 6] / 2;
    }

    /**
     * Scans all 12 slots, including slot 11. A slot of -1 excludes nothing, which is how
     * destroySprite asks whether any type 255 sprite exists.
     */
    private static boolean hasOtherOfType(int type, int slot) {
        int base = 0;
        for (int j = 0; j < 12; j++) {
            if (sprites[base] == type && j != slot) {
                return true;
            }
            base += 15;
        }
        return false;
    }

    /**
     * Takes the first free slot from 0 to 10. When all eleven are busy the request is dropped, so
     * slot 11 is filled only by direct calls to setupSprite.
     */
    static void spawnSprite(int type) {
        int slot = 0;
        int base = 0;
        while (slot < 11 && sprites[base] != -1) {
            slot++;
            base += 15;
        }
        if (slot != 11) {
            setupSprite(slot, type);
        }
    }

    /**
     * The slot is an index here; its base offset is computed as slot times 15.
     */
    static void setupSprite(int slot, int type) {
        int yOffset;
        int side;
        int base = slot * 15;
        // Nothing spawns once fewer than 250 progress units remain; for example a total of 1000
        // with progress at 800 leaves 200, so the call returns.
        if (HudLayout.progressTotal - HudLayout.progress < 250) {
            return;
        }
        if (GameLevel.levelIndex >= 512 && type != 256) {
            return;
        }
        sprites[base] = type;
        sprites[base + 6] = getSpriteHeight(type);
        // Types 255 and 256 get a fixed 250 hit points, no cooldown from the table, and are kept
        // out of both spawn counters.
        if (type == 255 || type == 256) {
            sprites[base + 12] = 250;
        } else {
            // Column 0 of the table gives hit points and column 5 the cooldown before the first
            // shot.
            sprites[base + 12] = spriteTable[type * 6];
            sprites[base + 13] = spriteTable[type * 6 + 5];
            activeSpriteCount++;
            enemyCount++;
        }
        // Above level index 8 hit points grow by half, and type 17 by a quarter. Type 2 goes from
        // 8 to 12, and type 17 from 100 to 125.
        if (GameLevel.levelIndex > 8) {
            if (type != 17) {
                sprites[base + 12] += sprites[base + 12] / 2;
            } else {
                sprites[base + 12] += sprites[base + 12] / 4;
            }
        }
        // The default flags 257 combine horizontal movement (bit 1) with eligibility for a pickup
        // drop on death (bit 256). The other defaults are one frame, frame 0, age 0 and a zero
        // counter.
        sprites[base + 11] = 257;
        sprites[base + 8] = 0;
        sprites[base + 7] = 1;
        sprites[base + 10] = 0;
        sprites[base + 14] = 0;
        switch (type) {
            case 0:
                sprites[base + 7] = 2;
                // Gives a speed of 1 or 2; the final step of this method raises it by half.
                sprites[base + 9] = Math.abs(random.nextInt() % 2) + 1;
                break;
            case 1:
                sprites[base + 9] = Math.abs(random.nextInt() % 2) + 1;
                break;
            case 2:
                sprites[base + 9] = Math.abs(random.nextInt() % 2) + 1;
                break;
            case 3:
                sprites[base + 9] = Math.abs(random.nextInt() % 2) + 2;
                break;
            case 4:
                sprites[base + 9] = Math.abs(random.nextInt() % 2) + 2;
                break;
            case 5:
            case 18:
                // Only one walker of a given type may exist. A duplicate undoes both counter
                // increments and frees its slot again.
                if (hasOtherOfType(type, slot)) {
                    activeSpriteCount--;
                    enemyCount--;
                    sprites[base] = -1;
                    return;
                }
                sprites[base + 7] = 3;
                // The walker enters from the side opposite the player's centre.
                if (RunnerLevel.playerX + RunnerLevel.playerWidth / 2 < BaseCanvas.width / 2) {
                    sprites[base + 1] = BaseCanvas.width;
                    sprites[base + 9] = -1;
                } else {
                    // Starts exactly one frame width off the left edge.
                    sprites[base + 1] = -(getSpriteWidth(type) / sprites[base + 7]);
                    sprites[base + 9] = 1;
                }
                // Its bottom edge is aligned with groundY plus the tank image height.
                sprites[base + 2] = (RunnerLevel.groundY + RunnerLevel.tankImage.getHeight()) - getSpriteHeight(type);
                sprites[base + 5] = getSpriteWidth(type) / sprites[base + 7];
                // The flags become ground-walker bit 4 alone, so this sprite never drops a pickup.
                // The return skips the shared y choice and the half-speed boost.
                sprites[base + 11] = 4;
                return;
            case 6:
                sprites[base + 7] = 2;
                // Any int % 1 is 0, so the speed is always 2, which becomes 3 after the final
                // boost.
                sprites[base + 9] = Math.abs(random.nextInt() % 1) + 2;
                break;
            case 7:
                sprites[base + 7] = 3;
                // For types 7 and 12 offset 8 holds the rotor frame count used by drawSprites.
                // Flags 258 select hovering (bit 2) instead of plain horizontal movement.
                sprites[base + 8] = 2;
                sprites[base + 11] = 258;
                sprites[base + 9] = 1;
                break;
            case 8:
                sprites[base + 9] = Math.abs(random.nextInt() % 2) + 2;
                break;
            case 9:
                sprites[base + 9] = Math.abs(random.nextInt() % 2) + 2;
                break;
            case 10:
                sprites[base + 7] = 3;
                // Flags 264 select vertical motion (bit 8) plus pickup eligibility. Velocity -3
                // makes the sprite rise, and the stored height is half the sheet because the sheet
                // holds a lower half shown while rising and an upper half shown while falling.
                sprites[base + 11] = 264;
                sprites[base + 9] = -3;
                sprites[base + 5] = getSpriteWidth(type) / sprites[base + 7];
                sprites[base + 6] = getSpriteHeight(type) / 2;
                sprites[base + 2] = RunnerLevel.groundY - getSpriteHeight(type);
                // Centred on WaveScheduler.spawnX with its bottom on groundY; the return skips the
                // shared positioning.
                sprites[base + 1] = WaveScheduler.spawnX - (sprites[base + 5] / 2);
                return;
            case 11:
                sprites[base + 7] = 4;
                // Flags 272 select diving (bit 16). A zero counter means the dive has not been
                // triggered yet.
                sprites[base + 11] = 272;
                sprites[base + 9] = 4;
                sprites[base + 8] = 0;
                break;
            case 12:
                sprites[base + 7] = 3;
                sprites[base + 8] = 2;
                sprites[base + 11] = 258;
                sprites[base + 9] = 1;
                break;
            case 13:
                sprites[base + 9] = Math.abs(random.nextInt() % 1) + 1;
                break;
            case 14:
                sprites[base + 9] = Math.abs(random.nextInt() % 1) + 1;
                break;
            case 15:
                sprites[base + 9] = Math.abs(random.nextInt() % 1) + 1;
                // Each first-time status message is gated by a RecordStore flag that is set after
                // it is shown, so it appears once: here 504, and elsewhere 505, 503 and 500.
                if (RecordStore.data[504] == 0) {
                    GameLevel.showStatusMessage(190);
                    RecordStore.data[504] = 1;
                    break;
                }
                break;
            case 16:
                sprites[base + 7] = 5;
                // Flags 288 select the falling arc (bit 32). A counter of 6 is the tick countdown
                // to the first frame advance.
                sprites[base + 11] = 288;
                sprites[base + 9] = 2;
                sprites[base + 8] = 6;
                break;
            case 17:
                sprites[base + 9] = Math.abs(random.nextInt() % 1) + 2;
                break;
            case 19:
                sprites[base + 7] = 3;
                // Adds edge bouncing with vertical bobbing (bit 512) to the default horizontal
                // movement.
                sprites[base + 11] |= 512;
                sprites[base + 9] = 1;
                break;
            case 20:
                if (hasOtherOfType(type, slot)) {
                    activeSpriteCount--;
                    enemyCount--;
                    sprites[base] = -1;
                    return;
                }
                if (RecordStore.data[505] == 0) {
                    GameLevel.showStatusMessage(191);
                    RecordStore.data[505] = 1;
                }
                sprites[base + 7] = 2;
                if (RunnerLevel.playerX + RunnerLevel.playerWidth / 2 < BaseCanvas.width / 2) {
                    // Starts 20 px beyond the edge facing the player. Offset 8, the current speed,
                    // starts at the same ±1 as the velocity, and the flash argument is true when
                    // it enters from the left.
                    sprites[base + 1] = BaseCanvas.width + 20;
                    sprites[base + 9] = -1;
                    sprites[base + 8] = -1;
                    StatusBar.startDangerFlash(false);
                } else {
                    sprites[base + 1] = -(getSpriteWidth(type) / sprites[base + 7]) - 20;
                    sprites[base + 9] = 1;
                    sprites[base + 8] = 1;
                    StatusBar.startDangerFlash(true);
                }
                sprites[base + 2] = (RunnerLevel.groundY + RunnerLevel.tankImage.getHeight()) - getSpriteHeight(type);
                sprites[base + 5] = getSpriteWidth(type) / sprites[base + 7];
                // Flags exactly 128: no pickup drop, and updateSprites never frees it for being
                // off-screen.
                sprites[base + 11] = 128;
                return;
            case 255:
                // Two rotor frames. Flags 65 add a single pickup drop when the sprite crosses the
                // screen centre.
                sprites[base + 8] = 2;
                sprites[base + 11] = 65;
                sprites[base + 9] = Math.abs(random.nextInt() % 1) + 2;
                bonusSpawns++;
                break;
            case 256:
                // Flags 2049 add repeated pickup drops. An age of -28 delays the first drop until
                // well after entry.
                Controls.prepareSupplyDrop();
                sprites[base + 8] = 2;
                sprites[base + 11] = 2049;
                sprites[base + 9] = 2;
                sprites[base + 14] = -28;
                break;
        }
        // The top edge sits below the status bar, a 2 px gap and the nuke icon, plus a random 0 to
        // 53 px.
        sprites[base + 2] = (StatusBar.statusBar.getHeight() + 2) + StatusBar.nukeIcon.getHeight() + (Math.abs(random.nextInt()) % 54);
        if (type == 16) {
            // Type 16 gets a narrower band, 12 to 23 px below the same HUD line.
            sprites[base + 2] = 12 + (StatusBar.statusBar.getHeight() + 2) + StatusBar.nukeIcon.getHeight() + (Math.abs(random.nextInt()) % 12);
        }
        if (type == 15 || type == 14 || type == 19 || type == 11) {
            // These types use a 0 to 27 px band, and type 11 is then raised by the nuke icon's
            // height.
            sprites[base + 2] = (StatusBar.statusBar.getHeight() + 2) + StatusBar.nukeIcon.getHeight() + (Math.abs(random.nextInt()) % 28);
            if (type == 11) {
                yOffset = sprites[base + 2];
                sprites[base + 2] = yOffset - StatusBar.nukeIcon.getHeight();
            }
        }
        if (type == 6 || type == 7 || type == 12) {
            sprites[base + 2] = (StatusBar.statusBar.getHeight() + 2) + StatusBar.nukeIcon.getHeight() + (Math.abs(random.nextInt()) % 35);
        }
        // The frame width is the sheet width over the frame count; a 96 px sheet with 3 frames
        // gives 32.
        sprites[base + 5] = getSpriteWidth(type) / sprites[base + 7];
        side = random.nextInt() & 1;
        // Types 7 and 12 alternate sides instead of taking the random bit.
        if (type == 7 || type == 12) {
            side = toggleSide;
            if (toggleSide == 0) {
                toggleSide = 1;
            } else {
                toggleSide = 0;
            }
        }
        // Side 0 starts at the right edge with the velocity turned leftward. Type 256 always
        // starts at the left.
        if (side == 0 && type != 256) {
            sprites[base + 1] = BaseCanvas.width;
            sprites[base + 9] = -sprites[base + 9];
        } else {
            // Starts one frame width off the left edge, exactly the bound that updateSprites still
            // keeps.
            sprites[base + 1] = -(getSpriteWidth(type) / sprites[base + 7]);
        }
        // The spawn position is stored, and offset 4 becomes the centre line for the bobbing of
        // flags 2 and 512.
        sprites[base + 3] = sprites[base + 1];
        sprites[base + 4] = sprites[base + 2];
        // Integer half-speed boost: 2 becomes 3, -2 becomes -3, 4 becomes 6, while ±1 stays
        // unchanged because 1/2 truncates to 0.
        sprites[base + 9] += sprites[base + 9] / 2;
    }

    // Picks a random aim point around the player, pushed away from the
    // screen edge the player is near.
    private static int pickSpawnY(int refPos) {
        // The variable named playerY actually holds the player's right-edge x, and the method
        // returns an x target.
        int playerY = RunnerLevel.playerX + RunnerLevel.playerWidth;
        int spawnY;
        // This branch handles a shooter on the right half of the screen.
        if (refPos > BaseCanvas.width / 2) {
            if (playerY < BaseCanvas.width / 4) {
                // With a 240 px screen and the player's edge at 40, the result is 16 plus 0 to 79,
                // so 16 to 95.
                spawnY = (playerY - 24) + (Math.abs(random.nextInt()) % (BaseCanvas.width / 3));
            } else if (playerY >= BaseCanvas.width - (BaseCanvas.width / 4)) {
                spawnY = playerY - (Math.abs(random.nextInt()) % (BaseCanvas.width / 3));
            } else {
                // nextInt is not made non-negative here, so the offset spans -59 to 59 on a 240 px
                // screen.
                spawnY = playerY + (random.nextInt() % (BaseCanvas.width / 4));
            }
        } else if (playerY < BaseCanvas.width / 4) {
            spawnY = playerY + (Math.abs(random.nextInt()) % (BaseCanvas.width / 3));
        } else if (playerY >= BaseCanvas.width - (BaseCanvas.width / 4)) {
            spawnY = (playerY + 24) - (Math.abs(random.nextInt()) % (BaseCanvas.width / 3));
        } else {
            spawnY = playerY + (random.nextInt() % (BaseCanvas.width / 4));
        }
        return spawnY;
    }

    /**
     * Each occupied slot ages by one tick, then the flag blocks below run in order. A later block
     * sees any flag bits an earlier block changed in the same tick; firing and off-screen removal
     * come last.
     */
    static void updateSprites() {
        frameCount++;
        if ((GameLevel.levelFlags & 1) != 0) return;
        int prevX;
        int targetX;
        int facing;
        int chance;
        int index = 0;
        int base = 0;
        while (index < 12) {
            if (sprites[base] != -1) {
                sprites[base + 14]++;
                // Under level flag bits 4, 8 or 128 each sprite is turned into a plain horizontal
                // mover so that it can leave the screen.
                if ((GameLevel.levelFlags & 12) != 0 || (GameLevel.levelFlags & 128) != 0) {
                    if ((GameLevel.levelFlags & 128) == 0) {
                        // Unless level flag 128 is set, speeds of magnitude 1 to 3 grow by one per
                        // tick until they reach 4; a speed of 0 stays still.
                        if (sprites[base + 9] > 0 && sprites[base + 9] < 4) {
                            sprites[base + 9]++;
                        }
                        if (sprites[base + 9] < 0 && sprites[base + 9] > -4) {
                            sprites[base + 9]--;
                        }
                    }
                    if ((sprites[base + 11] & 32) != 0) {
                        sprites[base + 10] = sprites[index * 15 + 7] - 1;
                        // Adding 1025 (bits 1024 and 1) after clearing bit 32 keeps the last frame
                        // shown while the sprite moves horizontally.
                        sprites[base + 11] &= -33;
                        sprites[base + 11] |= 1025;
                    }
                    if ((sprites[base + 11] & 514) != 0) {
                        if ((sprites[base + 11] & 2) != 0) {
                            sprites[base + 10] = sprites[base + 7] - 1;
                            // The sprite heads at speed 1 toward the nearer side edge.
                            if (sprites[base + 1] < BaseCanvas.width / 2) {
                                sprites[base + 9] = -1;
                            } else {
                                sprites[base + 9] = 1;
                            }
                            sprites[base + 11] |= 1024;
                        }
                        // The mask -515 clears both bit 2 and bit 512.
                        sprites[base + 11] &= -515;
                        sprites[base + 11] |= 1;
                    }
                    if ((sprites[base + 11] & 128) != 0) {
                        // Reversing and clearing bit 128 lets the chaser walk off, and the
                        // off-screen check can now free it.
                        sprites[base + 9] = -sprites[base + 9];
                        sprites[base + 11] &= -129;
                        sprites[base + 11] |= 1;
                    }
                }
                if ((sprites[base + 11] & 1) != 0) {
                    prevX = sprites[base + 1];
                    sprites[base + 1] += sprites[base + 9];
                    // Bit 1024 freezes the animation frame.
                    if ((sprites[base + 11] & 1024) == 0) {
                        sprites[base + 10]++;
                    }
                    if (sprites[base + 10] == sprites[base + 7]) {
                        sprites[base + 10] = 0;
                    }
                    // Bit 64 gives a single pickup when x crosses the midpoint from either side,
                    // and the bit is cleared right after.
                    if ((sprites[base + 11] & 64) != 0 && (prevX > BaseCanvas.width / 2 && sprites[base + 1] <= BaseCanvas.width / 2
                            || prevX < BaseCanvas.width / 2 && sprites[base + 1] >= BaseCanvas.width / 2)) {
                        sprites[base + 11] &= -65;
                        Controls.spawnPickup(sprites[base + 1], sprites[base + 2], sprites[base + 9], false);
                    }
                    // With the age starting at -28, the first drop falls at age 10 on the 38th
                    // update. Drops then repeat every 10 ticks until the bit clears after age 50
                    // (five drops) or age 60 (six drops).
                    if ((sprites[base + 11] & 2048) != 0 && sprites[base + 14] > 0) {
                        if (sprites[base + 14] % 10 == 0) {
                            Controls.playSwoosh();
                            Controls.spawnPickup(sprites[base + 1], sprites[base + 2], sprites[base + 9], false);
                        }
                        // Odd level indices whose low byte is not 1 use the shorter 50-tick
                        // window.
                        if ((GameLevel.levelIndex & 1) != 0 && (GameLevel.levelIndex & 255) != 1) {
                            if (sprites[base + 14] > 50) {
                                sprites[base + 11] &= -2049;
                            }
                        } else if (sprites[base + 14] > 60) {
                            sprites[base + 11] &= -2049;
                        }
                    }
                    // Speed is flipped only once the sprite pokes past an edge. The bob is 8 times
                    // the sine value divided by 1024, around the stored base y.
                    if ((sprites[base + 11] & 512) != 0) {
                        if (sprites[base + 1] < 0) {
                            sprites[base + 9] = Math.abs(sprites[base + 9]);
                        }
                        if (sprites[base + 1] + sprites[base + 5] > BaseCanvas.width) {
                            sprites[base + 9] = -Math.abs(sprites[base + 9]);
                        }
                        sprites[base + 2] = sprites[base + 4] + 8 * GameScreen.sinAngle(sprites[base + 14] * 3) / 1024;
                    }
                }
                if ((sprites[base + 11] & 8) != 0) {
                    sprites[base + 10]++;
                    if (sprites[base + 10] == sprites[base + 7]) {
                        sprites[base + 10] = 0;
                    }
                    sprites[base + 2] += sprites[base + 9];
                    // Once a rising sprite is more than 32 px above the top, the velocity flips so
                    // it falls back.
                    if (sprites[base + 2] < -32) {
                        sprites[base + 9] = -sprites[base + 9];
                    }
                    // Past groundY it spawns an explosion effect centred on the sprite (the 31 and
                    // 28 offsets centre the effect) and a hazard at its centre x, then the slot is
                    // freed.
                    if (sprites[base + 2] > RunnerLevel.groundY) {
                        Enemies.spawnEffect(sprites[base + 1] + (sprites[base + 5] - 31) / 2, sprites[base + 2] + (sprites[base + 6] - 28) / 2, 0, 0);
                        HazardManager.spawnEntry(sprites[base + 1] + sprites[base + 5] / 2, false);
                        sprites[base] = -1;
                    }
                }
                if ((sprites[base + 11] & 32) != 0) {
                    sprites[base + 1] += sprites[base + 9];
                    if (sprites[base + 10] < sprites[base + 7] - 1) {
                        // The drop per tick is the absolute value of speed minus frame; at speed
                        // 3, frames 0, 1 and 2 drop 3, 2 and 1 px. The drop stops once the last
                        // frame is reached.
                        sprites[base + 2] += Math.abs(Math.abs(sprites[base + 9]) - sprites[base + 10]);
                    }
                    // Offset 8 counts down ticks, and each time it hits zero the frame advances
                    // and the count restarts at 5.
                    sprites[base + 8]--;
                    if (sprites[base + 8] == 0) {
                        if (sprites[base + 10] < sprites[base + 7] - 1) {
                            sprites[base + 10]++;
                        }
                        sprites[base + 8] = 5;
                    }
                }
                if ((sprites[base + 11] & 16) != 0) {
                    targetX = RunnerLevel.playerX + (RunnerLevel.playerWidth >> 1);
                    if (sprites[base + 10] != 0) {
                        sprites[base + 2] += Math.abs(sprites[base + 9]);
                    } else {
                        sprites[base + 1] += sprites[base + 9];
                    }
                    // The dive triggers when the centre reaches the player's centre in the
                    // direction of travel. From then on the frame grows by one per tick up to the
                    // last, and any nonzero frame swaps horizontal movement for a descent of the
                    // speed's magnitude each tick.
                    if (sprites[base + 8] == 0) {
                        int center = sprites[base + 1] + (sprites[base + 5] >> 1);
                        if (sprites[base + 9] > 0 && center >= targetX || sprites[base + 9] < 0 && center <= targetX) {
                            sprites[base + 8] = 1;
                        }
                    }
                    if (sprites[base + 10] < sprites[base + 7] - 1) {
                        sprites[base + 10] += sprites[base + 8];
                    }
                    if (sprites[base + 2] > RunnerLevel.groundY) {
                        Enemies.spawnEffect(sprites[base + 1] + (sprites[base + 5] - 31) / 2, sprites[base + 2] + (sprites[base + 6] - 28) / 2, 0, 0);
                        HazardManager.spawnEntry(sprites[base + 1] + sprites[base + 5] / 2, false);
                        sprites[base] = -1;
                    }
                }
                if ((sprites[base + 11] & 2) != 0) {
                    // The hover target is the quarter point on the side opposite the player.
                    if (RunnerLevel.playerX + RunnerLevel.playerWidth / 2 > BaseCanvas.width / 2) {
                        targetX = BaseCanvas.width / 4;
                    } else {
                        targetX = BaseCanvas.width * 3 / 4;
                    }
                    // Every eighth tick the speed steps once toward the target, but never past ±1
                    // in that direction. For example -3 needs four steps, -2, -1, 0, 1, and then
                    // holds at 1.
                    if ((sprites[base + 14] & 7) == 7) {
                        if (sprites[base + 1] < targetX) {
                            if (sprites[base + 9] <= 0) {
                                sprites[base + 9]++;
                            }
                        } else if (sprites[base + 9] >= 0) {
                            sprites[base + 9]--;
                        }
                    }
                    // The frame shows the speed's magnitude, clamped to the last frame.
                    sprites[base + 10] = Math.abs(sprites[base + 9]);
                    if (sprites[base + 10] >= sprites[base + 7]) {
                        sprites[base + 10] = sprites[base + 7] - 1;
                    }
                    sprites[base + 1] += sprites[base + 9];
                    sprites[base + 2] = sprites[base + 4] + 6 * GameScreen.sinAngle(sprites[base + 14] * 3) / 1024;
                }
                if ((sprites[base + 11] & 4) != 0) {
                    // The mask 76 covers level flag bits 64, 8 and 4, and under them the walker
                    // walks back out.
                    if ((GameLevel.levelFlags & 76) != 0) {
                        sprites[base + 1] -= sprites[base + 9];
                    } else if (sprites[base + 1] >= 0 && sprites[base + 1] + getSpriteWidth(sprites[base]) / sprites[base + 7] <= BaseCanvas.width) {
                        if (RecordStore.data[503] == 0) {
                            GameLevel.showStatusMessage(189);
                            RecordStore.data[503] = 1;
                        }
                    } else {
                        sprites[base + 1] += sprites[base + 9];
                    }
                    sprites[base + 10]++;
                    if (sprites[base + 10] == sprites[base + 7]) {
                        sprites[base + 10] = 0;
                    }
                }
                if ((sprites[base + 11] & 128) != 0) {
                    if (sprites[base + 1] >= 0 && sprites[base + 1] + sprites[base + 5] <= BaseCanvas.width) {
                        // Offset 8, the current speed, eases one step per tick toward the
                        // direction in offset 9. Hits in updateSpriteEffects push it back to as
                        // much as ±4.
                        if (sprites[base + 8] < sprites[base + 9]) {
                            sprites[base + 8]++;
                        }
                        if (sprites[base + 8] > sprites[base + 9]) {
                            sprites[base + 8]--;
                        }
                        if ((GameLevel.levelFlags & 76) != 0) {
                            sprites[base + 1] -= sprites[base + 8];
                        } else {
                            sprites[base + 1] += sprites[base + 8];
                        }
                    } else {
                        if (sprites[base + 1] < 0) {
                            sprites[base + 1]++;
                        }
                        if (sprites[base + 1] + sprites[base + 5] > BaseCanvas.width) {
                            sprites[base + 1]--;
                        }
                    }
                    sprites[base + 10]++;
                    if (sprites[base + 10] == sprites[base + 7]) {
                        sprites[base + 10] = 0;
                    }
                }
                // The movement blocks above may have freed this slot, so it is checked again.
                if (sprites[base] != -1) {
                    if (sprites[base] != 255 && sprites[base] != 256) {
                        if (sprites[base + 13] > 0) {
                            sprites[base + 13]--;
                        } else {
                            // The roll from 0 to 99 is compared with column 2; type 2, with 10,
                            // fires on about a tenth of ready ticks.
                            chance = Math.abs(random.nextInt() % 100);
                            if (chance < spriteTable[sprites[base] * 6 + 2]) {
                                // The last argument is 256, reduced to 128 when the sprite moves
                                // left.
                                facing = 256;
                                if (sprites[base + 9] < 0) {
                                    facing -= 128;
                                }
                                if (sprites[base] == 14) {
                                    // Type 14 fires from a quarter of its width here and gets a
                                    // second roll below from three quarters.
                                    SpriteManager2.spawnEnemyShot(sprites[base + 1] + sprites[base + 5] / 4, sprites[base + 2] + sprites[base + 6],
                                            spriteTable[sprites[base] * 6 + 3], Math.abs(sprites[base + 9]), facing);
                                } else if (sprites[base] == 18) {
                                    int centerX = sprites[base + 1] + sprites[base + 5] / 2;
                                    int delta = pickSpawnY(centerX) - centerX;
                                    int divisor = 16;
                                    if (Math.abs(delta) < BaseCanvas.width / 2) {
                                        divisor = 24;
                                    }
                                    // For example, a 240 px screen, centre 200 and target 80 give
                                    // a delta of -120. That is not less than 120, so the divisor
                                    // stays 16, steps = 120/15 = 8 and speed = -120/16 = -7.
                                    int steps = Math.max(1, Math.abs(delta / (BaseCanvas.width / divisor)));
                                    int speed = delta / (steps << 1);
                                    SpriteManager2.spawnEnemyShot(centerX, sprites[base + 2], spriteTable[sprites[base] * 6 + 3], speed, -steps);
                                } else if (sprites[base] == 5) {
                                    int centerX = sprites[base + 1] + sprites[base + 5] / 2;
                                    int delta = pickSpawnY(centerX) - centerX;
                                    int divisor = 14;
                                    if (Math.abs(delta) < BaseCanvas.width / 2) {
                                        divisor = 21;
                                    }
                                    // With the same numbers type 5 gets 240/14 = 17, steps = 7 and
                                    // speed = -120/14 = -8.
                                    int steps = Math.max(1, Math.abs(delta / (BaseCanvas.width / divisor)));
                                    int speed = delta / (steps << 1);
                                    SpriteManager2.spawnEnemyShot(centerX, sprites[base + 2] + 1, spriteTable[sprites[base] * 6 + 3], speed, -steps);
                                } else if (sprites[base] == 19) {
                                    // the slot index tags the shot so it can be removed with this sprite
                                    SpriteManager2.spawnEnemyShot(sprites[base + 1] + sprites[base + 5] / 2, sprites[base + 2] + sprites[base + 6],
                                            spriteTable[sprites[base] * 6 + 3], index, 80);
                                } else {
                                    if (sprites[base] == 16) {
                                        if (sprites[base + 9] < 0) {
                                            // Type 16 angles its shot 24 units toward its
                                            // direction of travel.
                                            facing += 24;
                                        } else {
                                            facing -= 24;
                                        }
                                    }
                                    SpriteManager2.spawnEnemyShot(sprites[base + 1] + sprites[base + 5] / 2, sprites[base + 2] + sprites[base + 6],
                                            spriteTable[sprites[base] * 6 + 3], Math.abs(sprites[base + 9]), facing);
                                }
                                if (sprites[base] == 4) {
                                    if ((Math.abs(random.nextInt()) & 3) == 0) {
                                        // One time in four, type 4 waits eight times its cooldown,
                                        // 7 << 3 = 56 ticks, instead of 7.
                                        sprites[base + 13] = spriteTable[sprites[base] * 6 + 4] << 3;
                                    } else {
                                        sprites[base + 13] = spriteTable[sprites[base] * 6 + 4];
                                    }
                                } else {
                                    sprites[base + 13] = spriteTable[sprites[base] * 6 + 4];
                                }
                            }
                            // This roll runs whenever the cooldown has expired, whether or not the
                            // first shot fired.
                            if (sprites[base] == 14 && (chance = Math.abs(random.nextInt() % 100)) < spriteTable[sprites[base] * 6 + 2]) {
                                facing = 256;
                                if (sprites[base + 9] < 0) {
                                    facing -= 128;
                                }
                                SpriteManager2.spawnEnemyShot(sprites[base + 1] + sprites[base + 5] / 4 * 3, sprites[base + 2] + sprites[base + 6],
                                        spriteTable[sprites[base] * 6 + 3], Math.abs(sprites[base + 9]), facing);
                                sprites[base + 13] = spriteTable[sprites[base] * 6 + 4];
                            }
                        }
                    }
                    // New sprites sit exactly on these bounds with their velocity pointing inward,
                    // so they survive. Chasers flagged 128 are exempt on both sides.
                    if (sprites[base + 1] > BaseCanvas.width) {
                        if ((sprites[base + 11] & 128) == 0) {
                            sprites[base] = -1;
                        }
                    } else if (sprites[base + 1] < -(getSpriteWidth(sprites[base]) / sprites[base + 7]) && (sprites[base + 11] & 128) == 0) {
                        sprites[base] = -1;
                    }
                }
            }
            index++;
            base += 15;
        }
    }

    /**
     * Here slot is a base offset (slot index times 15), as checkCollisions passes it. shotSlot is
     * an offset into SpriteManager2.playerShots, -1 when no shot is involved, and -2 skips the
     * score award.
     */
    static void destroySprite(int slot, int shotSlot) {
        int i;
        if (sprites[slot] == -1) {
            return;
        }
        // At level index 255 kills are only counted and no score changes.
        if (GameLevel.levelIndex != 255) {
            if (sprites[slot] != 255 && sprites[slot] != 256) {
                destroyedCount++;
                killedCount++;
                if (shotSlot != -2) {
                    Controls.showFloatingText(new StringBuffer().append("").append(spriteTable[sprites[slot] * 6 + 1]).toString(), sprites[slot + 1], sprites[slot + 2], true);
                    StatusBar.score += spriteTable[sprites[slot] * 6 + 1];
                    StatusBar.redrawFlags |= 2;
                }
            } else {
                specialKills++;
                specialKillCounter++;
                // Destroying type 255 or 256 costs 1000 points.
                StatusBar.score -= 1000;
                Controls.showFloatingText("-1000", sprites[slot + 1], sprites[slot + 2], false);
                StatusBar.redrawFlags |= 2;
            }
        } else if (sprites[slot] != 255 && sprites[slot] != 256) {
            destroyedCount++;
            killedCount++;
        } else {
            specialKills++;
            specialKillCounter++;
        }
        if (sprites[slot] == 14) {
            if (shotSlot == -1) {
                // Type 14 bursts into seven kind-7 shots spread across its width. The horizontal
                // speed i-2 plus 0 or 1 runs from -2 to 5, and no burst follows a kill by shot
                // kind 3.
                for (i = 0; i < 7; i++) {
                    SpriteManager2.spawnEnemyShot(sprites[slot + 1] + ((sprites[slot + 5] * i) / 6) + (Math.abs(random.nextInt()) % 4), sprites[slot + 2], 7, (i - 2) + (Math.abs(random.nextInt()) % 2), -8);
                }
            } else if (SpriteManager2.playerShots[shotSlot] != 3) {
                for (i = 0; i < 7; i++) {
                    SpriteManager2.spawnEnemyShot(sprites[slot + 1] + ((sprites[slot + 5] * i) / 6) + (Math.abs(random.nextInt()) % 4), sprites[slot + 2], 7, (i - 2) + (Math.abs(random.nextInt()) % 2), -8);
                }
            }
        }
        if (sprites[slot] == 19) {
            // Dividing by 15 recovers the slot index that tagged this sprite's shots when they
            // were fired.
            SpriteManager2.removeEnemyShotByTag(slot / 15);
        }
        // The slot is freed first, but its other fields keep their values for the effect and
        // pickup code below.
        sprites[slot] = -1;
        Enemies.spawnEffect(sprites[slot + 1] + (sprites[slot + 5] - 31) / 2, sprites[slot + 2] + (sprites[slot + 6] - 28) / 2, 0, sprites[slot + 9] / 2);
        // A pickup needs all of these: a pickup-eligible sprite, the mega laser below 100, no
        // pickup showing or collecting, a 1-in-20 roll, no type 255 present, and more than 650
        // progress units left.
        if ((sprites[slot + 11] & 256) != 0 && StatusBar.megaLaserMeter != 100 && Controls.pickupFrame[0] == -1 && Controls.collectedFrame == -1
                && Math.abs(random.nextInt()) % 20 == 0 && !hasOtherOfType(255, -1) && HudLayout.progressTotal - HudLayout.progress > 650) {
            // A sprite already heading toward the centre passes its own velocity on; otherwise the
            // velocity is negated, so the pickup drifts inward.
            if (sprites[slot + 1] + sprites[slot + 5] / 2 < BaseCanvas.width / 2 && sprites[slot + 9] > 0
                    || sprites[slot + 1] + sprites[slot + 5] / 2 > BaseCanvas.width / 2 && sprites[slot + 9] < 0) {
                Controls.spawnPickup(sprites[slot + 1], sprites[slot + 2], sprites[slot + 9], true);
                return;
            }
            Controls.spawnPickup(sprites[slot + 1], sprites[slot + 2], -sprites[slot + 9], true);
        }
    }

    /**
     * Handles hits that leave the sprite alive. slot is a base offset and offset indexes the shot
     * in playerShots.
     */
    static void updateSpriteEffects(int slot, int offset) {
        if (SpriteManager2.playerShots[offset] == 5) {
            // Shot kind 5 puts its glare shotRange along the shot's angle; the result is divided
            // by 1024 to turn the fixed-point coordinates into pixels.
            int glareX = (SpriteManager2.playerShots[offset + 1] + (SpriteManager2.shotRange * GameScreen.cosAngle(SpriteManager2.playerShots[offset + 6] + 64))) / 1024;
            int glareY = (SpriteManager2.playerShots[offset + 2] - (SpriteManager2.shotRange * GameScreen.cosAngle(SpriteManager2.playerShots[offset + 6]))) / 1024;
            Enemies.spawnEffect(glareX, glareY, 8, 0);
        } else {
            Enemies.spawnEffect(SpriteManager2.playerShots[offset + 1] / 1024, SpriteManager2.playerShots[offset + 2] / 1024, 2, sprites[slot + 9]);
        }
        if (sprites[slot] == 255 || sprites[slot] == 256) {
            if (RecordStore.data[500] == 0) {
                GameLevel.showStatusMessage(186);
                RecordStore.data[500] = 1;
            }
            alertTimer = 15;
        }
        // Type 17 strikes back only while its hit points exceed 33, the same threshold that draws
        // its shield. It answers kind-0 hits with a kind-8 shot at a random angle from 92 to 283.
        if (sprites[slot] == 17 && sprites[slot + 12] > 33 && SpriteManager2.playerShots[offset] == 0) {
            SpriteManager2.spawnEnemyShot(sprites[slot + 1] + (sprites[slot + 5] / 2), sprites[slot + 2] + sprites[slot + 6], 8, Math.abs(sprites[slot + 9]), 92 + (Math.abs(random.nextInt()) % 192));
        }
        // Knockback on a chaser: a speed of 1 becomes -3, and the next hit would give -7, which is
        // clamped to -4.
        if ((sprites[slot + 11] & 128) != 0) {
            if (sprites[slot + 9] > 0) {
                int i = slot + 8;
                int base = i;
                i = sprites[i] - 4;
                sprites[base] = i;
                if (i < -4) {
                    sprites[slot + 8] = -4;
                    return;
                }
                return;
            }
            if (sprites[slot + 9] < 0) {
                int i = slot + 8;
                int base = i;
                i = sprites[i] + 4;
                sprites[base] = i;
                if (i > 4) {
                    sprites[slot + 8] = 4;
                }
            }
        }
    }

    static void checkCollisions() {
        int slot = 0;
        int base = 0;
        while (slot < 12) {
            // A rising type 10 cannot be hit. A falling one becomes hittable once its top is no
            // more than an eighth of the sheet height above the screen.
            if ((sprites[base] != 10 || (sprites[base + 9] >= 0 && sprites[base + 2] >= -(getSpriteImage(sprites[base]).getHeight() / 8))) && sprites[base] != -1) {
                int i = 0;
                int offset = 0;
                while (i < SpriteManager2.playerShotCount) {
                    if (SpriteManager2.playerShots[offset] != -1) {
                        // The hitbox is shrunk 3 px on each side and 2 px top and bottom, so a
                        // 32×20 frame tests a 26×16 box. Shot coordinates are fixed point divided
                        // by 1024, and shots are 9 ints apart.
                        if (GameLevel.rectsOverlap(sprites[base + 1] + 3, sprites[base + 2] + 2, sprites[base + 5] - 6, sprites[base + 6] - 4, SpriteManager2.playerShots[offset + 1] / 1024, SpriteManager2.playerShots[offset + 2] / 1024, SpriteManager2.playerShots[offset + 3], SpriteManager2.playerShots[offset + 4])) {
                            boolean destroyed = false;
                            // Shot kind 3 deals no damage to types 255 and 256.
                            if (SpriteManager2.playerShots[offset] != 3 || (sprites[base] != 255 && sprites[base] != 256)) {
                                sprites[base + 12] -= SpriteManager2.playerShots[offset + 7];
                            }
                            if (sprites[base + 12] <= 0) {
                                destroySprite(base, offset);
                                destroyed = true;
                            } else {
                                updateSpriteEffects(base, offset);
                            }
                            // Shot kinds 3 and 4 pass through targets. Every other kind is spent
                            // on contact and the shot list is trimmed.
                            if (SpriteManager2.playerShots[offset] != 3 && SpriteManager2.playerShots[offset] != 4) {
                                SpriteManager2.playerShots[offset] = -1;
                                SpriteManager2.trimPlayerShots();
                            }
                            // Once this slot is freed, the remaining shots are not tested against
                            // it.
                            if (destroyed) {
                                break;
                            }
                        }
                    }
                    i++;
                    offset += 9;
                }
            }
            slot++;
            base += 15;
        }
        if (alertTimer > 0) {
            alertTimer--;
            if (sprites[165] == -1) {
                alertTimer = 0;
            }
        }
    }

    /**
     * This is the only place a rising type 10 is drawn, because drawSprites skips it.
     */
    static void drawBackgroundSprites(Graphics g) {
        Image image;
        if (sprites != null) {
            int slot = 0;
            for (int idx = 0; slot < 12; slot++) {
                if (sprites[idx] == 10 && sprites[idx + 9] < 0) {
                    image = getSpriteImage(sprites[idx]);
                    // Draws the lower half of the sheet at the current frame. Anchor 20 is
                    // Graphics.TOP | Graphics.LEFT.
                    g.drawRegion(image, sprites[idx + 5] * sprites[idx + 10], image.getHeight() >> 1, sprites[idx + 5], image.getHeight() >> 1, 0, sprites[idx + 1], sprites[idx + 2], 20);
                }
                idx += 15;
            }
        }
    }

    static void drawSprites(Graphics g) {
        Image entityImg = null;
        Image rotorImg = null;
        int i = 0;
        int slot = 0;
        while (slot < 12) {
            if (sprites[i] != -1) {
                entityImg = getSpriteImage(sprites[i]);
                int found;
                // Types 255 and 256 use the shared rotor image, and other types use the rotor
                // sheet stored beside their enemy sheet.
                if (sprites[i] == 255 || sprites[i] == 256) {
                    rotorImg = rotorImage;
                } else {
                    found = 0;
                    while (true) {
                        if (found < enemyImages.length) {
                            if (enemyTypes[found] == sprites[i]) {
                                rotorImg = rotorImages[found];
                                break;
                            }
                            found++;
                        } else {
                            rotorImg = null;
                            break;
                        }
                    }
                }
                switch (sprites[i]) {
                    case 5:
                    case 18:
                        // Ground walkers get a shadow centred under them, 8 px below their top.
                        g.drawImage(RunnerLevel.shadowImage, (sprites[i + 1] - ((RunnerLevel.shadowImage.getWidth() - sprites[i + 5]) / 2)), sprites[i + 2] + 8, 20);
                        break;
                    default:
                        break;
                }

                if (sprites[i] == 10) {
                    // A falling type 10 shows the upper half of its sheet.
                    if (sprites[i + 9] > 0) {
                        g.drawRegion(entityImg, sprites[i + 5] * sprites[i + 10], 0, sprites[i + 5], entityImg.getHeight() >> 1, 0, sprites[i + 1], sprites[i + 2], 20);
                    }
                } else if (sprites[i + 9] > 0) {
                    g.drawRegion(entityImg, sprites[i + 5] * sprites[i + 10], 0, sprites[i + 5], entityImg.getHeight(), 0, sprites[i + 1], sprites[i + 2], 20);
                    if (rotorImg != null) {
                        // Rotor frame width is the rotor sheet width over offset 8, and the frame
                        // shown is the age modulo that count.
                        found = rotorImg.getWidth() / sprites[i + 8];
                        switch (sprites[i]) {
                            case 7:
                                g.drawRegion(rotorImg, (sprites[i + 14] % sprites[i + 8]) * found, 0, found, rotorImg.getHeight(), 0, sprites[i + 1], (sprites[i + 2] - (rotorImg.getHeight() / 2)) + 2, 20);
                                break;
                            case 12:
                                g.drawRegion(rotorImg, (sprites[i + 14] % sprites[i + 8]) * found, 0, found, rotorImg.getHeight(), 0, sprites[i + 1], (sprites[i + 2] - (rotorImg.getHeight() / 2)) + 4, 20);
                                break;
                            case 255:
                            case 256:
                                // Two rotors are drawn for the copter types, at offsets that
                                // depend on the facing.
                                g.drawRegion(rotorImg, (Math.abs(sprites[i + 14]) % sprites[i + 8]) * found, 0, found, rotorImg.getHeight(), 0, (sprites[i + 1] - 11), sprites[i + 2] - (rotorImg.getHeight() / 2), 20);
                                g.drawRegion(rotorImg, (Math.abs(sprites[i + 14]) % sprites[i + 8]) * found, 0, found, rotorImg.getHeight(), 0, (sprites[i + 1] + 8), (sprites[i + 2] - (rotorImg.getHeight() / 2)) + 1, 20);
                                break;
                        }
                    }
                } else {
                    GameScreen.drawMirrored(entityImg, sprites[i + 5] * sprites[i + 10], 0, sprites[i + 5], entityImg.getHeight(), g, sprites[i + 1], sprites[i + 2]);
                    if (rotorImg != null) {
                        found = rotorImg.getWidth() / sprites[i + 8];
                        switch (sprites[i]) {
                            case 7:
                                g.drawRegion(rotorImg, (sprites[i + 14] % sprites[i + 8]) * found, 0, found, rotorImg.getHeight(), 0, sprites[i + 1], (sprites[i + 2] - (rotorImg.getHeight() / 2)) + 2, 20);
                                break;
                            case 12:
                                g.drawRegion(rotorImg, (sprites[i + 14] % sprites[i + 8]) * found, 0, found, rotorImg.getHeight(), 0, sprites[i + 1], (sprites[i + 2] - (rotorImg.getHeight() / 2)) + 4, 20);
                                break;
                            case 255:
                            case 256:
                                g.drawRegion(rotorImg, (Math.abs(sprites[i + 14]) % sprites[i + 8]) * found, 0, found, rotorImg.getHeight(), 0, (sprites[i + 1] - 5), (sprites[i + 2] - (rotorImg.getHeight() / 2)) + 1, 20);
                                g.drawRegion(rotorImg, (Math.abs(sprites[i + 14]) % sprites[i + 8]) * found, 0, found, rotorImg.getHeight(), 0, (sprites[i + 1] + 12), sprites[i + 2] - (rotorImg.getHeight() / 2), 20);
                                break;
                        }
                    }
                }
                if (sprites[i] == 17 && sprites[i + 12] > 33) {
                    // The shield cycles through 5 frames, changing every two ticks, and is centred
                    // on the sprite.
                    int j = (sprites[i + 14] / 2) % 5;
                    int fw = RunnerLevel.shieldImage.getWidth() / 5;
                    g.drawRegion(RunnerLevel.shieldImage, j * fw, 0, fw, RunnerLevel.shieldImage.getHeight(), 0, sprites[i + 1] + (sprites[i + 5] - fw) / 2, sprites[i + 2] + (entityImg.getHeight() - RunnerLevel.shieldImage.getHeight()) / 2, 20);
                }
            }
            slot++;
            i += 15;
        }
        if (alertTimer > 0) {
            // The marker is centred on slot 11 using the copter image's size.
            g.drawImage(dontShootImage, sprites[166] + (copterImage.getWidth() - dontShootImage.getWidth()) / 2, sprites[167] + (copterImage.getHeight() - dontShootImage.getHeight()) / 2, 20);
        }
    }
}
