/*
 * Holds up to 15 clips as byte arrays, each with a MIME type and loop count, and plays one at a
 * time through a single MMAPI Player built from those bytes on each play. currentIndex keeps the
 * clip last given to play, so setEnabled can resume a clip that loops forever (loop count -1) when
 * sound is turned back on. Clips must be loaded before they are played, and load and playback
 * exceptions are swallowed.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer
{
    private byte[][] clips;
    private String[] mimeTypes;
    private int[] loopCounts;
    private boolean enabled;
    private Player player;
    private int currentIndex;

    public SoundPlayer()
    {
    }

    /**
     * Arrays hold indexes 0 to 14; currentIndex -1 means no clip is recorded.
     */
    SoundPlayer(int clipCount)
    {
        this.clips = new byte[15][];
        this.mimeTypes = new String[15];
        this.loopCounts = new int[15];
        this.currentIndex = -1;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Turning sound on resumes only a current clip that loops forever. It rebuilds the player if
     * none exists, otherwise it restarts the stopped one; one-shot clips are not replayed. Turning
     * sound off stops the player but keeps it and currentIndex for that resume.
     */
    public void setEnabled(boolean newEnabled)
    {
        this.enabled = newEnabled;
        if (this.enabled)
        {
            if (this.currentIndex != -1 && this.loopCounts[this.currentIndex] == -1)
            {
                try
                {
                    if (this.player == null)
                        this.play(this.currentIndex);
                    else
                        this.player.start();
                }
                catch (Exception e)
                {
                }
            }
        }
        else if (this.currentIndex != -1)
        {
            try
            {
                this.player.stop();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Resource names ending in "snd" are treated as AMR and everything else as MIDI; if the read
     * throws, the slot keeps its previous contents.
     */
    public void loadClip(int clipIndex, String resourcePath, int loopCount)
    {
        try
        {
            this.clips[clipIndex] = GameScreen.instance.readResource(resourcePath);
            if (resourcePath.endsWith("snd"))
            {
                this.mimeTypes[clipIndex] = "audio/amr";
            }
            else
            {
                this.mimeTypes[clipIndex] = "audio/midi";
            }
            this.loopCounts[clipIndex] = loopCount;
        }
        catch (Exception e)
        {
        }
    }

    public void loadMidi(int clipIndex, String resourcePath, int loopCount)
    {
        try
        {
            this.clips[clipIndex] = GameScreen.instance.readResource(resourcePath);
            this.mimeTypes[clipIndex] = "audio/midi";
            this.loopCounts[clipIndex] = loopCount;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Drops any previous player first. When sound is disabled it only records clipIndex, so a
     * later setEnabled(true) can start a looping clip.
     */
    public void play(int clipIndex)
    {
        this.stopPlayer();
        try
        {
            if (this.enabled)
            {
                ByteArrayInputStream stream = new ByteArrayInputStream(this.clips[clipIndex]);
                this.player = Manager.createPlayer(stream, this.mimeTypes[clipIndex]);
                stream.close();
                this.player.prefetch();
                this.player.setLoopCount(this.loopCounts[clipIndex]);
                this.player.setMediaTime(0);
                this.player.start();
            }
            this.currentIndex = clipIndex;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Stops the player only while sound is enabled, because setEnabled(false) has already stopped
     * it. currentIndex is cleared only when a player existed.
     */
    public void stopPlayer()
    {
        if (this.player != null)
        {
            try
            {
                if (this.enabled)
                {
                    this.player.stop();
                }
                this.player.deallocate();
                this.player.close();
                this.player = null;
            }
            catch (Exception e)
            {
            }
            this.currentIndex = -1;
        }
    }

    /**
     * Like play, but it frees the old player through release and does not record clipIndex, so
     * setEnabled keeps acting on the clip from the last play call.
     */
    public void replay(int clipIndex)
    {
        this.release();
        try
        {
            if (this.enabled)
            {
                ByteArrayInputStream stream = new ByteArrayInputStream(this.clips[clipIndex]);
                this.player = Manager.createPlayer(stream, this.mimeTypes[clipIndex]);
                stream.close();
                this.player.prefetch();
                this.player.setLoopCount(this.loopCounts[clipIndex]);
                this.player.setMediaTime(0);
                this.player.start();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Unlike stopPlayer, it leaves currentIndex set, so setEnabled(true) can later rebuild a
     * looping clip through play.
     */
    public void release()
    {
        try
        {
            if (this.player != null)
            {
                if (this.enabled)
                {
                    this.player.stop();
                }
                this.player.deallocate();
                this.player.close();
                this.player = null;
            }
        }
        catch (Exception e)
        {
        }
    }
}
