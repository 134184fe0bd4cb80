import javax.microedition.lcdui.Image;

// Short-lived screen effects. GameLevel.runFrame moves them and GameLevel.paintWorld draws them.
// Seven ints a slot: type (-1 free), x, y, dx, frame (starts at -1), end frame, dy.
public final class Enemies {

    public static Image explosionImage;
    public static Image sparkImage;
    public static Image smokeImage;
    public static Image smallRockImage;
    public static Image laserGlareImage;

    public static int[] table;
    public static int count;

    static void reset() {
        table = new int[32 * 7];
        for (int i = 0; i < 32; i++) {
            table[i * 7] = -1;
        }
        count = 0;
    }

    static void removeInactive() {
        while (count > 0 && table[(count - 1) * 7] == -1) {
            count--;
        }
    }

    static void spawnEffect(int x, int y, int type, int dx) {
        int slot = 0;
        int base = 0;
        while (slot < 32 && table[base] != -1) {
            slot++;
            base += 7;
        }
        if (slot == 32) {
            return;
        }
        if (count < slot + 1) {
            count = slot + 1;
        }
        table[base] = type;
        table[base + 1] = x;
        table[base + 2] = y;
        table[base + 3] = dx;
        table[base + 4] = -1;
        table[base + 6] = 0;
        // the end frame runs each sheet through once
        switch (type) {
            case 0:
            case 4:
                table[base + 5] = explosionImage.getWidth() / 31;
                break;
            case 1:
                table[base + 5] = 8;
                break;
            case 2:
            case 10:
                table[base + 5] = sparkImage.getWidth() / 4;
                break;
            case 5:
                table[base + 5] = 3 * (sparkImage.getWidth() / 4);
                break;
            case 6:
                table[base + 5] = 3 * (smokeImage.getWidth() / 10);
                break;
            case 7:
                // crater rocks are thrown up and fall off the play field
                table[base + 5] = 64;
                table[base + 6] = -6;
                break;
            case 8:
                table[base + 5] = 1;
                break;
            default:
                table[base + 5] = 4;
                break;
        }
    }
}
