// Stand-in for the native P2P camera library (object.p2pipcam.nativecaller), which can't be had:
// there is no native P2P stack here, so the calls start nothing.
package object.p2pipcam.nativecaller;

public class NativeCaller {
    public static void PPPPInitial(String server) {
    }

    public static void Init() {
    }

    public static void PPPPNetworkDetect() {
    }
}
