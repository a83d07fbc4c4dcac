// Stand-in for CameraX's camera2 capture session info: m is the camera's characteristics.
package w;

public final class k0_2 {
    public final x.j_2 m;

    public k0_2(x.j_2 m) {
        this.m = m;
    }
}
