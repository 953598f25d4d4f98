package app.pipeline;

import io.ReadOptions;

import io.Sink;

/**
 * Declares readAt, which takes a Sink, fd, length and ReadOptions.
 */
public interface PositionReader {
  int readAt(Sink sink, long fd, int length, ReadOptions options);
}
