// Stand-in for CameraX's camera2 CameraCharacteristicsCompat: a(key) reads one characteristic.
package x;

import android.hardware.camera2.CameraCharacteristics;

public final class j_2 {
    public final CameraCharacteristics characteristics;

    public j_2(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T a(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
