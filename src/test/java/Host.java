import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// MicroEmulator in this JVM, headless, the record store in memory and the JAD's properties.
// The game runs one frame per call, as BaseCanvas.run does: update, then paint.
final class Host implements EmulatorContext {
    /**
     * Negative codes for the special keys. Digit keys, '*' and '#' are passed as their character
     * codes by press(char).
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static String requestedUrl;
    static GameMIDlet midlet;
    static GameScreen screen;
    static Image buffer;
    private static Graphics graphics;

    private final DisplayComponent displayComponent = new NoUiDisplayComponent();
    private final InputMethod inputMethod = new J2SEInputMethod();
    private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
    private final FontManager fontManager = new J2SEFontManager();

    public DisplayComponent getDisplayComponent() { return displayComponent; }
    public InputMethod getDeviceInputMethod() { return inputMethod; }
    public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
    public FontManager getDeviceFontManager() { return fontManager; }
    public InputStream getResourceAsStream(String name) { return Host.class.getResourceAsStream(name); }
    /**
     * Only records the URL; returning false tells the game no exit is needed first.
     */
    public boolean platformRequest(String url) { requestedUrl = url; return false; }

    // the MIDlet the host starts; the tests make the game's own objects beside it
    public static final class Idle extends MIDlet {
        protected void startApp() { }
        protected void pauseApp() { }
        protected void destroyApp(boolean unconditional) { }
    }

    static void startEmulator(String midletClass) {
        List<String> args = new ArrayList<String>();
        // The record store lives in memory, so nothing outlasts the JVM.
        args.add("--rms"); args.add("memory");
        // The game's classes load in the tests' class loader, so the statics the tests read are
        // the ones the game writes.
        args.add("--appclassloader"); args.add("system");
        args.add(midletClass);
        // The path is relative to the working directory the tests run in.
        args.add("--propertiesjad"); args.add("src/main/jad/tank-shooter.jad");
        Common emulator = new Common(new Host());
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
    }

    // A new game screen after state 1, the host's record store kept: a new start of the program.
    static void launch() {
        // The emulator starts once per JVM. Later launches keep its record store, as a restart of
        // the program would.
        if (midlet == null) {
            startEmulator("Host$Idle");
            midlet = new GameMIDlet();
        }
        // A fixed seed, so each launch draws the same random numbers.
        SpriteManager.random = new java.util.Random(7);
        screen = new GameScreen(midlet);
        // An off-screen image of canvas size; pixel() reads what the last frame painted.
        buffer = Image.createImage(BaseCanvas.width, BaseCanvas.height);
        graphics = buffer.getGraphics();
        screen.onStateChange(1);
        frame();
    }

    static void frame() {
        screen.update();
        screen.paint(graphics);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    /**
     * Key down for one frame and up for the next, so the game sees both edges.
     */
    static void press(int keyCode) {
        screen.keyPressed(keyCode);
        frame();
        screen.keyReleased(keyCode);
        frame();
    }

    // a private static of the game, read for a check
    static Object peek(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            // A renamed or missing field fails the test instead of reading null.
            throw new AssertionError(e);
        }
    }

    static void press(char key) {
        press((int) key);
    }

    // runs frames until the screen is reached, at most a given number
    static void waitFor(int currentScreen, int maxFrames) {
        // Checks before each frame: zero frames if the screen is already shown.
        for (int i = 0; i < maxFrames && GameScreen.currentScreen != currentScreen; i++) frame();
        if (GameScreen.currentScreen != currentScreen)
            throw new AssertionError("screen " + GameScreen.currentScreen + " instead of " + currentScreen);
    }

    // first start: English, loading, sound off, the main menu
    static void toMainMenu() {
        launch();
        // Screen 2 shows only while no language is saved; FIRE takes the first language.
        if (GameScreen.currentScreen == 2) press(FIRE);
        waitFor(3, 300);
        // Answers the sound question with "off".
        press(SOFT_RIGHT);
        waitFor(6, 10);
        // One FIRE finishes the menu's opening transition if it is still running.
        if (!(Boolean) peek(MenuScreen.class, "transitionDone"))
            press(FIRE);
    }

    // a new campaign from the menu, hints off, until the tank has walked in
    static void startCampaign() {
        toMainMenu();
        RecordStore.data[3] = 0;
        // No saved campaign, so the first item starts a new one without a question.
        RecordStore.data[399] = 0;
        press(FIRE);
        press(FIRE);
        waitFor(8, 2);
        while ((GameLevel.levelFlags & 1) != 0) frame();
    }

    // an enemy of the level's first type, held still at x, y
    static int placeEnemy(int slot, int x, int y) {
        SpriteManager.setupSprite(slot, GameLevel.tileData[11]);
        // 15 ints per sprite slot.
        int base = slot * 15;
        SpriteManager.sprites[base + 1] = x;
        SpriteManager.sprites[base + 2] = y;
        SpriteManager.sprites[base + 9] = 0;
        SpriteManager.sprites[base + 13] = 1000;
        return base;
    }

    static int countEffects(int type) {
        int n = 0;
        for (int i = 0; i < Enemies.count; i++) if (Enemies.table[i * 7] == type) n++;
        return n;
    }

    // runs one frame with every random number at 0: the chances in the game's rules come true
    static void luckyFrame() {
        java.util.Random random = SpriteManager.random;
        // Only nextInt() is overridden. Under java.util.Random, nextInt(n), nextBoolean() and the
        // rest still draw from next(bits) of this unseeded object.
        SpriteManager.random = new java.util.Random() {
            public int nextInt() {
                return 0;
            }
        };
        frame();
        // Restored so that the following frames continue the seeded sequence.
        SpriteManager.random = random;
    }

    // holds left or right until the tank touches the pickup in a slot
    static void driveToPickup(int slot) {
        for (int f = 0; f < 200 && Controls.pickupFrame[slot] != -1; f++) {
            // Centres are compared, so the tank always heads toward the pickup's middle.
            int key = RunnerLevel.playerX + RunnerLevel.playerWidth / 2 < Controls.pickupX[slot] + Controls.pickupWidth[slot] / 2 ? RIGHT : LEFT;
            screen.keyPressed(key);
            frame();
            screen.keyReleased(key);
        }
        frame();
    }

    // a saved campaign at a level, continued from the menu; its upgrade points are spent
    static void startLevel(int index) {
        toMainMenu();
        RecordStore.data[3] = 0;
        RecordStore.data[399] = 1;
        // The level index must fit in a signed byte; startLevel is called with at most 18 here.
        RecordStore.data[400] = (byte) index;
        // Each of the six bytes from 408 is clamped to 0..3. For index 8 they are 3, 3, 2, 0, 0,
        // 0.
        for (int k = 0; k < 6; k++) RecordStore.data[408 + k] = (byte) Math.max(0, Math.min(3, index - 3 * k));
        RecordStore.data[414] = 3;
        RecordStore.data[415] = 2;
        RecordStore.data[416] = 1;
        RecordStore.data[417] = 6;
        press(FIRE);
        press(FIRE);
        press(FIRE);
        waitFor(16, 2);
        // With no points left, SOFT_LEFT starts the level without asking.
        press(SOFT_LEFT);
        waitFor(8, 2);
        while ((GameLevel.levelFlags & 1) != 0) frame();
    }

    // the run is over: frames until the boss is in place
    static void bossInPlace() {
        // Progress past the total ends the run.
        HudLayout.progress = HudLayout.progressTotal + 1;
        for (int f = 0; f < 300 && !BossControl.bossReady; f++) frame();
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is dropped so the value compares with a plain RGB value.
        return rgb[0] & 0xFFFFFF;
    }

    // the boss destroyed, the exit run, until the next screen
    static void completeLevel() {
        bossInPlace();
        BossControl.bossHealth = 0;
        // At most 400 frames to leave the level screen, then 40 more for the next screen to
        // settle.
        for (int f = 0; f < 400 && GameScreen.currentScreen == 8; f++) frame();
        frames(40);
    }

    // the last life lost: the tank walks off and the game-over screen follows
    static void gameOver() {
        // Lives at 0 first, so this loss is the last.
        StatusBar.lives = 0;
        RunnerLevel.loseLife();
        waitFor(13, 400);
    }
}
