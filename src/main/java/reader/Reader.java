package reader;

import io.ReadOptions;
import io.Source;

/**
 * Measures a source: its offset and its length, each with or without read options.
 */
public interface Reader {
    int getOffset(Source source);

    int getOffsetWith(Source source, ReadOptions options);

    int getLength(Source source);

    int getLengthWith(Source source, ReadOptions options);
}
