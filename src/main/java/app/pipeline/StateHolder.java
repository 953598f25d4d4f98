/*
 * Groups an AtomicReference that starts at null with a kotlinx Mutex, created unlocked by passing
 * false.
 */
package app.pipeline;

import kotlinx.coroutines.sync.Mutex;

import kotlinx.coroutines.sync.MutexKt;

import java.util.concurrent.atomic.AtomicReference;

public final class StateHolder {
  public final AtomicReference current;

  public final Mutex mutex;

  public StateHolder() {
    this.current = new AtomicReference<>(null);
    this.mutex = MutexKt.Mutex(false);
  }
}
