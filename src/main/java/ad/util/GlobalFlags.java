package ad.util;

public class GlobalFlags {
    /** An international build (sends two more device fields); this app is not one. */
    public static boolean isInter;
}
