// Stand-in for CameraX's core camera config (no members are read).
package J;

public final class g_2 {
}
