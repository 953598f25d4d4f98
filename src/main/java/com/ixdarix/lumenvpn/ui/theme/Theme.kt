package com.ixdarix.lumenvpn.ui.theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixdarix.lumenvpn.data.VpnCoreKind

/**
 * Dark Material 3 color scheme for the "Night Lumen" palette: gold primary,
 * violet secondary, near-black background. Roles not set here keep the
 * dark scheme defaults.
 */
private val scheme: ColorScheme = darkColorScheme(
    primary = lumenGold,
    onPrimary = Color(0xFF0A0A0F),
    secondary = lumenViolet,
    background = nightBackground,
    onBackground = textPrimary,
    surface = nightSurface,
    onSurface = textPrimary,
    surfaceVariant = nightSurface2,
    onSurfaceVariant = textSecondary,
    error = errorRed,
    outline = borderGold,
)

private val typography: Typography = Typography(
    headlineLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 32.sp, letterSpacing = (-0.5).sp),
    titleMedium = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 16.sp),
    bodyMedium = TextStyle(fontSize = 14.sp, lineHeight = 20.sp),
    labelSmall = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 11.sp, letterSpacing = 0.5.sp),
)

/**
 * App theme. When [coreAccent] is on, the primary and secondary colors and
 * the outline follow an accent picked from [currentCore]:
 *
 *  - [VpnCoreKind.MIHOMO]    → violet accent
 *  - [VpnCoreKind.SING_BOX]  → teal accent
 *  - any other core          → sky-blue accent
 *
 * When [coreAccent] is off, the fixed gold accent is used.
 */
@Composable
fun LumenVpnTheme(
    currentCore: VpnCoreKind = VpnCoreKind.XRAY,
    coreAccent: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Accent changes animate over 240 ms.
    val tokenSpec = tween<Color>(durationMillis = 240)
    val accentTarget: Color = if (!coreAccent) {
        lumenGold
    } else when (currentCore) {
        VpnCoreKind.XRAY      -> Color(0xFF38BDF8) //  sky blue
        VpnCoreKind.MIHOMO    -> Color(0xFFA78BFA) //  violet
        VpnCoreKind.SING_BOX  -> Color(0xFF5EEAD4) //  teal
        else         -> Color(0xFF38BDF8) //  sky blue
    }
    val animatedAccent by animateColorAsState(
        targetValue = accentTarget,
        animationSpec = tokenSpec,
        label = "core-accent",
    )
    // The accent re-tints primary, secondary and outline; every other role is taken from the base scheme.
    val _xOrig = scheme
    val base = ColorScheme(
        primary = animatedAccent,
        onPrimary = _xOrig.onPrimary,
        primaryContainer = _xOrig.primaryContainer,
        onPrimaryContainer = _xOrig.onPrimaryContainer,
        inversePrimary = _xOrig.inversePrimary,
        secondary = animatedAccent,
        onSecondary = _xOrig.onSecondary,
        secondaryContainer = _xOrig.secondaryContainer,
        onSecondaryContainer = _xOrig.onSecondaryContainer,
        tertiary = _xOrig.tertiary,
        onTertiary = _xOrig.onTertiary,
        tertiaryContainer = _xOrig.tertiaryContainer,
        onTertiaryContainer = _xOrig.onTertiaryContainer,
        background = _xOrig.background,
        onBackground = _xOrig.onBackground,
        surface = _xOrig.surface,
        onSurface = _xOrig.onSurface,
        surfaceVariant = _xOrig.surfaceVariant,
        onSurfaceVariant = _xOrig.onSurfaceVariant,
        surfaceTint = _xOrig.surfaceTint,
        inverseSurface = _xOrig.inverseSurface,
        inverseOnSurface = _xOrig.inverseOnSurface,
        error = _xOrig.error,
        onError = _xOrig.onError,
        errorContainer = _xOrig.errorContainer,
        onErrorContainer = _xOrig.onErrorContainer,
        outline = animatedAccent.copy(alpha = 0.18f),
        outlineVariant = _xOrig.outlineVariant,
        scrim = _xOrig.scrim,
        surfaceBright = _xOrig.surfaceBright,
        surfaceContainer = _xOrig.surfaceContainer,
        surfaceContainerHigh = _xOrig.surfaceContainerHigh,
        surfaceContainerHighest = _xOrig.surfaceContainerHighest,
        surfaceContainerLow = _xOrig.surfaceContainerLow,
        surfaceContainerLowest = _xOrig.surfaceContainerLowest,
        surfaceDim = _xOrig.surfaceDim,
    )
    MaterialTheme(
        colorScheme = base,
        typography = typography,
        content = content,
    )
}
