/*
 * Holds one shared Vector3 constant with x and y 0.1 and z zero.
 */
package app.pipeline;

import geometry.Vector3;

public abstract class Defaults {
  public static final Vector3 DEFAULT_OFFSET = new Vector3(0.1f, 0.1f, 0.0f);
}
