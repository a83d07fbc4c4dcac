/*
 * Background job that upgrades an incoming-call notification with the caller's avatar. It takes a
 * cached bitmap if there is one, or else downloads the URL after CallNotifier.appendToken adds the
 * token. When a bitmap exists and the call is still active, it rebuilds the notification with the
 * same three PendingIntents and posts it under callId.hashCode(). That replaces any notification
 * already posted under that id. Any exception is logged and the current notification is left
 * unchanged.
 */
package app.bridge2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

/**
 * 异步加载来电头像：先取缓存，否则下载；来电仍在进行时用带头像的通知刷新。
 * 加载失败时保留原通知。
 */
public final class CallAvatarNotifyTask implements Runnable {

    public final Context context;
    public final String avatarUrl;
    public final String callId;
    public final String callerName;
    public final NotificationManager notificationManager;
    public final PendingIntent acceptIntent;
    public final PendingIntent declineIntent;
    public final PendingIntent fullScreenIntent;

    public CallAvatarNotifyTask(Context context,
                                String avatarUrl,
                                String callId,
                                String callerName,
                                NotificationManager notificationManager,
                                PendingIntent acceptIntent,
                                PendingIntent declineIntent,
                                PendingIntent fullScreenIntent) {
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.callId = callId;
        this.callerName = callerName;
        this.notificationManager = notificationManager;
        this.acceptIntent = acceptIntent;
        this.declineIntent = declineIntent;
        this.fullScreenIntent = fullScreenIntent;
    }

    @Override
    public void run() {
        try {
            // A cache hit skips the token step and the network request entirely.
            Bitmap largeIcon = CallNotifier.loadCachedAvatar(context, avatarUrl);
            if (largeIcon == null) {
                String avatarUrlWithToken = CallNotifier.appendToken(context, avatarUrl);
                largeIcon = CallNotifier.downloadBitmap(avatarUrlWithToken);
            }
            // Both sources failed; this is only logged, and the update below is skipped.
            if (largeIcon == null) {
                Log.w("EchoCall", "来电头像下载失败(非200/解码null)，保留首字母 callID=" + callId + " url=" + avatarUrl);
            }
            if (largeIcon != null) {
                // 来电仍在进行时才用头像刷新通知
                if (CallNotifier.activeCallIds.contains(callId)) {
                    IconCompat iconCompat = IconCompat.createWithBitmap(largeIcon);
                    // The caller person carries only a name and the avatar icon.
                    Person caller = new Person.Builder().setName(callerName).setIcon(iconCompat).build();
                    Notification notification = CallNotifier.buildCallNotification(
                            context, caller, acceptIntent, declineIntent, fullScreenIntent);
                    // callId must be non-null here, since its hash is the notification id; a null
                    // would throw and be caught below.
                    notificationManager.notify(callId.hashCode(), notification);
                    Log.i("EchoCall", "来电通知头像更新成功 callID=" + callId);
                } else {
                    Log.i("EchoCall", "头像下载完成但来电已结束，跳过更新 callID=" + callId);
                }
            }
        } catch (Exception e) {
            Log.w("EchoCall", "头像下载失败，保留无头像通知 callID=" + callId + ": " + e.getMessage());
        }
    }
}
