/*
 * Signals that a needed feature is unavailable and keeps that feature for callers.
 */
package api.client;

import common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        // String.valueOf turns a null feature into "null", giving "Missing null".
        return "Missing ".concat(String.valueOf(this.feature));
    }
}
