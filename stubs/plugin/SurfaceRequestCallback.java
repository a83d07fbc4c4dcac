// Stand-in for the camera plugin's producer callback bound to one surface request.
package plugin;

import camera.SurfaceRequestInfo;
import io.flutter.view.TextureRegistry;

public class SurfaceRequestCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final SurfaceRequestInfo request;

    public SurfaceRequestCallback(SurfaceRequestInfo request) {
        this.request = request;
    }
}
