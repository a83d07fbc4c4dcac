// Stand-in for the media library's load event data.
package source;

public class CallInfo {
}
