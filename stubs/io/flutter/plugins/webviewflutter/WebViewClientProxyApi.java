// Stand-in for the webview_flutter plugin's WebViewClientProxyApi. Only what CallRejectTask calls:
// the two static helpers that a posted Runnable uses to hand a callback back to the WebViewClient.
package io.flutter.plugins.webviewflutter;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientProxyApi {
    public static class WebViewClientImpl extends WebViewClient {
        /** Login request callback: realm, account and args. */
        public static void v(WebViewClientImpl client, WebView view, String realm, String account, String args) {
            client.onReceivedLoginRequest(view, realm, account, args);
        }

        /** HTTP auth request callback: host and realm. */
        public static void l(WebViewClientImpl client, WebView view, HttpAuthHandler handler, String host, String realm) {
            client.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }
}
