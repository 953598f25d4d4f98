/*
 * Combines the raw java.util.List with Kotlin's KMappedMarker marker interface, adding no members.
 */
package app.collections;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.List;

public interface ExtendedList extends List, KMappedMarker {
}
