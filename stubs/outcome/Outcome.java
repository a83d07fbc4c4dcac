// Stand-in for the media library's result type with its default value.
package outcome;

public class Outcome {
    public static final Outcome DEFAULT = new Outcome();
}
