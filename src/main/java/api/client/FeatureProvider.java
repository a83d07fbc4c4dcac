/*
 * Exposes the features a component offers, returned as an array.
 */
package api.client;

import common.Feature;

public interface FeatureProvider {
    Feature[] getAvailableFeatures();
}
