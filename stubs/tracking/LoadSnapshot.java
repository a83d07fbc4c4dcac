// Stand-in for the media library's load event snapshot.
package tracking;

public class LoadSnapshot {
}
