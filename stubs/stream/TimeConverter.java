// Stand-in for the media library's seek time converter.
package stream;

public interface TimeConverter {
    long timeToTarget(long timeUs);
}
