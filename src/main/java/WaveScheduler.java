public final class WaveScheduler {
    /**
     * Level data that drives the enemy spawn schedule.
     *
     * <p>At the schedule offset: the event count, then the length of each
     * event, then the event records.
     */
    public static short[] eventData;

    /** One base offset per event. */
    public static short[] eventOffsets;

    /** The active event count. */
    private static int eventCount;

    /** Countdown for the spontaneous-spawn system. */
    private static int spawnCountdown;

    /** Gating counter: an event is picked when it reaches 0 and runs while it is negative. */
    private static int waitTicks;

    /** Index of the event picked at the start of this cycle. */
    private static int pickedIndex;

    /** Remaining ticks in the active event. */
    private static int remaining;

    /** Number of sub-events being fired this cycle. */
    private static int itemCount;

    /** Per-item countdown values. */
    public static short[] activeCounts;

    /** Current wave number in endless mode. */
    public static int wave;

    /** X position for the sprite being spawned. */
    static int spawnX;

    /**
     * Sets up the level schedule and primes the wave scheduler.
     *
     * @param waveEventData level event source
     * @param offset        offset to the schedule inside the level data
     */
    static void loadEvents(short[] waveEventData, int offset) {
        WaveScheduler.eventData = waveEventData;
        if (GameLevel.levelIndex == 255) {
            // Endless mode: fixed spawn delay, wave counter restarts.
            spawnCountdown = 96;
            wave = 0;
        } else {
            // The spawn delay is (14 - level/3)*16 ticks, so level 6 gives 192. From level 42 it
            // is zero or less, so every tick is eligible.
            spawnCountdown = (14 - GameLevel.levelIndex / 3) << 4;
        }
        eventCount = WaveScheduler.eventData[offset];
        eventOffsets = new short[eventCount];
        int sum = 0;
        for (int i = 0; i < eventCount; i++) {
            // Record i starts after the count and all lengths. With offset 0, count 2 and lengths
            // 6 and 8, records start at 3 and 9.
            eventOffsets[i] = (short) (offset + 1 + eventCount + sum);
            sum += WaveScheduler.eventData[offset + 1 + i];
        }
        // The first event is picked after 32 ticks.
        waitTicks = 32;
    }

    /**
     * Reset counters and (for endless) advance the wave index.
     */
    public static void advanceWave() {
        waitTicks = 32;
        activeCounts = null;
        // A wave is a whole minute of play, and the schedule only changes when an event ends in a
        // new minute.
        if (GameLevel.levelIndex == 255 && StatusBar.elapsedMillis / 60000 > wave) {
            wave = StatusBar.elapsedMillis / 60000;
            Controls.allowAllKinds();
            int cumulative;
            if (wave % 20 != 0) {
                // The next schedule follows the last record, whose size is 2 plus two per item.
                // Every 20th wave restarts from the schedule after the block at index 10.
                cumulative = (eventOffsets[eventCount - 1] + 2) + (eventData[eventOffsets[eventCount - 1] + 1] << 1);
            } else {
                cumulative = 11 + eventData[10];
            }
            eventOffsets = new short[eventCount = eventData[cumulative]];
            int sum = 0;
            for (int i = 0; i < eventCount; i++) {
                eventOffsets[i] = (short) (cumulative + 1 + eventCount + sum);
                sum += eventData[cumulative + 1 + i];
            }
        }
    }

    /**
     * Main per-tick entry — drives both the schedule and the spontaneous spawns.
     */
    static void update() {
        // While bit 4 or 8 is set nothing runs. waitTicks 1 makes the first tick after resuming
        // pick a fresh event.
        if ((GameLevel.levelFlags & 12) != 0) {
            waitTicks = 1;
            return;
        }

        spawnCountdown--;
        if (spawnCountdown <= 0) {
            int fire = Math.abs(SpriteManager.random.nextInt());
            // Once the countdown expires, each tick has a 1 in 128 chance. The countdown is reset
            // only when the pickup spawns.
            if ((fire & 127) == 0
                    && StatusBar.megaLaserMeter != 100
                    && Controls.pickupFrame[0] == -1
                    && Controls.collectedFrame == -1) {
                Controls.findUsefulKinds();
                if (Controls.usefulKinds != 0) {
                    SpriteManager.setupSprite(11, 255);
                    if (GameLevel.levelIndex == 255) {
                        spawnCountdown = 96;
                    } else {
                        spawnCountdown = (14 - GameLevel.levelIndex / 3) << 4;
                    }
                }
            }
        }

        waitTicks--;
        if (waitTicks == 0) {
            // eventCount must be nonzero; abs keeps the index within 0..eventCount-1.
            pickedIndex = Math.abs(SpriteManager.random.nextInt() % eventCount);
            remaining = eventData[eventOffsets[pickedIndex]];
            // A record holds the duration, the item count, then id and repeat pairs. Each item
            // fires every duration/repeat ticks, so 100/25 fires every 4 ticks. Repeat must be
            // nonzero.
            activeCounts = new short[itemCount = eventData[eventOffsets[pickedIndex] + 1]];
            for (int i = 0; i < itemCount; i++) {
                activeCounts[i] = (short) (eventData[eventOffsets[pickedIndex]] / eventData[eventOffsets[pickedIndex] + 2 + i * 2 + 1]);
            }
        }

        if (waitTicks < 0) {
            // An event runs for its duration in ticks, then advanceWave leaves a 32-tick gap.
            if (--remaining < 0) {
                advanceWave();
                return;
            }
            for (int i = 0; i < itemCount; i++) {
                activeCounts[i]--;
                if (activeCounts[i] == 0) {
                    short id = eventData[eventOffsets[pickedIndex] + 2 + i * 2];
                    // Id 10 spawns an evenly spaced row of 2 to 4 sprites. Three across 240 pixels
                    // land at x 60, 120 and 180. spawnX must be set before each spawn.
                    if (id == 10) {
                        int waveLevel = 2;
                        int levelOrWave = GameLevel.levelIndex;
                        if (levelOrWave == 255) levelOrWave = wave;
                        if (levelOrWave >= 5) waveLevel++;
                        if (levelOrWave >= 7) waveLevel++;
                        for (int k = 0; k < waveLevel; k++) {
                            spawnX = BaseCanvas.width / (waveLevel + 1) * (k + 1);
                            SpriteManager.spawnSprite(id);
                        }
                    } else {
                        SpriteManager.spawnSprite(id);
                    }
                    activeCounts[i] = (short) (eventData[eventOffsets[pickedIndex]] / eventData[eventOffsets[pickedIndex] + 2 + i * 2 + 1]);
                }
            }
        }
    }
}
