/**
 * Holds the SoundPlayer set at startup and maps sound numbers 0 to 14 to resource paths. setPlayer
 * must run first, because every other method uses player and loaded. loadMusic loads an id through
 * loadMidi only once. play and stopAll update currentSound, which is -1 when nothing is marked as
 * playing.
 */
public final class SoundManager
{
    private static boolean[] loaded;
    private static String[] soundPaths = { "/heavyweapon.snd", "/swoosh.snd", "/prepare.snd", "/danger.snd", "/levelcomplete.snd", "/denied.wav", "/button.mid", "/getready.snd", "/gameover.snd", "/megalaser.snd", "/menu.mid", "/levelup.mid", "/boss.mid", "/death.mid", "/ingame.mid" };
    public static int currentSound;
    private static SoundPlayer player;

    public static void setPlayer(final SoundPlayer p)
    {
        player = p;

        currentSound = -1;

        // A fresh flag array is made on each call, so a newly set player starts with no sound
        // marked as loaded.
        loaded = new boolean[15];

        for (int i = 0; i < loaded.length; i++)
            loaded[i] = false;
    }

    public static void preload(final int soundId, final int volume)
    {
        if (!loaded[soundId])
            player.loadClip(soundId, soundPaths[soundId], 1);
    }

    public static void loadMusic(final int soundId, final int volume)
    {
        if (!loaded[soundId])
        {
            player.loadMidi(soundId, soundPaths[soundId], -1);
            loaded[soundId] = true;
        }
    }

    public static void playEffect(final int soundId)
    {
        player.replay(soundId);
    }

    public static void play(final int soundId)
    {
        player.play(soundId);
        currentSound = soundId;
    }

    public static void stopAll()
    {
        currentSound = -1;
        player.stopPlayer();
    }
}
