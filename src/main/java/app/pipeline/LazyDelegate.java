/*
 * Implements Reader by forwarding each offset and length query, with or without ReadOptions, to
 * the Reader given at construction, which is held inside a Lazy and unwrapped on every call.
 */
package app.pipeline;

import kotlin.LazyKt;

import kotlin.Lazy;

import io.ReadOptions;

import io.Source;

import reader.Reader;

public final class LazyDelegate implements Reader {
  public final Lazy delegateRef;

  public LazyDelegate(Reader reader) {
    super();
    // lazyOf wraps a value that already exists, so getValue returns this same reader at once and
    // nothing is computed later.
    this.delegateRef = LazyKt.lazyOf(reader);
  }

  @Override
  public final int getOffset(Source source) {
    return ((Reader) this.delegateRef.getValue()).getOffset(source);
  }

  @Override
  public final int getOffsetWith(Source source, ReadOptions options) {
    return ((Reader) this.delegateRef.getValue()).getOffsetWith(source, options);
  }

  @Override
  public final int getLength(Source source) {
    return ((Reader) this.delegateRef.getValue()).getLength(source);
  }

  @Override
  public final int getLengthWith(Source source, ReadOptions options) {
    return ((Reader) this.delegateRef.getValue()).getLengthWith(source, options);
  }
}
