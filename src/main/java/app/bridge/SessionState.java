/*
 * Holds one immutable snapshot of ten values: a position, start and end times, a buffer size, and
 * for both the input and output sides a format, a channel count and a source key. Equality and
 * hashing both cover all ten fields, so two snapshots built from the same arguments compare equal
 * and hash alike and can serve as map keys.
 */
package app.bridge;

import media.MediaSnapshot;

import source.SourceKey;

import java.util.Objects;

public final class SessionState {
    public final long bufferSize;
    public final int channelCount;
    public final MediaSnapshot format;
    public final long startTime;
    public final SourceKey sampleSource;
    public final long position;
    public final long endTime;
    public final int outputChannels;
    public final MediaSnapshot outputFormat;
    public final SourceKey outputSource;

    /**
     * Arguments are stored as given, with no checks; the four object fields may be null, which
     * equals and hashCode both tolerate.
     */
    public SessionState(long position, MediaSnapshot format, int channelCount, SourceKey sampleSource, long bufferSize, MediaSnapshot outputFormat, int outputChannels, SourceKey outputSource, long startTime, long endTime) {
        this.position = position;
        this.format = format;
        this.channelCount = channelCount;
        this.sampleSource = sampleSource;
        this.bufferSize = bufferSize;
        this.outputFormat = outputFormat;
        this.outputChannels = outputChannels;
        this.outputSource = outputSource;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so anything other than another SessionState compares
        // unequal.
        if (obj == null || SessionState.class != obj.getClass()) {
            return false;
        }
        SessionState sessionState = (SessionState) obj;
        // Primitives are compared with != and the four object fields with Objects.equals, so two
        // null formats or source keys count as equal.
        if (this.position != sessionState.position || this.channelCount != sessionState.channelCount || this.bufferSize != sessionState.bufferSize || this.outputChannels != sessionState.outputChannels || this.startTime != sessionState.startTime || this.endTime != sessionState.endTime || !Objects.equals(this.format, sessionState.format) || !Objects.equals(this.sampleSource, sessionState.sampleSource) || !Objects.equals(this.outputFormat, sessionState.outputFormat) || !Objects.equals(this.outputSource, sessionState.outputSource)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The same ten fields go to Objects.hash, keeping hashCode consistent with equals;
        // changing the field set in one method without the other breaks hash-based lookups.
        Object[] objArr = new Object[10];
        objArr[0] = Long.valueOf(this.position);
        objArr[1] = this.format;
        objArr[2] = Integer.valueOf(this.channelCount);
        objArr[3] = this.sampleSource;
        objArr[4] = Long.valueOf(this.bufferSize);
        objArr[5] = this.outputFormat;
        objArr[6] = Integer.valueOf(this.outputChannels);
        objArr[7] = this.outputSource;
        objArr[8] = Long.valueOf(this.startTime);
        objArr[9] = Long.valueOf(this.endTime);
        return Objects.hash(objArr);
    }
}
