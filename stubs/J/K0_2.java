// Stand-in for CameraX's core stream spec entry: c.a() is its requested stream use case.
package J;

public final class K0_2 {
    public final UseCase c;

    public K0_2(UseCase c) {
        this.c = c;
    }

    public interface UseCase {
        Long a();
    }
}
