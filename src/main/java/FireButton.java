// Fire trigger read by RunnerLevel.update; the guns fire by themselves.
public final class FireButton {
    public static int state = 1;
    public static boolean toggleMode;
    public static boolean pressed;
}
