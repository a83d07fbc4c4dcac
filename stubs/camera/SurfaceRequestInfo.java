// Stand-in for the camera library's surface request: the wanted resolution, and the surface provided for it.
package camera;

import actions.SurfaceAction;
import android.util.Size;
import android.view.Surface;
import java.util.concurrent.Executor;

public class SurfaceRequestInfo {
    public final Size resolution;
    public Surface surface;
    public Executor executor;
    public SurfaceAction onDone;

    public SurfaceRequestInfo(Size resolution) {
        this.resolution = resolution;
    }

    public void provide(Surface surface, Executor executor, SurfaceAction onDone) {
        this.surface = surface;
        this.executor = executor;
        this.onDone = onDone;
    }
}
