/*
 * Routes many single-method callbacks, from playback metrics and codec scoring to camera surfaces,
 * content insertion, push services and Flutter method calls, through one class holding a kind code
 * and one target object. Which interface method is invoked decides what the target is cast to;
 * only invoke, consume and onSuccess also branch on kind. The constructors just pick kind and
 * target, so a caller must pair each kind with a target of the type the called method expects, or
 * the cast throws ClassCastException. No state is kept between calls beyond these two final
 * fields.
 */
package app.bridge;

import handlers.ErrorSink;

import camera.AvailabilityMonitor;
import camera.SurfaceRequestInfo;
import camera.SurfaceSource;

import media.PlaybackFault;

import common.ListenerEvent;
import common.ParsableBytes;
import common.ValueConsumer;

import service.ServiceHost;

import format.TrackFormat;

import callback.PushTokenCallback;
import stream.StreamInfo;
import stream.TimeConverter;

import extractor.SeiOutputs;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import playback.PlaybackHost;
import playback.StateReceiver;
import playback.StateUpdate;

import binding.ServiceBinder;

import com.hihonor.push.sdk.BaseExtensionService;
import com.hihonor.push.sdk.RemoteNotificationContent;
import com.tencent.trtcplugin.TRTCCloudManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import selection.Selection;
import selection.Selector;

import app.bridge2.VivoPushHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.util.ViewUtils;
import io.flutter.view.TextureRegistry;

import codec.CodecEntry;
import codec.CodecQueryException;
import codec.CodecScorer;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tasks.CallInfo;

import futures.AsyncTransform;

import functions.Transform;

import async.CompleteListener;
import async.FailureListener;
import async.SuccessListener;
import async.TaskResult;

import completion.CompleterBinder;
import completion.ResultCompleter;

import render.RenderCounters;

import load.LoadInfo;

import sessions.SessionRecord;

import plugin.ReplyForwarder;
import plugin.ResultForwarder;
import plugin.SurfaceRequestCallback;

import actions.SurfaceAction;

import compat.LegacyEdgeToEdgeHelper;

import content.InputContent;

import widgets.EditorView;

import view.ContentReceivers;
import view.PayloadBuilder;
import view.PayloadBuilderCompat;

import parse.SeiParsing;

import numbers.Bounds;

import concurrent.FutureResult;

import mapping.Mapper;

import resources.Handle;

public final class CallbackAdapter
implements ListenerEvent,
AsyncTransform,
ServiceHost,
TimeConverter,
ValueConsumer,
MethodChannel.MethodCallHandler,
Transform,
BaseExtensionService.IExtensionCallback,
IPushActionListener,
SurfaceSource,
SuccessListener,
FailureListener,
CompleteListener,
CodecScorer,
ViewUtils.ViewVisitor,
CompleterBinder {
    /**
     * Selects a branch in invoke, consume and onSuccess; every other method ignores it.
     */
    public final int kind;
    /**
     * Object the callback acts on; its required type depends on which interface method is called
     * and, in the branching methods, on kind.
     */
    public final Object target;

    @Override
    public void handleFailure(Exception exception) {
        // Prefers the localized message and falls back to toString when it is null, so the sink
        // always receives some text.
        String it = exception.getLocalizedMessage();
        ((ErrorSink)this.target).report(it != null ? it : exception.toString());
    }

    @Override
    public void invoke(Object object) {
        // Kind 0 stores a playback fault, 1 adds render counters and 2 records a load kind, each
        // on the MetricsCollector passed in; any other kind only null-checks the target and
        // argument through getClass.
        switch (this.kind) {
            case 0: {
                ((MetricsCollector)object).pendingFault = (PlaybackFault)this.target;
                return;
            }
            case 1: {
                MetricsCollector collector = (MetricsCollector)object;
                RenderCounters counters = (RenderCounters)this.target;
                // Totals accumulate across calls: two events with 3 and 2 dropped frames raise
                // totalDroppedFrames by 5.
                collector.totalDroppedFrames += counters.droppedFrames;
                collector.totalRenderedFrames += counters.renderedFrames;
                return;
            }
            case 2: {
                ((MetricsCollector)object).getClass();
                ((MetricsCollector)object).lastLoadKind = ((LoadInfo)this.target).kind;
                return;
            }
        }
        ((SessionRecord)this.target).getClass();
        ((ServiceBinder)object).getClass();
    }

    @Override
    public void accept(Object object) {
        ((StateReceiver)this.target).receive((StateUpdate)object);
    }

    @Override
    public Object transform(Object object) {
        ((Selector)this.target).getClass();
        return (Selection)object;
    }

    @Override
    public int score(Object object) {
        TrackFormat format = (TrackFormat)this.target;
        try {
            // Scores 1 when the codec entry supports the target format and 0 when it does not; a
            // CodecQueryException yields -1 instead of propagating.
            return ((CodecEntry)object).supports(format) ? 1 : 0;
        }
        catch (CodecQueryException exception) {
            return -1;
        }
    }

    @Override
    public long timeToTarget(long timeUs) {
        StreamInfo info = (StreamInfo)this.target;
        long rate = info.sampleRate;
        // Converts microseconds to a sample index and clamps it: at sampleRate 48000, timeUs
        // 500000 gives 24000, which becomes totalSamples - 1 if the stream has fewer samples, and
        // a negative time becomes 0.
        return Bounds.clamp(timeUs * rate / 1000000L, 0L, info.totalSamples - 1L);
    }

    @Override
    public Object attach(ResultCompleter completer) {
        AvailabilityMonitor monitor = (AvailabilityMonitor)this.target;
        ((Executor)monitor.executor).execute(new CallInfo(6, monitor, completer));
        return "FetchData for CameraAvailability";
    }

    @Override
    public void consume(long timeUs, ParsableBytes bytes) {
        // Kind 5 falls out of the switch to SeiParsing.consume; every other kind returns after
        // consumeCaptionData, both writing into the target's outputs.
        switch (this.kind) {
            default: {
                SeiParsing.consumeCaptionData(timeUs, bytes, ((SeiOutputs)this.target).outputs);
                return;
            }
            case 5: 
        }
        SeiParsing.consume(timeUs, bytes, ((SeiOutputs)this.target).outputs);
    }

    @Override
    public void onSurfaceRequest(SurfaceRequestInfo request) {
        TextureRegistry.SurfaceProducer producer = (TextureRegistry.SurfaceProducer)this.target;
        SurfaceRequestCallback callback = new SurfaceRequestCallback(request);
        // The callback and size are set before getSurface, so the surface handed out is fetched
        // after the producer has the requested resolution.
        producer.setCallback((TextureRegistry.SurfaceProducer.Callback)callback);
        Size size = request.resolution;
        producer.setSize(size.getWidth(), size.getHeight());
        Surface surface = producer.getSurface();
        // Each request creates its own single-thread executor for provide, along with a
        // SurfaceAction of kind 2 holding the same surface.
        request.provide(surface, Executors.newSingleThreadExecutor(), new SurfaceAction(2, surface));
    }

    public boolean commitContent(LegacyEdgeToEdgeHelper legacyEdgeToEdgeHelper, int flags, Bundle bundle) {
        EditorView editor = (EditorView)this.target;
        int sdk = Build.VERSION.SDK_INT;
        // Only on API 25 or later with bit 1 of flags set is permission requested and the content
        // info added to the extras; otherwise the bundle passes through as given, possibly null.
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                ((InputContent)legacyEdgeToEdgeHelper.info).requestPermission();
            }
            catch (Exception exception) {
                // A failed permission request ends the insert with false before any clip is built.
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exception);
                return false;
            }
            Parcelable inputContentInfo = (Parcelable)((InputContent)legacyEdgeToEdgeHelper.info).unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // The caller's bundle is copied rather than changed, so the added parcelable does
                // not appear in it.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContent contentInfo = (InputContent)legacyEdgeToEdgeHelper.info;
        // The clip holds one item built from the content URI, labelled with the content's
        // description.
        ClipData clip = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.contentUri()));
        PayloadBuilder builder;
        // API 31 and later build the payload with LegacyEdgeToEdgeHelper, older versions with
        // PayloadBuilderCompat; both get the clip and source 2.
        if (sdk >= 31) {
            builder = new LegacyEdgeToEdgeHelper(clip, 2);
        } else {
            PayloadBuilderCompat legacyBuilder = new PayloadBuilderCompat();
            builder = legacyBuilder;
            legacyBuilder.clip = clip;
            legacyBuilder.source = 2;
        }
        builder.setLink(contentInfo.linkUri());
        builder.setExtras(bundle);
        // Returns true only when perform hands back null, and false when it returns a payload.
        return ContentReceivers.perform(editor, builder.build()) == null;
    }

    @Override
    public void onFinish(RemoteNotificationContent remoteNotificationContent) {
        com.hihonor.push.sdk.c_2.a((com.hihonor.push.sdk.c_2)this.target, remoteNotificationContent);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        ((TRTCCloudManager)this.target).onMethodCall(methodCall, result);
    }

    @Override
    public void onStateChanged(int state) {
        VivoPushHandler vivoPushHandler = (VivoPushHandler)this.target;
        if (state == 0) {
            // Only state 0 triggers a registration id request, with a PushTokenCallback of kind 27
            // wrapping the handler as the callback; other states do nothing.
            PushClient.getInstance(vivoPushHandler.context.getApplicationContext()).getRegId(new PushTokenCallback(27, vivoPushHandler));
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Kind 18 forwards the value through a ReplyForwarder target, every other kind through a
        // ResultForwarder.
        switch (this.kind) {
            default: {
                ((ResultForwarder)this.target).forward(object);
                return;
            }
            case 18: 
        }
        ((ReplyForwarder)this.target).forward(object);
    }

    @Override
    public boolean run(View view) {
        return ViewUtils.b((Class[])this.target, view);
    }

    /**
     * The handle is closed whatever the task result, success or failure.
     */
    @Override
    public void handleComplete(TaskResult result) {
        ((Handle)this.target).close();
    }

    /**
     * Keeps only the session record, with kind 8, so invoke takes its fallback path and
     * null-checks it; the playback host is not stored.
     */
    public CallbackAdapter(SessionRecord sessionRecord, PlaybackHost playbackHost) {
        this.kind = 8;
        this.target = sessionRecord;
    }

    /**
     * Keeps only the load info, with kind 2, so invoke copies its kind into the collector; the
     * other arguments are not stored.
     */
    public CallbackAdapter(SessionState sessionState, source.CallInfo callInfo, LoadInfo loadInfo, IOException exception, boolean flag) {
        this.kind = 2;
        this.target = loadInfo;
    }

    @Override
    public FutureResult apply(Object object) {
        return (FutureResult)((Mapper)this.target).map(object);
    }

    /**
     * Stores only the second object as target; the first is not kept.
     */
    public CallbackAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.target = second;
    }

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
