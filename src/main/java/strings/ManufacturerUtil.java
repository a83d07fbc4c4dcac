/*
 * The app's manufacturer helper: case-insensitive match.
 */
package strings;

public final class ManufacturerUtil {
    public static boolean isManufacturer(String manufacturer, String name) {
        return manufacturer != null && manufacturer.equalsIgnoreCase(name);
    }
}
