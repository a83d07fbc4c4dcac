// Stand-in for the media library's player: its state and the check that it is used on its own thread.
package players;

import java.util.Collections;
import source.SourcePeriod;

public class PlayerCore {
    public final Thread thread = Thread.currentThread();
    public SourcePeriod.Groups state = new SourcePeriod.Groups(Collections.emptyList());

    public void verifyThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Player accessed on the wrong thread");
        }
    }
}
