// Stand-in for the Flutter embedding's BinaryMessenger: the link between the app's MethodChannels
// and the Dart side. It keeps one handler per channel name and carries the app's calls to Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
