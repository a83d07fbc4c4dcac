/*
 * One class chooses its behaviour by a kind code fixed at construction: invoke reacts to audio
 * output session events, transform maps groups, entries and players to lists or values,
 * createReaders builds a fresh one-reader array, and onMethodCall answers two Flutter channel
 * methods. The audio branches read the session's AudioOutput and reach the AudioRenderer behind
 * its listener, posting events on that renderer's dispatcher handler rather than calling listeners
 * directly. A kind value only has meaning inside each method, and one number can mean different
 * things in different methods: 8 selects Outcome.DEFAULT in transform but the fallback ChunkReader
 * in createReaders.
 */
package app.bridge;

import media.GroupEntry;

import common.ClockAdjuster;
import common.ListenerEvent;
import common.Units;
import common.ValueConsumer;

import audio.AudioOutput;
import audio.AudioRenderer;
import audio.EventDispatcher;
import audio.EventTask;
import audio.OutputSession;
import audio.ReleaseEvent;
import audio.SinkEvent;
import audio.TrackConfig;
import audio.TrackWrapper;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import app.bridge2.IncomingMessageHandler;

import com.vivo.push.IPushActionListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import source.SourceEvent;
import source.SourcePeriod;

import tracking.FrameObserver;

import parse.ReaderFactory;
import parse.StreamReader;

import collect.ArraySeq;
import collect.FixedList;
import collect.Views;

import functions.Transform;

import lifecycle.ValueMapper;

import tags.FrameFilter;

import link.SinkCallbacks;

import pending.ConfigHolder;

import render.BaseRenderer;
import render.WakeupListener;

import catalog.EntryGroup;

import outcome.Outcome;

import players.PlayerCore;

import selection.Selection;

import text.CueEntry;
import text.Defaults;

import subtitle.ParserFactory;

import extractor.FlaggedReader;
import extractor.FrameHeaderReader;
import extractor.PackReader;
import extractor.PacketStreamReader;
import extractor.PayloadReaderFactory;
import extractor.SyncFrameReader;

import container.ChunkReader;

import scope.TaskScope;

import java.util.Objects;

public final class PluginDispatcher
implements ListenerEvent,
Transform,
ValueMapper,
ReaderFactory,
FrameFilter,
MethodChannel.MethodCallHandler,
IPushActionListener,
ValueConsumer {
    /**
     * Branch selector; in transform, 28 returns a group's content and is what kinds 14 and 26 map
     * each group through.
     */
    public final int kind;

    @Override
    public void invoke(Object object) {
        // Kinds 2, 4 and 5 act only while the session equals the output's activeSession, so events
        // from any other session are dropped; kind 3 has no such check and always decrements the
        // static release counter.
        switch (this.kind) {
            case 0: {
                ((MetricsCollector)object).getClass();
                break;
            }
            case 5: {
                OutputSession session = (OutputSession)object;
                AudioOutput output = session.sink;
                if (!session.equals(output.activeSession)) break;
                output.drained = true;
                break;
            }
            case 4: {
                OutputSession session = (OutputSession)object;
                AudioOutput output = session.sink;
                if (!session.equals(output.activeSession)) break;
                SinkCallbacks callbacks = output.listener;
                // The wakeup is sent only when a listener exists, needsWakeup is set and the
                // renderer has a wakeupListener.
                if (callbacks == null || !output.needsWakeup) break;
                WakeupListener wakeupListener = ((AudioRenderer)callbacks.owner).wakeupListener;
                if (wakeupListener == null) break;
                wakeupListener.onWakeup();
                break;
            }
            case 3: {
                OutputSession session = (OutputSession)object;
                AudioOutput.releaseCounter.getAndDecrement();
                SinkCallbacks callbacks = session.sink.listener;
                if (callbacks == null) break;
                int encoding = session.outputConfig.encoding;
                ReleaseEvent event = new ReleaseEvent();
                EventDispatcher dispatcher = ((AudioRenderer)callbacks.owner).eventDispatcher;
                Handler handler = dispatcher.handler;
                // Without a dispatcher handler the release event is dropped, though the counter
                // has already been decremented.
                if (handler == null) break;
                handler.post(new EventTask(dispatcher, event, 3));
                break;
            }
            case 2: {
                OutputSession session = (OutputSession)object;
                AudioOutput output = session.sink;
                if (!session.equals(output.activeSession) || output.listener == null) break;
                ConfigHolder holder = output.pendingConfig;
                long durationUs;
                // When bytesPerFrame is -1 no frame count is computed and the duration takes the
                // fixed value below; otherwise a bufferSize of 19200 with 4 bytes per frame gives
                // 4800 frames, converted at the track's sample rate.
                int n = holder.bytesPerFrame;
                if (n != -1) {
                    long frames = ((TrackConfig)holder.trackConfig).bufferSize / n;
                    TrackWrapper track = output.track;
                    track.getClass();
                    durationUs = Units.framesToMicros(track.audioTrack.getSampleRate(), frames);
                } else {
                    durationUs = -9223372036854775807L;
                }
                // Elapsed time since the last feed, in milliseconds, from elapsedRealtime, which
                // keeps counting through deep sleep.
                long elapsedMs = SystemClock.elapsedRealtime() - output.lastFeedTime;
                SinkCallbacks callbacks = output.listener;
                int bufferSize = ((TrackConfig)output.pendingConfig.trackConfig).bufferSize;
                long durationMs = Units.microsToMillis(durationUs);
                EventDispatcher dispatcher = ((AudioRenderer)callbacks.owner).eventDispatcher;
                Handler handler = dispatcher.handler;
                if (handler == null) break;
                // Posts buffer size, buffer duration in milliseconds and time since last feed on
                // the renderer's handler; nothing is posted when that handler is null.
                handler.post(new EventTask(dispatcher, bufferSize, durationMs, elapsedMs));
                break;
            }
            default: {
                SinkCallbacks callbacks = ((SinkEvent)object).sink.listener;
                if (callbacks == null) break;
                BaseRenderer renderer = (AudioRenderer)callbacks.owner;
                FrameObserver observer;
                // The observer is read under the renderer's lock and then touched under its own
                // lock, without holding both at once.
                synchronized (renderer.lock) {
                    observer = renderer.observer;
                }
                if (observer == null) break;
                synchronized (observer.lock) {
                    observer.callback.getClass();
                }
                break;
            }
        }
    }

    /**
     * Only null-checks the event payload; nothing is stored.
     */
    @Override
    public void accept(Object object) {
        ((SourceEvent)object).payload.getClass();
    }

    @Override
    public Object transform(Object object) {
        // Kinds 26 and 14 map each group through a new PluginDispatcher(28), so their lists hold
        // each group's content; kinds not listed fall through to reading a cue.
        switch (this.kind) {
            case 28: {
                return ((GroupEntry)object).content;
            }
            case 26: {
                return FixedList.ofView(Views.mapped(((SourcePeriod)object).currentGroups().groups, new PluginDispatcher(28)));
            }
            case 25: {
                ((StreamReader)object).getClass();
                // Returns the reader's simple class name after null-checking it.
                return object.getClass().getSimpleName();
            }
            case 20: {
                return FixedList.ofItems(((EntryGroup)object).items);
            }
            case 19: {
                return (Selection)object;
            }
            case 14: {
                PlayerCore player = (PlayerCore)object;
                // verifyThread runs before the player's state is read.
                player.verifyThread();
                return FixedList.ofView(Views.mapped(player.state.groups, new PluginDispatcher(28)));
            }
            case 8: {
                // The Void argument is ignored; every call returns Outcome.DEFAULT.
                return Outcome.DEFAULT;
            }
            case 7: {
                return FixedList.ofItems(((EntryGroup)object).items);
            }
        }
        return ((CueEntry)object).cue;
    }

    @Override
    public boolean matches(int version, int first, int second, int third, int fourth) {
        // True for two fixed sequences of the last four values, 67, 79, 77 then 77, or 77, 76, 76
        // then 84; when version is 2 the fourth value is not checked, so version 2 with 67, 79,
        // 77, 0 matches.
        if (first == 67 && second == 79 && third == 77 && (fourth == 77 || version == 2)) {
            return true;
        }
        if (first == 77 && second == 76) {
            if (third == 76) {
                return fourth == 84 || version == 2;
            }
            return false;
        }
        return false;
    }

    @Override
    public StreamReader[] createReaders() {
        // Each call returns a new one-element array with a new reader, so callers never share
        // reader instances; kinds not listed get a ChunkReader.
        switch (this.kind) {
            case 12: {
                StreamReader[] readers = new StreamReader[1];
                readers[0] = new PackReader();
                return readers;
            }
            case 11: {
                StreamReader[] readers = new StreamReader[1];
                readers[0] = new FlaggedReader(0);
                return readers;
            }
            case 10: {
                return new StreamReader[]{new FrameHeaderReader()};
            }
            case 9: {
                StreamReader[] readers = new StreamReader[1];
                readers[0] = new SyncFrameReader();
                return readers;
            }
            case 13: {
                ClockAdjuster adjuster = new ClockAdjuster(0L);
                ArraySeq empty = ArraySeq.EMPTY;
                PayloadReaderFactory payloadFactory = new PayloadReaderFactory(0, empty, 0);
                ParserFactory parserFactory = Defaults.DEFAULT_FACTORY;
                // The packet reader gets a ClockAdjuster starting at 0, the default parser factory
                // and a payload factory built from 0, an empty sequence and 0.
                return new StreamReader[]{new PacketStreamReader(1, 1, parserFactory, adjuster, payloadFactory)};
            }
        }
        return new StreamReader[]{new ChunkReader()};
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (this.kind) {
            default: {
                // Any kind other than 21 serves setSessionActive; other method names get
                // notImplemented.
                if (!Objects.equals(methodCall.method, "setSessionActive")) {
                    result.notImplemented();
                    break;
                }
                Object arguments = methodCall.arguments;
                Boolean active = null;
                if (arguments instanceof Boolean) {
                    active = (Boolean)arguments;
                }
                // Arguments that are not a Boolean, null included, count as false.
                boolean isActive = active != null ? active : false;
                IncomingMessageHandler.sessionActive = isActive;
                // Deactivating clears the static self user id and resets the self-info-requested
                // and native-managed flags.
                if (!isActive) {
                    IncomingMessageHandler.selfUserId = null;
                    IncomingMessageHandler.selfInfoRequested = false;
                    IncomingMessageHandler.nativeManaged = false;
                }
                result.success(null);
                break;
            }
            case 21: {
                if (Objects.equals(methodCall.method, "manufacturer")) {
                    String manufacturer = Build.MANUFACTURER;
                    // A null manufacturer is sent as an empty string, so the caller always
                    // receives a String.
                    result.success(manufacturer == null ? "" : manufacturer);
                    break;
                }
                result.notImplemented();
                break;
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Only logs the reported state; no other action follows.
        Log.i("VendorPush", "vivo turnOffPush state=" + state);
    }

    /**
     * Kind 8, so transform returns Outcome.DEFAULT; the scope is not stored.
     */
    public PluginDispatcher(TaskScope taskScope) {
        this.kind = 8;
    }

    public PluginDispatcher(int kind) {
        this.kind = kind;
    }
}
