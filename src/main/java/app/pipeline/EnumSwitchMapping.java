/*
 * Declares an empty abstract class with no declared fields or methods.
 */
package app.pipeline;

public abstract class EnumSwitchMapping {}
