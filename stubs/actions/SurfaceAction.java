// Stand-in for the camera plugin's action on a provided surface; kind 2 releases it once the request ends.
package actions;

import android.view.Surface;
import common.ValueConsumer;

public class SurfaceAction implements ValueConsumer {
    public final int kind;
    public final Surface surface;

    public SurfaceAction(int kind, Surface surface) {
        this.kind = kind;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        if (kind == 2) {
            surface.release();
        }
    }
}
