// Stand-in for the media library's track selection.
package selection;

public class Selection {
}
