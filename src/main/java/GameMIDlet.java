/*
 * Ties the MIDlet lifecycle to one canvas. The first startApp creates a GameScreen, makes it
 * current and builds the more-games link from application properties. Later startApp calls,
 * pauseApp and destroyApp pass on to the canvas's showNotify, hideNotify and exit(0).
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
    private BaseCanvas gameCanvas;

    public static boolean moreGamesAvailable;
    public static String moreGamesUrl;

    public void startApp()
    {
        if (gameCanvas == null)
        {
            gameCanvas = new GameScreen(this);
            Display.getDisplay(this).setCurrent(gameCanvas);
            moreGamesUrl = getAppProperty("More-Games-Url");
            // Without a base URL the feature is turned off and the params and operator properties
            // are never read; the canvas is already shown, so returning early is harmless.
            if (moreGamesUrl == null)
            {
                moreGamesAvailable = false;
                return;
            }
            String tempParams = getAppProperty("More-Games-Url-Params");
            if (tempParams != null)
            {
                moreGamesUrl = moreGamesUrl + "?" + tempParams;
            }
            // For example, Url "u", Params "a=1" and Operator "op" give "u?a=1&op", while a
            // missing Params gives "u?op", so the separator depends on whether a query string was
            // already started.
            String tempOperator = getAppProperty("More-Games-Url-Operator");
            if (tempOperator != null)
            {
                if (tempParams == null)
                {
                    moreGamesUrl = moreGamesUrl + "?";
                }
                else
                {
                    moreGamesUrl = moreGamesUrl + "&";
                }
                moreGamesUrl = moreGamesUrl + tempOperator;
            }
            moreGamesAvailable = true;
        }
        else
        {
            gameCanvas.showNotify();
        }
    }

    public void destroyApp(boolean isUnconditional)
    {
        gameCanvas.exit(0);
    }

    public void pauseApp()
    {
        gameCanvas.hideNotify();
    }
}
