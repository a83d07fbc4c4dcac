// Stand-in for the media library's media period: its current track groups.
package source;

import java.util.Collections;
import java.util.List;

public class SourcePeriod {
    public static final class Groups {
        public final List<?> groups;

        public Groups(List<?> groups) {
            this.groups = groups;
        }
    }

    public Groups current = new Groups(Collections.emptyList());

    public Groups currentGroups() {
        return current;
    }
}
