// Stand-in for the media library's base renderer: its lock and frame observer.
package render;

import tracking.FrameObserver;

public class BaseRenderer {
    public final Object lock = new Object();
    public FrameObserver observer;
}
