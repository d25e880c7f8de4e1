/* Stand-in for the ijk player (tv.danmaku.ijk.media.player.IjkMediaPlayer): no native library is loaded here. */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
