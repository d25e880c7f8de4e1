/* Stand-in for the ijk player (tv.danmaku.ijk.media.player.IjkMediaPlayer): no native library is loaded here. */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    private static boolean sLoaded;
    private static String sProfile;

    public static void loadLibrariesOnce(Object libLoader) {
        sLoaded = true;
    }

    public static void native_profileBegin(String libName) {
        sProfile = libName;
    }

    public static void native_profileEnd() {
        sProfile = null;
    }
}
