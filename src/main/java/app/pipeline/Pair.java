/*
 * Holds one Resolver and one Binding together as two final fields.
 */
package app.pipeline;

import binding.Binding;

import resolve.Resolver;

public final class Pair {
  public final Resolver first;

  public final Binding second;

  public Pair(Resolver first, Binding second) {
    this.first = first;
    this.second = second;
  }
}
