// ui-semantics short names.
@file:Suppress("ClassName", "FunctionName")

package y0

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

typealias v_2 = SemanticsPropertyReceiver

/**
 * The properties lambda is typed (Any?) -> Unit and cast to a receiver lambda. On the JVM both are
 * one-argument functions, so the semantics block hands the receiver in as that argument.
 */
object l_2 {
    /** Modifier.semantics(mergeDescendants, properties). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun a(modifier: Modifier, mergeDescendants: Boolean, properties: (Any?) -> Unit): Modifier =
        modifier.semantics(mergeDescendants, properties as SemanticsPropertyReceiver.() -> Unit)
}

object t_2 {
    /**
     * setRole-kuIjeqM is the JVM name of the Role setter. It takes the Role as its underlying int
     * because Role is an inline value class.
     */
    private val setRole = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.ui.semantics.SemanticsPropertiesKt"), "setRole-kuIjeqM",
        MethodType.methodType(Void.TYPE, SemanticsPropertyReceiver::class.java, Integer.TYPE),
    )

    /** role = the Role of this raw value (0 is Role.Button), as SemanticsPropertiesKt sets it. */
    @JvmStatic fun e(receiver: SemanticsPropertyReceiver, role: Int) {
        setRole.invokeWithArguments(receiver, role)
    }

    @JvmStatic fun d(receiver: SemanticsPropertyReceiver, description: String) {
        // Uses the contentDescription extension property, which writes the text into the
        // receiver's semantics.
        receiver.contentDescription = description
    }
}

object r_2 {
    /**
     * Exposes the StateDescription key as a static Java field.
     */
    @JvmField val b: SemanticsPropertyKey<String> = SemanticsProperties.StateDescription
}

