// Stand-in for the media library's session record.
package sessions;

public class SessionRecord {
}
