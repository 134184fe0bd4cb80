/*
 * Covers the floating score labels, the penalty for hitting the copter, and pickups dropped by the
 * copter and by enemies. Eight label slots hold text, with four position values per slot in
 * labelPos. Each pickup slot reports its kind through pickupFrame, and -1 means the slot is empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ControlsTest {

    private static int label(String text) {
        // Returns the first of the eight label slots holding the text, or -1.
        for (int i = 0; i < 8; i++) if (text.equals(Controls.labels[i])) return i;
        return -1;
    }

    private static int[] stats() {
        // Six upgradeable stats, compared before and after a pickup.
        return new int[] {StatusBar.nukes, StatusBar.megaLaserMeter, RunnerLevel.shield, RunnerLevel.shotCount, RunnerLevel.shotSpeed, RunnerLevel.speed};
    }

    @Test
    public void aKillShowsItsScoreRisingAndFadingAndTheCopterCostsPoints() {
        Host.startCampaign();
        Host.placeEnemy(0, RunnerLevel.targetX - 10, RunnerLevel.targetY - 8);
        for (int f = 0; f < 60 && label("100") == -1; f++) Host.frame();
        int i = label("100");
        assertEquals(100, StatusBar.score);
        int y = Controls.labelPos[i * 4 + 1];
        Host.frame();
        // The label's y value, at index 1 of its four, falls after one frame, so the label rises.
        assertTrue(Controls.labelPos[i * 4 + 1] < y);
        assertEquals(1, Controls.labelPos[i * 4 + 2]);
        Host.frames(20);
        assertNull(Controls.labels[i]);

        StatusBar.score = 5000;
        // Slot 11 starts at sprite index 165, so 166 and 167 are its x and y, 174 is offset 9 and
        // 177 is offset 12.
        SpriteManager.setupSprite(11, 255);
        SpriteManager.sprites[166] = RunnerLevel.targetX - 16;
        SpriteManager.sprites[167] = RunnerLevel.targetY - 8;
        SpriteManager.sprites[174] = 0;
        SpriteManager.sprites[177] = 1;
        for (int f = 0; f < 60 && label("-1000") == -1; f++) Host.frame();
        assertTrue(label("-1000") != -1);
        // Hitting the copter takes 1000 points off: 5000 becomes 4000.
        assertEquals(4000, StatusBar.score);
    }

    @Test
    public void theCopterDropsAPickupThatTheTankCollects() {
        Host.startCampaign();
        RunnerLevel.cooldown = 1000;
        // Frames run until the wave countdown ends or slot 11 holds type 255.
        while ((Integer) Host.peek(WaveScheduler.class, "spawnCountdown") > 0 && SpriteManager.sprites[165] != 255)
            Host.frame();
        if (SpriteManager.sprites[165] != 255)
            Host.luckyFrame();
        assertEquals(255, SpriteManager.sprites[165]);
        int[] before = stats();
        for (int f = 0; f < 200 && Controls.pickupFrame[0] == -1; f++) Host.frame();
        // The pickup's frame value is used as its kind, an index into collected.
        int kind = Controls.pickupFrame[0];
        // Frames run until the pickup's bottom reaches the tank's ground line.
        for (int f = 0; f < 100 && Controls.pickupY[0] + Controls.pickupHeight[0] < RunnerLevel.groundY + RunnerLevel.playerHeight; f++) Host.frame();
        Host.driveToPickup(0);
        assertEquals(-1, Controls.pickupFrame[0]);
        assertEquals(1, Controls.collected[kind]);
        int[] after = stats();
        int raised = 0;
        for (int s = 0; s < 6; s++) if (after[s] > before[s]) raised++;
        // A pickup raises exactly one of the six stats.
        assertEquals(1, raised);
    }

    @Test
    public void aDestroyedEnemySometimesDropsAPickup() {
        Host.startCampaign();
        Host.placeEnemy(0, RunnerLevel.targetX - 10, RunnerLevel.targetY - 8);
        // Offset 12 of slot 0 is set to 1, so the next hit destroys it.
        SpriteManager.sprites[12] = 1;
        for (int f = 0; f < 60 && SpriteManager.sprites[0] != -1; f++) Host.luckyFrame();
        assertEquals(0, Controls.pickupFrame[0]);
    }
}
