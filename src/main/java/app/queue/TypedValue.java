/*
 * Builds a fixed value from a TypedValueSpec, keeping its start mark, text and kind after checking
 * them, and shows the kind through TypeNames in toString.
 */
package app.queue;

import naming.TypeNames;

import app.events.TypedValueSpec;

import java.util.Objects;
import java.util.Optional;

public final class TypedValue {

  public final Optional label;

  public final String value;

  public final int kind;

  public TypedValue(TypedValueSpec spec) {
    Optional label = spec.startMark;
    Objects.requireNonNull(label);

    this.label = label;

    // endMark is checked for null but is not stored.
    Objects.requireNonNull(spec.endMark);
    String value = spec.text;
    Objects.requireNonNull(value);

    this.value = value;

    int kind = spec.kind;
    // A kind of zero is rejected with the same NullPointerException that the null checks throw.
    if (kind == 0) throw new NullPointerException();

    this.kind = kind;
  }

  @Override
  public final String toString() {
    return "<"
        + TypedValue.class.getName()
        + " (type="
        + TypeNames.describe(this.kind)
        + ", value="
        + this.value
        + ")>";
  }
}
