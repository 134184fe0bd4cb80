/*
 * Runs the player's tank: where it stands, how the aim target moves, how the tank walks, which
 * weapons fire each tick, what enemy shots and sprites do to it, and how it is drawn. All of its
 * state lives in static fields, many of them public, and GameLevel.levelFlags chooses which phase
 * each update handles. startLevel has to run before update, checkCollisions or paint, because it
 * allocates the casing slots and sets groundY, which the aim arc, hit boxes and drawing positions
 * are all measured from. The aim is kept as an angle on an arc above the tank; update turns it
 * into targetX and targetY, which then steer both movement and every weapon.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RunnerLevel
{
    /**
     * Sprite sheets drawn by paint; the turret sheets hold 11 columns of aim frames, and each
     * upgrade level selects a row or column.
     */
    public static Image tankImage;
    public static Image gunImage;
    public static Image shadowImage;
    public static Image tracksImage;
    public static Image orbImage;
    public static Image homingImage;
    public static Image lasersImage;
    public static Image rocketPodImage;
    public static Image flakGunsImage;
    public static Image staticStrikeImage;
    public static Image casingImage;
    public static Image shieldImage;
    public static Image shieldColorImage;
    public static Image muzzleFlashImage;
    public static Image megaBaseImage;
    public static Image targetImage;
    /**
     * Bounces between 0 and 5, one step per update, while animDir holds the current step of +1 or
     * -1.
     */
    public static int animFrame;
    private static int animDir;
    /**
     * Ticks of invulnerability left; it is set to 75 when a respawn walk-in ends, and while it is
     * above 0 no hit can cost shield or lives and paint makes the tank blink.
     */
    public static int cooldown;
    /**
     * Set to 5 after an ordinary shot takes a shield point; while it runs, further ordinary shots
     * cost nothing. Sprite contact does not check it.
     */
    public static int stunTimer;
    /**
     * Barrel angle: the atan2Fixed angle from the tank's center to the target divided by 16, plus
     * 1 and never below 0. Weapons fire along it and paint picks the turret frame from it.
     */
    public static int aimAngle;
    /**
     * Acceleration counter for held aim keys; it grows by one per held tick up to a cap set by
     * speed, and half of it is added to targetAngle each tick.
     */
    private static int slideCount;
    /**
     * Resting aim angle, kept within 0 to 128 by the held-key slides; 64 puts the target at screen
     * center horizontally. Only the idle aim mode and the flag-2 phase change it.
     */
    private static int targetAngle;
    /**
     * Screen point every weapon aims at, rebuilt from the current angle each tick.
     */
    public static int targetX;
    public static int targetY;
    /**
     * True while the target sweeps by itself along the arc by swingSpeed per tick; the tank can
     * still walk during a sweep.
     */
    private static boolean swiping;
    /**
     * Working angle while swiping or turning; in idle mode it is copied from targetAngle, and
     * update lets a non-swiping tank walk only while the two are equal.
     */
    private static int angleValue;
    /**
     * Signed sweep step, always -8 or 8 here; it is added to angleValue while swiping but
     * subtracted while turning.
     */
    private static int swingSpeed;
    /**
     * True while the target swings back until its x lines up with the tank's center.
     */
    private static boolean turning;
    /**
     * Left edge of the tank in screen pixels; it is negative while the tank is off-screen during
     * walk-ins.
     */
    public static int playerX;
    /**
     * Top of the tank; the aim arc is centered 3 pixels below it.
     */
    public static int groundY;
    /**
     * Divisor that eases the tank toward its wanted x; it drops by one per moving tick down to 1
     * and is restored to 6 + (speed - 3) once the tank stands still.
     */
    private static int moveDelay;
    public static int playerWidth;
    public static int playerHeight;
    /**
     * Furthest world position reached (progress plus playerX plus three quarters of the tank
     * width); paint draws tread marks up to it.
     */
    public static int maxScroll;
    public static int homingLevel;
    private static int homingTimer;
    public static int orbLevel;
    public static int orbPhase;
    /**
     * Top-left x,y pairs for each orb, filled by updateOrbs; the array must hold at least 2 *
     * orbLevel ints.
     */
    public static int[] orbPositions;
    public static int staticStrikeLevel;
    public static int rocketPodLevel;
    private static int rocketPodTimer;
    public static int laserLevel;
    private static int laserTimer;
    public static int flakLevel;
    /**
     * Pixels per tick when walking; it also sets the slide acceleration cap and the easing delay.
     */
    public static int speed;
    public static int shotSpeed;
    /**
     * Shots per main-gun volley; the spread table and the gun sheet rows cover 1 to 5.
     */
    public static int shotCount;
    /**
     * Hits absorbed before a life is lost: a shot that drops it below 0 costs a life. Paint tints
     * the tank by min(shield, 4) and draws the animated shield while it is above 0.
     */
    public static int shield;
    public static int gunDelay;
    /**
     * Counts down by tickRate; when it reaches exactly 0 the main gun fires and it reloads to
     * gunDelay.
     */
    public static int gunTimer;
    /**
     * Amount taken off each weapon timer per update; startLevel sets it to 1, and the flag-2 phase
     * sets it to 0 so the timers stop counting down.
     */
    private static int tickRate;
    // 8 slots of 5 ints: active flag, x, y, dx, dy
    public static int[] casings;
    /**
     * One past the highest slot that may be active, so loops over casings can stop early;
     * spawnCasing raises it and updateCasings lowers it.
     */
    public static int casingCount;

    /**
     * Restores base stats and clears every weapon upgrade; level index 255 gets speed 5 instead of
     * 3.
     */
    static void resetDefaults()
    {
        speed = 3;
        if(GameLevel.levelIndex == 255)
            speed += 2;
        homingLevel = 0;
        orbLevel = 0;
        staticStrikeLevel = 0;
        rocketPodLevel = 0;
        shotSpeed = 2;
        shotCount = 1;
        shield = 1;
        gunDelay = 6;
        laserLevel = 0;
        flakLevel = 0;
    }

    /**
     * Places the tank one width off-screen to the left for the walk-in, centers the aim and primes
     * every weapon timer from the current upgrade levels.
     */
    static void startLevel(int offset)
    {
        // Only half the offset moves the ground line; an offset of 10 lowers the tank by 5 pixels.
        offset /= 2;
        playerX = -playerWidth;
        // Stacks the tank on top of the floor strip, which sits on top of the bottom status bar.
        groundY = BaseCanvas.height - StatusBar.statusBarBottom.getHeight() - playerHeight - HudLayout.floorImage.getHeight() + offset;
        maxScroll = 0;
        moveDelay = 6;
        // A lost shield is refilled to 1, except on level index 255 and above.
        if(shield == 0 && GameLevel.levelIndex < 255)
            shield = 1;
        targetAngle = aimAngle = 64;
        slideCount = 0;
        angleValue = targetAngle;
        targetX = BaseCanvas.width / 2;
        // The target starts 75 pixels above the arc center at groundY + 3, the same radius
        // updateAim uses in idle mode.
        targetY = (groundY + 3) - 75;
        swiping = false;
        casings = new int[40];
        for(int i = 0; i < 8; i++)
            casings[i * 5] = 0;

        casingCount = 0;
        gunTimer = gunDelay;
        rocketPodTimer = 16;
        // Homing reload shortens by 5 per level: 24, 19 and 14 ticks for levels 1 to 3.
        homingTimer = 24 - (homingLevel - 1) * 5;
        // The shift binds after the subtraction, so this is 20 - 2 * (laserLevel - 1): 20, 18 and
        // 16 ticks for levels 1 to 3.
        laserTimer = 20 - (laserLevel - 1 << 1);
        orbPhase = 0;
        animFrame = 0;
        animDir = 1;
        tickRate = 1;
        cooldown = 0;
        stunTimer = 0;
    }

    /**
     * Takes a life and starts either the respawn walk-in (flag 4) or, once lives go negative, the
     * game-over walk (flag 8). It then resets the tank, its aim and its weapon timers.
     */
    static void loseLife()
    {
        StatusBar.lives--;
        if(StatusBar.lives < 0)
            GameLevel.levelFlags |= 8;
        else
            GameLevel.levelFlags |= 4;
        StatusBar.redrawFlags |= 1;
        // The 31 and 28 center an effect of that size on the tank; a 40-pixel-wide tank gives an x
        // offset of 4.
        Enemies.spawnEffect(playerX + (playerWidth - 31) / 2, groundY + (playerHeight - 28) / 2, 0, 0);
        HazardManager.spawnEntry(playerX + playerWidth / 2, false);
        SpriteManager2.removePlayerShotType5();
        gunTimer = gunDelay;
        rocketPodTimer = 16;
        homingTimer = 24 - (homingLevel - 1) * 5;
        laserTimer = 20 - (laserLevel - 1 << 1);
        // Restarts four tank widths off-screen instead of startLevel's one width, so this walk-in
        // takes longer.
        playerX = -(playerWidth << 2);
        shield = 1;
        moveDelay = 6;
        targetAngle = aimAngle = 64;
        slideCount = 0;
        angleValue = targetAngle;
        targetX = BaseCanvas.width / 2;
        targetY = (groundY + 3) - 75;
        swiping = false;
        turning = false;
        // An active mega laser is cancelled along with the life.
        StatusBar.megaLaserMeter = 0;
        StatusBar.megaLaserTimer = 0;
    }

    /**
     * Moves each active casing: x moves by dx / 6 while dx climbs from -9 toward 0, and dy climbs
     * from -2 to a cap of 3. Trace: dx values -9 to -6 each give -1 pixel and -5 to -1 give 0, so
     * a casing drifts 4 pixels left in all, while y moves -2, -1, 0, 1, 2 and then 3 per tick.
     */
    private static void updateCasings()
    {
        int i = 0;
        for(int base = 0; i < casingCount; i++)
        {
            if(casings[base] == 1)
            {
                casings[base + 1] += casings[base + 3] / 6;
                casings[base + 2] += casings[base + 4];
                if(casings[base + 3] < 0)
                    casings[base + 3]++;
                if(casings[base + 4] < 3)
                    casings[base + 4]++;
                // A casing is freed once it falls below the play area above the bottom status bar.
                if(casings[base + 2] > BaseCanvas.height - StatusBar.statusBarBottom.getHeight())
                {
                    casings[base] = 0;
                    // shrink the active range past trailing free slots
                    if(casingCount > 0)
                        do
                        {
                            if(casings[(casingCount - 1) * 5] != 0)
                                break;
                            casingCount--;
                        } while(casingCount != 0);
                }
            }
            base += 5;
        }

    }

    /**
     * Takes the first free slot of the 8 and drops the casing without effect when all are in use;
     * the active flag is written last, after position and velocity.
     */
    private static void spawnCasing(int px, int py)
    {
        int slot = 0;
        int base = 0;
        for(; slot < 8 && casings[base] != 0; base += 5)
            slot++;

        if(slot < 8)
        {
            // Widens the active range when the slot lies beyond it; filling slot 2 while
            // casingCount is 2 makes it 3.
            if(casingCount < slot + 1)
                casingCount = slot + 1;
            casings[base + 1] = px;
            casings[base + 2] = py;
            casings[base + 3] = -9;
            casings[base + 4] = -2;
            casings[base] = 1;
        }
    }

    /**
     * Moves the aim target for one tick in one of three modes. In idle mode held keys slide it
     * along a radius-75 arc; in swiping mode it sweeps by itself across the full screen width; in
     * turning mode it swings back until it lines up with the tank's center. Any of the low four
     * level flags makes it return at once, so the walk phases never move the aim.
     */
    private static void updateAim()
    {
        if((GameLevel.levelFlags & 0xf) != 0)
            return;
        if(!swiping)
        {
            // Each turning tick moves angleValue against swingSpeed. The turn stops on the tick
            // the target crosses the tank's center x, and the angle is walked back one unit at a
            // time so the target does not overshoot.
            if(turning)
            {
                int previousX = targetX;
                targetX = BaseCanvas.width / 2 + (75 * GameScreen.sinFixed((angleValue -= swingSpeed) + 64)) / 1024;
                targetY = (groundY + 3) - (75 * GameScreen.sinFixed(angleValue)) / 1024;
                // Crossing from left to right: raise the angle until targetX is no longer right of
                // center, keep targetAngle one unit short of that, and pin targetX exactly on the
                // center.
                if(targetX > playerX + playerWidth / 2 && previousX <= playerX + playerWidth / 2)
                {
                    boolean clamped = false;
                    turning = false;
                    while(targetX > playerX + playerWidth / 2) 
                    {
                        angleValue++;
                        targetX = BaseCanvas.width / 2 + (75 * GameScreen.sinFixed(angleValue + 64)) / 1024;
                        clamped = true;
                    }
                    targetY = (groundY + 3) - (75 * GameScreen.sinFixed(angleValue)) / 1024;
                    targetAngle = angleValue;
                    if(clamped)
                    {
                        targetAngle--;
                        targetX = playerX + playerWidth / 2;
                    }
                }
                // Mirror case for a crossing from right to left.
                if(targetX < playerX + playerWidth / 2 && previousX >= playerX + playerWidth / 2)
                {
                    boolean clamped = false;
                    turning = false;
                    while(targetX < playerX + playerWidth / 2) 
                    {
                        angleValue--;
                        targetX = BaseCanvas.width / 2 + (75 * GameScreen.sinFixed(angleValue + 64)) / 1024;
                        clamped = true;
                    }
                    targetY = (groundY + 3) - (75 * GameScreen.sinFixed(angleValue)) / 1024;
                    targetAngle = angleValue;
                    if(clamped)
                    {
                        targetAngle++;
                        targetX = playerX + playerWidth / 2;
                    }
                }
                // Also ends a turn that lands exactly on the center without crossing it.
                if(targetX == playerX + playerWidth / 2)
                    turning = false;
                return;
            }
            // Keys 0x8100 start a sweep toward SpriteManager.getMarkerX. When that returns
            // 0xffff0001, the sweep heads toward the screen half the tank is not on; -8 moves the
            // target right while swiping.
            if((GameScreen.keysPressed & 0x8100) != 0)
            {
                int markerX;
                if((markerX = SpriteManager.getMarkerX()) == 0xffff0001)
                {
                    if(playerX + playerWidth / 2 < BaseCanvas.width / 2)
                        swingSpeed = -8;
                    else
                        swingSpeed = 8;
                } else
                if(markerX > playerX)
                    swingSpeed = -8;
                else
                    swingSpeed = 8;
                // The sweep starts from the resting angle.
                angleValue = targetAngle;
                swiping = true;
                return;
            }
            // Keys 0x80 and 0x200 start a sweep with a fixed direction, 8 going left and -8 right.
            // There is no return, so the checks below still run this tick, and 0x200 wins if both
            // are pressed.
            if((GameScreen.keysPressed & 0x80) != 0)
            {
                swiping = true;
                swingSpeed = 8;
            }
            if((GameScreen.keysPressed & 0x200) != 0)
            {
                swiping = true;
                swingSpeed = -8;
            }
            // Keys 0x400e start a turn back toward the tank's center; nothing happens if the
            // target already sits on it.
            if((GameScreen.keysPressed & 0x400e) != 0)
            {
                if(targetX > playerX + playerWidth / 2)
                {
                    swingSpeed = -8;
                    turning = true;
                    return;
                }
                if(targetX < playerX + playerWidth / 2)
                {
                    swingSpeed = 8;
                    turning = true;
                    return;
                }
            }
            // Slide acceleration resets whenever no horizontal key is held.
            if((GameScreen.keysHeld & 0x3050) == 0)
                slideCount = 0;
            // Holding 0x1010 slides the target left by raising the angle. slideCount is capped at
            // (6 + (speed - 3) / 2) * 2, which is 12 at speed 3, so the step ramps 0, 1, 1, 2, 2
            // up to 6 units per tick.
            if((GameScreen.keysHeld & 0x1010) != 0)
            {
                boolean clamped = false;
                if(++slideCount > (6 + (speed - 3) / 2) * 2)
                    slideCount = (6 + (speed - 3) / 2) * 2;
                int nextX = BaseCanvas.width / 2 + (75 * GameScreen.sinFixed((targetAngle += slideCount / 2) + 64)) / 1024;
                if(targetAngle > 128)
                    targetAngle = 128;
                // targetX only ever moves left here, so an arc point further right never pulls it
                // back.
                if(nextX < targetX)
                    targetX = nextX;
                // If the target ran off the left edge, the angle is lowered until the target is
                // back on screen, then restored by one unit, and targetX is pinned at 0.
                while(targetX < 0) 
                {
                    targetAngle--;
                    targetX = BaseCanvas.width / 2 + (75 * GameScreen.sinFixed(targetAngle + 64)) / 1024;
                    clamped = true;
                }
                if(clamped)
                {
                    targetAngle++;
                    targetX = 0;
                }
            }
            // Mirror of the left slide: the angle falls toward 0 and targetX is held within the
            // screen width.
            if((GameScreen.keysHeld & 0x2040) != 0)
            {
                boolean clamped = false;
                if(++slideCount > (6 + (speed - 3) / 2) * 2)
                    slideCount = (6 + (speed - 3) / 2) * 2;
                int nextX = BaseCanvas.width / 2 + (75 * GameScreen.sinFixed((targetAngle -= slideCount / 2) + 64)) / 1024;
                if(targetAngle < 0)
                    targetAngle = 0;
                if(nextX > targetX)
                    targetX = nextX;
                while(targetX > BaseCanvas.width) 
                {
                    targetAngle++;
                    targetX = BaseCanvas.width / 2 + (75 * GameScreen.sinFixed(targetAngle + 64)) / 1024;
                    clamped = true;
                }
                if(clamped)
                {
                    targetAngle--;
                    targetX = BaseCanvas.width;
                }
            }
            // Idle mode keeps angleValue equal to targetAngle, which is what lets update walk the
            // tank.
            targetY = (groundY + 3) - (75 * GameScreen.sinFixed(targetAngle)) / 1024;
            angleValue = targetAngle;
            return;
        }
        // While swiping, 0x400e cancels the sweep and turns the target back toward the tank.
        if((GameScreen.keysPressed & 0x400e) != 0)
        {
            if(targetX > playerX + playerWidth / 2)
                swingSpeed = -8;
            else
                swingSpeed = 8;
            swiping = false;
            turning = true;
            return;
        }
        if((GameScreen.keysPressed & 0x80) != 0)
        {
            swiping = true;
            swingSpeed = 8;
        }
        if((GameScreen.keysPressed & 0x200) != 0)
        {
            swiping = true;
            swingSpeed = -8;
        }
        // The sweep can be re-aimed at the marker mid-sweep, with the same choice rules as when it
        // starts.
        if((GameScreen.keysPressed & 0x8100) != 0)
        {
            int markerX;
            if((markerX = SpriteManager.getMarkerX()) == 0xffff0001)
            {
                if(playerX + playerWidth / 2 < BaseCanvas.width / 2)
                    swingSpeed = -8;
                else
                    swingSpeed = 8;
            } else
            if(markerX > playerX)
                swingSpeed = -8;
            else
                swingSpeed = 8;
        }
        // Advances the sweep and stops the angle at the arc's ends, 0 or 128; swiping itself stays
        // on.
        angleValue += swingSpeed;
        if(swingSpeed < 0)
        {
            if(angleValue < 0)
                angleValue = 0;
        } else
        if(angleValue > 128)
            angleValue = 128;
        // The horizontal radius here is half the screen width rather than 75, so a sweep spans the
        // whole width while its height still follows the 75-pixel arc.
        targetX = BaseCanvas.width / 2 + ((BaseCanvas.width / 2) * GameScreen.sinFixed(angleValue + 64)) / 1024;
        targetY = (groundY + 3) - (75 * GameScreen.sinFixed(angleValue)) / 1024;
    }

    /**
     * Spaces orbLevel orbs evenly on a radius-12 circle around the tank's center, starting at
     * orbPhase. A full turn is 256 units, so 2 orbs sit 128 apart and 3 orbs sit 85 apart.
     * Positions are stored as top-left corners, so paint and the hit test use them directly.
     */
    static void updateOrbs()
    {
        if(orbLevel > 0)
        {
            int step = 256 / orbLevel;
            int angle = orbPhase;
            int index = 0;
            for(int c = 0; c < orbLevel; c++)
            {
                orbPositions[index] = playerX + (playerWidth - orbImage.getWidth()) / 2 + (12 * GameScreen.sinFixed(angle + 64)) / 1024;
                orbPositions[index + 1] = groundY + (playerHeight - orbImage.getHeight()) / 2 - (12 * GameScreen.sinFixed(angle)) / 1024;
                index += 2;
                angle += step;
            }

        }
    }

    /**
     * Advances the tank one tick. It updates counters, casings and orbs first, then exactly one
     * phase chosen by levelFlags (walk-in 1, respawn 4, out of lives 8, auto-steer 2, or normal
     * control), then blocking by solid sprites, eased movement, the aim angle and weapon fire. The
     * three walk phases return early and so skip everything after their own branch.
     */
    static void update()
    {
        int nextX = playerX;
        // Both countdowns stop at 0.
        if(cooldown > 0)
            cooldown--;
        if(stunTimer > 0)
            stunTimer--;
        animFrame += animDir;
        if(animFrame == 0 || animFrame == 5)
            animDir = -animDir;
        // maxScroll freezes once the game is over, so the tread trail stops growing.
        if(HudLayout.progress + playerX + playerWidth / 2 + playerWidth / 4 > maxScroll && (GameLevel.levelFlags & 8) == 0)
            maxScroll = HudLayout.progress + playerX + playerWidth / 2 + playerWidth / 4;
        updateCasings();
        // Fewer orbs spin faster: 18, 12 and 6 units per tick for 1, 2 and 3 orbs; any other level
        // leaves the phase unchanged.
        switch(orbLevel)
        {
        case 1:
            orbPhase += 18;
            break;

        case 2:
            orbPhase += 12;
            break;

        case 3:
            orbPhase += 6;
            break;
        }
        updateOrbs();
        if((GameLevel.levelFlags & 1) != 0)
        {
            // walking in at level start
            playerX++;
            updateAim();
            // The walk-in ends at screen center; & -2 clears only the lowest bit. Level index 512
            // takes neither of the following branches.
            if(playerX >= (BaseCanvas.width - playerWidth) >> 1)
            {
                GameLevel.levelFlags &= -2;
                if(GameLevel.levelIndex > 512)
                    SpriteManager.setupSprite(11, 256);
                else
                if(GameLevel.levelIndex < 512)
                    SoundManager.play(14);
            }
            return;
        } else
        if((GameLevel.levelFlags & 4) != 0)
        {
            // walking back in after losing a life
            if(playerX + playerWidth < 0 && playerX + playerWidth + 1 >= 0)
            {
                SoundManager.stopAll();
                SoundManager.playEffect(7);
                GameLevel.setMessage(GameScreen.instance.getText(178), null);
            }
            playerX++;
            updateAim();
            if(playerX >= (BaseCanvas.width - playerWidth) >> 1)
            {
                // & -5 clears bit 4, and the tank then gets 75 ticks of invulnerability.
                GameLevel.levelFlags &= -5;
                cooldown = 75;
                if((GameLevel.levelFlags & 0x40) != 0)
                    SoundManager.play(12);
                else
                    SoundManager.play(14);
            } else
            if(playerX > 0 && (GameScreen.keysHeld & 0x3050) != 0)
            {
                GameLevel.levelFlags &= -5;
                cooldown = 75;
                if((GameLevel.levelFlags & 0x40) != 0)
                    SoundManager.play(12);
                else
                    SoundManager.play(14);
            }
            return;
        } else
        if((GameLevel.levelFlags & 8) != 0)
        {
            // out of lives
            if(playerX < 0 && playerX + 1 >= 0)
            {
                SoundManager.stopAll();
                SoundManager.playEffect(8);
                GameLevel.setMessage(GameScreen.instance.getText(179), null);
            }
            playerX++;
            updateAim();
            // Flag 0x10 is raised once the tank has walked one tank width past screen center, and
            // it is raised again on every later tick.
            if(playerX >= (BaseCanvas.width >> 1) + playerWidth)
                GameLevel.levelFlags |= 0x10;
            return;
        } else
        if((GameLevel.levelFlags & 2) != 0)
        {
            // Auto-steer moves the aim back to 64 one unit per tick and drives the tank toward the
            // target's x.
            if(targetAngle > 64)
                targetAngle--;
            else
            if(targetAngle < 64)
                targetAngle++;
            // With tickRate at 0 the gun, rocket pod, laser and homing timers stop counting down,
            // so none of them fires.
            tickRate = 0;
            swiping = false;
            targetX = BaseCanvas.width / 2 + (75 * GameScreen.cosAngle(targetAngle)) / 1024;
            targetY = (groundY + 3) - (75 * GameScreen.sinAngle(targetAngle)) / 1024;
            int step = 0;
            // The step is half the gap to the target's x, at least 1 and at most speed. A 20-pixel
            // gap at speed 3 gives 10, capped to 3; a 1-pixel gap gives 0, raised to 1.
            if(playerX + playerWidth / 2 > targetX)
            {
                if((step = (targetX - (playerX + playerWidth / 2)) / 2) == 0)
                    step = -1;
                if(step < -speed)
                    step = -speed;
            }
            if(playerX + playerWidth / 2 < targetX)
            {
                if((step = (targetX - (playerX + playerWidth / 2)) / 2) == 0)
                    step = 1;
                if(step > speed)
                    step = speed;
            }
            nextX = playerX + step;
        } else
        {
            // Without fire held, the weapon timers stay full, so the first shot after pressing
            // waits a whole reload. The rocket pod reloads to 14 here but to 16 after startLevel
            // and loseLife.
            if(FireButton.state == 0 || FireButton.toggleMode && !FireButton.pressed)
            {
                gunTimer = gunDelay;
                rocketPodTimer = 14;
                laserTimer = 20 - (laserLevel - 1 << 1);
                homingTimer = 24 - (homingLevel - 1) * 5;
            }
            updateAim();
            // A non-swiping tank walks only when no turn is in progress, that is when angleValue
            // equals targetAngle; a swiping tank can walk during the sweep.
            if(!swiping)
            {
                if(angleValue == targetAngle)
                {
                    int step = 0;
                    if((GameScreen.keysHeld & 0x1010) != 0)
                        step = -speed;
                    // Right wins if both directions are held.
                    if((GameScreen.keysHeld & 0x2040) != 0)
                        step = speed;
                    nextX = playerX + step;
                }
            } else
            {
                if((GameScreen.keysHeld & 0x1010) != 0)
                    nextX = playerX - speed;
                if((GameScreen.keysHeld & 0x2040) != 0)
                    nextX = playerX + speed;
            }
            // Keeps a 2-pixel margin at both screen edges.
            if(nextX < 2)
                nextX = 2;
            if(nextX + playerWidth > BaseCanvas.width - 2)
                nextX = (BaseCanvas.width - 2) - playerWidth;
        }
        // solid sprites block horizontal movement
        int i = 0;
        for(int base = 0; i < 11; base += 15)
        {
            // Sprites are rows of 15 ints: bit 4 of slot 11 marks a solid sprite, -1 in slot 0 a
            // free row, and slots 1, 2, 5 and 6 serve as x, y, width and height. The tank is
            // placed flush against the first blocking sprite on the side it comes from; if nextX
            // equals the sprite's x, neither side applies and the scan goes on.
            if((SpriteManager.sprites[base + 11] & 4) != 0 && SpriteManager.sprites[base] != -1 && GameLevel.rectsOverlap(nextX, groundY, playerWidth, playerHeight, SpriteManager.sprites[base + 1], SpriteManager.sprites[base + 2], SpriteManager.sprites[base + 5], SpriteManager.sprites[base + 6]))
            {
                if(nextX < SpriteManager.sprites[base + 1])
                {
                    nextX = SpriteManager.sprites[base + 1] - playerWidth;
                    break;
                }
                if(nextX > SpriteManager.sprites[base + 1])
                {
                    nextX = SpriteManager.sprites[base + 1] + SpriteManager.sprites[base + 5];
                    break;
                }
            }
            i++;
        }

        // Eases toward nextX: moveDelay drops by one per tick down to 1, and the move is the gap
        // divided by it. At speed 3, a 3-pixel step from rest (moveDelay 6) moves 0, 0, 1, 1 and
        // then 3 pixels on successive ticks.
        if(playerX != nextX)
        {
            if(moveDelay > 1)
                moveDelay--;
            playerX += (nextX - playerX) / moveDelay;
        } else
        {
            // Standing still resets the easing, longer for faster tanks: 6 at speed 3 and 8 at
            // speed 5.
            moveDelay = 6 + (speed - 3);
        }
        // aimAngle is the atan2Fixed angle from the tank's center to the target divided by 16,
        // plus 1, and never below 0.
        if((aimAngle = GameScreen.atan2Fixed((groundY + 3) - targetY, targetX - (playerX + playerWidth / 2)) / 16) + 1 < 0)
            aimAngle = 0;
        else
            aimAngle++;
        // The normal weapons fire only while the mega laser timer is 0; otherwise the beam below
        // replaces them.
        if(StatusBar.megaLaserTimer == 0)
        {
            // The gun fires when its countdown hits exactly 0 and reloads to gunDelay; every
            // volley also ejects a casing.
            if((gunTimer -= tickRate) == 0)
            {
                gunTimer = gunDelay;
                spawnCasing(playerX, groundY);
                int muzzleX = playerX + playerWidth / 2 + (15 * GameScreen.cosAngle(aimAngle)) / 1024;
                int muzzleY = (groundY + 3) - (8 * GameScreen.sinAngle(aimAngle)) / 1024;
                int direction;
                // round the 1/16 angle to the nearest step
                if(((direction = GameScreen.atan2Fixed(muzzleY - targetY, targetX - muzzleX)) & 0xf) > 7)
                    direction = direction / 16 + 1;
                else
                    direction /= 16;
                // Rounding check: an atan2Fixed result of 71 gives direction 4 and 72 gives 5. The
                // switch fans 2 to 5 shots around that direction with offsets of up to 9 units
                // either side; other counts keep the single direction.
                int directions[] = {
                    direction
                };
                switch(shotCount)
                {
                case 2:
                    directions = (new int[] {
                        direction - 4, direction + 3
                    });
                    break;

                case 3:
                    directions = (new int[] {
                        direction - 6, direction, direction + 5
                    });
                    break;

                case 4:
                    directions = (new int[] {
                        direction - 8, direction - 4, direction + 3, direction + 8
                    });
                    break;

                case 5:
                    directions = (new int[] {
                        direction - 9, direction - 5, direction, direction + 4, direction + 9
                    });
                    break;
                }
                // Every shot in a volley starts from the same point, 16 pixels out along the
                // barrel (14 vertically), and only the direction differs.
                for(int shot = 0; shot < shotCount; shot++)
                    SpriteManager2.spawnPlayerShot(playerX + playerWidth / 2 + (16 * GameScreen.cosAngle(aimAngle)) / 1024, (groundY + 3) - (14 * GameScreen.sinAngle(aimAngle)) / 1024, 0, 4, directions[shot], shotSpeed);

            }
            // Flak needs fire held (or latched in toggle mode) and fires on ticks where gunTimer
            // is a multiple of 3, scattering bursts around the target. Java's % keeps the sign of
            // nextInt, so flakLevel 2 gives offsets from -15 to 15.
            if(flakLevel > 0 && FireButton.state != 0 && (!FireButton.toggleMode || FireButton.pressed))
            {
                if(gunTimer % 3 == 0)
                    SpriteManager2.spawnPlayerShot(targetX + SpriteManager.random.nextInt() % (flakLevel * 8), targetY + SpriteManager.random.nextInt() % (flakLevel * 8), 4, 0, 0, flakLevel * 2);
            }
            // Odd rocket levels fire a center rocket, and levels above 1 add two side rockets set
            // at right angles to the aim, 6 pixels out or 8 above level 2. So level 1 fires one
            // rocket, level 2 two and level 3 three.
            if(rocketPodLevel > 0 && (rocketPodTimer -= tickRate) == 0)
            {
                int offset = 6;
                if((rocketPodLevel & 1) != 0)
                    SpriteManager2.spawnPlayerShot(playerX + playerWidth / 2, groundY + 4, 1, 4, aimAngle, 15);
                if(rocketPodLevel > 1)
                {
                    if(rocketPodLevel > 2)
                        offset = 8;
                    int centerX = playerX + playerWidth / 2;
                    int centerY = groundY + 4;
                    SpriteManager2.spawnPlayerShot(centerX + (offset * GameScreen.cosAngle(aimAngle + 64)) / 1024, centerY - (offset * GameScreen.sinAngle(aimAngle + 64)) / 1024, 1, 4, aimAngle, 15);
                    SpriteManager2.spawnPlayerShot(centerX + (offset * GameScreen.cosAngle(aimAngle - 64)) / 1024, centerY - (offset * GameScreen.sinAngle(aimAngle - 64)) / 1024, 1, 4, aimAngle, 15);
                }
                rocketPodTimer = 14;
            }
            // Laser shots start at the tank's center but are aimed from a point 9 pixels along the
            // barrel toward the target.
            if(laserLevel > 0 && (laserTimer -= tickRate) == 0)
            {
                int originX = playerX + playerWidth / 2;
                int originY = groundY + 3;
                originX = originX + (9 * GameScreen.cosAngle(aimAngle)) / 1024;
                originY = originY - (9 * GameScreen.sinAngle(aimAngle)) / 1024;
                int direction;
                direction = GameScreen.atan2Fixed(originY - targetY, targetX - originX) / 16;
                SpriteManager2.spawnPlayerShot(playerX + playerWidth / 2, groundY + 3, 5, 0, direction + 1, laserLevel);
                laserTimer = 20 - (laserLevel - 1 << 1);
            }
            // Homing rockets launch from the tank's center, half a rocket image above groundY + 4,
            // always with direction 64.
            if(homingLevel > 0 && (homingTimer -= tickRate) == 0)
            {
                SpriteManager2.spawnPlayerShot(playerX + playerWidth / 2, (groundY + 4) - SpriteManager2.rocketImage.getHeight() / 2, 2, 5, 64, 6);
                homingTimer = 24 - (homingLevel - 1) * 5;
            }
        } else
        {
            // beam made of 31 segments along the aim direction
            int spacing = SpriteManager2.megaCircleImage.getWidth() / 5 / 2;
            // gunTimer is held full, so the gun needs a whole reload after the beam ends.
            gunTimer = gunDelay;
            int beamX = playerX + (playerWidth - 10) / 2 + (12 * GameScreen.cosAngle(aimAngle)) / 1024;
            int beamY = groundY - 3 - (10 * GameScreen.sinAngle(aimAngle)) / 1024;
            for(int segment = 0; segment < 31; segment++)
                SpriteManager2.spawnPlayerShot(beamX + (spacing * segment + MenuScreen.blinkTimer * 7 % spacing) * GameScreen.cosAngle(aimAngle) / 1024, beamY - (spacing * segment + MenuScreen.blinkTimer * 7 % spacing) * GameScreen.sinAngle(aimAngle) / 1024, 6, 0, 0, 0xffff);

        }
    }

    /**
     * Tests every enemy shot against the orbs and then the tank, then 11 sprite rows against the
     * tank, and applies shield loss, lost lives and removal. Enemy shots are rows of 9 ints: type
     * in slot 0 (-1 when free), position in slots 1 and 2 scaled by 1024, and size in slots 3 and
     * 4.
     */
    static void checkCollisions()
    {
        int i = 0;
        for(int base = 0; i < SpriteManager2.enemyShotCount; base += 9)
        {
            if(SpriteManager2.enemyShots[base] != -1)
            {
                // Orbs absorb every shot type except 10, 14, 16, 17 and 18, using boxes shrunk by
                // one pixel on each side; type 3 leaves effect 0 and the rest leave effect 4.
                if(SpriteManager2.enemyShots[base] != 10 && SpriteManager2.enemyShots[base] != 16 && SpriteManager2.enemyShots[base] != 14 && SpriteManager2.enemyShots[base] != 17 && SpriteManager2.enemyShots[base] != 18)
                {
                    for(int c = 0; c < orbLevel; c++)
                        if(GameLevel.rectsOverlap(SpriteManager2.enemyShots[base + 1] / 1024 + 1, SpriteManager2.enemyShots[base + 2] / 1024 + 1, SpriteManager2.enemyShots[base + 3] - 2, SpriteManager2.enemyShots[base + 4] - 2, orbPositions[c * 2] + 1, orbPositions[c * 2 + 1] + 1, orbImage.getWidth() - 2, orbImage.getHeight() - 2))
                        {
                            if(SpriteManager2.enemyShots[base] == 3)
                                Enemies.spawnEffect(SpriteManager2.enemyShots[base + 1] / 1024 - (31 - SpriteManager2.enemyShots[base + 3]) / 2, SpriteManager2.enemyShots[base + 2] / 1024 - (28 - SpriteManager2.enemyShots[base + 4]) / 2, 0, 0);
                            else
                                Enemies.spawnEffect(SpriteManager2.enemyShots[base + 1] / 1024 - (31 - SpriteManager2.enemyShots[base + 3]) / 2, SpriteManager2.enemyShots[base + 2] / 1024 - (28 - SpriteManager2.enemyShots[base + 4]) / 2, 4, 0);
                            // Marking the shot -1 also stops the tank test below from hitting it
                            // in the same pass.
                            SpriteManager2.enemyShots[base] = -1;
                            SpriteManager2.trimEnemyShots();
                        }

                }
                // Types 10 and 16 are tested as tall strips below. Every other live shot is tested
                // against the tank with its box shrunk by 3 pixels per side.
                if(SpriteManager2.enemyShots[base] != 10 && SpriteManager2.enemyShots[base] != 16)
                {
                    if(SpriteManager2.enemyShots[base] != -1 && GameLevel.rectsOverlap(SpriteManager2.enemyShots[base + 1] / 1024 + 3, SpriteManager2.enemyShots[base + 2] / 1024 + 3, SpriteManager2.enemyShots[base + 3] - 6, SpriteManager2.enemyShots[base + 4] - 6, playerX + 2, groundY + 2, playerWidth - 4, playerHeight - 2))
                    {
                        // Types 3, 17 and 18 cost a life outright, shield or not, unless the
                        // cooldown is running.
                        if(SpriteManager2.enemyShots[base] == 3 || SpriteManager2.enemyShots[base] == 17 || SpriteManager2.enemyShots[base] == 18)
                        {
                            Enemies.spawnEffect(SpriteManager2.enemyShots[base + 1] / 1024 - (31 - SpriteManager2.enemyShots[base + 3]) / 2, SpriteManager2.enemyShots[base + 2] / 1024 - (28 - SpriteManager2.enemyShots[base + 4]) / 2, 0, 0);
                            Enemies.spawnEffect(0, 0, 1, 0);
                            if(cooldown == 0)
                                loseLife();
                        } else
                        {
                            Enemies.spawnEffect(SpriteManager2.enemyShots[base + 1] / 1024 - (31 - SpriteManager2.enemyShots[base + 3]) / 2, SpriteManager2.enemyShots[base + 2] / 1024 - (28 - SpriteManager2.enemyShots[base + 4]) / 2, 4, 0);
                            // Other shots cost one shield point unless cooldown or stun is
                            // running. When shield first hits 0 and RecordStore.data[506] is still
                            // 0, message 192 is shown and that flag is set to 1. Dropping below 0
                            // costs a life; otherwise a 5-tick stun follows.
                            if(cooldown == 0 && stunTimer == 0)
                            {
                                if(--shield == 0 && RecordStore.data[506] == 0)
                                {
                                    GameLevel.showStatusMessage(192);
                                    RecordStore.data[506] = 1;
                                }
                                if(shield < 0)
                                    loseLife();
                                else
                                    stunTimer = 5;
                            }
                        }
                        // A shot that touches the tank is removed even when invulnerability
                        // absorbed it.
                        SpriteManager2.enemyShots[base] = -1;
                        SpriteManager2.trimEnemyShots();
                    }
                } else
                if((SpriteManager2.enemyShots[base] != 10 || SpriteManager2.enemyShots[base + 6] <= 30) && GameLevel.rectsOverlap(SpriteManager2.enemyShots[base + 1] / 1024, SpriteManager2.enemyShots[base + 2] / 1024, 4, 280, playerX + 2, groundY + 2, playerWidth - 4, playerHeight - 4))
                {
                    // Types 10 and 16 use a 4-by-280 strip from the shot's position, and type 10
                    // counts only while slot 6 is at most 30. These shots stay alive after a hit
                    // and cost a life unless the cooldown is running.
                    Enemies.spawnEffect(SpriteManager2.enemyShots[base + 1] / 1024 - (31 - SpriteManager2.enemyShots[base + 3]) / 2, SpriteManager2.enemyShots[base + 2] / 1024 - (28 - SpriteManager2.enemyShots[base + 4]) / 2, 0, 0);
                    if(cooldown == 0)
                        loseLife();
                }
            }
            i++;
        }

        int spriteBase = 0;
        // Sprite types 10 and 11 cost a shield point and are destroyed on contact, and type 20
        // costs a life. Their boxes are shrunk 4 pixels at each side and 3 at top and bottom.
        for(int s = 0; s < 11; spriteBase += 15)
        {
            if((SpriteManager.sprites[spriteBase] == 20 || SpriteManager.sprites[spriteBase] == 10 || SpriteManager.sprites[spriteBase] == 11) && GameLevel.rectsOverlap(playerX + 2, groundY + 2, playerWidth - 4, playerHeight - 4, SpriteManager.sprites[spriteBase + 1] + 4, SpriteManager.sprites[spriteBase + 2] + 3, SpriteManager.sprites[spriteBase + 5] - 8, SpriteManager.sprites[spriteBase + 6] - 6))
                switch(SpriteManager.sprites[spriteBase])
                {
                case 10:
                case 11:
                    // Unlike ordinary shots, this contact ignores stunTimer.
                    if(cooldown == 0)
                    {
                        if(--shield == 0 && RecordStore.data[506] == 0)
                        {
                            GameLevel.showStatusMessage(192);
                            RecordStore.data[506] = 1;
                        }
                        if(shield < 0)
                            loseLife();
                        else
                            stunTimer = 5;
                    }
                    // & -257 clears bit 0x100 of the sprite's flags before it is destroyed.
                    SpriteManager.sprites[spriteBase + 11] &= -257;
                    SpriteManager.destroySprite(spriteBase, -2);
                    break;

                case 20:
                    if(cooldown == 0)
                        loseLife();
                    break;
                }
            s++;
        }

    }

    /**
     * Draws the tread marks, then, unless the game is over, the tank in layers: shadow, shield
     * tint, hull, muzzle flash and mega base, flak guns, main gun, lasers, center pod, homing and
     * static strike icons, side pods, orbs and the shield. Anchor 20 is TOP | LEFT, and transform
     * 2 is the Sprite mirror transform.
     */
    static void paint(Graphics graphics)
    {
        // Tiles tracksImage from -progress mod its width up to maxScroll - progress, the on-screen
        // x of the furthest point reached, and clips the last tile with drawRegion.
        for(int i = -HudLayout.progress % tracksImage.getWidth(); i < maxScroll - HudLayout.progress;)
            if(i + tracksImage.getWidth() < maxScroll - HudLayout.progress)
            {
                graphics.drawImage(tracksImage, i, groundY + 9, 20);
                i += tracksImage.getWidth();
            } else
            {
                graphics.drawRegion(tracksImage, 0, 0, (maxScroll - HudLayout.progress) - i, tracksImage.getHeight(), 0, i, groundY + 9, 20);
                i += (maxScroll - HudLayout.progress) - i;
            }

        // Once the last life is gone, only the tracks are drawn.
        if((GameLevel.levelFlags & 8) != 0)
            return;
        // blink while invulnerable or respawning
        if(GameLevel.paused || !(cooldown != 0 || (GameLevel.levelFlags & 4) != 0) || (MenuScreen.blinkTimer / 4 & 1) == 0)
        {
            graphics.drawImage(shadowImage, playerX - (shadowImage.getWidth() - playerWidth) / 2, groundY + 10, 20);
            // Shield tint frames are playerWidth wide; a shield above 4 reuses frame 4, and 0 or
            // less draws none.
            int frame = shield;
            if(frame > 4)
                frame = 4;
            if(frame > 0)
                graphics.drawRegion(shieldColorImage, (frame - 1) * playerWidth, 0, playerWidth, shieldColorImage.getHeight(), 0, playerX, groundY + (playerHeight - shieldColorImage.getHeight()) / 2, 20);
            int walkFrame;
            // (progress + playerX) / 2 picks one of 10 hull frames, changing every two world
            // pixels; adding 10 first avoids a negative %, so -3 becomes 7.
            for(walkFrame = (HudLayout.progress + playerX) / 2; walkFrame < 0; walkFrame += 10);
            graphics.drawRegion(tankImage, (walkFrame % 10) * playerWidth, 0, playerWidth, playerHeight, 0, playerX, groundY, 20);
            // The muzzle flash and the mega base share one spot, 12 pixels out and 10 up along the
            // aim from groundY - 3.
            if(gunTimer == 1)
                graphics.drawImage(muzzleFlashImage, playerX + (playerWidth - muzzleFlashImage.getWidth()) / 2 + (12 * GameScreen.sinFixed(aimAngle + 64)) / 1024, groundY - 3 - (10 * GameScreen.sinFixed(aimAngle)) / 1024, 20);
            if(StatusBar.megaLaserTimer != 0)
                graphics.drawImage(megaBaseImage, playerX + (playerWidth - megaBaseImage.getWidth()) / 2 + (12 * GameScreen.sinFixed(aimAngle + 64)) / 1024, groundY - 3 - (10 * GameScreen.sinFixed(aimAngle)) / 1024, 20);
            // 21 aim frames; the right half is drawn mirrored
            frame = 21 - ((aimAngle + 3) * 21) / 128;
            // Frame trace: aimAngle 0 gives 21, 64 gives 11 and 125 gives 0. Frames below 11 index
            // the 11-column strip directly; frames 11 to 21 use column 21 - frame, mirrored and
            // shifted so the cell's right edge lines up with the 20-pixel mount.
            int cellWidth;
            int cellHeight;
            // Flak rows are chosen by flakLevel, three rows in all.
            if(flakLevel > 0)
            {
                cellHeight = flakGunsImage.getHeight() / 3;
                cellWidth = flakGunsImage.getWidth() / 11;
                if(frame < 11)
                    graphics.drawRegion(flakGunsImage, cellWidth * frame, cellHeight * (flakLevel - 1), cellWidth, cellHeight, 0, playerX + (playerWidth - 20) / 2, groundY - cellHeight / 2 + 1, 20);
                else
                    graphics.drawRegion(flakGunsImage, cellWidth * (21 - frame), cellHeight * (flakLevel - 1), cellWidth, cellHeight, 2, playerX + (playerWidth - 20) / 2 + (20 - cellWidth), groundY - cellHeight / 2 + 1, 20);
            }
            // Main gun rows follow shotCount, five rows in all, so the barrel shows the spread
            // level.
            cellHeight = gunImage.getHeight() / 5;
            cellWidth = gunImage.getWidth() / 11;
            if(frame < 11)
                graphics.drawRegion(gunImage, cellWidth * frame, cellHeight * (shotCount - 1), cellWidth, cellHeight, 0, playerX + (playerWidth - 20) / 2, groundY - cellHeight / 2, 20);
            else
                graphics.drawRegion(gunImage, cellWidth * (21 - frame), cellHeight * (shotCount - 1), cellWidth, cellHeight, 2, playerX + (playerWidth - 20) / 2 + (20 - cellWidth), groundY - cellHeight / 2, 20);
            // The laser mount is 14 pixels wide instead of 20, with rows chosen by laserLevel.
            if(laserLevel > 0)
            {
                cellHeight = lasersImage.getHeight() / 3;
                cellWidth = lasersImage.getWidth() / 11;
                if(frame < 11)
                    graphics.drawRegion(lasersImage, cellWidth * frame, cellHeight * (laserLevel - 1), cellWidth, cellHeight, 0, playerX + (playerWidth - 14) / 2, groundY - cellHeight / 2 + 1, 20);
                else
                    graphics.drawRegion(lasersImage, cellWidth * (21 - frame), cellHeight * (laserLevel - 1), cellWidth, cellHeight, 2, playerX + (playerWidth - 14) / 2 + (14 - cellWidth), groundY - cellHeight / 2 + 1, 20);
            }
            // The center pod is drawn only on odd rocket levels, the same levels that fire the
            // center rocket.
            if(rocketPodLevel > 0 && (rocketPodLevel & 1) != 0)
            {
                int podWidth = rocketPodImage.getWidth() / 11;
                int podHeight = rocketPodImage.getHeight();
                if(frame < 11)
                    graphics.drawRegion(rocketPodImage, podWidth * frame, 0, podWidth, podHeight, 0, playerX + (playerWidth - podWidth) / 2, groundY + 2 - podHeight / 2, 20);
                else
                    graphics.drawRegion(rocketPodImage, podWidth * (21 - frame), 0, podWidth, podHeight, 2, playerX + (playerWidth - podWidth) / 2, groundY + 2 - podHeight / 2, 20);
            }
            if(homingLevel > 0)
            {
                int homingWidth = homingImage.getWidth() / 3;
                int homingHeight = homingImage.getHeight();
                graphics.drawRegion(homingImage, homingWidth * (homingLevel - 1), 0, homingWidth, homingHeight, 0, playerX + (playerWidth - homingWidth) / 2, groundY + (playerHeight - homingHeight) / 2 - 1, 20);
            }
            if(staticStrikeLevel > 0)
            {
                int iconWidth = staticStrikeImage.getWidth();
                int iconHeight = staticStrikeImage.getHeight() / 3;
                graphics.drawRegion(staticStrikeImage, 0, iconHeight * (staticStrikeLevel - 1), iconWidth, iconHeight, 0, playerX + (playerWidth - iconWidth) / 2, groundY + (playerHeight - iconHeight) / 2, 20);
            }
            // Side pods sit at right angles to the aim, 6 or 8 pixels out, measured from groundY +
            // 3, one pixel higher than where update spawns their rockets.
            if(rocketPodLevel > 1)
            {
                int podWidth = rocketPodImage.getWidth() / 11;
                int podHeight = rocketPodImage.getHeight();
                int offset = 6;
                if(rocketPodLevel > 2)
                    offset = 8;
                int centerX = playerX + playerWidth / 2;
                int centerY = groundY + 3;
                int podX = centerX + (offset * GameScreen.sinFixed((aimAngle + 64) + 64)) / 1024;
                int podY = centerY - (offset * GameScreen.sinFixed(aimAngle + 64)) / 1024;
                if(frame < 11)
                    graphics.drawRegion(rocketPodImage, podWidth * frame, 0, podWidth, podHeight, 0, podX - podWidth / 2, podY - podHeight / 2, 20);
                else
                    graphics.drawRegion(rocketPodImage, podWidth * (21 - frame), 0, podWidth, podHeight, 2, podX - podWidth / 2, podY - podHeight / 2, 20);
                podX = centerX + (offset * GameScreen.sinFixed((aimAngle - 64) + 64)) / 1024;
                podY = centerY - (offset * GameScreen.sinFixed(aimAngle - 64)) / 1024;
                if(frame < 11)
                    graphics.drawRegion(rocketPodImage, podWidth * frame, 0, podWidth, podHeight, 0, podX - podWidth / 2, podY - podHeight / 2, 20);
                else
                    graphics.drawRegion(rocketPodImage, podWidth * (21 - frame), 0, podWidth, podHeight, 2, podX - podWidth / 2, podY - podHeight / 2, 20);
            }
            if(orbLevel > 0)
            {
                for(int c = 0; c < orbLevel; c++)
                    graphics.drawImage(orbImage, orbPositions[c * 2], orbPositions[c * 2 + 1], 20);

            }
            // The shield overlay cycles through 5 frames, advancing on every second value of
            // SpriteManager.frameCount.
            if(shield > 0)
            {
                frame = SpriteManager.frameCount / 2 % 5;
                int shieldWidth = shieldImage.getWidth() / 5;
                int shieldHeight = shieldImage.getHeight();
                graphics.drawRegion(shieldImage, shieldWidth * frame, 0, shieldWidth, shieldHeight, 0, playerX + (playerWidth - shieldWidth) / 2, groundY + (playerHeight - shieldHeight) / 2, 20);
            }
        }
    }
}
