/*
 * Keeps two fixed pools of projectiles, 80 player shots and 20 enemy shots, each slot being 9 ints
 * in a flat array with positions held as pixels times 1024 and a type of -1 marking a free slot.
 * initLevelAssets allocates the pools and loads level-specific images, and loadImageForType loads
 * the rest by code; both must run before a shot of that kind is spawned, because spawning reads
 * image sizes. The spawn methods fill the first free slot, updateEntities moves every live shot
 * and runs a chained strike, checkHits resolves contacts and how far the beam reaches, and
 * paintEntities draws everything. The counts are high-water marks that the trim methods pull back
 * after slots are freed. formation, waveSize and shotRange carry state between spawning, updating
 * and drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state lives in static fields, so the whole game shares one set of shot pools; the headings
 * used throughout take 256 units per turn (see the wraparound by 256), and since y is reduced by
 * the sine, 64 points up the screen and 192 straight down.
 */
public final class SpriteManager2 {
    private static Image bulletImage;
    public static Image rocketImage;
    private static Image missileImage;
    private static Image flakFlashImage;
    public static Image megaCircleImage;
    // Player shots: 80 slots x 9 ints = 720 total
    // Each slot: [type(0), x(1)*1024, y(2)*1024, width(3), height(4), speed(5), angle(6), damage(7), extra(8)]
    public static int[] playerShots;
    /**
     * Number of player slots from slot 0 up to and including the highest slot that was used; every
     * loop scans only this far, spawning raises it and trimPlayerShots lowers it past trailing
     * free slots.
     */
    public static int playerShotCount;
    /**
     * Length in pixels of the type 5 beam for this tick, set by checkHits to stop just short of
     * whatever it hit and read by paintEntities to draw the beam.
     */
    public static int shotRange;
    /**
     * Upper bound for shotRange that recovers by 32 per checkHits call up to 180 after a hit
     * shortens it, so the beam grows back over several ticks instead of jumping to full length.
     */
    private static int rangeLimit;
    /**
     * State of the chained strike driven by updateEntities: attackStep picks the next step,
     * targetIndex is -1 with no target, -2 while heading back to the player, or a sprite index,
     * and savedX/savedY hold the start of the segment being drawn.
     */
    private static int attackStep, targetIndex, savedX, savedY;
    /**
     * aimX of -1 means the chain has not started and will restart from the player; aimAngle and
     * aimDistance describe the next segment in heading units and pixels.
     */
    private static int aimX, aimY, aimAngle, aimDistance;
    /**
     * Pixel offsets for the extra parallel lines that give the strike its thickness in
     * paintEntities; trailDx shifts the start of each line and trailDy the end.
     */
    private static int trailDx, trailDy;
    private static Image dumbBombImage;
    private static Image ironBombImage;
    private static Image fragBombImage;
    private static Image fatBoyImage;
    private static Image bombFragImage;
    private static Image lgbImage;
    private static Image hellfireImage;
    private static Image rpgImage;
    private static Image airMineImage;
    private static Image boulderImage;
    private static Image meteoriteImage;
    public static Image burstRocketImage;
    private static Image boltImage;
    private static Image laserSparkImage;
    private static Image laserBeamImage;
    /**
     * Points awarded for destroying an enemy shot, indexed by the shot's type code.
     */
    private static short[] scoreTable;
    public static int[] enemyShots;      // 20 slots x 9 ints = 180 total
    /**
     * High-water count for the enemy pool, kept the same way as playerShotCount; spawnFragment
     * appends right at this index.
     */
    public static int enemyShotCount;
    /**
     * Pattern picked at random (0, 1 or 2) when a type 17 shot spawns; every type 17 and 18 shot
     * alive reads this one value when it is spawned, moved and drawn.
     */
    private static int formation;
    /**
     * Number of beam segments drawn for type 17 and 18 shots; spawning a type 17 resets it to 1
     * and drawing a type 18 grows it by one up to 8.
     */
    private static int waveSize;
    static {
        // Builds the score per enemy type through ints and then narrows to short; later entries
        // copy earlier ones, so for example types 4, 7, 8, 9 and 14 score 10, type 10 scores 0,
        // types 17 and 18 score 500.
        int[] values = new int[19];
        values[0] = 10;
        values[1] = 20;
        values[2] = 15;
        values[3] = 200;
        values[4] = values[0];
        values[5] = values[2];
        values[6] = values[1];
        values[7] = values[0];
        values[8] = values[0];
        values[9] = values[0];
        values[10] = 0;
        values[11] = values[1];
        values[12] = 40;
        values[13] = values[10];
        values[14] = values[0];
        values[15] = 100;
        values[16] = values[10];
        values[17] = 500;
        values[18] = values[17];
        scoreTable = new short[values.length];
        for (int i = 0; i < values.length; i++)
            scoreTable[i] = (short) values[i];
    }
    /**
     * Loads the image for one code from 20 to 33 into its own field; any other code does nothing.
     * Each image must be loaded before a shot that uses it is spawned or drawn, since those paths
     * call getWidth on it directly.
     */
    static void loadImageForType(int type) {
        switch (type) {
            case 20:
                bulletImage = GameScreen.instance.loadImage("/bullets.png");
                break;
            case 21:
                rocketImage = GameScreen.instance.loadImage("/rocket.png");
                break;
            case 22:
                missileImage = GameScreen.instance.loadImage("/missile.png");
                break;
            case 23:
                flakFlashImage = GameScreen.instance.loadImage("/flakflash.png");
                break;
            case 24:
                megaCircleImage = GameScreen.instance.loadImage("/megacircle.png");
                break;
            case 25:
                dumbBombImage = GameScreen.instance.loadImage("/dumbbomb.png");
                break;
            case 26:
                ironBombImage = GameScreen.instance.loadImage("/ironbomb.png");
                break;
            case 27:
                fragBombImage = GameScreen.instance.loadImage("/fragbomb.png");
                break;
            case 28:
                fatBoyImage = GameScreen.instance.loadImage("/fatboy.png");
                break;
            case 29:
                bombFragImage = GameScreen.instance.loadImage("/bombfrag.png");
                break;
            case 30:
                lgbImage = GameScreen.instance.loadImage("/lgb.png");
                break;
            case 31:
                hellfireImage = GameScreen.instance.loadImage("/hellfire.png");
                break;
            case 32:
                rpgImage = GameScreen.instance.loadImage("/rpg.png");
                break;
            case 33:
                laserSparkImage = GameScreen.instance.loadImage("/laserspark.png");
                break;
            default:
                return;
        }
    }
    /**
     * Resets both pools for a new level and loads the images only some levels use. Every slot's
     * type is set to -1 so the first-fit search in the spawn methods sees the whole pool as free.
     */
    static void initLevelAssets() {
        playerShots = new int[720];
        for (int i = 0; i < 80; i++) playerShots[i * 9] = -1;
        playerShotCount = 0;
        enemyShots = new int[180];
        for (int i = 0; i < 20; i++) enemyShots[i * 9] = -1;
        enemyShotCount = 0;
        // Starting the beam bound at its maximum of 180 and clearing the strike chain means
        // nothing carries over from the previous level.
        rangeLimit = 180;
        attackStep = 0;
        aimX = -1;
        targetIndex = -1;
        // Only the low 8 bits of the level index choose the images, and pairs of levels share a
        // set, such as 2 and 11 or 4 and 13; level 18 reaches the last case and then leaves the
        // switch.
        switch (GameLevel.levelIndex & 255) {
            case 2:
            case 11:
                airMineImage = GameScreen.instance.loadImage("/airmine.png");
                meteoriteImage = GameScreen.instance.loadImage("/meteorite.png");
                return;
            case 4:
            case 13:
                burstRocketImage = GameScreen.instance.loadImage("/burstrocket.png");
                return;
            case 5:
            case 14:
                boltImage = GameScreen.instance.loadImage("/bolt.png");
                return;
            case 12:
            case 16:
                boulderImage = GameScreen.instance.loadImage("/boulder.png");
                return;
            case 18:
                laserBeamImage = GameScreen.instance.loadImage("/laserbeam.png");
        }
    }
    /**
     * Drops both pools and the level-specific images; the images from loadImageForType are kept.
     * The spawn, update, hit and paint methods index the pools directly, so initLevelAssets has to
     * run again before any of them.
     */
    static void releaseLevelAssets() {
        playerShots = null;
        enemyShots = null;
        airMineImage = null;
        boulderImage = null;
        meteoriteImage = null;
        burstRocketImage = null;
        boltImage = null;
        laserBeamImage = null;
    }
    /**
     * Places one player shot in the first free slot, scaling speed by 1.5 with integer halves:
     * speed 4 gives 6, speed 5 gives 7. When all 80 slots are taken the shot is dropped without
     * notice.
     */
    static void spawnPlayerShot(int x, int y, int type, int speed, int angle, int damage) {
        int adjustedSpeed = speed + speed / 2;
        int slot = 0;
        int base = 0;
        while (slot < 80 && playerShots[base] != -1) {
            slot++;
            base += 9;
        }
        if (slot == 80)
            return;
        // Only raises the count, so a shot placed in a gap below the highest used slot leaves it
        // unchanged.
        if (playerShotCount < slot + 1)
            playerShotCount = slot + 1;
        playerShots[base] = type;
        // Coordinates are stored shifted left by 10, that is times 1024, so movement can add
        // sub-pixel steps and later reads divide or shift by 10 to get pixels.
        playerShots[base + 1] = x << 10;
        playerShots[base + 2] = y << 10;
        playerShots[base + 6] = angle;
        playerShots[base + 5] = adjustedSpeed;
        playerShots[base + 7] = damage;
        switch (type) {
            case 0:
                // The bullet sheet is 11 columns by 5 rows; the box is one cell, which
                // paintEntities picks by heading and damage.
                playerShots[base + 3] = bulletImage.getWidth() / 11;
                playerShots[base + 4] = bulletImage.getHeight() / 5;
                return;
            case 1:
                playerShots[base + 3] = rocketImage.getWidth() / 11;
                playerShots[base + 4] = rocketImage.getHeight();
                return;
            case 2:
                playerShots[base + 3] = missileImage.getWidth() / 6;
                playerShots[base + 4] = missileImage.getHeight() / 2;
                // A type 2 shot steers, and slot 8 holds the index of the sprite it follows, found
                // above the shot's starting y; updateEntities searches again whenever that index
                // is -1.
                playerShots[base + 8] = SpriteManager.findSpriteAboveY(playerShots[base + 2] >> 10);
                return;
            case 3:
                // A type 3 shot covers the full screen; checkHits clears every indestructible
                // enemy shot while one exists and never consumes it on contact.
                playerShots[base + 3] = BaseCanvas.width;
                playerShots[base + 4] = BaseCanvas.height;
                playerShots[base + 8] = 0;
                return;
            case 4:
                playerShots[base + 3] = flakFlashImage.getWidth() / 3;
                playerShots[base + 4] = flakFlashImage.getHeight();
                // For type 4 the heading slot is reused as an animation counter cycling 0 to 2,
                // and slot 8 is a lifetime of damage/2 cycles; with damage 6 the flash lasts 3
                // cycles of 3 ticks, 9 ticks.
                playerShots[base + 6] = 0;
                playerShots[base + 8] = playerShots[base + 7] / 2;
                return;
            case 5:
                // Type 5 is the beam: it has no box, so contact tests skip it and checkHits
                // handles it through the aim angle instead.
                playerShots[base + 3] = 0;
                playerShots[base + 4] = 0;
                playerShots[base + 8] = playerShots[base + 7];
                // For the beam the speed slot becomes a tick counter that updateEntities raises by
                // one per tick and frees at 10, so speed 2 stores 3 and the beam lasts 7 ticks.
                playerShots[base + 5] = adjustedSpeed;
                return;
            case 6:
                playerShots[base + 3] = megaCircleImage.getWidth() / 5;
                playerShots[base + 4] = megaCircleImage.getHeight();
                // Type 6 never moves; paintEntities draws it once and frees it, so checkHits can
                // only see it in between.
                playerShots[base + 5] = 0;
                return;
            default:
                return;
        }
    }
    /**
     * Places an enemy shot in the first free slot of 20, sets health (slot 7) to 1 unless the type
     * sets more, sizes the box from the image, then sets speed (slot 5) and heading (slot 6). Type
     * -1 and a full pool are ignored.
     */
    static void spawnEnemyShot(int x, int y, int type, int speed, int param) {
        if (type == -1)
            return;
        int slot = 0;
        int base = 0;
        while (slot < 20 && enemyShots[base] != -1) {
            slot++;
            base += 9;
        }
        if (slot == 20)
            return;
        if (enemyShotCount < slot + 1)
            enemyShotCount = slot + 1;
        enemyShots[base] = type;
        enemyShots[base + 1] = x << 10;
        enemyShots[base + 2] = y << 10;
        enemyShots[base + 7] = 1;
        switch (type) {
            case 0:
                enemyShots[base + 3] = dumbBombImage.getWidth() / 10;
                enemyShots[base + 4] = dumbBombImage.getHeight();
                break;
            case 1:
                enemyShots[base + 3] = ironBombImage.getWidth() / 10;
                enemyShots[base + 4] = ironBombImage.getHeight();
                break;
            case 2:
                enemyShots[base + 3] = fragBombImage.getWidth() / 10;
                enemyShots[base + 4] = fragBombImage.getHeight();
                break;
            case 3:
                // Type 3 takes 30 points of damage to destroy, where the smaller bombs take one.
                enemyShots[base + 7] = 30;
                enemyShots[base + 3] = fatBoyImage.getWidth() / 10;
                enemyShots[base + 4] = fatBoyImage.getHeight();
                break;
            case 4:
            case 7:
            case 8:
                // 65535 marks the kinds that ordinary contact in checkHits does not wear down;
                // most of them are only removed by type 3 or type 6 player shots.
                enemyShots[base + 7] = 65535;
                enemyShots[base + 3] = bombFragImage.getWidth();
                enemyShots[base + 4] = bombFragImage.getHeight();
                break;
            case 5:
                enemyShots[base + 3] = lgbImage.getWidth() / 10;
                enemyShots[base + 4] = lgbImage.getHeight();
                break;
            case 6:
                enemyShots[base + 3] = hellfireImage.getWidth() / 6;
                enemyShots[base + 4] = hellfireImage.getHeight() / 2;
                enemyShots[base + 8] = 0;
                break;
            case 9:
                enemyShots[base + 7] = 65535;
                enemyShots[base + 3] = bombFragImage.getWidth();
                enemyShots[base + 4] = bombFragImage.getHeight();
                break;
            case 11:
                enemyShots[base + 3] = rpgImage.getWidth() / 10;
                enemyShots[base + 4] = rpgImage.getHeight();
                break;
            case 12:
                enemyShots[base + 7] = 8;
                enemyShots[base + 3] = airMineImage.getWidth();
                enemyShots[base + 4] = airMineImage.getHeight();
                break;
            case 13:
                enemyShots[base + 3] = boulderImage.getWidth();
                enemyShots[base + 4] = boulderImage.getHeight();
                break;
            case 14:
                enemyShots[base + 7] = 65535;
                enemyShots[base + 3] = meteoriteImage.getWidth() / 4;
                enemyShots[base + 4] = meteoriteImage.getHeight();
                break;
            case 15:
                enemyShots[base + 7] = 50;
                enemyShots[base + 3] = burstRocketImage.getWidth() / 3;
                enemyShots[base + 4] = burstRocketImage.getHeight();
                break;
            case 16:
                enemyShots[base + 7] = 65535;
                enemyShots[base + 3] = boltImage.getWidth();
                enemyShots[base + 4] = boltImage.getHeight();
                break;
            case 17:
                // The pattern is stored in the shared formation field, so a type 18 spawned later
                // reuses whatever pattern the last type 17 picked. The param argument is replaced
                // by a fixed heading: 192 straight down, 224 down and to the right.
                formation = Math.abs(SpriteManager.random.nextInt()) % 3;
                waveSize = 1;
                enemyShots[base + 7] = 65535;
                switch (formation) {
                    case 0:
                        param = 192;
                        enemyShots[base + 3] = laserBeamImage.getWidth();
                        enemyShots[base + 4] = laserBeamImage.getHeight() << 2;
                        break;
                    case 1:
                        param = 224;
                        enemyShots[base + 3] = laserBeamImage.getWidth() * 3;
                        enemyShots[base + 4] = laserBeamImage.getHeight() * 3;
                        break;
                    case 2:
                        param = 192;
                        enemyShots[base + 3] = laserBeamImage.getWidth() * 3;
                        enemyShots[base + 4] = laserBeamImage.getHeight() * 3;
                        // In pattern 2, slot 8 is an angular step added to the heading each tick,
                        // making the beam sweep; type 18 starts it the other way with -3.
                        enemyShots[base + 8] = 3;
                        break;
                }
                break;
            case 18:
                enemyShots[base + 7] = 65535;
                switch (formation) {
                    case 0:
                        param = 192;
                        enemyShots[base + 3] = laserBeamImage.getWidth();
                        enemyShots[base + 4] = laserBeamImage.getHeight() << 2;
                        break;
                    case 1:
                        // Type 18 with pattern 1 heads down and to the left at 160, mirroring the
                        // 224 used by type 17.
                        param = 160;
                        enemyShots[base + 3] = laserBeamImage.getWidth() * 3;
                        enemyShots[base + 4] = laserBeamImage.getHeight() * 3;
                        break;
                    case 2:
                        param = 192;
                        enemyShots[base + 3] = laserBeamImage.getWidth() * 3;
                        enemyShots[base + 4] = laserBeamImage.getHeight() * 3;
                        enemyShots[base + 8] = -3;
                        break;
                }
                break;
        }
        // Types 4 and 14 are aimed at run time rather than given a heading. atan2Fixed divided by
        // 16 gives the 256-unit heading from the spawn point toward the player's center.
        if (type == 4 || type == 14) {
            if (type == 14) {
                // A type 14 shot aims at the player only when the low 3 random bits are zero, 1
                // time in 8; otherwise it aims at a random x across the screen width at the
                // player's height.
                if ((SpriteManager.random.nextInt() & 7) == 0)
                    enemyShots[base + 6] = GameScreen.atan2Fixed(y - (RunnerLevel.groundY + RunnerLevel.playerHeight / 2), RunnerLevel.playerX + RunnerLevel.playerWidth / 2 - x) / 16;
                else
                    enemyShots[base + 6] = GameScreen.atan2Fixed(y - (RunnerLevel.groundY + RunnerLevel.playerHeight / 2), Math.abs(SpriteManager.random.nextInt() % BaseCanvas.width) - x) / 16;
            } else {
                // Type 4 is aimed at the player but clamped to 160..224, at most 45 degrees either
                // side of straight down, so a player far to the side is not aimed at directly.
                enemyShots[base + 6] = GameScreen.atan2Fixed(y - (RunnerLevel.groundY + RunnerLevel.playerHeight / 2), RunnerLevel.playerX + RunnerLevel.playerWidth / 2 - x) / 16;
                if (enemyShots[base + 6] < 160) enemyShots[base + 6] = 160;
                if (enemyShots[base + 6] > 224) enemyShots[base + 6] = 224;
            }
            // The speed is made non-negative because for these types the heading alone sets
            // direction.
            enemyShots[base + 5] = Math.abs(speed);
        } else {
            if (type == 5) {
                // Type 5 always moves 3 pixels per tick whatever speed was passed.
                enemyShots[base + 5] = 3;
            } else if (type == 6) {
                // Type 6 moves at least 4 pixels per tick, and slot 8 restarts the tick counter
                // that sets its turn rate in updateEntities.
                if (speed < 4) {
                    enemyShots[base + 5] = 4;
                } else {
                    enemyShots[base + 5] = speed;
                }
                enemyShots[base + 8] = 0;
            } else {
                enemyShots[base + 5] = speed;
            }
            // Types 8 and 9 are set up with their own sizes but are stored as type 4 from here on,
            // so they move as type 4 along the fixed param heading instead of being aimed.
            if (type == 8 || type == 9) enemyShots[base] = 4;
            enemyShots[base + 6] = param;
        }
    }
    // Appends a type 7 fragment after the last used enemy shot slot
    private static void spawnFragment(int x, int y, int type, int speed, int param) {
        // Unlike spawnEnemyShot this appends at the count instead of searching for a gap, and
        // stops when the count reaches 20. Whatever type and param are passed, the slot becomes
        // type 7 with slot 6 at -13, and its box size is not set.
        if (enemyShotCount == 20) return;
        int base = enemyShotCount * 9;
        enemyShotCount++;
        enemyShots[base] = 7;
        enemyShots[base + 1] = x << 10;
        enemyShots[base + 2] = y << 10;
        enemyShots[base + 7] = 1;
        // For type 7 the speed slot is a horizontal step in whole pixels per tick, and slot 6 is a
        // vertical velocity that updateEntities halves and raises each tick.
        enemyShots[base + 5] = speed;
        enemyShots[base + 6] = -13;
    }
    /**
     * Pulls the count back over free slots at the top. With slots 0 and 3 used and 3 just freed,
     * the count goes 4, 3, 2, 1 and stops at slot 0, which is still live. Gaps below the highest
     * live slot stay counted.
     */
    static void trimPlayerShots() {
        if (playerShotCount <= 0) return;
        while (playerShots[(playerShotCount - 1) * 9] == -1) {
            if (--playerShotCount == 0) return;
        }
    }
    static void trimEnemyShots() {
        if (enemyShotCount <= 0) return;
        while (enemyShots[(enemyShotCount - 1) * 9] == -1) {
            if (--enemyShotCount == 0) return;
        }
    }
    /**
     * Frees only the first type 3 shot found, then trims.
     */
    static void removePlayerShotType3() {
        int i = 0, off = 0;
        while (i < playerShotCount) {
            if (playerShots[off] == 3) {
                playerShots[off] = -1;
                trimPlayerShots();
                return;
            }
            i++;
            off += 9;
        }
    }
    /**
     * Frees only the first beam found, then trims.
     */
    static void removePlayerShotType5() {
        int i = 0, off = 0;
        while (i < playerShotCount) {
            if (playerShots[off] == 5) {
                playerShots[off] = -1;
                trimPlayerShots();
                return;
            }
            i++;
            off += 9;
        }
    }
    /**
     * Floor square root by setting result bits from the top down, keeping rem equal to result
     * squared. Inputs of 65536 or more start at bit 15, smaller ones at bit 7. For n = 100: bit 3
     * is accepted (64 ≤ 100), bit 2 gives 144 and is rejected, bit 1 gives exactly 100, so it
     * stops and returns 10.
     */
    private static int integerSqrt(int n) {
        int result = 0, rem = 0, shift;
        if (n >= 65536) shift = 15;
        else shift = 7;
        int bit = 1 << (shift << 1);
        int bitPos = shift;
        int trial;
        do {
            // trial equals (result + 2^bitPos) squared, formed from rem + 2·result·2^bitPos +
            // 4^bitPos without multiplying; when it fits under n that bit is kept.
            if ((trial = rem + (result << bitPos + 1) + bit) <= n) {
                rem = trial;
                result |= 1 << bitPos;
            }
            // An exact match ends the loop early because no lower bit can be set.
            if (trial != n) {
                bit >>= 2;
                bitPos--;
            }
        } while (bitPos >= 0 && trial != n);
        return result;
    }
    /**
     * Frees the first type 10 shot whose slot 5 equals tag; for type 10 that slot holds the index
     * of the sprite the shot is attached to.
     */
    static void removeEnemyShotByTag(int tag) {
        int i = 0, off = 0;
        while (i < enemyShotCount) {
            if (enemyShots[off] == 10 && enemyShots[off + 5] == tag) {
                enemyShots[off] = -1;
                trimEnemyShots();
                return;
            }
            i++;
            off += 9;
        }
    }
    /**
     * Destroys every live enemy shot at once, scoring each one as if it had been shot down, then
     * empties the pool by setting the count to 0 instead of trimming.
     */
    static void explodeAllEnemyShots() {
        int i = 0, off = 0;
        while (i < enemyShotCount) {
            if (enemyShots[off] != -1) {
                // x - (31 - w)/2 equals x + w/2 - 31/2, so the effect is placed as a 31 by 28 area
                // centered on the shot's box; the same offsets recur wherever a shot is destroyed.
                Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, enemyShots[off + 2] / 1024 - (28 - enemyShots[off + 4]) / 2, 4, 0);
                // Bit 2 of redrawFlags is set so the score shown on screen is refreshed.
                StatusBar.score += scoreTable[enemyShots[off]];
                StatusBar.redrawFlags |= 2;
                // Floating score text is skipped on level index 255; the empty-string append turns
                // the number into text.
                if (GameLevel.levelIndex != 255)
                    Controls.showFloatingText(new StringBuffer().append("").append(scoreTable[enemyShots[off]]).toString(), enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, true);
                enemyShots[off] = -1;
            }
            i++;
            off += 9;
        }
        enemyShotCount = 0;
    }
    /**
     * Runs once per tick in three parts: the chained strike, then movement of player shots, then
     * movement of enemy shots, trimming each pool after its loop.
     */
    static void updateEntities() {
        int i, off;
        // The chained strike only runs while staticStrikeLevel is above 0; it also needs the low 4
        // bits of levelFlags to be clear, and otherwise it is reset.
        if (RunnerLevel.staticStrikeLevel > 0) {
            if ((GameLevel.levelFlags & 15) == 0) {
                // Boss health at 0, a boss that is active but not ready, or a running mega laser
                // timer all hold the chain at its start.
                if (BossControl.bossHealth == 0 || (BossControl.bossActive && !BossControl.bossReady) || StatusBar.megaLaserTimer != 0) {
                    attackStep = 0;
                    aimX = -1;
                    targetIndex = -1;
                } else {
                    // A new chain starts at the player's horizontal center on the ground line.
                    if (aimX < 0) {
                        aimX = RunnerLevel.playerX + RunnerLevel.playerWidth / 2;
                        aimY = RunnerLevel.groundY;
                    }
                    // attackStep is post-incremented, so each tick runs one step. Steps 6 to 9
                    // match no case and only pass time, and step 10 resets the chain; step 5
                    // restarts right away when a sprite was hit, keeping aimX so the next chain
                    // starts at that sprite.
                    switch (attackStep++) {
                        case 0:
                            // Step 0 picks a target near the current aim point, passing the
                            // previous target to the search. If nothing is found and there was no
                            // previous target, the bolt wanders upward at a random 48..79, within
                            // about 22 degrees of straight up, for 60 pixels.
                            int prevTarget = targetIndex;
                            savedX = aimX;
                            savedY = aimY;
                            if ((targetIndex = SpriteManager.findNearestSprite(aimX, aimY, prevTarget)) == -1) {
                                if (prevTarget < 0) {
                                    aimAngle = 48 + (Math.abs(SpriteManager.random.nextInt()) % 32);
                                    aimDistance = 60;
                                } else {
                                    int dx = (RunnerLevel.playerX + RunnerLevel.playerWidth / 2) - aimX;
                                    int dy = aimY - RunnerLevel.groundY;
                                    aimAngle = GameScreen.atan2Fixed(dy, dx) / 16;
                                    // Each of steps 0 and 1 covers a quarter of the distance. A
                                    // target 80 pixels to the right at the same height gives
                                    // heading 0 and distance 20, so after two steps the bolt is 40
                                    // pixels along.
                                    aimDistance = integerSqrt(dx * dx + dy * dy) / 4;
                                    targetIndex = -2;
                                }
                            } else {
                                int dx = SpriteManager.getCenterX(targetIndex) - aimX;
                                int dy = aimY - SpriteManager.getCenterY(targetIndex);
                                aimAngle = GameScreen.atan2Fixed(dy, dx) / 16;
                                aimDistance = integerSqrt(dx * dx + dy * dy) / 4;
                            }
                            // The step is added to the segment start using cosAngle and sinAngle
                            // values scaled by 1024; y is subtracted because screen y grows
                            // downward.
                            aimX = savedX + ((aimDistance * GameScreen.cosAngle(aimAngle)) / 1024);
                            aimY = savedY - ((aimDistance * GameScreen.sinAngle(aimAngle)) / 1024);
                            // From the first segment on, the extra lines drawn by paintEntities
                            // start one pixel off the main line.
                            trailDx = 1;
                            break;
                        case 1:
                            savedX = aimX;
                            savedY = aimY;
                            aimX = savedX + ((aimDistance * GameScreen.cosAngle(aimAngle)) / 1024);
                            aimY = savedY - ((aimDistance * GameScreen.sinAngle(aimAngle)) / 1024);
                            // trailDy 1 makes the extra lines end one pixel off as well, giving
                            // the middle segments a constant thickness.
                            trailDy = 1;
                            break;
                        case 2:
                            savedX = aimX;
                            savedY = aimY;
                            // Step 2 makes a short 20-pixel jag turned 72 units (about 101
                            // degrees) clockwise so the bolt looks jagged.
                            aimDistance = 20;
                            aimAngle -= 72;
                            aimX = savedX + ((aimDistance * GameScreen.cosAngle(aimAngle)) / 1024);
                            aimY = savedY - ((aimDistance * GameScreen.sinAngle(aimAngle)) / 1024);
                            break;
                        case 3:
                            savedX = aimX;
                            savedY = aimY;
                            // Step 3 re-aims from the jag and covers half the remaining distance.
                            // With no target it turns back by the same 72 units and runs 70
                            // pixels; when heading back it aims at the player again.
                            if (targetIndex < 0) {
                                if (targetIndex == -1) {
                                    aimDistance = 70;
                                    aimAngle += 72;
                                }
                                if (targetIndex == -2) {
                                    int dx = (RunnerLevel.playerX + RunnerLevel.playerWidth / 2) - aimX;
                                    int dy = aimY - RunnerLevel.groundY;
                                    aimAngle = GameScreen.atan2Fixed(dy, dx) / 16;
                                    aimDistance = integerSqrt(dx * dx + dy * dy) / 2;
                                    targetIndex = -2;
                                }
                            } else {
                                int dx = SpriteManager.getCenterX(targetIndex) - aimX;
                                int dy = aimY - SpriteManager.getCenterY(targetIndex);
                                aimAngle = GameScreen.atan2Fixed(dy, dx) / 16;
                                aimDistance = integerSqrt(dx * dx + dy * dy) / 2;
                            }
                            aimX = savedX + ((aimDistance * GameScreen.cosAngle(aimAngle)) / 1024);
                            aimY = savedY - ((aimDistance * GameScreen.sinAngle(aimAngle)) / 1024);
                            break;
                        case 4:
                            savedX = aimX;
                            savedY = aimY;
                            // Step 4 lands the bolt exactly on the target's center, on the player,
                            // or one more segment onward, depending on targetIndex.
                            if (targetIndex < 0) {
                                if (targetIndex == -1) {
                                    aimX = savedX + ((aimDistance * GameScreen.cosAngle(aimAngle)) / 1024);
                                    aimY = savedY - ((aimDistance * GameScreen.sinAngle(aimAngle)) / 1024);
                                }
                                if (targetIndex == -2) {
                                    aimX = RunnerLevel.playerX + RunnerLevel.playerWidth / 2;
                                    aimY = RunnerLevel.groundY;
                                }
                            } else {
                                aimX = SpriteManager.getCenterX(targetIndex);
                                aimY = SpriteManager.getCenterY(targetIndex);
                            }
                            // Setting trailDy to 0 makes the extra lines converge on the end
                            // point, so the last segment tapers.
                            trailDy = 0;
                            break;
                        case 5:
                            // Step 5 deals damage only to a real sprite: its health in slot 12 of
                            // its 15-int record drops by the strike level, and it is destroyed at
                            // 0 or below.
                            if (targetIndex >= 0) {
                                attackStep = 0;
                                int baseIdx = targetIndex * 15;
                                SpriteManager.sprites[baseIdx + 12] -= RunnerLevel.staticStrikeLevel;
                                if (SpriteManager.sprites[baseIdx + 12] <= 0) {
                                    SpriteManager.destroySprite(baseIdx, -1);
                                }
                            }
                            break;
                        // Reached after the idle steps 6 to 9 when no sprite was hit; clearing
                        // aimX makes the next chain start from the player again.
                        case 10:
                            attackStep = 0;
                            aimX = -1;
                            targetIndex = -1;
                            break;
                    }
                }
            } else {
                attackStep = 0;
                aimX = -1;
                targetIndex = -1;
            }
        }
        i = 0;
        off = 0;
        while (i < playerShotCount) {
            if (playerShots[off] != -1) {
                int target;
                // Type 2 turns 4 units per tick toward its target while the target sprite is still
                // live, or while levelFlags bit 64 is set.
                if (playerShots[off] == 2) {
                    if (playerShots[off + 8] >= 0) {
                        target = playerShots[off + 8];
                        if (SpriteManager.sprites[target * 15] != -1 || (GameLevel.levelFlags & 64) != 0) {
                            // The value from getSpriteDistance is compared with the heading as an
                            // angle. The three differences cover the wraparound: heading 250 and
                            // value 4 give 246, 502 and -10, so -10 wins and the heading rises to
                            // 254, turning the short way.
                            int dist = SpriteManager.getSpriteDistance(playerShots[off + 1] / 1024, playerShots[off + 2] / 1024, target);
                            int angle = playerShots[off + 6];
                            int d1 = angle - dist;
                            int d2 = (angle + 256) - dist;
                            int d3 = angle - (dist + 256);
                            int best = d1;
                            if (Math.abs(d2) < Math.abs(d1)) best = d2;
                            if (Math.abs(d3) < Math.abs(best)) best = d3;
                            if (best < 0) {
                                playerShots[off + 6] += 4;
                                // A heading pushed past 256 wraps back into range; 254 + 4 = 258
                                // becomes 2.
                                if (playerShots[off + 6] > 256) playerShots[off + 6] -= 256;
                            } else if (best > 0) {
                                playerShots[off + 6] -= 4;
                                if (playerShots[off + 6] < 0) playerShots[off + 6] += 256;
                            }
                        } else {
                            // A dead target is replaced by a new search from the shot's current y.
                            playerShots[off + 8] = SpriteManager.findSpriteAboveY(playerShots[off + 2] >> 10);
                        }
                    } else if (playerShots[off + 8] == -1) {
                        playerShots[off + 8] = SpriteManager.findSpriteAboveY(playerShots[off + 2] >> 10);
                    }
                }
                // Type 4 advances its frame counter each tick; each time it wraps from 3 to 0 one
                // unit of lifetime is spent, and at 0 the shot is freed before it would move.
                if (playerShots[off] == 4) {
                    playerShots[off + 6]++;
                    if (playerShots[off + 6] == 3) {
                        playerShots[off + 6] = 0;
                        playerShots[off + 8]--;
                        if (playerShots[off + 8] == 0) {
                            playerShots[off] = -1;
                            // The loop counters are advanced here because continue skips the
                            // increments at the bottom.
                            off += 9;
                            i++;
                            continue;
                        }
                    }
                }
                // The beam is pinned to the player's horizontal center each tick and keeps the y
                // it was spawned with. Its heading points from a muzzle 9 pixels along
                // RunnerLevel.aimAngle toward RunnerLevel.targetX/targetY, plus one unit.
                if (playerShots[off] == 5) {
                    playerShots[off + 1] = ((RunnerLevel.playerX + RunnerLevel.playerWidth / 2) << 10);
                    int px = (playerShots[off + 1] + (9 * GameScreen.cosAngle(RunnerLevel.aimAngle))) / 1024;
                    int py = (playerShots[off + 2] - (9 * GameScreen.sinAngle(RunnerLevel.aimAngle))) / 1024;
                    int ang = GameScreen.atan2Fixed(py - RunnerLevel.targetY, RunnerLevel.targetX - px) / 16;
                    playerShots[off + 6] = ang + 1;
                    playerShots[off + 5]++;
                    // The speed slot counts beam ticks; at 10 the beam is freed.
                    if (playerShots[off + 5] == 10)
                        playerShots[off] = -1;
                } else {
                    if (playerShots[off] == 1 || playerShots[off] == 2) {
                        // Types 1 and 2 leave effect kind 3 at their position every tick before
                        // moving.
                        Enemies.spawnEffect((playerShots[off + 1] >> 10) - 2, (playerShots[off + 2] >> 10) - 2, 3, 0);
                    }
                    // Speed times a 1024-scaled cosine adds speed pixels per tick along the
                    // heading in fixed-point units.
                    playerShots[off + 1] += playerShots[off + 5] * GameScreen.cosAngle(playerShots[off + 6]);
                    playerShots[off + 2] -= playerShots[off + 5] * GameScreen.sinAngle(playerShots[off + 6]);
                    // A shot is freed 20 pixels past either side, 10 pixels above the bottom of
                    // the top status bar, or once it passes the top of the bottom bar.
                    if (playerShots[off + 1] / 1024 < -20 || playerShots[off + 1] / 1024 > BaseCanvas.width + 20 ||
                            playerShots[off + 2] / 1024 < StatusBar.statusBar.getHeight() - 10 ||
                            playerShots[off + 2] / 1024 > BaseCanvas.height - StatusBar.statusBarBottom.getHeight()) {
                        playerShots[off] = -1;
                    }
                }
            }
            i++;
            off += 9;
        }
        trimPlayerShots();
        i = 0;
        off = 0;
        // Enemy shots are moved according to type. The loop bound is read again on each pass, so
        // fragments appended by spawnFragment during this loop are moved in the same tick.
        while (i < enemyShotCount) {
            if (enemyShots[off] != -1) {
                int angleTo, v, cur, e1, e2, e3, best, step;
                switch (enemyShots[off]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Bombs ease their heading by 2 per tick into the band 184..200 around
                        // straight down (192), using the value from before this tick's change.
                        v = enemyShots[off + 6];
                        if (v < 184) enemyShots[off + 6] += 2;
                        if (v > 200) enemyShots[off + 6] -= 2;
                        // Speed grows by one, up to 3, only when the heading sits exactly on one
                        // of the listed values.
                        if ((v == 144 || v == 160 || v == 176 || v == 240 || v == 224 || v == 208) && enemyShots[off + 5] < 3)
                            enemyShots[off + 5]++;
                        enemyShots[off + 1] += enemyShots[off + 5] * GameScreen.cosAngle(enemyShots[off + 6]);
                        enemyShots[off + 2] -= enemyShots[off + 5] * GameScreen.sinAngle(enemyShots[off + 6]);
                        // Passing the line at groundY + playerHeight counts as hitting the ground.
                        if (enemyShots[off + 2] / 1024 > RunnerLevel.groundY + RunnerLevel.playerHeight) {
                            // A type 3 bomb landing spawns effect kind 0 and kind 1 instead of
                            // kind 4, and costs a life unless levelFlags has bit 4 or 8 set.
                            if (enemyShots[off] == 3) {
                                Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, HazardManager.baseY - (28 - enemyShots[off + 4]) / 2, 0, 0);
                                Enemies.spawnEffect(0, 0, 1, 0);
                                if ((GameLevel.levelFlags & 12) == 0)
                                    RunnerLevel.loseLife();
                            } else {
                                Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, HazardManager.baseY - (28 - enemyShots[off + 4]) / 2, 4, 0);
                                // Type 2 bursts into three type 7 fragments thrown left, straight
                                // and right at 2 pixels per tick. They are appended before this
                                // slot is freed, so the position read here is still valid.
                                if (enemyShots[off] == 2) {
                                    spawnFragment(enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, 7, -2, -13);
                                    spawnFragment(enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, 7, 0, -13);
                                    spawnFragment(enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, 7, 2, -13);
                                }
                            }
                            // Every landing bomb reports its center x to HazardManager; the false
                            // flag here differs from the true used for types 4 and 7.
                            HazardManager.spawnEntry(enemyShots[off + 1] / 1024 + enemyShots[off + 3] / 2, false);
                            enemyShots[off] = -1;
                        }
                        // Bombs that drift 8 pixels past either side are freed.
                        if (enemyShots[off + 1] / 1024 < -8 || enemyShots[off + 1] / 1024 > BaseCanvas.width + 8)
                            enemyShots[off] = -1;
                        break;
                    case 4:
                    case 14:
                        enemyShots[off + 1] += enemyShots[off + 5] * GameScreen.cosAngle(enemyShots[off + 6]);
                        enemyShots[off + 2] -= enemyShots[off + 5] * GameScreen.sinAngle(enemyShots[off + 6]);
                        if (enemyShots[off + 2] / 1024 > RunnerLevel.groundY + RunnerLevel.playerHeight) {
                            // Type 4 lands quietly with the true flag, while type 14 spawns effect
                            // kind 4 and passes false.
                            if (enemyShots[off] == 4) {
                                HazardManager.spawnEntry(enemyShots[off + 1] / 1024 + enemyShots[off + 3] / 2, true);
                            } else {
                                Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, HazardManager.baseY - (28 - enemyShots[off + 4]) / 2, 4, 0);
                                HazardManager.spawnEntry(enemyShots[off + 1] / 1024 + enemyShots[off + 3] / 2, false);
                            }
                            enemyShots[off] = -1;
                        }
                        if (enemyShots[off + 1] / 1024 < -8 || enemyShots[off + 1] / 1024 > BaseCanvas.width + 8)
                            enemyShots[off] = -1;
                        break;
                    case 5:
                    case 6:
                        // angleTo is the heading from the shot to the player's center, in the same
                        // 256 units as slot 6.
                        angleTo = GameScreen.atan2Fixed(enemyShots[off + 2] / 1024 - (RunnerLevel.groundY + RunnerLevel.playerHeight / 2), RunnerLevel.playerX + RunnerLevel.playerWidth / 2 - enemyShots[off + 1] / 1024) / 16;
                        if (enemyShots[off] == 5) {
                            // Type 5 first returns to the 160..224 band by 2 per tick, and only
                            // inside the band turns 2 per tick toward the player; the band never
                            // spans the wraparound, so no shortest-way test is needed.
                            if (enemyShots[off + 6] < 160) {
                                enemyShots[off + 6] += 2;
                            } else if (enemyShots[off + 6] > 224) {
                                enemyShots[off + 6] -= 2;
                            } else {
                                if (angleTo < enemyShots[off + 6]) enemyShots[off + 6] -= 2;
                                if (angleTo > enemyShots[off + 6]) enemyShots[off + 6] += 2;
                            }
                        } else {
                            // Type 6 picks the shortest turn with the same three-way difference
                            // used for the steering player shot.
                            cur = enemyShots[off + 6];
                            e1 = cur - angleTo;
                            e2 = (cur + 256) - angleTo;
                            e3 = cur - (angleTo + 256);
                            best = e1;
                            if (Math.abs(e2) < Math.abs(e1)) best = e2;
                            if (Math.abs(e3) < Math.abs(best)) best = e3;
                            // The turn rate comes from slot 8, raised each tick: ticks 1 to 15
                            // turn 8 units, later ticks 1 unit, and once the slot passes 65535 it
                            // turns 0 and flies straight.
                            enemyShots[off + 8]++;
                            if (enemyShots[off + 8] > 15) {
                                if (enemyShots[off + 8] > 65535) step = 0;
                                else step = 1;
                            } else {
                                step = 8;
                            }
                            if (best < 0) {
                                // An increase that would carry the heading from 228 or below to
                                // above 228 stops at 228, and a decrease crossing 156 stops at
                                // 156, so these turns do not go past 228 or 156.
                                if (enemyShots[off + 6] <= 228 && enemyShots[off + 6] + step > 228) {
                                    enemyShots[off + 6] = 228;
                                } else {
                                    enemyShots[off + 6] += step;
                                }
                                if (enemyShots[off + 6] > 256) enemyShots[off + 6] -= 256;
                            } else if (best > 0) {
                                if (enemyShots[off + 6] >= 156 && enemyShots[off + 6] - step < 156) {
                                    enemyShots[off + 6] = 156;
                                } else {
                                    enemyShots[off + 6] -= step;
                                }
                                if (enemyShots[off + 6] < 0) enemyShots[off + 6] += 256;
                            }
                            if (step != 0) {
                                // Hitting angleTo exactly locks the heading, since the next tick
                                // raises the counter to 65536 and the step becomes 0; coming
                                // within 8 units sets 16, so turning drops to 1 unit per tick.
                                if (enemyShots[off + 6] == angleTo) {
                                    enemyShots[off + 8] = 65535;
                                } else if (enemyShots[off + 6] >= angleTo - 8 && enemyShots[off + 6] <= angleTo + 8) {
                                    enemyShots[off + 8] = 16;
                                }
                            }
                            // Type 6 leaves effect kind 9 behind it each tick.
                            Enemies.spawnEffect((enemyShots[off + 1] >> 10) - 2, (enemyShots[off + 2] >> 10) - 2, 9, 0);
                        }
                        enemyShots[off + 1] += enemyShots[off + 5] * GameScreen.cosAngle(enemyShots[off + 6]);
                        enemyShots[off + 2] -= enemyShots[off + 5] * GameScreen.sinAngle(enemyShots[off + 6]);
                        if (enemyShots[off + 2] / 1024 > RunnerLevel.groundY + RunnerLevel.playerHeight) {
                            Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, HazardManager.baseY - (28 - enemyShots[off + 4]) / 2, 4, 0);
                            HazardManager.spawnEntry(enemyShots[off + 1] / 1024 + enemyShots[off + 3] / 2, false);
                            enemyShots[off] = -1;
                        }
                        if (enemyShots[off + 1] / 1024 < -8 || enemyShots[off + 1] / 1024 > BaseCanvas.width + 8)
                            enemyShots[off] = -1;
                        break;
                    case 7:
                        // Type 7 moves in whole pixels: slot 5 across, and slot 6 halved down,
                        // growing by one up to 8. From -13 the vertical step goes -6, -6, -5 and
                        // so on up to +4, so fragments rise before they fall.
                        enemyShots[off + 1] += enemyShots[off + 5] << 10;
                        enemyShots[off + 2] += (enemyShots[off + 6] / 2) << 10;
                        if (enemyShots[off + 6] < 8) enemyShots[off + 6]++;
                        if (enemyShots[off + 2] / 1024 > RunnerLevel.groundY + RunnerLevel.playerHeight) {
                            HazardManager.spawnEntry(enemyShots[off + 1] / 1024 + enemyShots[off + 3] / 2, true);
                            enemyShots[off] = -1;
                        }
                        if (enemyShots[off + 1] / 1024 < -8 || enemyShots[off + 1] / 1024 > BaseCanvas.width + 8)
                            enemyShots[off] = -1;
                        break;
                    case 10:
                        // Type 10 rides on the sprite whose index is in slot 5, one pixel left of
                        // its center and 11 below, and is freed when its countdown in slot 6
                        // reaches 0 or that sprite is no longer type 19.
                        enemyShots[off + 1] = (SpriteManager.getCenterX(enemyShots[off + 5]) - 1) << 10;
                        enemyShots[off + 2] = (SpriteManager.getCenterY(enemyShots[off + 5]) + 11) << 10;
                        enemyShots[off + 6]--;
                        if (enemyShots[off + 6] == 0) enemyShots[off] = -1;
                        if (SpriteManager.sprites[enemyShots[off + 5] * 15] != 19)
                            enemyShots[off] = -1;
                        break;
                    case 11:
                        // The effect is placed one tick's step behind the shot before it moves, so
                        // the trail follows it.
                        Enemies.spawnEffect((enemyShots[off + 1] >> 10) - 2 - enemyShots[off + 5],
                                (enemyShots[off + 2] >> 10) - 2 - (enemyShots[off + 6] / 3), 3, 0);
                        enemyShots[off + 1] += enemyShots[off + 5] << 10;
                        // Like type 7 but the vertical step is divided by 3 and capped at 13, so
                        // it peaks at 4 pixels per tick; -13/3 starts it at -4.
                        enemyShots[off + 2] += (enemyShots[off + 6] / 3) << 10;
                        if (enemyShots[off + 6] < 13) enemyShots[off + 6]++;
                        if (enemyShots[off + 2] / 1024 > RunnerLevel.groundY + RunnerLevel.playerHeight) {
                            Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, HazardManager.baseY - (28 - enemyShots[off + 4]) / 2, 4, 0);
                            HazardManager.spawnEntry(enemyShots[off + 1] / 1024 + enemyShots[off + 3] / 2, false);
                            enemyShots[off] = -1;
                        }
                        if (enemyShots[off + 1] / 1024 < -8 || enemyShots[off + 1] / 1024 > BaseCanvas.width + 8)
                            enemyShots[off] = -1;
                        break;
                    case 12:
                        // Slot 5 is a horizontal velocity in thirds of a pixel, so the clamp at ±8
                        // allows at most 2 pixels per tick; the vertical step reaches 2 pixels per
                        // tick.
                        enemyShots[off + 1] += (enemyShots[off + 5] / 3) << 10;
                        enemyShots[off + 2] += (enemyShots[off + 6] / 2) << 10;
                        if (enemyShots[off + 6] < 4) enemyShots[off + 6]++;
                        // Steering toward the player's x: moving away brakes by 1 per tick, moving
                        // toward speeds up by 2. With the mine to the right of the player and slot
                        // 5 at 3, it falls to 2, 1, 0, -1, then -3, -5, -7, -8.
                        if (enemyShots[off + 1] / 1024 > RunnerLevel.playerX) {
                            if (enemyShots[off + 5] >= 0) enemyShots[off + 5]--;
                            else enemyShots[off + 5] -= 2;
                        } else {
                            if (enemyShots[off + 5] <= 0) enemyShots[off + 5]++;
                            else enemyShots[off + 5] += 2;
                        }
                        if (enemyShots[off + 5] > 8) enemyShots[off + 5] = 8;
                        if (enemyShots[off + 5] < -8) enemyShots[off + 5] = -8;
                        if (enemyShots[off + 2] / 1024 > RunnerLevel.groundY + RunnerLevel.playerHeight) {
                            Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, HazardManager.baseY - (28 - enemyShots[off + 4]) / 2, 4, 0);
                            HazardManager.spawnEntry(enemyShots[off + 1] / 1024 + enemyShots[off + 3] / 2, false);
                            enemyShots[off] = -1;
                        }
                        break;
                    case 13:
                        // Type 13 falls under gravity capped at 14 in slot 6, 7 pixels per tick.
                        // It has no side exit; it is freed only on landing.
                        enemyShots[off + 1] += enemyShots[off + 5] << 10;
                        enemyShots[off + 2] += (enemyShots[off + 6] / 2) << 10;
                        if (enemyShots[off + 6] < 14) enemyShots[off + 6]++;
                        if (enemyShots[off + 2] / 1024 > RunnerLevel.groundY + RunnerLevel.playerHeight) {
                            HazardManager.spawnEntry(enemyShots[off + 1] / 1024 + enemyShots[off + 3] / 2, false);
                            Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, HazardManager.baseY - (28 - enemyShots[off + 4]) / 2, 4, 0);
                            enemyShots[off] = -1;
                        }
                        break;
                    case 15:
                        // Type 15 flies flat at slot 5 pixels per tick until it reaches or passes
                        // the player's center in the direction it is moving, then bursts.
                        if ((enemyShots[off + 1] >> 10 <= RunnerLevel.playerX + RunnerLevel.playerWidth / 2 && enemyShots[off + 5] < 0) ||
                                (enemyShots[off + 1] >> 10 >= RunnerLevel.playerX + RunnerLevel.playerWidth / 2 && enemyShots[off + 5] > 0)) {
                            Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, enemyShots[off + 2] / 1024 - (31 - enemyShots[off + 4]) / 2, 0, 0);
                            // The slot is freed and trimmed before the four spawns. Those spawns
                            // are first-fit, so the first may reuse this slot; it then writes back
                            // the same whole-pixel position, and the later calls still read the
                            // burst point.
                            enemyShots[off] = -1;
                            trimEnemyShots();
                            spawnEnemyShot(enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, 7, 0, -13);
                            // The three type 8 shots fly at 3 pixels per tick at 224, 192 and 160,
                            // down-right, down and down-left, and spawnEnemyShot turns them into
                            // type 4.
                            spawnEnemyShot(enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, 8, 3, 224);
                            spawnEnemyShot(enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, 8, 3, 192);
                            spawnEnemyShot(enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, 8, 3, 160);
                        } else {
                            enemyShots[off + 1] += enemyShots[off + 5] << 10;
                        }
                        // The side exit allows for the width of one burstRocket frame on the left
                        // edge.
                        if (enemyShots[off + 1] / 1024 < -(burstRocketImage.getWidth() / 3) || enemyShots[off + 1] / 1024 > BaseCanvas.width)
                            enemyShots[off] = -1;
                        break;
                    case 16:
                        // Type 16 only counts down its life in slot 6; paintEntities draws it on
                        // even values, so it blinks.
                        enemyShots[off + 6]--;
                        if (enemyShots[off + 6] == 0) enemyShots[off] = -1;
                        break;
                    case 17:
                        switch (formation) {
                            case 0:
                            case 1:
                                enemyShots[off + 1] += enemyShots[off + 5] * GameScreen.cosAngle(enemyShots[off + 6]);
                                enemyShots[off + 2] -= enemyShots[off + 5] * GameScreen.sinAngle(enemyShots[off + 6]);
                                break;
                            case 2:
                                // Pattern 2 weaves: horizontal motion is doubled and vertical
                                // halved, and the heading swings by slot 8 per tick, reversing at
                                // 168 and 216, about 17 degrees either side of straight down.
                                enemyShots[off + 1] += (enemyShots[off + 5] * GameScreen.cosAngle(enemyShots[off + 6])) << 1;
                                enemyShots[off + 2] -= (enemyShots[off + 5] * GameScreen.sinAngle(enemyShots[off + 6])) / 2;
                                enemyShots[off + 6] += enemyShots[off + 8];
                                if (enemyShots[off + 6] <= 168) enemyShots[off + 8] = -enemyShots[off + 8];
                                if (enemyShots[off + 6] >= 216) enemyShots[off + 8] = -enemyShots[off + 8];
                                break;
                        }
                        // Beams leave once their y passes the bottom of the screen; they have no
                        // side exit.
                        if (enemyShots[off + 2] / 1024 > BaseCanvas.height)
                            enemyShots[off] = -1;
                        break;
                    case 18:
                        switch (formation) {
                            case 0:
                            case 1:
                                enemyShots[off + 1] += enemyShots[off + 5] * GameScreen.cosAngle(enemyShots[off + 6]);
                                enemyShots[off + 2] -= enemyShots[off + 5] * GameScreen.sinAngle(enemyShots[off + 6]);
                                break;
                            case 2:
                                enemyShots[off + 1] += (enemyShots[off + 5] * GameScreen.cosAngle(enemyShots[off + 6])) << 1;
                                enemyShots[off + 2] -= (enemyShots[off + 5] * GameScreen.sinAngle(enemyShots[off + 6])) / 2;
                                enemyShots[off + 6] += enemyShots[off + 8];
                                if (enemyShots[off + 6] <= 168) enemyShots[off + 8] = -enemyShots[off + 8];
                                if (enemyShots[off + 6] >= 216) enemyShots[off + 8] = -enemyShots[off + 8];
                                break;
                        }
                        if (enemyShots[off + 2] / 1024 > BaseCanvas.height)
                            enemyShots[off] = -1;
                        break;
                }
            }
            i++;
            off += 9;
        }
        trimEnemyShots();
    }
    /**
     * Resolves contacts between the pools and then fires the beam. Enemy shots are matched first
     * against player shot boxes. The beam, which has no box, is handled afterwards by finding the
     * nearest enemy shot, sprite or boss part within a few units of the aim angle and no farther
     * than shotRange.
     */
    static void checkHits() {
        // Slot index of a live beam found while scanning player shots, or -1 if the scans found
        // none.
        int topSlot = -1;
        int i, off, si, so, angle, d2, d3, a1, a2, a3, a4, d3b;
        int bestShot, bestShotDist, bestTarget, bestTargetDist;
        i = 0;
        off = 0;
        while (i < enemyShotCount) {
            if (enemyShots[off] != -1) {
                // These kinds are not damaged by ordinary shots; only a type 3 shot clears them,
                // and a type 6 circle clears any of them but type 10 when the boxes meet.
                if (enemyShots[off] == 4 || enemyShots[off] == 7 || enemyShots[off] == 14 ||
                        enemyShots[off] == 10 || enemyShots[off] == 16 ||
                        enemyShots[off] == 17 || enemyShots[off] == 18) {
                    si = 0;
                    so = 0;
                    while (si < playerShotCount) {
                        if (playerShots[so] != -1) {
                            if (playerShots[so] == 5) {
                                topSlot = si;
                            } else if (playerShots[so] == 3 && enemyShots[off] != -1) {
                                Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, enemyShots[off + 2] / 1024 - (28 - enemyShots[off + 4]) / 2, 4, 0);
                                StatusBar.score += scoreTable[enemyShots[off]];
                                StatusBar.redrawFlags |= 2;
                                if (GameLevel.levelIndex != 255)
                                    Controls.showFloatingText(new StringBuffer().append("").append(scoreTable[enemyShots[off]]).toString(), enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, true);
                                enemyShots[off] = -1;
                                trimEnemyShots();
                            } else if (playerShots[so] == 6 && enemyShots[off] != 10 && enemyShots[off] != -1) {
                                // Both boxes are shrunk by 2 pixels on every side, so the circle
                                // must overlap by more than a bare edge.
                                if (GameLevel.rectsOverlap(enemyShots[off + 1] / 1024 + 2, enemyShots[off + 2] / 1024 + 2, enemyShots[off + 3] - 4, enemyShots[off + 4] - 4,
                                        playerShots[so + 1] / 1024 + 2, playerShots[so + 2] / 1024 + 2, playerShots[so + 3] - 4, playerShots[so + 4] - 4)) {
                                    Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, enemyShots[off + 2] / 1024 - (28 - enemyShots[off + 4]) / 2, 4, 0);
                                    StatusBar.score += scoreTable[enemyShots[off]];
                                    StatusBar.redrawFlags |= 2;
                                    if (GameLevel.levelIndex != 255)
                                        Controls.showFloatingText(new StringBuffer().append("").append(scoreTable[enemyShots[off]]).toString(), enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, true);
                                    enemyShots[off] = -1;
                                    trimEnemyShots();
                                }
                            }
                        }
                        si++;
                        so += 9;
                    }
                } else {
                    si = 0;
                    so = 0;
                    while (si < playerShotCount) {
                        if (playerShots[so] != -1) {
                            // Beams only note their slot here; they have no box and are handled
                            // after the loop.
                            if (playerShots[so] == 5) {
                                topSlot = si;
                            } else if (GameLevel.rectsOverlap(enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, enemyShots[off + 3], enemyShots[off + 4],
                                    playerShots[so + 1] / 1024, playerShots[so + 2] / 1024, playerShots[so + 3], playerShots[so + 4])) {
                                // Contact subtracts the player shot's damage from the enemy's
                                // health; destruction scores and clears it, otherwise a hit effect
                                // of kind 2 marks the player shot's position.
                                enemyShots[off + 7] -= playerShots[so + 7];
                                if (enemyShots[off + 7] <= 0) {
                                    if (enemyShots[off] == 3) {
                                        Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, enemyShots[off + 2] / 1024 - (28 - enemyShots[off + 4]) / 2, 0, 0);
                                    } else {
                                        Enemies.spawnEffect(enemyShots[off + 1] / 1024 - (31 - enemyShots[off + 3]) / 2, enemyShots[off + 2] / 1024 - (28 - enemyShots[off + 4]) / 2, 4, 0);
                                    }
                                    StatusBar.score += scoreTable[enemyShots[off]];
                                    StatusBar.redrawFlags |= 2;
                                    if (GameLevel.levelIndex != 255)
                                        Controls.showFloatingText(new StringBuffer().append("").append(scoreTable[enemyShots[off]]).toString(), enemyShots[off + 1] / 1024, enemyShots[off + 2] / 1024, true);
                                    enemyShots[off] = -1;
                                    trimEnemyShots();
                                } else {
                                    Enemies.spawnEffect(playerShots[so + 1] / 1024, playerShots[so + 2] / 1024, 2, 0);
                                }
                                // Every player shot but type 3 is used up on contact, and the
                                // break limits each enemy shot to one contact per call.
                                if (playerShots[so] != 3) {
                                    playerShots[so] = -1;
                                    trimPlayerShots();
                                }
                                break;
                            }
                        }
                        si++;
                        so += 9;
                    }
                }
            }
            i++;
            off += 9;
        }
        // The beam is looked for separately when the enemy pool was empty, since the scans above
        // only ran per enemy shot.
        if (topSlot == -1 && enemyShotCount == 0) {
            si = 0;
            so = 0;
            while (si < playerShotCount) {
                if (playerShots[so] == 5) { topSlot = si; break; }
                si++;
                so += 9;
            }
        }
        // The bound regrows by 32 per call up to 180; after a hit at 60 it reads 92, 124, 156 and
        // then 180.
        if (rangeLimit < 180) {
            rangeLimit += 32;
            if (rangeLimit > 180) rangeLimit = 180;
        }
        shotRange = rangeLimit;
        if (topSlot == -1) return;
        bestShot = -1;
        // Distances are compared squared, so only things nearer than shotRange pixels can be
        // chosen.
        bestShotDist = shotRange * shotRange;
        bestTarget = -1;
        bestTargetDist = bestShotDist;
        i = 0;
        off = 0;
        while (i < enemyShotCount) {
            // Fragments, type 10 and the beam types 17 and 18 are never beam targets; type 14 and
            // type 16 can be.
            if (enemyShots[off] != -1 && enemyShots[off] != 4 && enemyShots[off] != 7 &&
                    enemyShots[off] != 10 && enemyShots[off] != 17 && enemyShots[off] != 18) {
                a1 = 2;
                // Heading from the player's center on the ground line to the shot; it counts as in
                // line when within 2 units of RunnerLevel.aimAngle, or 4 units for type 3.
                angle = GameScreen.atan2Fixed(RunnerLevel.groundY - enemyShots[off + 2] / 1024, enemyShots[off + 1] / 1024 - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                if (enemyShots[off] == 3) a1 = 4;
                if (angle - a1 <= RunnerLevel.aimAngle && angle + a1 >= RunnerLevel.aimAngle) {
                    d2 = (RunnerLevel.groundY - enemyShots[off + 2] / 1024) * (RunnerLevel.groundY - enemyShots[off + 2] / 1024) +
                            ((RunnerLevel.playerX + RunnerLevel.playerWidth / 2) - enemyShots[off + 1] / 1024) * ((RunnerLevel.playerX + RunnerLevel.playerWidth / 2) - enemyShots[off + 1] / 1024);
                    if (d2 < bestShotDist) {
                        bestShot = i;
                        bestShotDist = d2;
                    }
                }
            }
            i++;
            off += 9;
        }
        // Without boss flag 64 the up to 12 sprites (15 ints each) are tested; type 10 sprites
        // with a negative slot 9 are skipped.
        if ((GameLevel.levelFlags & 64) == 0) {
            i = 0;
            so = 0;
            while (i < 12) {
                if ((SpriteManager.sprites[so] != 10 || SpriteManager.sprites[so + 9] >= 0) && SpriteManager.sprites[so] != -1) {
                    // a1 and a2 are the headings to the top-left and bottom-left corners, a3 and
                    // a4 to the top-right and bottom-right. A corner below the player can give a
                    // heading just under 256, so values above 192 are shifted by -256 to stay next
                    // to the small ones.
                    a1 = GameScreen.atan2Fixed(RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - SpriteManager.sprites[so + 2], SpriteManager.sprites[so + 1] - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                    a2 = GameScreen.atan2Fixed(RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (SpriteManager.sprites[so + 2] + SpriteManager.sprites[so + 6]),
                            SpriteManager.sprites[so + 1] - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                    if (a2 > 192) a2 -= 256;
                    a3 = GameScreen.atan2Fixed(RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - SpriteManager.sprites[so + 2],
                            (SpriteManager.sprites[so + 1] + SpriteManager.sprites[so + 5]) - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                    a4 = GameScreen.atan2Fixed(RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (SpriteManager.sprites[so + 2] + SpriteManager.sprites[so + 6]),
                            (SpriteManager.sprites[so + 1] + SpriteManager.sprites[so + 5]) - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                    if (a4 > 192) a4 -= 256;
                    // The larger left heading and the smaller right heading bound the sprite's
                    // angular span, which is then widened by one unit each side before testing the
                    // aim.
                    if (a2 > a1) a1 = a2;
                    if (a4 < a3) a3 = a4;
                    a1++;
                    a3--;
                    if (a1 >= RunnerLevel.aimAngle && a3 <= RunnerLevel.aimAngle) {
                        // Squared distance from the player's center to the sprite's center, used
                        // to keep the nearest.
                        d3 = (RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (SpriteManager.sprites[so + 2] + SpriteManager.sprites[so + 6] / 2)) * (RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (SpriteManager.sprites[so + 2] + SpriteManager.sprites[so + 6] / 2))
                                + ((RunnerLevel.playerX + RunnerLevel.playerWidth / 2) - (SpriteManager.sprites[so + 1] + SpriteManager.sprites[so + 5] / 2)) * ((RunnerLevel.playerX + RunnerLevel.playerWidth / 2) - (SpriteManager.sprites[so + 1] + SpriteManager.sprites[so + 5] / 2));
                        if (d3 < bestTargetDist) { bestTarget = i; bestTargetDist = d3; }
                    }
                }
                i++;
                so += 15;
            }
        } else {
            // On boss levels the boss parts (11 ints each) are tested instead, skipping parts
            // whose slot 4 is 0.
            si = BossControl.bossDataBase;
            i = 0;
            while (i < BossControl.bossCount) {
                if (BossControl.bossData[si + 4] != 0) {
                    a1 = GameScreen.atan2Fixed(RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (BossControl.bossY + BossControl.partY(i)),
                            BossControl.bossX + BossControl.partX(i) - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                    a2 = GameScreen.atan2Fixed(RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (BossControl.bossY + BossControl.partY(i) + BossControl.partHeight(i)),
                            BossControl.bossX + BossControl.partX(i) - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                    // Parts are only considered when at least one left corner lies at a heading of
                    // 128 or less, above or level with the player's center.
                    if (a1 <= 128 || a2 <= 128) {
                        if (a2 > 192) a2 -= 256;
                        a3 = GameScreen.atan2Fixed(RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (BossControl.bossY + BossControl.partY(i)),
                                BossControl.bossX + BossControl.partX(i) + BossControl.partWidth(i) - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                        a4 = GameScreen.atan2Fixed(RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (BossControl.bossY + BossControl.partY(i) + BossControl.partHeight(i)),
                                BossControl.bossX + BossControl.partX(i) + BossControl.partWidth(i) - (RunnerLevel.playerX + RunnerLevel.playerWidth / 2)) / 16;
                        if (a4 > 192) a4 -= 256;
                        if (a2 > a1) a1 = a2;
                        if (a4 < a3) a3 = a4;
                        if (a1 >= RunnerLevel.aimAngle && a3 <= RunnerLevel.aimAngle) {
                            d3b = (RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (BossControl.bossY + BossControl.partY(i) + BossControl.partHeight(i) / 2)) * (RunnerLevel.groundY + RunnerLevel.playerHeight / 2 - (BossControl.bossY + BossControl.partY(i) + BossControl.partHeight(i) / 2))
                                    + ((RunnerLevel.playerX + RunnerLevel.playerWidth / 2) - (BossControl.bossX + BossControl.partX(i) + BossControl.partWidth(i) / 2)) * ((RunnerLevel.playerX + RunnerLevel.playerWidth / 2) - (BossControl.bossX + BossControl.partX(i) + BossControl.partWidth(i) / 2));
                            if (d3b < bestTargetDist) { bestTarget = i; bestTargetDist = d3b; }
                        }
                    }
                }
                i++;
                si += 11;
            }
        }
        // When both a shot and a target are in line the nearer one wins; on a tie the target is
        // kept.
        if (bestTarget != -1 && bestShot != -1) {
            if (bestTargetDist > bestShotDist) bestTarget = -1;
            else bestShot = -1;
        }
        // The beam stops one pixel short of the enemy shot and remembers that length so later
        // calls regrow from there. Damage is the beam's slot 7, and effect kind 8 marks the beam's
        // end point.
        if (bestShot != -1) {
            shotRange = integerSqrt(bestShotDist) - 1;
            rangeLimit = shotRange;
            int eo = bestShot * 9;
            int beam = topSlot * 9;
            enemyShots[eo + 7] -= playerShots[beam + 7];
            if (enemyShots[eo + 7] <= 0) {
                if (enemyShots[eo] == 3) {
                    Enemies.spawnEffect(enemyShots[eo + 1] / 1024 - (31 - enemyShots[eo + 3]) / 2, enemyShots[eo + 2] / 1024 - (28 - enemyShots[eo + 4]) / 2, 0, 0);
                } else {
                    Enemies.spawnEffect(enemyShots[eo + 1] / 1024 - (31 - enemyShots[eo + 3]) / 2, enemyShots[eo + 2] / 1024 - (28 - enemyShots[eo + 4]) / 2, 4, 0);
                }
                StatusBar.score += scoreTable[enemyShots[eo]];
                StatusBar.redrawFlags |= 2;
                if (GameLevel.levelIndex != 255)
                    Controls.showFloatingText(new StringBuffer().append("").append(scoreTable[enemyShots[eo]]).toString(), enemyShots[eo + 1] / 1024, enemyShots[eo + 2] / 1024, true);
                enemyShots[eo] = -1;
                trimEnemyShots();
            }
            // shotRange times a 1024-scaled cosine is a fixed-point offset added to the beam
            // origin, then divided by 1024 for pixels.
            Enemies.spawnEffect((playerShots[beam + 1] + shotRange * GameScreen.cosAngle(playerShots[beam + 6])) / 1024,
                    (playerShots[beam + 2] - shotRange * GameScreen.sinAngle(playerShots[beam + 6])) / 1024, 8, 0);
            return;
        }
        if (bestTarget != -1) {
            // Against a sprite or boss part the beam stops 4 pixels short.
            shotRange = integerSqrt(bestTargetDist) - 4;
            rangeLimit = shotRange;
            int so2 = topSlot * 9;
            if ((GameLevel.levelFlags & 64) == 0) {
                si = bestTarget * 15;
                SpriteManager.sprites[si + 12] -= playerShots[so2 + 7];
                if (SpriteManager.sprites[si + 12] <= 0) {
                    // A destroyed sprite or a damaged one is handed to SpriteManager together with
                    // the beam's slot offset.
                    SpriteManager.destroySprite(si, so2);
                } else {
                    SpriteManager.updateSpriteEffects(si, so2);
                }
            } else {
                Enemies.spawnEffect((playerShots[so2 + 1] + shotRange * GameScreen.cosAngle(playerShots[so2 + 6])) / 1024,
                        (playerShots[so2 + 2] - shotRange * GameScreen.sinAngle(playerShots[so2 + 6])) / 1024, 8, 0);
                // A negative part value sends the damage to the shared boss health; otherwise the
                // part loses health but is held at 1, so the beam alone never brings a part to 0.
                if (BossControl.bossData[BossControl.bossDataBase + bestTarget * 11 + 4] < 0) {
                    BossControl.bossHealth -= playerShots[so2 + 7];
                } else {
                    BossControl.bossData[BossControl.bossDataBase + bestTarget * 11 + 4] -= playerShots[so2 + 7];
                    if (BossControl.bossData[BossControl.bossDataBase + bestTarget * 11 + 4] <= 0)
                        BossControl.bossData[BossControl.bossDataBase + bestTarget * 11 + 4] = 1;
                }
            }
        }
    }
    /**
     * Draws the strike, then player shots, then enemy shots in slot order. Anchor 20 is
     * Graphics.TOP | LEFT and transform 2 is Sprite.TRANS_MIRROR, so most shots are centered by
     * subtracting half a frame and leftward frames are mirrored copies.
     */
    static void paintEntities(Graphics g) {
        int i, off, w, h, frame, fw, fh, fr;
        int sy, sx;
        int x1, y1;
        // The strike is drawn only on steps 1 to 5, as a line from the segment start to the aim
        // point plus offset copies; level 2 or more draws it in white, level 3 or more adds two
        // more lines.
        if (RunnerLevel.staticStrikeLevel > 0 && attackStep > 0 && attackStep < 6) {
            if (RunnerLevel.staticStrikeLevel > 1) g.setColor(255, 255, 255);
            else g.setColor(224, 224, 224);
            g.drawLine(savedX, savedY, aimX, aimY);
            g.drawLine(savedX + trailDx, savedY, aimX + trailDy, aimY);
            g.drawLine(savedX, savedY + trailDx, aimX, aimY + trailDy);
            if (RunnerLevel.staticStrikeLevel > 2) {
                g.drawLine(savedX - trailDx, savedY, aimX - trailDy, aimY);
                g.drawLine(savedX, savedY - trailDx, aimX, aimY - trailDy);
            }
        }
        i = 0;
        off = 0;
        while (i < playerShotCount) {
            switch (playerShots[off]) {
                case 0:
                    // Heading maps to a column: 0 gives frame 20, 64 (up) gives 10, 128 gives 0.
                    // Frames 0..10 are drawn as they are and 11..20 are mirrored copies of column
                    // 20 - frame, so heading 32 gives frame 15, drawn from column 5 mirrored.
                    frame = 20 - ((playerShots[off + 6] * 20) / 128);
                    if (frame > 20) frame = 20;
                    if (frame < 0) frame = 0;
                    fw = bulletImage.getWidth() / 11;
                    fh = bulletImage.getHeight() / 5;
                    // The row is damage minus 2, so damage chooses one of the 5 rows of the bullet
                    // sheet.
                    if (frame < 11)
                        g.drawRegion(bulletImage, fw * frame, fh * (playerShots[off + 7] - 2), fw, fh, 0, (playerShots[off + 1] >> 10) - (fw >> 1), (playerShots[off + 2] >> 10) - (fh >> 1), 20);
                    else
                        g.drawRegion(bulletImage, fw * (20 - frame), fh * (playerShots[off + 7] - 2), fw, fh, 2, (playerShots[off + 1] >> 10) - (fw >> 1), (playerShots[off + 2] >> 10) - (fh >> 1), 20);
                    break;
                case 1:
                    frame = 20 - ((playerShots[off + 6] * 20) / 128);
                    if (frame > 20) frame = 20;
                    if (frame < 0) frame = 0;
                    fw = rocketImage.getWidth() / 11;
                    w = rocketImage.getHeight();
                    if (frame < 11)
                        g.drawRegion(rocketImage, fw * frame, 0, fw, w, 0, (playerShots[off + 1] >> 10) - (fw >> 1), (playerShots[off + 2] >> 10) - (w >> 1), 20);
                    else
                        g.drawRegion(rocketImage, fw * (20 - frame), 0, fw, w, 2, (playerShots[off + 1] >> 10) - (fw >> 1), (playerShots[off + 2] >> 10) - (w >> 1), 20);
                    break;
                case 2:
                    sy = 0;
                    sx = 0;
                    fw = missileImage.getWidth() / 6;
                    fh = missileImage.getHeight() / 2;
                    // The missile uses 20 directions across the full turn in two rows of 6: frames
                    // 10..19 use the lower row, and frames above 5 within a row are mirrored as 10
                    // - frame. Heading 200 gives frame 15, lower row column 5; heading 100 gives
                    // 7, upper row column 3 mirrored.
                    frame = (playerShots[off + 6] * 20) / 256;
                    if (frame > 19) frame = 19;
                    if (frame < 0) frame = 0;
                    if (frame >= 10) { sy = fh; frame -= 10; }
                    if (frame > 5) { frame = 10 - frame; sx = 2; }
                    g.drawRegion(missileImage, fw * frame, sy, fw, fh, sx, (playerShots[off + 1] >> 10) - (fw >> 1), (playerShots[off + 2] >> 10) - (fh >> 1), 20);
                    break;
                case 4:
                    fw = flakFlashImage.getWidth() / 3;
                    w = flakFlashImage.getHeight();
                    // The column is the slot 6 counter that updateEntities cycles 0..2.
                    g.drawRegion(flakFlashImage, fw * playerShots[off + 6], 0, fw, w, 0, (playerShots[off + 1] >> 10) - (fw >> 1), (playerShots[off + 2] >> 10) - (w >> 1), 20);
                    break;
                case 5:
                    // The beam runs from 9 pixels out along its heading to shotRange pixels, in
                    // green with extra offset lines; laserLevel above 2 thickens it, and a white
                    // line is drawn last as its core.
                    x1 = playerShots[off + 1] + 9 * GameScreen.cosAngle(playerShots[off + 6]);
                    y1 = playerShots[off + 2] - 9 * GameScreen.sinAngle(playerShots[off + 6]);
                    int x2 = playerShots[off + 1] + shotRange * GameScreen.cosAngle(playerShots[off + 6]);
                    int y2 = playerShots[off + 2] - shotRange * GameScreen.sinAngle(playerShots[off + 6]);
                    g.setColor(154, 251, 205);
                    g.drawLine((x1 / 1024) - 1, (y1 / 1024) + 1, (x2 / 1024) - 1, (y2 / 1024) + 1);
                    g.drawLine((x1 / 1024) - 1, y1 / 1024, (x2 / 1024) - 1, y2 / 1024);
                    g.drawLine(x1 / 1024, (y1 / 1024) - 1, x2 / 1024, (y2 / 1024) - 1);
                    if (RunnerLevel.laserLevel > 2) {
                        g.drawLine((x1 / 1024) + 1, (y1 / 1024) + 1, (x2 / 1024) + 1, (y2 / 1024) + 1);
                        g.drawLine((x1 / 1024) + 1, y1 / 1024, (x2 / 1024) + 1, y2 / 1024);
                        g.drawLine(x1 / 1024, (y1 / 1024) + 1, x2 / 1024, (y2 / 1024) + 1);
                    }
                    g.setColor(255, 255, 255);
                    g.drawLine(x1 / 1024, y1 / 1024, x2 / 1024, y2 / 1024);
                    break;
                case 6:
                    fw = megaCircleImage.getWidth() / 5;
                    w = megaCircleImage.getHeight();
                    // The circle uses a random frame each draw and is placed by its top-left
                    // corner. Freeing it right after drawing means it exists for one paint only.
                    g.drawRegion(megaCircleImage, fw * (Math.abs(SpriteManager.random.nextInt()) % 5), 0, fw, w, 0, playerShots[off + 1] >> 10, playerShots[off + 2] >> 10, 20);
                    playerShots[off] = -1;
                    trimPlayerShots();
                    break;
            }
            i++;
            off += 9;
        }
        int j = 0;
        int k = 0;
        while (j < enemyShotCount) {
            switch (enemyShots[k]) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                    int v = enemyShots[k + 6];
                    Image img = dumbBombImage;
                    if (enemyShots[k] == 1) img = ironBombImage;
                    if (enemyShots[k] == 2) img = fragBombImage;
                    if (enemyShots[k] == 3) img = fatBoyImage;
                    if (enemyShots[k] == 5) img = lgbImage;
                    // Bomb frames come from how far the heading is from 128 or 256, scaled to
                    // 0..9. Heading 192 gives 9 drawn plain, 224 gives column 4 plain, and 160
                    // gives column 4 mirrored.
                    if (v > 196) fr = (256 - enemyShots[k + 6]) * 9 / 64;
                    else fr = (enemyShots[k + 6] - 128) * 9 / 64;
                    if (fr > 9) fr = 9;
                    if (fr < 0) fr = 0;
                    fw = img.getWidth() / 10;
                    w = img.getHeight();
                    // Headings below 192, leaning left, are drawn mirrored.
                    if (v < 192)
                        g.drawRegion(img, fw * fr, 0, fw, w, 2, (enemyShots[k + 1] >> 10) - (fw >> 1), (enemyShots[k + 2] >> 10) - (w >> 1), 20);
                    else
                        g.drawRegion(img, fw * fr, 0, fw, w, 0, (enemyShots[k + 1] >> 10) - (fw >> 1), (enemyShots[k + 2] >> 10) - (w >> 1), 20);
                    break;
                case 4:
                case 7:
                    g.drawImage(bombFragImage, (enemyShots[k + 1] >> 10) - (bombFragImage.getWidth() >> 1), (enemyShots[k + 2] >> 10) - (bombFragImage.getHeight() >> 1), 20);
                    break;
                case 6:
                    sy = 0;
                    sx = 0;
                    fw = hellfireImage.getWidth() / 6;
                    fh = hellfireImage.getHeight() / 2;
                    // Same direction mapping as the missile above, without clamping the frame.
                    frame = (enemyShots[k + 6] * 20) / 256;
                    if (frame >= 10) { sy = fh; frame -= 10; }
                    if (frame > 5) { frame = 10 - frame; sx = 2; }
                    g.drawRegion(hellfireImage, fw * frame, sy, fw, fh, sx, (enemyShots[k + 1] >> 10) - (fw >> 1), (enemyShots[k + 2] >> 10) - (fh >> 1), 20);
                    break;
                case 10:
                    // Above 30 remaining ticks the shot shows a spark frame cycling with the
                    // countdown; from 30 down it draws a 3-pixel green column from its y to the
                    // ground line with a 1-pixel white center.
                    if (enemyShots[k + 6] > 30) {
                        g.drawRegion(laserSparkImage, (enemyShots[k + 6] % 3) * (laserSparkImage.getWidth() / 3), 0, laserSparkImage.getWidth() / 3, laserSparkImage.getHeight(), 0, (enemyShots[k + 1] >> 10) - ((laserSparkImage.getWidth() / 3) >> 1), enemyShots[k + 2] >> 10, 20);
                    } else {
                        v = RunnerLevel.groundY + RunnerLevel.playerHeight - (enemyShots[k + 2] >> 10);
                        g.setColor(154, 251, 205);
                        g.fillRect(enemyShots[k + 1] >> 10, enemyShots[k + 2] >> 10, 3, v);
                        g.setColor(255, 255, 255);
                        g.fillRect((enemyShots[k + 1] >> 10) + 1, enemyShots[k + 2] >> 10, 1, v);
                    }
                    break;
                case 11:
                    fw = rpgImage.getWidth() / 10;
                    w = rpgImage.getHeight();
                    if (enemyShots[k + 5] < 0) {
                        // The frame follows the vertical velocity: slot 6 from -13 to 13 gives
                        // columns 0 to 8. Shots moving left are mirrored and have the column
                        // clamped to 0..9.
                        int i7 = (enemyShots[k + 6] + 13) / 3;
                        if (i7 < 0) i7 = 0;
                        if (i7 > 9) i7 = 9;
                        g.drawRegion(rpgImage, fw * i7, 0, fw, w, 2, (enemyShots[k + 1] >> 10) - (fw >> 1), (enemyShots[k + 2] >> 10) - (w >> 1), 20);
                    } else {
                        g.drawRegion(rpgImage, fw * ((enemyShots[k + 6] + 13) / 3), 0, fw, w, 0, (enemyShots[k + 1] >> 10) - (fw >> 1), (enemyShots[k + 2] >> 10) - (w >> 1), 20);
                    }
                    break;
                case 12:
                    w = airMineImage.getWidth();
                    h = airMineImage.getHeight();
                    g.drawRegion(airMineImage, 0, 0, w, h, 0, (enemyShots[k + 1] >> 10) - (w >> 1), (enemyShots[k + 2] >> 10) - (h >> 1), 20);
                    break;
                case 13:
                    g.drawImage(boulderImage, (enemyShots[k + 1] >> 10) - (boulderImage.getWidth() >> 1), (enemyShots[k + 2] >> 10) - (boulderImage.getHeight() >> 1), 20);
                    break;
                case 14:
                    x1 = enemyShots[k + 1];
                    y1 = enemyShots[k + 2];
                    frame = 0;
                    // Five frames are drawn, each stepped back half a tick's movement along the
                    // heading, so the meteorite trails copies of itself.
                    while (frame < 5) {
                        g.drawRegion(meteoriteImage, frame * (meteoriteImage.getWidth() / 5), 0, meteoriteImage.getWidth() / 5, meteoriteImage.getHeight(), 0, (x1 >> 10) - ((meteoriteImage.getWidth() / 5) >> 1), (y1 >> 10) - (meteoriteImage.getHeight() >> 1), 20);
                        x1 -= (enemyShots[k + 5] / 2) * GameScreen.cosAngle(enemyShots[k + 6]);
                        y1 += (enemyShots[k + 5] / 2) * GameScreen.sinAngle(enemyShots[k + 6]);
                        frame++;
                    }
                    break;
                case 15:
                    fw = burstRocketImage.getWidth() / 3;
                    w = burstRocketImage.getHeight();
                    // The frame cycles with the global frame counter, and leftward rockets are
                    // mirrored.
                    if (enemyShots[k + 5] < 0)
                        g.drawRegion(burstRocketImage, (SpriteManager.frameCount % 3) * fw, 0, fw, w, 2, (enemyShots[k + 1] >> 10) - (fw >> 1), (enemyShots[k + 2] >> 10) - (w >> 1), 20);
                    else
                        g.drawRegion(burstRocketImage, (SpriteManager.frameCount % 3) * fw, 0, fw, w, 0, (enemyShots[k + 1] >> 10) - (fw >> 1), (enemyShots[k + 2] >> 10) - (w >> 1), 20);
                    break;
                case 16:
                    // Drawn only on even countdown values, so the bolt blinks every other tick.
                    if ((enemyShots[k + 6] & 1) == 0) {
                        g.drawImage(boltImage, (enemyShots[k + 1] >> 10) - (boltImage.getWidth() >> 1), enemyShots[k + 2] >> 10, 20);
                    }
                    break;
                case 17:
                    switch (formation) {
                        case 0:
                        case 1:
                            x1 = enemyShots[k + 1];
                            y1 = enemyShots[k + 2];
                            frame = 0;
                            // Draws waveSize copies stepped half an image size along the heading;
                            // the image is drawn by its top-left corner.
                            while (frame < waveSize) {
                                g.drawImage(laserBeamImage, x1 >> 10, y1 >> 10, 20);
                                x1 += (laserBeamImage.getWidth() / 2) * GameScreen.cosAngle(enemyShots[k + 6]);
                                y1 -= (laserBeamImage.getHeight() / 2) * GameScreen.sinAngle(enemyShots[k + 6]);
                                frame++;
                            }
                            break;
                        case 2:
                            v = enemyShots[k + 6];
                            fr = enemyShots[k + 8];
                            x1 = enemyShots[k + 1];
                            y1 = enemyShots[k + 2];
                            frame = 0;
                            while (frame < waveSize) {
                                g.drawImage(laserBeamImage, x1 >> 10, y1 >> 10, 20);
                                // Pattern 2 steps a local copy of the heading and its sweep with
                                // the same bounce at 168 and 216 used in updateEntities, so the
                                // drawn segments trace the weave without changing the shot.
                                x1 += ((laserBeamImage.getWidth() / 2) * GameScreen.cosAngle(v)) << 1;
                                y1 -= ((laserBeamImage.getHeight() / 2) * GameScreen.sinAngle(v)) / 2;
                                v += fr;
                                if (v <= 168) fr = -fr;
                                if (v >= 216) fr = -fr;
                                frame++;
                            }
                            break;
                    }
                    break;
                case 18:
                    switch (formation) {
                        case 0:
                            x1 = enemyShots[k + 1];
                            y1 = enemyShots[k + 2];
                            frame = 0;
                            while (frame < waveSize) {
                                g.drawImage(laserBeamImage, x1 >> 10, y1 >> 10, 20);
                                x1 += (laserBeamImage.getWidth() / 2) * GameScreen.cosAngle(enemyShots[k + 6]);
                                y1 -= (laserBeamImage.getHeight() / 2) * GameScreen.sinAngle(enemyShots[k + 6]);
                                frame++;
                            }
                            break;
                        case 1:
                            // Pattern 1 for type 18 starts drawing two image widths to the right
                            // of the shot's position.
                            x1 = enemyShots[k + 1] + ((laserBeamImage.getWidth() << 1) << 10);
                            y1 = enemyShots[k + 2];
                            frame = 0;
                            while (frame < waveSize) {
                                g.drawImage(laserBeamImage, x1 >> 10, y1 >> 10, 20);
                                x1 += (laserBeamImage.getWidth() / 2) * GameScreen.cosAngle(enemyShots[k + 6]);
                                y1 -= (laserBeamImage.getHeight() / 2) * GameScreen.sinAngle(enemyShots[k + 6]);
                                frame++;
                            }
                            break;
                        case 2:
                            v = enemyShots[k + 6];
                            fr = enemyShots[k + 8];
                            x1 = enemyShots[k + 1];
                            y1 = enemyShots[k + 2];
                            frame = 0;
                            while (frame < waveSize) {
                                g.drawImage(laserBeamImage, x1 >> 10, y1 >> 10, 20);
                                x1 += ((laserBeamImage.getWidth() / 2) * GameScreen.cosAngle(v)) << 1;
                                y1 -= ((laserBeamImage.getHeight() / 2) * GameScreen.sinAngle(v)) / 2;
                                v += fr;
                                if (v <= 168) fr = -fr;
                                if (v >= 216) fr = -fr;
                                frame++;
                            }
                            break;
                    }
                    // waveSize grows by one each time a type 18 shot is drawn, up to 8, so the
                    // beams lengthen a segment per frame; with two type 18 shots alive it grows
                    // twice per frame.
                    if (waveSize < 8) waveSize++;
                    break;
            }
            j++;
            k += 9;
        }
    }
}
