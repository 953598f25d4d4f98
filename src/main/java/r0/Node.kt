// ComposeUiNode's constructor and setters, used by the inlined Layout pattern.
// ComposeUiNode is internal to compose-ui, so the values are read from its companion's public JVM
// getters and typed by their function shape.
@file:Suppress("ClassName", "UNCHECKED_CAST")

package r0

private val companion = Class.forName("androidx.compose.ui.node.ComposeUiNode").getField("Companion").get(null)

private fun companionValue(getter: String): Any = companion.javaClass.getMethod(getter).invoke(companion)

/** A setter applied to the current node: node.(value) -> Unit. */
typealias h_2 = Function2<Any, *, Unit>

/** The node constructor. */
typealias n_2 = () -> Any

object i_2 {
    @JvmField val b: n_2 = companionValue("getConstructor") as n_2
    @JvmField val c: h_2 = companionValue("getSetModifier") as h_2
    @JvmField val d: h_2 = companionValue("getSetResolvedCompositionLocals") as h_2
    @JvmField val e: h_2 = companionValue("getSetMeasurePolicy") as h_2
    @JvmField val f: h_2 = companionValue("getSetCompositeKeyHash") as h_2
}
