// Stand-in for the camera library's surface provider callback.
package camera;

public interface SurfaceSource {
    void onSurfaceRequest(SurfaceRequestInfo request);
}
