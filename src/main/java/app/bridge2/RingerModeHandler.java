/*
 * Answers the getRingerMode call with the device ringer mode as a string for Flutter, and any
 * other method name gets notImplemented.
 */
package app.bridge2;

import android.content.Context;
import android.media.AudioManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public final class RingerModeHandler implements MethodChannel.MethodCallHandler {
    public RingerModeHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (Objects.equals(methodCall.method, "getRingerMode")) {
            Object systemService = this.context.getSystemService("audio");
            AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
            Integer ringerMode = audioManager != null ? Integer.valueOf(audioManager.getRingerMode()) : null;
            // Mode 0 maps to silent and 1 maps to vibrate. Any other value, and a missing
            // AudioManager, map to normal, so Flutter always gets one of three strings.
            result.success((ringerMode != null && ringerMode.intValue() == AudioManager.RINGER_MODE_SILENT) ? "silent" : (ringerMode != null && ringerMode.intValue() == AudioManager.RINGER_MODE_VIBRATE) ? "vibrate" : "normal");
            return;
        }
        result.notImplemented();
    }

    public final Context context;

}
