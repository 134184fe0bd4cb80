import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RunnerLevel
{
    public static Image walkFrames;
    public static Image throwIcons;
    public static Image shadowImage;
    public static Image groundTiles;
    public static Image coinImage;
    public static Image badgeImage;
    public static Image spikeIcons;
    public static Image ringImage;
    public static Image starIcons;
    public static Image fIcons;
    public static Image spareImage;
    public static Image pulseImage;
    public static Image meterImage;
    public static Image ballImage;
    public static Image ballAltImage;
    public static Image hintImage;
    public static int animFrame;
    private static int animDir;
    public static int cooldown;
    public static int stunTimer;
    public static int aimAngle;
    private static int slideCount;
    private static int targetAngle;
    public static int targetX;
    public static int targetY;
    private static boolean swiping;
    private static int angleValue;
    private static int swingSpeed;
    private static boolean turning;
    public static int playerX;
    public static int groundY;
    private static int moveDelay;
    public static int playerWidth;
    public static int playerHeight;
    public static int maxScroll;
    public static int hazardLevel;
    private static int hazardTimer;
    public static int coinCount;
    public static int coinPhase;
    public static int[] coinPositions;
    public static int fLevel;
    public static int ringLevel;
    private static int ringTimer;
    public static int spikeLevel;
    private static int spikeTimer;
    public static int starLevel;
    public static int speed;
    public static int shotSpeed;
    public static int shotCount;
    public static int lives;
    public static int maxTimer;
    public static int ballTimer;
    private static int tickRate;
    // 8 slots of 5 ints: active flag, x, y, dx, dy
    public static int[] particles;
    public static int particleCount;

    static void resetStats()
    {
        speed = 3;
        if(Game.levelId == 255)
            speed += 2;
        hazardLevel = 0;
        coinCount = 0;
        fLevel = 0;
        ringLevel = 0;
        shotSpeed = 2;
        shotCount = 1;
        lives = 1;
        maxTimer = 6;
        spikeLevel = 0;
        starLevel = 0;
    }

    static void startLevel(int offset)
    {
        offset /= 2;
        playerX = -playerWidth;
        groundY = GameMIDlet.canvasHeight - Hud.panelImage.getHeight() - playerHeight - Scroller.floorImage.getHeight() + offset;
        maxScroll = 0;
        moveDelay = 6;
        if(lives == 0 && Game.levelId < 255)
            lives = 1;
        targetAngle = aimAngle = 64;
        slideCount = 0;
        angleValue = targetAngle;
        targetX = GameMIDlet.canvasWidth / 2;
        targetY = (groundY + 3) - 75;
        swiping = false;
        particles = new int[40];
        for(int i = 0; i < 8; i++)
            particles[i * 5] = 0;

        particleCount = 0;
        ballTimer = maxTimer;
        ringTimer = 16;
        hazardTimer = 24 - (hazardLevel - 1) * 5;
        spikeTimer = 20 - (spikeLevel - 1 << 1);
        coinPhase = 0;
        animFrame = 0;
        animDir = 1;
        tickRate = 1;
        cooldown = 0;
        stunTimer = 0;
    }

    static void loseLife()
    {
        Hud.livesLeft--;
        if(Hud.livesLeft < 0)
            Game.stateFlags |= 8;
        else
            Game.stateFlags |= 4;
        Hud.flags |= 1;
        Explosions.spawn(playerX + (playerWidth - 31) / 2, groundY + (playerHeight - 28) / 2, 0, 0);
        Drops.spawnEntry(playerX + playerWidth / 2, false);
        Projectiles.removePlayerShotType5();
        ballTimer = maxTimer;
        ringTimer = 16;
        hazardTimer = 24 - (hazardLevel - 1) * 5;
        spikeTimer = 20 - (spikeLevel - 1 << 1);
        playerX = -(playerWidth << 2);
        lives = 1;
        moveDelay = 6;
        targetAngle = aimAngle = 64;
        slideCount = 0;
        angleValue = targetAngle;
        targetX = GameMIDlet.canvasWidth / 2;
        targetY = (groundY + 3) - 75;
        swiping = false;
        turning = false;
        Hud.bonusTimer = 0;
        Hud.beamActive = 0;
        Hud.beamTimer = 0;
    }

    private static void updateParticles()
    {
        int i = 0;
        for(int base = 0; i < particleCount; i++)
        {
            if(particles[base] == 1)
            {
                particles[base + 1] += particles[base + 3] / 6;
                particles[base + 2] += particles[base + 4];
                if(particles[base + 3] < 0)
                    particles[base + 3]++;
                if(particles[base + 4] < 3)
                    particles[base + 4]++;
                if(particles[base + 2] > GameMIDlet.canvasHeight - Hud.panelImage.getHeight())
                {
                    particles[base] = 0;
                    // shrink the active range past trailing free slots
                    if(particleCount > 0)
                        do
                        {
                            if(particles[(particleCount - 1) * 5] != 0)
                                break;
                            particleCount--;
                        } while(particleCount != 0);
                }
            }
            base += 5;
        }

    }

    private static void spawnParticle(int px, int py)
    {
        int slot = 0;
        int base = 0;
        for(; slot < 8 && particles[base] != 0; base += 5)
            slot++;

        if(slot < 8)
        {
            if(particleCount < slot + 1)
                particleCount = slot + 1;
            particles[base + 1] = px;
            particles[base + 2] = py;
            particles[base + 3] = -9;
            particles[base + 4] = -2;
            particles[base] = 1;
        }
    }

    private static void updateAim()
    {
        if((Game.stateFlags & 0xf) != 0)
            return;
        if(!swiping)
        {
            if(turning)
            {
                int previousX = targetX;
                targetX = GameMIDlet.canvasWidth / 2 + (75 * GameCanvas.sinFixed((angleValue -= swingSpeed) + 64)) / 1024;
                targetY = (groundY + 3) - (75 * GameCanvas.sinFixed(angleValue)) / 1024;
                if(targetX > playerX + playerWidth / 2 && previousX < playerX + playerWidth / 2)
                {
                    boolean clamped = false;
                    turning = false;
                    while(targetX > playerX + playerWidth / 2) 
                    {
                        angleValue++;
                        targetX = GameMIDlet.canvasWidth / 2 + (75 * GameCanvas.sinFixed(angleValue + 64)) / 1024;
                        clamped = true;
                    }
                    targetY = (groundY + 3) - (75 * GameCanvas.sinFixed(angleValue)) / 1024;
                    targetAngle = angleValue;
                    if(clamped)
                    {
                        targetAngle--;
                        targetX = playerX + playerWidth / 2;
                    }
                }
                if(targetX < playerX + playerWidth / 2 && previousX > playerX + playerWidth / 2)
                {
                    boolean clamped = false;
                    turning = false;
                    while(targetX < playerX + playerWidth / 2) 
                    {
                        angleValue--;
                        targetX = GameMIDlet.canvasWidth / 2 + (75 * GameCanvas.sinFixed(angleValue + 64)) / 1024;
                        clamped = true;
                    }
                    targetY = (groundY + 3) - (75 * GameCanvas.sinFixed(angleValue)) / 1024;
                    targetAngle = angleValue;
                    if(clamped)
                    {
                        targetAngle++;
                        targetX = playerX + playerWidth / 2;
                    }
                }
                if(targetX == playerX + playerWidth / 2)
                    turning = false;
                return;
            }
            if((GameCanvas.keysPressed & 0x8100) != 0)
            {
                int markerX;
                if((markerX = Sprites.getMarkerX()) == 0xffff0001)
                {
                    if(playerX + playerWidth / 2 < GameMIDlet.canvasWidth / 2)
                        swingSpeed = -8;
                    else
                        swingSpeed = 8;
                } else
                if(markerX > playerX)
                    swingSpeed = -8;
                else
                    swingSpeed = 8;
                angleValue = targetAngle;
                swiping = true;
                return;
            }
            if((GameCanvas.keysPressed & 0x80) != 0)
            {
                swiping = true;
                swingSpeed = 8;
            }
            if((GameCanvas.keysPressed & 0x200) != 0)
            {
                swiping = true;
                swingSpeed = -8;
            }
            if((GameCanvas.keysPressed & 0x400e) != 0)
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
            if((GameCanvas.keysHeld & 0x3050) == 0)
                slideCount = 0;
            if((GameCanvas.keysHeld & 0x1010) != 0)
            {
                boolean clamped = false;
                if(++slideCount > (6 + (speed - 3) / 2) * 2)
                    slideCount = (6 + (speed - 3) / 2) * 2;
                int nextX = GameMIDlet.canvasWidth / 2 + (75 * GameCanvas.sinFixed((targetAngle += slideCount / 2) + 64)) / 1024;
                if(nextX < targetX)
                    targetX = nextX;
                while(targetX < 0) 
                {
                    targetAngle--;
                    targetX = GameMIDlet.canvasWidth / 2 + (75 * GameCanvas.sinFixed(targetAngle + 64)) / 1024;
                    clamped = true;
                }
                if(clamped)
                {
                    targetAngle++;
                    targetX = 0;
                }
            }
            if((GameCanvas.keysHeld & 0x2040) != 0)
            {
                boolean clamped = false;
                if(++slideCount > (6 + (speed - 3) / 2) * 2)
                    slideCount = (6 + (speed - 3) / 2) * 2;
                int nextX = GameMIDlet.canvasWidth / 2 + (75 * GameCanvas.sinFixed((targetAngle -= slideCount / 2) + 64)) / 1024;
                if(nextX > targetX)
                    targetX = nextX;
                while(targetX > GameMIDlet.canvasWidth) 
                {
                    targetAngle++;
                    targetX = GameMIDlet.canvasWidth / 2 + (75 * GameCanvas.sinFixed(targetAngle + 64)) / 1024;
                    clamped = true;
                }
                if(clamped)
                {
                    targetAngle--;
                    targetX = GameMIDlet.canvasWidth;
                }
            }
            targetY = (groundY + 3) - (75 * GameCanvas.sinFixed(targetAngle)) / 1024;
            angleValue = targetAngle;
            return;
        }
        if((GameCanvas.keysPressed & 0x400e) != 0)
        {
            swiping = false;
            turning = true;
            return;
        }
        if((GameCanvas.keysPressed & 0x80) != 0)
        {
            swiping = true;
            swingSpeed = 8;
        }
        if((GameCanvas.keysPressed & 0x200) != 0)
        {
            swiping = true;
            swingSpeed = -8;
        }
        if((GameCanvas.keysPressed & 0x8100) != 0)
        {
            int markerX;
            if((markerX = Sprites.getMarkerX()) == 0xffff0001)
            {
                if(playerX + playerWidth / 2 < GameMIDlet.canvasWidth / 2)
                    swingSpeed = -8;
                else
                    swingSpeed = 8;
            } else
            if(markerX > playerX)
                swingSpeed = -8;
            else
                swingSpeed = 8;
        }
        angleValue += swingSpeed;
        if(swingSpeed < 0)
        {
            if(angleValue < 0)
                angleValue = 0;
        } else
        if(angleValue > 128)
            angleValue = 128;
        targetX = GameMIDlet.canvasWidth / 2 + ((GameMIDlet.canvasWidth / 2) * GameCanvas.sinFixed(angleValue + 64)) / 1024;
        targetY = (groundY + 3) - (75 * GameCanvas.sinFixed(angleValue)) / 1024;
    }

    static void updateCoins()
    {
        if(coinCount > 0)
        {
            int step = 256 / coinCount;
            int angle = coinPhase;
            int index = 0;
            for(int c = 0; c < coinCount; c++)
            {
                coinPositions[index] = playerX + (playerWidth - coinImage.getWidth()) / 2 + (12 * GameCanvas.sinFixed(angle + 64)) / 1024;
                coinPositions[index + 1] = groundY + (playerHeight - coinImage.getHeight()) / 2 - (12 * GameCanvas.sinFixed(angle)) / 1024;
                index += 2;
                angle += step;
            }

        }
    }

    static void update()
    {
        int nextX = playerX;
        if(cooldown > 0)
            cooldown--;
        if(stunTimer > 0)
            stunTimer--;
        animFrame += animDir;
        if(animFrame == 0 || animFrame == 5)
            animDir = -animDir;
        if(Scroller.scrollX + playerX + playerWidth / 2 + playerWidth / 4 > maxScroll && (Game.stateFlags & 8) == 0)
            maxScroll = Scroller.scrollX + playerX + playerWidth / 2 + playerWidth / 4;
        updateParticles();
        switch(coinCount)
        {
        case 1:
            coinPhase += 18;
            break;

        case 2:
            coinPhase += 12;
            break;

        case 3:
            coinPhase += 6;
            break;
        }
        updateCoins();
        if((Game.stateFlags & 1) != 0)
        {
            // walking in at level start
            playerX++;
            updateAim();
            if(playerX >= (GameMIDlet.canvasWidth - playerWidth) >> 1)
            {
                Game.stateFlags &= -2;
                if(Game.levelId > 512)
                    Sprites.setupSprite(11, 256);
                else
                if(Game.levelId < 512)
                    Sound.play(14);
            }
            return;
        } else
        if((Game.stateFlags & 4) != 0)
        {
            // walking back in after losing a life
            if(playerX + playerWidth < 0 && playerX + playerWidth + 1 >= 0)
            {
                Sound.stopAll();
                Sound.stop(7);
                Game.setMessage(GameCanvas.instance.getText(178), null);
            }
            playerX++;
            updateAim();
            if(playerX >= (GameMIDlet.canvasWidth - playerWidth) >> 1)
            {
                Game.stateFlags &= -5;
                cooldown = 75;
                if((Game.stateFlags & 0x40) != 0)
                    Sound.play(12);
                else
                    Sound.play(14);
            } else
            if(playerX > 0 && (GameCanvas.keysHeld & 0x3050) != 0)
            {
                Game.stateFlags &= -5;
                cooldown = 75;
                if((Game.stateFlags & 0x40) != 0)
                    Sound.play(12);
                else
                    Sound.play(14);
            }
            return;
        } else
        if((Game.stateFlags & 8) != 0)
        {
            // out of lives
            if(playerX < 0 && playerX + 1 >= 0)
            {
                Sound.stopAll();
                Sound.stop(8);
                Game.setMessage(GameCanvas.instance.getText(179), null);
            }
            playerX++;
            updateAim();
            if(playerX >= (GameMIDlet.canvasWidth >> 1) + playerWidth)
                Game.stateFlags |= 0x10;
            return;
        } else
        if((Game.stateFlags & 2) != 0)
        {
            if(targetAngle > 64)
                targetAngle--;
            else
            if(targetAngle < 64)
                targetAngle++;
            tickRate = 0;
            swiping = false;
            targetX = GameMIDlet.canvasWidth / 2 + (75 * GameCanvas.cosAngle(targetAngle)) / 1024;
            targetY = (groundY + 3) - (75 * GameCanvas.sinAngle(targetAngle)) / 1024;
            int step = 0;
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
            if(FireButton.state == 0 || FireButton.toggleMode && !FireButton.pressed)
            {
                ballTimer = maxTimer;
                ringTimer = 14;
                spikeTimer = 20 - (spikeLevel - 1 << 1);
                hazardTimer = 24 - (hazardLevel - 1) * 5;
            }
            updateAim();
            if(!swiping)
            {
                if(angleValue == targetAngle)
                {
                    int step = 0;
                    if((GameCanvas.keysHeld & 0x1010) != 0)
                        step = -speed;
                    if((GameCanvas.keysHeld & 0x2040) != 0)
                        step = speed;
                    nextX = playerX + step;
                }
            } else
            {
                if((GameCanvas.keysHeld & 0x1010) != 0)
                    nextX = playerX - speed;
                if((GameCanvas.keysHeld & 0x2040) != 0)
                    nextX = playerX + speed;
            }
            if(nextX < 2)
                nextX = 2;
            if(nextX + playerWidth > GameMIDlet.canvasWidth - 2)
                nextX = (GameMIDlet.canvasWidth - 2) - playerWidth;
        }
        // solid sprites block horizontal movement
        int i = 0;
        for(int base = 0; i < 11; base += 15)
        {
            if((Sprites.sprites[base + 11] & 4) != 0 && Sprites.sprites[base] != -1 && Game.rectsOverlap(nextX, groundY, playerWidth, playerHeight, Sprites.sprites[base + 1], Sprites.sprites[base + 2], Sprites.sprites[base + 5], Sprites.sprites[base + 6]))
            {
                if(nextX < Sprites.sprites[base + 1])
                {
                    nextX = Sprites.sprites[base + 1] - playerWidth;
                    break;
                }
                if(nextX > Sprites.sprites[base + 1])
                {
                    nextX = Sprites.sprites[base + 1] + Sprites.sprites[base + 5];
                    break;
                }
            }
            i++;
        }

        if(playerX != nextX)
        {
            if(moveDelay > 1)
                moveDelay--;
            playerX += (nextX - playerX) / moveDelay;
        } else
        {
            moveDelay = 6 + (speed - 3);
        }
        if((aimAngle = GameCanvas.atan2Fixed((groundY + 3) - targetY, targetX - (playerX + playerWidth / 2)) / 16) + 1 < 0)
            aimAngle = 0;
        else
            aimAngle++;
        if(Hud.beamActive == 0)
        {
            if((ballTimer -= tickRate) == 0)
            {
                ballTimer = maxTimer;
                spawnParticle(playerX, groundY);
                int muzzleX = playerX + playerWidth / 2 + (15 * GameCanvas.cosAngle(aimAngle)) / 1024;
                int muzzleY = (groundY + 3) - (8 * GameCanvas.sinAngle(aimAngle)) / 1024;
                int direction;
                // round the 1/16 angle to the nearest step
                if(((direction = GameCanvas.atan2Fixed(muzzleY - targetY, targetX - muzzleX)) & 0xf) > 7)
                    direction = direction / 16 + 1;
                else
                    direction /= 16;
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
                for(int shot = 0; shot < shotCount; shot++)
                    Projectiles.spawnPlayerShot(playerX + playerWidth / 2 + (16 * GameCanvas.cosAngle(aimAngle)) / 1024, (groundY + 3) - (14 * GameCanvas.sinAngle(aimAngle)) / 1024, 0, 4, directions[shot], shotSpeed);

            }
            if(starLevel > 0 && FireButton.state != 0 && (!FireButton.toggleMode || FireButton.pressed))
            {
                if(ballTimer % 3 == 0)
                    Projectiles.spawnPlayerShot(targetX + Sprites.random.nextInt() % (starLevel * 8), targetY + Sprites.random.nextInt() % (starLevel * 8), 4, 0, 0, starLevel * 2);
            }
            if(ringLevel > 0 && (ringTimer -= tickRate) == 0)
            {
                int offset = 6;
                if((ringLevel & 1) != 0)
                    Projectiles.spawnPlayerShot(playerX + playerWidth / 2, groundY + 4, 1, 4, aimAngle, 15);
                if(ringLevel > 1)
                {
                    if(ringLevel > 2)
                        offset = 8;
                    int centerX = playerX + playerWidth / 2;
                    int centerY = groundY + 4;
                    Projectiles.spawnPlayerShot(centerX + (offset * GameCanvas.cosAngle(aimAngle + 64)) / 1024, centerY - (offset * GameCanvas.sinAngle(aimAngle + 64)) / 1024, 1, 4, aimAngle, 15);
                    Projectiles.spawnPlayerShot(centerX + (offset * GameCanvas.cosAngle(aimAngle - 64)) / 1024, centerY - (offset * GameCanvas.sinAngle(aimAngle - 64)) / 1024, 1, 4, aimAngle, 15);
                }
                ringTimer = 14;
            }
            if(spikeLevel > 0 && (spikeTimer -= tickRate) == 0)
            {
                int originX = playerX + playerWidth / 2;
                int originY = groundY + 3;
                originX = (originX + 9 * GameCanvas.cosAngle(aimAngle)) / 1024;
                originY = (originY - 9 * GameCanvas.sinAngle(aimAngle)) / 1024;
                int direction;
                direction = GameCanvas.atan2Fixed(originY - targetY, targetX - originX) / 16;
                Projectiles.spawnPlayerShot(playerX + playerWidth / 2, groundY + 3, 5, 0, direction + 1, spikeLevel);
                spikeTimer = 20 - (spikeLevel - 1 << 1);
            }
            if(hazardLevel > 0 && (hazardTimer -= tickRate) == 0)
            {
                Projectiles.spawnPlayerShot(playerX + playerWidth / 2, (groundY + 4) - Projectiles.rocketImage.getHeight() / 2, 2, 5, 64, 6);
                hazardTimer = 24 - (hazardLevel - 1) * 5;
            }
        } else
        {
            // beam made of 31 segments along the aim direction
            int spacing = Projectiles.megaCircleImage.getWidth() / 5 / 2;
            ballTimer = maxTimer;
            int beamX = playerX + (playerWidth - 10) / 2 + (12 * GameCanvas.cosAngle(aimAngle)) / 1024;
            int beamY = groundY - 3 - (10 * GameCanvas.sinAngle(aimAngle)) / 1024;
            for(int segment = 0; segment < 31; segment++)
                Projectiles.spawnPlayerShot(beamX + (spacing * segment + Clock.blinkTimer * 7 % spacing) * GameCanvas.cosAngle(aimAngle) / 1024, beamY - (spacing * segment + Clock.blinkTimer * 7 % spacing) * GameCanvas.sinAngle(aimAngle) / 1024, 6, 0, 0, 0xffff);

        }
    }

    static void checkCollisions()
    {
        int i = 0;
        for(int base = 0; i < Projectiles.enemyCount; base += 9)
        {
            if(Projectiles.enemySlots[base] != -1)
            {
                if(Projectiles.enemySlots[base] != 10 && Projectiles.enemySlots[base] != 16 && Projectiles.enemySlots[base] != 14 && Projectiles.enemySlots[base] != 17 && Projectiles.enemySlots[base] != 18)
                {
                    for(int c = 0; c < coinCount; c++)
                        if(Game.rectsOverlap(Projectiles.enemySlots[base + 1] / 1024 + 1, Projectiles.enemySlots[base + 2] / 1024 + 1, Projectiles.enemySlots[base + 3] - 2, Projectiles.enemySlots[base + 4] - 2, coinPositions[c * 2] + 1, coinPositions[c * 2 + 1] + 1, coinImage.getWidth() - 2, coinImage.getHeight() - 2))
                        {
                            if(Projectiles.enemySlots[base] == 3)
                                Explosions.spawn(Projectiles.enemySlots[base + 1] / 1024 - (31 - Projectiles.enemySlots[base + 3]) / 2, Projectiles.enemySlots[base + 2] / 1024 - (28 - Projectiles.enemySlots[base + 4]) / 2, 0, 0);
                            else
                                Explosions.spawn(Projectiles.enemySlots[base + 1] / 1024 - (31 - Projectiles.enemySlots[base + 3]) / 2, Projectiles.enemySlots[base + 2] / 1024 - (28 - Projectiles.enemySlots[base + 4]) / 2, 4, 0);
                            Projectiles.enemySlots[base] = -1;
                            Projectiles.trimEnemies();
                        }

                }
                if(Projectiles.enemySlots[base] != 10 && Projectiles.enemySlots[base] != 16)
                {
                    if(Game.rectsOverlap(Projectiles.enemySlots[base + 1] / 1024 + 3, Projectiles.enemySlots[base + 2] / 1024 + 3, Projectiles.enemySlots[base + 3] - 6, Projectiles.enemySlots[base + 4] - 6, playerX + 2, groundY + 2, playerWidth - 4, playerHeight - 2))
                    {
                        if(Projectiles.enemySlots[base] == 3 || Projectiles.enemySlots[base] == 17 || Projectiles.enemySlots[base] == 18)
                        {
                            Explosions.spawn(Projectiles.enemySlots[base + 1] / 1024 - (31 - Projectiles.enemySlots[base + 3]) / 2, Projectiles.enemySlots[base + 2] / 1024 - (28 - Projectiles.enemySlots[base + 4]) / 2, 0, 0);
                            Explosions.spawn(0, 0, 1, 0);
                            if(cooldown == 0)
                                loseLife();
                        } else
                        {
                            Explosions.spawn(Projectiles.enemySlots[base + 1] / 1024 - (31 - Projectiles.enemySlots[base + 3]) / 2, Projectiles.enemySlots[base + 2] / 1024 - (28 - Projectiles.enemySlots[base + 4]) / 2, 4, 0);
                            if(cooldown == 0 && stunTimer == 0)
                            {
                                if(--lives == 0 && Settings.data[506] == 0)
                                {
                                    Game.showStatusMessage(192);
                                    Settings.data[506] = 1;
                                }
                                if(lives < 0)
                                    loseLife();
                                else
                                    stunTimer = 5;
                            }
                        }
                        Projectiles.enemySlots[base] = -1;
                        Projectiles.trimEnemies();
                    }
                } else
                if((Projectiles.enemySlots[base] != 10 || Projectiles.enemySlots[base + 6] <= 30) && Game.rectsOverlap(Projectiles.enemySlots[base + 1] / 1024, Projectiles.enemySlots[base + 2] / 1024, 4, 280, playerX + 2, groundY + 2, playerWidth - 4, playerHeight - 4))
                {
                    Explosions.spawn(Projectiles.enemySlots[base + 1] / 1024 - (31 - Projectiles.enemySlots[base + 3]) / 2, Projectiles.enemySlots[base + 2] / 1024 - (28 - Projectiles.enemySlots[base + 4]) / 2, 0, 0);
                    if(cooldown == 0)
                        loseLife();
                }
            }
            i++;
        }

        int spriteBase = 0;
        for(int s = 0; s < 11; spriteBase += 15)
        {
            if((Sprites.sprites[spriteBase] == 20 || Sprites.sprites[spriteBase] == 10 || Sprites.sprites[spriteBase] == 11) && Game.rectsOverlap(playerX + 2, groundY + 2, playerWidth - 4, playerHeight - 4, Sprites.sprites[spriteBase + 1] + 4, Sprites.sprites[spriteBase + 2] + 3, Sprites.sprites[spriteBase + 5] - 8, Sprites.sprites[spriteBase + 6] - 6))
                switch(Sprites.sprites[spriteBase])
                {
                case 10:
                case 11:
                    if(cooldown == 0)
                    {
                        if(--lives == 0 && Settings.data[506] == 0)
                        {
                            Game.showStatusMessage(192);
                            Settings.data[506] = 1;
                        }
                        if(lives < 0)
                            loseLife();
                        else
                            stunTimer = 5;
                    }
                    Sprites.sprites[spriteBase + 11] &= -257;
                    Sprites.destroySprite(spriteBase, -2);
                    break;

                case 20:
                    if(cooldown == 0)
                        loseLife();
                    break;
                }
            s++;
        }

    }

    static void paint(Graphics graphics)
    {
        for(int i = -Scroller.scrollX % groundTiles.getWidth(); i < maxScroll - Scroller.scrollX;)
            if(i + groundTiles.getWidth() < maxScroll - Scroller.scrollX)
            {
                graphics.drawImage(groundTiles, i, groundY + 9, 20);
                i += groundTiles.getWidth();
            } else
            {
                graphics.drawRegion(groundTiles, 0, 0, (maxScroll - Scroller.scrollX) - i, groundTiles.getHeight(), 0, i, groundY + 9, 20);
                i += (maxScroll - Scroller.scrollX) - i;
            }

        if((Game.stateFlags & 8) != 0)
            return;
        // blink while invulnerable or respawning
        if(Game.blinkDisabled || !(cooldown != 0 || (Game.stateFlags & 4) != 0) || (Clock.blinkTimer / 4 & 1) == 0)
        {
            graphics.drawImage(shadowImage, playerX - (shadowImage.getWidth() - playerWidth) / 2, groundY + 10, 20);
            int frame = lives;
            if(frame > 4)
                frame = 4;
            if(frame > 0)
                graphics.drawRegion(meterImage, (frame - 1) * playerWidth, 0, playerWidth, meterImage.getHeight(), 0, playerX, groundY + (playerHeight - meterImage.getHeight()) / 2, 20);
            int walkFrame;
            for(walkFrame = (Scroller.scrollX + playerX) / 2; walkFrame < 0; walkFrame += 10);
            graphics.drawRegion(walkFrames, (walkFrame % 10) * playerWidth, 0, playerWidth, playerHeight, 0, playerX, groundY, 20);
            if(ballTimer == 1)
                graphics.drawImage(ballImage, playerX + (playerWidth - ballImage.getWidth()) / 2 + (12 * GameCanvas.sinFixed(aimAngle + 64)) / 1024, groundY - 3 - (10 * GameCanvas.sinFixed(aimAngle)) / 1024, 20);
            if(Hud.beamActive != 0)
                graphics.drawImage(ballAltImage, playerX + (playerWidth - ballAltImage.getWidth()) / 2 + (12 * GameCanvas.sinFixed(aimAngle + 64)) / 1024, groundY - 3 - (10 * GameCanvas.sinFixed(aimAngle)) / 1024, 20);
            // 21 aim frames; the right half is drawn mirrored
            frame = 21 - ((aimAngle + 3) * 21) / 128;
            int cellWidth;
            int cellHeight;
            if(starLevel > 0)
            {
                cellHeight = starIcons.getHeight() / 3;
                cellWidth = starIcons.getWidth() / 11;
                if(frame < 11)
                    graphics.drawRegion(starIcons, cellWidth * frame, cellHeight * (starLevel - 1), cellWidth, cellHeight, 0, playerX + (playerWidth - 20) / 2, groundY - cellHeight / 2 + 1, 20);
                else
                    graphics.drawRegion(starIcons, cellWidth * (21 - frame), cellHeight * (starLevel - 1), cellWidth, cellHeight, 2, playerX + (playerWidth - 20) / 2 + (20 - cellWidth), groundY - cellHeight / 2 + 1, 20);
            }
            cellHeight = throwIcons.getHeight() / 5;
            cellWidth = throwIcons.getWidth() / 11;
            if(frame < 11)
                graphics.drawRegion(throwIcons, cellWidth * frame, cellHeight * (shotCount - 1), cellWidth, cellHeight, 0, playerX + (playerWidth - 20) / 2, groundY - cellHeight / 2, 20);
            else
                graphics.drawRegion(throwIcons, cellWidth * (21 - frame), cellHeight * (shotCount - 1), cellWidth, cellHeight, 2, playerX + (playerWidth - 20) / 2 + (20 - cellWidth), groundY - cellHeight / 2, 20);
            if(spikeLevel > 0)
            {
                cellHeight = spikeIcons.getHeight() / 3;
                cellWidth = spikeIcons.getWidth() / 11;
                if(frame < 11)
                    graphics.drawRegion(spikeIcons, cellWidth * frame, cellHeight * (spikeLevel - 1), cellWidth, cellHeight, 0, playerX + (playerWidth - 14) / 2, groundY - cellHeight / 2 + 1, 20);
                else
                    graphics.drawRegion(spikeIcons, cellWidth * (21 - frame), cellHeight * (spikeLevel - 1), cellWidth, cellHeight, 2, playerX + (playerWidth - 14) / 2 + (14 - cellWidth), groundY - cellHeight / 2 + 1, 20);
            }
            if(ringLevel > 0 && (ringLevel & 1) != 0)
            {
                int ringWidth = ringImage.getWidth() / 11;
                int ringHeight = ringImage.getHeight();
                if(frame < 11)
                    graphics.drawRegion(ringImage, ringWidth * frame, 0, ringWidth, ringHeight, 0, playerX + (playerWidth - ringWidth) / 2, groundY + 2 - ringHeight / 2, 20);
                else
                    graphics.drawRegion(ringImage, ringWidth * (21 - frame), 0, ringWidth, ringHeight, 2, playerX + (playerWidth - ringWidth) / 2, groundY + 2 - ringHeight / 2, 20);
            }
            if(hazardLevel > 0)
            {
                int badgeWidth = badgeImage.getWidth() / 3;
                int badgeHeight = badgeImage.getHeight();
                graphics.drawRegion(badgeImage, badgeWidth * (hazardLevel - 1), 0, badgeWidth, badgeHeight, 0, playerX + (playerWidth - badgeWidth) / 2, groundY + (playerHeight - badgeHeight) / 2 - 1, 20);
            }
            if(fLevel > 0)
            {
                int iconWidth = fIcons.getWidth();
                int iconHeight = fIcons.getHeight() / 3;
                graphics.drawRegion(fIcons, 0, iconHeight * (fLevel - 1), iconWidth, iconHeight, 0, playerX + (playerWidth - iconWidth) / 2, groundY + (playerHeight - iconHeight) / 2, 20);
            }
            if(ringLevel > 1)
            {
                int ringWidth = ringImage.getWidth() / 11;
                int ringHeight = ringImage.getHeight();
                int offset = 6;
                if(ringLevel > 2)
                    offset = 8;
                int centerX = playerX + playerWidth / 2;
                int centerY = groundY + 3;
                int ringX = centerX + (offset * GameCanvas.sinFixed((aimAngle + 64) + 64)) / 1024;
                int ringY = centerY - (offset * GameCanvas.sinFixed(aimAngle + 64)) / 1024;
                if(frame < 11)
                    graphics.drawRegion(ringImage, ringWidth * frame, 0, ringWidth, ringHeight, 0, ringX - ringWidth / 2, ringY - ringHeight / 2, 20);
                else
                    graphics.drawRegion(ringImage, ringWidth * (21 - frame), 0, ringWidth, ringHeight, 2, ringX - ringWidth / 2, ringY - ringHeight / 2, 20);
                ringX = centerX + (offset * GameCanvas.sinFixed((aimAngle - 64) + 64)) / 1024;
                ringY = centerY - (offset * GameCanvas.sinFixed(aimAngle - 64)) / 1024;
                if(frame < 11)
                    graphics.drawRegion(ringImage, ringWidth * frame, 0, ringWidth, ringHeight, 0, ringX - ringWidth / 2, ringY - ringHeight / 2, 20);
                else
                    graphics.drawRegion(ringImage, ringWidth * (21 - frame), 0, ringWidth, ringHeight, 2, ringX - ringWidth / 2, ringY - ringHeight / 2, 20);
            }
            if(coinCount > 0)
            {
                for(int c = 0; c < coinCount; c++)
                    graphics.drawImage(coinImage, coinPositions[c * 2], coinPositions[c * 2 + 1], 20);

            }
            if(lives > 0)
            {
                frame = Sprites.frameCount / 2 % 5;
                int pulseWidth = pulseImage.getWidth() / 5;
                int pulseHeight = pulseImage.getHeight();
                graphics.drawRegion(pulseImage, pulseWidth * frame, 0, pulseWidth, pulseHeight, 0, playerX + (playerWidth - pulseWidth) / 2, groundY + (playerHeight - pulseHeight) / 2, 20);
            }
        }
    }
}
