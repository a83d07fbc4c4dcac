// Stand-in for the media library's default subtitle parser factory.
package text;

import subtitle.ParserFactory;

public final class Defaults {
    public static final ParserFactory DEFAULT_FACTORY = new ParserFactory() {
    };
}
