/*
 * Runs the three-part boss at the end of a level. loadLevel cuts the level's image into two outer
 * turret strips and a middle core, then parks the boss off-screen on the side chosen by
 * GameLevel.tileData[9]. Once HudLayout.progress passes progressTotal, update activates the boss,
 * slides it 2 px a frame to its target, then sways it on a sine and counts down each live part's
 * fire timer. tick tests player shots against the parts. When bossHealth reaches zero it scores
 * the boss and sets a 40-frame cooldown, which update spends on explosions before it calls
 * GameLevel.startExitSequence. drawBoss draws only the parts that are still alive.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The end-of-level boss. It comes in from the side that GameLevel.tileData[9] gives once the
// run is over, fires the level's enemy shots and, destroyed, starts the exit run.
// Reconstructed content: the picture /boss<level>.png, the three parts (two turrets with hit
// points of their own beside a core that takes the boss's hit points), the hit points, the
// score and the shots in bossTable.
public final class BossControl {

    // one row per level: hit points, core shot, turret shot, first warning line - 195, line count
    public static int[][] bossTable = {
            {80, 0, 0, 0, 2},
            {80, 1, 0, 2, 2},
            {160, 12, 14, 4, 2},
            {160, 2, 1, 6, 2},
            {240, 15, 0, 8, 2},
            {240, 16, 1, 10, 2},
            {320, 5, 2, 12, 2},
            {320, 6, 0, 14, 2},
            {400, 11, 3, 16, 2},
            {400, 0, 1, 18, 2},
            {480, 3, 2, 20, 2},
            {480, 12, 14, 22, 2},
            {560, 13, 5, 24, 2},
            {560, 15, 2, 26, 2},
            {640, 16, 6, 28, 2},
            {640, 6, 11, 30, 2},
            {720, 13, 3, 32, 2},
            {720, 11, 6, 34, 2},
            {800, 17, 5, 36, 2}
    };

    /**
     * Row of bossTable for the loaded boss; loadLevel sets it to the level number.
     */
    public static int bossIndex;
    public static boolean bossActive;
    /**
     * false while the boss slides in; while false, the boss neither sways nor fires.
     */
    public static boolean bossReady;
    /**
     * Frames left in the destruction explosion; while it is non-zero, update does nothing else.
     */
    public static int cooldown;
    public static int bossHealth;
    public static int bossX;
    public static int bossY;
    /**
     * 0 means the level has no boss, so update never activates one.
     */
    public static int bossCount;
    // 11 values a part: x, y, width, height, hit points (< 0: the boss's own), fire countdown
    public static short[] bossData;
    /**
     * Offset of part 0's block in bossData; loadLevel sets it to 0.
     */
    public static int bossDataBase;

    private static Image bossImage;
    /**
     * 2 enters from below, 3 from the left, 4 from the right; any other value enters from above.
     */
    private static int side;
    private static int targetX;
    private static int targetY;
    /**
     * Frames since the boss reached its target; drives the sway.
     */
    private static int ticks;

    static int partX(int i) {
        // Field 0 of part i's 11-short block; for example, part 2 reads bossData[22] when
        // bossDataBase is 0.
        return bossData[bossDataBase + i * 11];
    }

    static int partY(int i) {
        return bossData[bossDataBase + i * 11 + 1];
    }

    static int partWidth(int i) {
        return bossData[bossDataBase + i * 11 + 2];
    }

    static int partHeight(int i) {
        return bossData[bossDataBase + i * 11 + 3];
    }

    static void loadLevel(int level) {
        bossActive = false;
        bossReady = false;
        cooldown = 0;
        bossCount = 0;
        bossDataBase = 0;
        bossIndex = 0;
        bossHealth = 1;
        // Level 255 has no boss: bossCount stays 0 and no image is loaded.
        if (level == 255) {
            return;
        }
        bossIndex = level;
        bossHealth = bossTable[level][0];
        // The level number forms the file name, for example level 3 loads "/boss3.png".
        bossImage = GameScreen.loadImage(new StringBuffer().append("/boss").append(level).append(".png").toString());
        int w = bossImage.getWidth();
        int h = bossImage.getHeight();
        bossCount = 3;
        bossData = new short[33];
        // With a 100 px image, w / 3 is 33, so the core is x 33, width 34, and the turrets are x 0
        // and x 67, width 33. The core's -1 sends its damage to bossHealth; turrets get a tenth of
        // the boss's hit points, for example 8 for 80. The fire delays 40, 25 and 35 stagger the
        // first shots.
        setPart(0, w / 3, w - 2 * (w / 3), -1, 40);
        setPart(1, 0, w / 3, bossHealth / 10, 25);
        setPart(2, w - w / 3, w / 3, bossHealth / 10, 35);
        side = GameLevel.tileData[9];
        // The target line sits 4 px below the status bar and nuke icon.
        int top = StatusBar.statusBar.getHeight() + StatusBar.nukeIcon.getHeight() + 4;
        // Default: centred horizontally and entering from just above the screen.
        targetX = (BaseCanvas.width - w) / 2;
        targetY = top;
        bossX = targetX;
        bossY = -h;
        switch (side) {
            case 2:
                // From below, the boss stops with its bottom level with the bottom of the player.
                targetY = RunnerLevel.groundY + RunnerLevel.playerHeight - h;
                bossY = BaseCanvas.height;
                break;
            case 3:
                // From the left, it stops 4 px from the left edge at the top line.
                targetX = 4;
                bossX = -w;
                bossY = targetY;
                break;
            case 4:
                targetX = BaseCanvas.width - w - 4;
                bossX = BaseCanvas.width;
                bossY = targetY;
                break;
        }
    }

    /**
     * y is 0 and the height is the full image height, so each part is a vertical strip of the
     * image. Only the first six of the eleven shorts are set.
     */
    private static void setPart(int i, int x, int w, int hitPoints, int fireDelay) {
        int base = i * 11;
        bossData[base] = (short) x;
        bossData[base + 1] = 0;
        bossData[base + 2] = (short) w;
        bossData[base + 3] = (short) bossImage.getHeight();
        bossData[base + 4] = (short) hitPoints;
        bossData[base + 5] = (short) fireDelay;
    }

    static void release() {
        bossImage = null;
        bossData = null;
        bossCount = 0;
        bossActive = false;
        bossReady = false;
        cooldown = 0;
    }

    /**
     * The phases run in a fixed order: the destruction countdown, waiting to activate, sliding in,
     * then swaying and firing.
     */
    static void update() {
        if (cooldown > 0) {
            // the destroyed boss blows up, then the exit run starts
            cooldown--;
            // With cooldown starting at 40, explosions spawn at 36, 32 and so on down to 0, ten in
            // all. Each lands at a random point inside the image box, shifted by about half a 31
            // by 28 explosion frame.
            if ((cooldown & 3) == 0) {
                Enemies.spawnEffect(bossX + Math.abs(SpriteManager.random.nextInt()) % bossImage.getWidth() - 15, bossY + Math.abs(SpriteManager.random.nextInt()) % bossImage.getHeight() - 14, 0, 0);
            }
            if (cooldown == 0) {
                GameLevel.startExitSequence();
            }
            return;
        }
        if (!bossActive) {
            // Activation needs a boss, remaining health, progress past the total, and bit value 2
            // of levelFlags clear. It then sets bit 64 and plays sound 12.
            if (bossCount > 0 && bossHealth > 0 && HudLayout.progress > HudLayout.progressTotal && (GameLevel.levelFlags & 2) == 0) {
                bossActive = true;
                GameLevel.levelFlags |= 64;
                SoundManager.play(12);
            }
            return;
        }
        ticks++;
        if (!bossReady) {
            // Moves 2 px per axis each frame. For example, from y = -40 to a target of 40 takes 40
            // frames. The 2 px snap stops an odd remaining distance from overshooting back and
            // forth.
            bossX += sign(targetX - bossX) * 2;
            bossY += sign(targetY - bossY) * 2;
            if (Math.abs(targetX - bossX) < 2 && Math.abs(targetY - bossY) < 2) {
                bossX = targetX;
                bossY = targetY;
                ticks = 0;
                bossReady = true;
            }
            return;
        }
        if (side == 3 || side == 4) {
            // Side bosses bob 20 * sinAngle / 1024 px vertically. The others sway by half the free
            // width times sinAngle / 1024; on a 240 px screen with a 90 px image, that is 75 *
            // sinAngle / 1024 around targetX 75.
            bossY = targetY + 20 * GameScreen.sinAngle(ticks) / 1024;
        } else {
            bossX = targetX + (BaseCanvas.width - bossImage.getWidth()) / 2 * GameScreen.sinAngle(ticks) / 1024;
        }
        // While bit value 4 or 8 of levelFlags is set, the boss keeps moving but does not fire.
        if ((GameLevel.levelFlags & 12) != 0) {
            return;
        }
        for (int i = 0; i < bossCount; i++) {
            int base = bossDataBase + i * 11;
            // A turret at 0 hit points stops firing; the core's -1 is non-zero, so it fires until
            // the boss dies. After a shot, the core reloads in 40 frames and the turrets in 30.
            if (bossData[base + 4] != 0 && --bossData[base + 5] <= 0) {
                bossData[base + 5] = (short) (i == 0 ? 40 : 30);
                // Shots leave from the bottom centre of the part; the core uses column 1 of
                // bossTable and the turrets column 2.
                fire(bossX + partX(i) + partWidth(i) / 2, bossY + partY(i) + partHeight(i), bossTable[bossIndex][i == 0 ? 1 : 2]);
            }
        }
    }

    private static int sign(int v) {
        return v > 0 ? 1 : (v < 0 ? -1 : 0);
    }

    private static void fire(int x, int y, int type) {
        // toPlayer is -1, 0 or 1, from where the player's centre lies relative to the shot; the
        // aimed types scale it into their horizontal speed.
        int toPlayer = sign(RunnerLevel.playerX + RunnerLevel.playerWidth / 2 - x);
        switch (type) {
            case 6:
                SpriteManager2.spawnEnemyShot(x, y, type, 4, 192);
                break;
            case 11:
                SpriteManager2.spawnEnemyShot(x, y, type, 3 * toPlayer, -6);
                break;
            case 12:
                SpriteManager2.spawnEnemyShot(x, y, type, 3 * toPlayer, 0);
                break;
            case 13:
                SpriteManager2.spawnEnemyShot(x, y, type, 2 * toPlayer, -8);
                break;
            case 14:
                SpriteManager2.spawnEnemyShot(x, y, type, 3, 0);
                break;
            case 15:
                SpriteManager2.spawnEnemyShot(x, y, type, 4 * toPlayer, 0);
                break;
            case 16:
                SpriteManager2.spawnEnemyShot(x, y, type, 0, 30);
                break;
            case 17:
                // Type 17 spawns two shots, types 17 and 18, from the same point.
                SpriteManager2.spawnEnemyShot(x, y, 17, 3, 0);
                SpriteManager2.spawnEnemyShot(x, y, 18, 3, 0);
                break;
            default:
                SpriteManager2.spawnEnemyShot(x, y, type, 1, 192);
                break;
        }
    }

    // the player's shots against the boss parts
    static void tick() {
        if (!bossActive) {
            return;
        }
        // Each player shot takes nine ints: type, x and y in 1/1024 px, width and height, and
        // damage at offset 7. Types -1 and 5 are skipped.
        for (int s = 0, off = 0; s < SpriteManager2.playerShotCount; s++, off += 9) {
            int type = SpriteManager2.playerShots[off];
            if (type == -1 || type == 5) {
                continue;
            }
            for (int i = 0; i < bossCount; i++) {
                int base = bossDataBase + i * 11;
                if (bossData[base + 4] != 0 && GameLevel.rectsOverlap(bossX + partX(i), bossY + partY(i), partWidth(i), partHeight(i),
                        SpriteManager2.playerShots[off + 1] / 1024, SpriteManager2.playerShots[off + 2] / 1024, SpriteManager2.playerShots[off + 3], SpriteManager2.playerShots[off + 4])) {
                    int damage = SpriteManager2.playerShots[off + 7];
                    // The core's negative hit points pass the damage to bossHealth. A turret whose
                    // hit points would drop to 0 or below is set to 0 and explodes at its centre.
                    if (bossData[base + 4] < 0) {
                        bossHealth -= damage;
                    } else if (bossData[base + 4] - damage <= 0) {
                        bossData[base + 4] = 0;
                        Enemies.spawnEffect(bossX + partX(i) + (partWidth(i) - 31) / 2, bossY + partY(i) + (partHeight(i) - 28) / 2, 0, 0);
                    } else {
                        bossData[base + 4] -= damage;
                    }
                    // Type 3 goes on to test later parts and is neither sparked nor removed. Other
                    // shots spark at the hit, are removed unless they are type 4, and stop at the
                    // first part they hit.
                    if (type == 3) {
                        continue;
                    }
                    Enemies.spawnEffect(SpriteManager2.playerShots[off + 1] / 1024, SpriteManager2.playerShots[off + 2] / 1024, 2, 0);
                    if (type != 4) {
                        SpriteManager2.playerShots[off] = -1;
                    }
                    break;
                }
            }
        }
        // Trims the shot list after hits have marked slots -1.
        SpriteManager2.trimPlayerShots();
        if (bossHealth <= 0) {
            // Scores 50 per table hit point, so the first row's 80 gives 4000. The 40-frame
            // cooldown then hands the boss to update's explosion phase.
            int score = bossTable[bossIndex][0] * 50;
            bossHealth = 0;
            bossActive = false;
            bossReady = false;
            cooldown = 40;
            GameLevel.levelFlags &= ~64;
            SoundManager.stopAll();
            SpriteManager2.explodeAllEnemyShots();
            StatusBar.score += score;
            StatusBar.redrawFlags |= 2;
            Controls.showFloatingText(new StringBuffer().append("").append(score).toString(), bossX + partX(0), bossY, true);
        }
    }

    static void drawBoss(Graphics g) {
        // Drawn while fighting or blowing up; parts at 0 hit points are left out.
        if (bossImage == null || !(bossActive || cooldown > 0)) {
            return;
        }
        for (int i = 0; i < bossCount; i++) {
            if (bossData[bossDataBase + i * 11 + 4] != 0) {
                GameScreen.drawImageRegion(bossImage, partX(i), partY(i), partWidth(i), partHeight(i), g, bossX + partX(i), bossY + partY(i));
            }
        }
    }
}
