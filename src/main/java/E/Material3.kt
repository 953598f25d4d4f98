// The short names of material3 1.3.1 that the lowered files use. Each lowered
// composable is the real JVM method, found once and called with exactly its arguments (masks included).
@file:Suppress("ClassName", "FunctionName", "ObjectPropertyName")

package E

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MenuItemColors
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.SelectableChipElevation
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/**
 * The JVM shape of a composable content slot with no parameters: it receives the Composer and its
 * changed flags, and FilterChip, OutlinedTextField and DropdownMenuItem take their slots in this
 * form.
 */
private typealias Slot = Function2<Composer, Int, Any?>

/** Finds the public static [name] of material3's [owner] with these parameter types (void return). */
private fun material3(owner: String, name: String, vararg parameters: Class<*>): MethodHandle =
    MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.material3.$owner"), name,
        MethodType.methodType(Void.TYPE, parameters),
    )

/**
 * These are the primitive class objects for long, int, boolean and float. findStatic matches
 * parameter types exactly, so a boxed type here would make the lookup fail with
 * NoSuchMethodException.
 */
private val J = java.lang.Long.TYPE
private val I = Integer.TYPE
private val Z = java.lang.Boolean.TYPE
private val F = java.lang.Float.TYPE
/**
 * Reference types repeated across the signatures below: the Composer, the Modifier, and Function2
 * for content slots.
 */
private val C = Composer::class.java
private val M = Modifier::class.java
private val S = Function2::class.java

/**
 * Calls the owner's public static no-argument getter once and casts its result. The cast is
 * unchecked, so T is only as right as the getter chosen.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> local(owner: String, getter: String): ProvidableCompositionLocal<T> =
    MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.material3.$owner"), getter,
        MethodType.methodType(ProvidableCompositionLocal::class.java),
    ).invokeWithArguments() as ProvidableCompositionLocal<T>

/** LocalColorScheme (internal in material3; read through its public JVM getter). */
object a0_2 {
    // Read when a0_2 is first initialized. If the getter cannot be found, initialization fails and
    // every use of the object throws.
    @JvmField val a: ProvidableCompositionLocal<ColorScheme> = local("ColorSchemeKt", "getLocalColorScheme")
}

/** LocalTypography (internal in material3; read through its public JVM getter). */
object k3 {
    /**
     * The same lookup for the typography local, done once, when k3 is first initialized.
     */
    @JvmField val a: ProvidableCompositionLocal<Typography> = local("TypographyKt", "getLocalTypography")
}

/** Text(text: String, ...) of TextKt: Text--4IGK_g. */
object d3 {
    /**
     * Resolved once at object initialization. The 21 types must follow Text's JVM parameters in
     * order: color, fontSize, letterSpacing and lineHeight travel as raw longs, overflow as an
     * int, and the three trailing ints are the changed words and the default mask.
     */
    private val text = material3(
        "TextKt", "Text--4IGK_g", String::class.java, M, J, J, FontStyle::class.java,
        FontWeight::class.java, FontFamily::class.java, J, TextDecoration::class.java,
        TextAlign::class.java, J, I, Z, I, I, Function1::class.java, TextStyle::class.java, C, I, I, I,
    )

    /**
     * invokeWithArguments boxes every argument and converts each back to the handle's parameter
     * type, so the count must stay at 21. Nullable references pass as null, while the primitives
     * are always supplied.
     */
    @JvmStatic fun b(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: FontStyle?,
        fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long,
        textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) {
        // Unlike reflection, a MethodHandle call lets an exception from Text propagate as thrown,
        // without an InvocationTargetException wrapper.
        this.text.invokeWithArguments(
            text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing,
            textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout,
            style, composer, changed, changed1, defaults,
        )
    }

    /** The same call where a colour is given as a Color (the lower-case colour names). */
    @JvmStatic fun b(
        text: String, modifier: Modifier?, color: Color, fontSize: Long, fontStyle: FontStyle?,
        fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long,
        textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = b(
        text, modifier, color.value.toLong(), fontSize, fontStyle, fontWeight, fontFamily, letterSpacing,
        textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout,
        style, composer, changed, changed1, defaults,
    )
}

/** Icon(imageVector, ...) of IconKt: Icon-ww6aTOc. */
object y0_2 {
    /**
     * Seven JVM parameters: the image, its description, the modifier and a raw long tint, then the
     * composer, the changed flags and the default mask.
     */
    private val icon = material3("IconKt", "Icon-ww6aTOc", ImageVector::class.java, String::class.java, M, J, C, I, I)

    /**
     * The defaults mask is passed on unchanged, so Icon itself decides from its bits which of the
     * given arguments to replace.
     */
    @JvmStatic fun a(
        imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Long,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        icon.invokeWithArguments(imageVector, contentDescription, modifier, tint, composer, changed, defaults)
    }

    /**
     * Color.value is an unsigned long and toLong keeps all 64 bits, so the same raw colour reaches
     * the long overload.
     */
    @JvmStatic fun a(
        imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Color,
        composer: Composer, changed: Int, defaults: Int,
    ) = a(imageVector, contentDescription, modifier, tint.value.toLong(), composer, changed, defaults)
}

/** CircularProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap): -LxG7B9w. */
object c2 {
    /**
     * strokeWidth travels as a float, color and trackColor as raw longs and strokeCap as an int,
     * followed by the composer, changed flags and default mask.
     */
    private val indicator = material3("ProgressIndicatorKt", "CircularProgressIndicator-LxG7B9w", M, J, F, J, I, C, I, I)

    @JvmStatic fun a(
        modifier: Modifier?, color: Long, strokeWidth: Float, trackColor: Long, strokeCap: Int,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        // All eight arguments reach the indicator in the order of the lookup.
        indicator.invokeWithArguments(modifier, color, strokeWidth, trackColor, strokeCap, composer, changed, defaults)
    }
}

/** FilterChip (the 12-parameter form of ChipKt). */
object X_2 {
    /**
     * Sixteen JVM parameters: the twelve chip arguments, then the composer, two changed words and
     * the default mask. The label and both icons are content slots.
     */
    private val chip = material3(
        "ChipKt", "FilterChip", Z, Function0::class.java, S, M, Z, S, S, Shape::class.java,
        SelectableChipColors::class.java, SelectableChipElevation::class.java, BorderStroke::class.java,
        MutableInteractionSource::class.java, C, I, I, I,
    )

    /**
     * label must be given, while the icon slots and styling objects may be null, and defaults is
     * handed through untouched.
     */
    @JvmStatic fun a(
        selected: Boolean, onClick: () -> Unit, label: Slot, modifier: Modifier?, enabled: Boolean,
        leadingIcon: Slot?, trailingIcon: Slot?, shape: Shape?, colors: SelectableChipColors?,
        elevation: SelectableChipElevation?, border: BorderStroke?,
        interactionSource: MutableInteractionSource?, composer: Composer, changed: Int, changed1: Int,
        defaults: Int,
    ) {
        chip.invokeWithArguments(
            selected, onClick, label, modifier, enabled, leadingIcon, trailingIcon, shape, colors,
            elevation, border, interactionSource, composer, changed, changed1, defaults,
        )
    }
}

/** OutlinedTextField(value: String, ...) of OutlinedTextFieldKt (23 parameters). */
object S1_2 {
    /**
     * Twenty-eight JVM parameters: the 23 field arguments, then the composer, three changed words
     * and the default mask. The seven parameters from label to supportingText are content slots.
     */
    private val field = material3(
        "OutlinedTextFieldKt", "OutlinedTextField", String::class.java, Function1::class.java, M, Z, Z,
        TextStyle::class.java, S, S, S, S, S, S, S, Z, VisualTransformation::class.java,
        KeyboardOptions::class.java, KeyboardActions::class.java, Z, I, I,
        MutableInteractionSource::class.java, Shape::class.java, TextFieldColors::class.java, C, I, I, I, I,
    )

    /**
     * maxLines and minLines are plain ints and singleLine is a boolean. Any Slot may be null for
     * an absent decoration.
     */
    @JvmStatic fun a(
        value: String, onValueChange: (String) -> Unit, modifier: Modifier?, enabled: Boolean,
        readOnly: Boolean, textStyle: TextStyle?, label: Slot?, placeholder: Slot?, leadingIcon: Slot?,
        trailingIcon: Slot?, prefix: Slot?, suffix: Slot?, supportingText: Slot?, isError: Boolean,
        visualTransformation: VisualTransformation?, keyboardOptions: KeyboardOptions?,
        keyboardActions: KeyboardActions?, singleLine: Boolean, maxLines: Int, minLines: Int,
        interactionSource: MutableInteractionSource?, shape: Shape?, colors: TextFieldColors?,
        composer: Composer, changed: Int, changed1: Int, changed2: Int, defaults: Int,
    ) {
        // The argument order mirrors the lookup exactly. Swapping two same-typed neighbours such
        // as maxLines and minLines would still invoke, but would pass the wrong values.
        field.invokeWithArguments(
            value, onValueChange, modifier, enabled, readOnly, textStyle, label, placeholder, leadingIcon,
            trailingIcon, prefix, suffix, supportingText, isError, visualTransformation, keyboardOptions,
            keyboardActions, singleLine, maxLines, minLines, interactionSource, shape, colors, composer,
            changed, changed1, changed2, defaults,
        )
    }
}

/** TextButton of ButtonKt (dialog confirm and dismiss buttons). */
object K0_2 {
    /**
     * content is a Function3 because the button's content runs in a RowScope and also receives the
     * composer and its changed flags.
     */
    private val button = material3(
        "ButtonKt", "TextButton", Function0::class.java, M, Z, Shape::class.java, ButtonColors::class.java,
        ButtonElevation::class.java, BorderStroke::class.java, PaddingValues::class.java,
        MutableInteractionSource::class.java, Function3::class.java, C, I, I,
    )

    /**
     * Thirteen arguments in all. The shape, colours, elevation, border, padding and interaction
     * source may be null, and defaults is passed on unchanged.
     */
    @JvmStatic fun j(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, content: Function3<RowScope, Composer, Int, *>,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        button.invokeWithArguments(
            onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource,
            content, composer, changed, defaults,
        )
    }
}

/**
 * DropdownMenuItem (AndroidMenu.android.kt) in the outlined form its callers use: text, onClick, composer and changed
 * are read; the other arguments are the placeholders of parameters the call leaves at their
 * defaults, so the real method gets the mask 0x1FC (modifier, icons, enabled, colours, padding,
 * interaction source).
 */
object s_2 {
    /**
     * Twelve JVM parameters: the text slot, onClick, modifier, two icon slots, enabled, colours,
     * padding and interaction source, then the composer, changed flags and default mask.
     */
    private val item = material3(
        "AndroidMenu_androidKt", "DropdownMenuItem", S, Function0::class.java, M, S, S, Z,
        MenuItemColors::class.java, PaddingValues::class.java, MutableInteractionSource::class.java, C, I, I,
    )

    /**
     * There is no defaults parameter because the mask is fixed at the call, so the values passed
     * for modifier through interactionSource all sit under set mask bits.
     */
    @JvmStatic fun b(
        text: Slot, onClick: () -> Unit, modifier: Modifier?, leadingIcon: Slot?, trailingIcon: Slot?,
        enabled: Boolean, colors: MenuItemColors?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, composer: Composer, changed: Int,
    ) {
        // 0x1FC is binary 111111100. Bits 0 and 1 (text, onClick) are clear, while bits 2 to 8
        // mark modifier, leadingIcon, trailingIcon, enabled, colors, contentPadding and
        // interactionSource as defaulted.
        item.invokeWithArguments(
            text, onClick, modifier, leadingIcon, trailingIcon, enabled, colors, contentPadding,
            interactionSource, composer, changed, 0x1FC,
        )
    }
}
