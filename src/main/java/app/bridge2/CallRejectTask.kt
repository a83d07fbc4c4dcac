/*
 * A Runnable whose private constructor holds six untyped slots. Each public constructor fixes a
 * mode and places its arguments so run() can cast them back. Mode 0 reads the chat token and API
 * base URL stored by Flutter, then POSTs a JSON call rejection to the server. The ServiceSupplier
 * is released on every outcome. Modes 1 and 2 pass the stored slots to WebViewClientImpl.v and
 * WebViewClientImpl.l, so each constructor's slot order must match the casts in run().
 */
package app.bridge2

import android.content.Context
import android.util.Log
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import app.service.ServiceSupplier
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientImpl
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * 后台 Runnable，按 mode 分派：
 * - 0：拒接 HTTP 中继，POST /user/call/reject，结束时调用 release()。
 * - 1 / 2：转发 WebViewClientImpl 的回调。
 */
class CallRejectTask private constructor(
    val mode: Int,
    val target: Any,
    val id1: String,
    val id2: String,
    val payload: Any,
    val extra: Any
) : Runnable {

    // 拒接 HTTP 中继：target=context, payload=callType, extra=完成后 release 的 supplier
    constructor(ctx: Context, id: String, to: String, type: String, supplier: ServiceSupplier) :
        this(0, ctx, id, to, type, supplier)

    // WebViewClientImpl 回调：target=WebViewClientImpl, payload=wv, extra=字符串参数
    constructor(client: WebViewClientImpl, wv: WebView, id: String, to: String, to2: String) :
        this(1, client, id, to, wv, to2)

    // WebViewClientImpl 鉴权回调：target=WebViewClientImpl, payload=wv, extra=handler
    constructor(client: WebViewClientImpl, wv: WebView, h: HttpAuthHandler, id: String, to: String) :
        this(2, client, id, to, wv, h)

    /**
     * Mode 0 does blocking network I/O, with up to 3000 ms to connect and 3000 ms to read. On the
     * Android main thread the platform throws, and the outer catch only logs that.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val ctx = target as Context
                val callType = payload as String
                val supplier = extra as ServiceSupplier
                try {
                    val fp =
                        ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    val token = fp.getString("flutter.chat_token", null)
                    val baseUrl = fp.getString("flutter.chat_api_url", null)
                    // Returning here still runs the outer finally, so supplier is released even when
                    // nothing is sent.
                    if (token.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
                        Log.w(
                            "EchoCall",
                            "[Reject] HTTP 中继缺 token/baseUrl，降级超时 missed callID=$id1"
                        )
                        return
                    }
                    // trimEnd strips all trailing slashes. Example: "base//" becomes
                    // "base/user/call/reject".
                    val url = baseUrl.trimEnd('/') + "/user/call/reject"
                    // id2 is sent as toUserID and id1 as callID, matching the relay constructor's
                    // to and id.
                    val body = JSONObject()
                        .put("toUserID", id2)
                        .put("callID", id1)
                        .put("callType", callType)
                        .toString()
                    val conn = URL(url).openConnection() as HttpURLConnection
                    try {
                        conn.requestMethod = "POST"
                        conn.connectTimeout = 3000
                        conn.readTimeout = 3000
                        conn.doOutput = true
                        conn.setRequestProperty("Content-Type", "application/json")
                        conn.setRequestProperty("token", token)
                        // The current time in milliseconds makes operationID differ between
                        // attempts for the same callID.
                        conn.setRequestProperty(
                            "operationID",
                            "native-reject-$id1-${System.currentTimeMillis()}"
                        )
                        conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                        // Reading responseCode forces the request to complete. Any status code is
                        // only logged, never checked.
                        Log.i(
                            "EchoCall",
                            "[Reject] HTTP 中继完成 code=${conn.responseCode} callID=$id1 → $id2"
                        )
                    } finally {
                        try {
                            // Errors from disconnect are swallowed so they cannot replace the
                            // outcome already logged.
                            conn.disconnect()
                        } catch (_: Throwable) {
                        }
                    }
                } catch (e: Throwable) {
                    Log.w(
                        "EchoCall",
                        "[Reject] HTTP 中继异常（降级超时 missed）callID=$id1: ${e.message}"
                    )
                } finally {
                    // Runs after success, early return or exception alike, so the supplier is
                    // released exactly once per run.
                    supplier.release()
                }
            }

            // Any mode other than 0 or 1 takes the else branch with mode 2's layout: payload is
            // the WebView and extra is the HttpAuthHandler.
            1 -> WebViewClientImpl.v(target as WebViewClientImpl, payload as WebView, id1, id2, extra as String)
            else -> WebViewClientImpl.l(target as WebViewClientImpl, payload as WebView, extra as HttpAuthHandler, id1, id2)
        }
    }
}
