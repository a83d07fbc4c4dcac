// Stand-in for CameraX's camera2 holder of the default camera config (a).
package w;

public final class i0_2 {
    public static final J.g_2 a = new J.g_2();
}
