/*
 * Value pair of a package name and an activity class name; two targets are equal only when both
 * fields match.
 */
package app.bridge2;

import java.util.Objects;

public final class SettingsTarget {


    public final String packageName;

    public final String className;

    public SettingsTarget(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SettingsTarget)) {
            return false;
        }
        SettingsTarget settingsTarget = (SettingsTarget) obj;
        if (Objects.equals(this.packageName, settingsTarget.packageName) && Objects.equals(this.className, settingsTarget.className)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the hashes as packageName hash times 31 plus className hash, consistent with
        // equals. Both fields must be non-null here, because hashCode is called on each directly.
        return this.className.hashCode() + (this.packageName.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Target(pkg=" + this.packageName + ", cls=" + this.className + ")";
    }
}
