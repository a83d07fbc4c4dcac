/*
 * The app's permission helper: the calling process's grant state.
 */
package util;

import android.content.Context;
import android.os.Process;

public final class PermissionUtil {
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
