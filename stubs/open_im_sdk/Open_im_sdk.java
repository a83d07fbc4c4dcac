/*
 * Stand-in for the OpenIM chat SDK entry class (open_im_sdk.Open_im_sdk), with only the calls the app
 * makes. Messages are JSON strings. Sent messages are kept in `sent` and logged, so a test or the start
 * command can print them; setUser registers a user (and the logged-in one), receive hands a received
 * message to the app's advanced-message listener.
 */
package open_im_sdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Open_im_sdk {

    public interface OnBaseCallback {
        void onError(int code, String msg);
        void onSuccess(String data);
    }

    public interface OnSendMsgCallBack {
        void onError(int code, String msg);
        void onSuccess(String message);
    }

    public interface OnAdvancedMsgListener {
        void onRecvNewMessage(String message);
    }

    public static final List<String> sent = new CopyOnWriteArrayList<>();
    private static final Map<String, String> users = new ConcurrentHashMap<>();
    private static volatile String loginUserID;
    private static volatile OnAdvancedMsgListener listener;

    /** Registers a user info JSON carrying userID; with login it becomes the logged-in user. */
    public static void setUser(String userInfoJson, boolean login) throws JSONException {
        String userID = new JSONObject(userInfoJson).getString("userID");
        users.put(userID, userInfoJson);
        if (login) loginUserID = userID;
    }

    public static void setAdvancedMsgListener(OnAdvancedMsgListener l) {
        listener = l;
    }

    public static OnAdvancedMsgListener getAdvancedMsgListener() {
        return listener;
    }

    /** Delivers a received message to the listener set last; false when there is none. */
    public static boolean receive(String message) {
        OnAdvancedMsgListener l = listener;
        if (l == null) return false;
        l.onRecvNewMessage(message);
        return true;
    }

    public static String createCustomMessage(String operationID, String data, String extension, String description) {
        try {
            JSONObject elem = new JSONObject().put("data", data).put("extension", extension).put("description", description);
            return new JSONObject().put("clientMsgID", operationID)
                    .put("sendID", loginUserID != null ? loginUserID : "").put("customElem", elem).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static void sendMessage(OnSendMsgCallBack callback, String operationID, String message, String recvID,
                                   String groupID, String offlinePushInfo, boolean isOnlineOnly) {
        try {
            String m = new JSONObject(message).put("recvID", recvID).put("groupID", groupID).toString();
            sent.add(m);
            Log.i("Open_im_sdk", "sendMessage " + m);
            callback.onSuccess(m);
        } catch (JSONException e) {
            callback.onError(1, e.getMessage());
        }
    }

    public static void getSelfUserInfo(OnBaseCallback callback, String operationID) {
        String info = loginUserID != null ? users.get(loginUserID) : null;
        if (info == null) {
            callback.onError(1, "not logged in");
        } else {
            callback.onSuccess(info);
        }
    }

    /** Answers a JSON array with the info of each known user among the JSON array of userIDs. */
    public static void getUsersInfo(OnBaseCallback callback, String operationID, String userIDs) {
        try {
            JSONArray ids = new JSONArray(userIDs);
            JSONArray out = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                String info = users.get(ids.getString(i));
                if (info != null) out.put(new JSONObject(info));
            }
            callback.onSuccess(out.toString());
        } catch (JSONException e) {
            callback.onError(1, e.getMessage());
        }
    }
}
