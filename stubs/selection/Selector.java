// Stand-in for the media library's track selector.
package selection;

public class Selector {
}
