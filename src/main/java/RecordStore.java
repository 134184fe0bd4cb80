/**
 * Keeps all persistent game data in one byte array: three top-eight tables sorted high to low, the
 * longest time, and a snapshot of a game in progress. openStorage must run first because every
 * other method indexes data. flushStorage writes the array back only after markInitialized has set
 * slot 0. The add*Record methods insert into their table, shift lower rows down and then flush.
 * packState and unpackState copy static fields of other classes to and from slots 399..464,
 * splitting large numbers into base-100 bytes because each slot holds one signed byte.
 */
public final class RecordStore
{
	/**
	 * Null until openStorage assigns either the loaded record or a fresh 520-byte array.
	 */
	static byte data[];
	private static boolean flushing;
	
    public static void resetAll()
    {
        // Zeroing slot 399 discards any saved game, so unpackState restores nothing until
        // packState runs again.
        data[2] = 0;
        data[3] = 1;
        data[399] = 0;
        data[4] = 0;
        data[510] = 0;
        for (int i = 0; i < 8; i++)
            data[i + 500] = 0;

        setDefaults();
    }

    public static void setDefaults()
    {
        // Score table: entry i is slots 55+4i..58+4i as base-100 digits, lowest first, the layout
        // addScoreRecord reads and writes.
        data[55] = 0;
        data[56] = 59;
        data[57] = 22;
        data[58] = 0;
        data[59] = 50;
        data[60] = 42;
        data[61] = 16;
        data[62] = 0;
        data[63] = 20;
        data[64] = 22;
        data[65] = 10;
        data[66] = 0;
        data[67] = 10;
        data[68] = 34;
        data[69] = 8;
        data[70] = 0;
        data[71] = 70;
        data[72] = 62;
        data[73] = 4;
        data[74] = 0;
        data[75] = 80;
        data[76] = 57;
        data[77] = 3;
        data[78] = 0;
        data[79] = 40;
        data[80] = 35;
        data[81] = 1;
        data[82] = 0;
        data[83] = 20;
        data[84] = 89;
        data[85] = 0;
        data[86] = 0;

        // Per-score-entry bytes at 5+i (written as level+1) and 15+i (level), kept aligned with
        // the table.
        data[5] = 5;
        data[6] = 4;
        data[7] = 3;
        data[8] = 3;
        data[9] = 2;
        data[10] = 2;
        data[11] = 1;
        data[12] = 1;

        data[15] = 4;
        data[16] = 3;
        data[17] = 2;
        data[18] = 2;
        data[19] = 1;
        data[20] = 1;
        data[21] = 0;
        data[22] = 0;

        // Time table: entry i is seconds at 190+2i and minutes at 191+2i, the reverse of the
        // 285/286 pair.
        data[190] = 22;
        data[191] = 3;
        data[192] = 1;
        data[193] = 3;
        data[194] = 36;
        data[195] = 2;
        data[196] = 17;
        data[197] = 2;
        data[198] = 57;
        data[199] = 1;
        data[200] = 38;
        data[201] = 1;
        data[202] = 11;
        data[203] = 1;
        data[204] = 1;
        data[205] = 1;

        // Kills per time entry: low base-100 digit at 25+2i, high digit at 26+2i; the wave follows
        // at 45+i.
        data[25] = 95;
        data[26] = 0;
        data[27] = 90;
        data[28] = 0;
        data[29] = 85;
        data[30] = 0;
        data[31] = 75;
        data[32] = 0;
        data[33] = 65;
        data[34] = 0;
        data[35] = 55;
        data[36] = 0;
        data[37] = 45;
        data[38] = 0;
        data[39] = 35;
        data[40] = 0;

        data[45] = 2;
        data[46] = 2;
        data[47] = 2;
        data[48] = 1;
        data[49] = 1;
        data[50] = 1;
        data[51] = 0;
        data[52] = 0;

        // Points table, same four-digit layout as scores, starting at 240; stage bytes at 220+i
        // and 230+i.
        data[240] = 0;
        data[241] = 1;
        data[242] = 10;
        data[243] = 0;
        data[244] = 0;
        data[245] = 0;
        data[246] = 10;
        data[247] = 0;
        data[248] = 0;
        data[249] = 1;
        data[250] = 6;
        data[251] = 0;
        data[252] = 0;
        data[253] = 0;
        data[254] = 6;
        data[255] = 0;
        data[256] = 0;
        data[257] = 1;
        data[258] = 3;
        data[259] = 0;
        data[260] = 0;
        data[261] = 0;
        data[262] = 3;
        data[263] = 0;
        data[264] = 0;
        data[265] = 1;
        data[266] = 1;
        data[267] = 0;
        data[268] = 0;
        data[269] = 0;
        data[270] = 1;
        data[271] = 0;

        data[220] = 4;
        data[221] = 4;
        data[222] = 3;
        data[223] = 3;
        data[224] = 2;
        data[225] = 2;
        data[226] = 1;
        data[227] = 1;
        data[230] = 3;
        data[231] = 3;
        data[232] = 2;
        data[233] = 2;
        data[234] = 1;
        data[235] = 1;
        data[236] = 0;
        data[237] = 0;

        data[286] = 0;
        data[285] = 0;

        for (int i = 0; i < 8; i++)
            data[i + 500] = 0;

    }

    // Saved game lives in slots 399..464; slot 399 marks it as present.
    public static void packState()
    {
        data[399] = 1;
        // Single-byte fields round-trip only while they fit in -128..127.
        data[400] = (byte)GameLevel.levelIndex;
        data[401] = (byte)StatusBar.lives;
        // A score of 12,345,678 is stored as 12, 34, 56, 78 in slots 402..405.
        data[402] = (byte)(StatusBar.score / 1000000);
        data[403] = (byte)(StatusBar.score % 1000000 / 10000);
        data[404] = (byte)(StatusBar.score % 10000 / 100);
        data[405] = (byte)(StatusBar.score % 100);
        data[406] = (byte)StatusBar.nukes;
        data[407] = (byte)StatusBar.megaLaserMeter;
        data[408] = (byte)RunnerLevel.orbLevel;
        data[409] = (byte)RunnerLevel.homingLevel;
        data[410] = (byte)RunnerLevel.laserLevel;
        data[411] = (byte)RunnerLevel.rocketPodLevel;
        data[412] = (byte)RunnerLevel.flakLevel;
        data[413] = (byte)RunnerLevel.staticStrikeLevel;
        data[414] = (byte)RunnerLevel.speed;
        data[415] = (byte)RunnerLevel.shotSpeed;
        data[416] = (byte)RunnerLevel.shotCount;
        data[417] = (byte)RunnerLevel.gunDelay;
        data[418] = (byte)RunnerLevel.shield;
        for (int i = 0; i < 12; i++)
            data[i + 419] = (byte)Controls.collected[i];

        // 257 enemies are stored as 2 and 57.
        data[460] = (byte)(SpriteManager.enemyCount / 100);
        data[461] = (byte)(SpriteManager.enemyCount % 100);
        data[462] = (byte)(SpriteManager.killedCount / 100);
        data[463] = (byte)(SpriteManager.killedCount % 100);
        data[464] = (byte)SpriteManager.specialKillCounter;
    }

    public static void unpackState()
    {
        if (data[399] == 1)
        {
            GameLevel.levelIndex = data[400];
            StatusBar.lives = data[401];
            // Reset first because the digits are added back: 12*1000000 + 34*10000 + 56*100 + 78
            // gives 12,345,678.
            StatusBar.score = 0;
            StatusBar.score += data[402] * 1000000;
            StatusBar.score += data[403] * 10000;
            StatusBar.score += data[404] * 100;
            StatusBar.score += data[405];
            StatusBar.nukes = data[406];
            StatusBar.megaLaserMeter = data[407];
            RunnerLevel.orbLevel = data[408];
            RunnerLevel.homingLevel = data[409];
            RunnerLevel.laserLevel = data[410];
            RunnerLevel.rocketPodLevel = data[411];
            RunnerLevel.flakLevel = data[412];
            RunnerLevel.staticStrikeLevel = data[413];
            RunnerLevel.speed = data[414];
            RunnerLevel.shotSpeed = data[415];
            RunnerLevel.shotCount = data[416];
            RunnerLevel.gunDelay = data[417];
            RunnerLevel.shield = data[418];
            for (int i = 0; i < 12; i++)
                Controls.collected[i] = data[i + 419];

            SpriteManager.enemyCount = data[460] * 100;
            SpriteManager.enemyCount += data[461];
            SpriteManager.killedCount = data[462] * 100;
            SpriteManager.killedCount += data[463];
            SpriteManager.specialKillCounter = data[464];
        }
    }

    public static void clearDirtyFlag()
    {
        // Changes memory only; storage sees it at the next flushStorage.
        data[399] = 0;
    }

    // Minutes are kept in slot 286, seconds in slot 285.
    public static int getLastTime()
    {
        // Whole seconds only: 125,500 ms is stored as 2 and 5 and reads back as 125,000.
        return data[286] * 60000 + data[285] * 1000;
    }

    public static boolean addTimeRecord(int time, int wave, int kills)
    {
        // Keeps the longest time whether or not the time also enters the table.
        if (getLastTime() < time)
        {
            data[286] = (byte)(time / 60000);
            data[285] = (byte)(time % 60000 / 1000);
        }
        // Find the first entry shorter than the new time; table is sorted descending.
        int i;
        for (i = 0; i < 8; i++)
        {
            // A strict less-than places a new time that equals an entry below that entry.
            int compTime = (data[190 + (i << 1)] * 1000) + (data[191 + (i << 1)] * 60000);
            if (compTime < time)
                break;
        }
        // i == 8 means the time beats no entry: nothing is inserted and flushStorage is not
        // called.
        if (i < 8)
        {
            // Copies from the bottom up so each row is moved before it is overwritten; the eighth
            // row drops off.
            for (int j = 7; j > i; j--)
            {
                data[190 + (j << 1)] = data[190 + ((j - 1) << 1)];
                data[191 + (j << 1)] = data[191 + ((j - 1) << 1)];
                data[25 + (j << 1)] = data[25 + ((j - 1) << 1)];
                data[26 + (j << 1)] = data[26 + ((j - 1) << 1)];
                data[j + 45] = data[45 + (j - 1)];
            }

            // For 125,500 ms, 250 kills and wave 3: seconds 5, minutes 2, kill bytes 50 and 2.
            data[190 + (i << 1)] = (byte)(time % 60000 / 1000);
            data[191 + (i << 1)] = (byte)(time / 60000);
            data[25 + (i << 1)] = (byte)(kills % 100);
            data[26 + (i << 1)] = (byte)(kills / 100);

            data[i + 45] = (byte)wave;
            flushStorage();
            return true;
        } else
        {
            return false;
        }
    }

    // Scores are stored as four base-100 digits, lowest first.
    public static void addScoreRecord(int score, int level)
    {
        int i;
        for (i = 0; i < 8; i++)
        {
            // Bytes 78, 56, 34, 12 decode to 12,345,678; equal scores go below the existing entry.
            int compScore = data[55 + (i << 2)] + (data[56 + (i << 2)] * 100) + (data[57 + (i << 2)] * 10000) + (data[58 + (i << 2)] * 1000000);
            if (compScore < score)
                break;
        }

        if (i < 8)
        {
            // Same bottom-up shift, also moving both level bytes.
            for (int j = 7; j > i; j--)
            {
                data[55 + (j << 2)] = data[55 + ((j - 1) << 2)];
                data[56 + (j << 2)] = data[56 + ((j - 1) << 2)];
                data[57 + (j << 2)] = data[57 + ((j - 1) << 2)];
                data[58 + (j << 2)] = data[58 + ((j - 1) << 2)];
                data[j + 5] = data[5 + (j - 1)];
                data[j + 15] = data[15 + (j - 1)];
            }

            // The final % 100 drops any part of the score at or above 100,000,000.
            data[55 + (i << 2)] = (byte)(score % 100);
            data[56 + (i << 2)] = (byte)(score / 100 % 100);
            data[57 + (i << 2)] = (byte)(score / 10000 % 100);
            data[58 + (i << 2)] = (byte)(score / 1000000 % 100);
            data[i + 5] = (byte)(level + 1);
            data[i + 15] = (byte)level;
            flushStorage();
        }
    }

    public static void addPointRecord(int points, int stage)
    {
        int i;
        for (i = 0; i < 8; i++)
        {
            int compPoints = data[240 + (i << 2)] + (data[241 + (i << 2)] * 100) + (data[242 + (i << 2)] * 10000) + (data[243 + (i << 2)] * 1000000);
            if (compPoints < points)
                break;
        }

        if (i < 8)
        {
            // Bottom-up shift of digits and both stage bytes; the eighth row drops off.
            for (int j = 7; j > i; j--)
            {
                data[240 + (j << 2)] = data[240 + ((j - 1) << 2)];
                data[241 + (j << 2)] = data[241 + ((j - 1) << 2)];
                data[242 + (j << 2)] = data[242 + ((j - 1) << 2)];
                data[243 + (j << 2)] = data[243 + ((j - 1) << 2)];
                data[j + 220] = data[220 + (j - 1)];
                data[j + 230] = data[230 + (j - 1)];
            }

            data[240 + (i << 2)] = (byte)(points % 100);
            data[241 + (i << 2)] = (byte)(points / 100 % 100);
            data[242 + (i << 2)] = (byte)(points / 10000 % 100);
            data[243 + (i << 2)] = (byte)(points / 1000000 % 100);
            data[i + 220] = (byte)stage;
            data[i + 230] = (byte)stage;
            flushStorage();
        }
    }

    public static boolean openStorage()
    {
		// With no stored record, the new all-zero array leaves slot 0 at 0, so nothing is saved
		// until markInitialized.
		if ((data = GameScreen.loadRecord(1)) == null)
		{
			data = new byte[520];
			return false;
		}
		return true;
    }

	// Guards against re-entrant saves while a write is in progress.
	public static void flushStorage()
	{
		if (flushing) return;
		flushing = true;
		// Writing needs slot 0 to be 1.
		if (data[0] == 1) GameScreen.saveRecord(data);
		flushing = false;
	}

    public static void markInitialized()
    {
        data[0] = 1;
    }
}
