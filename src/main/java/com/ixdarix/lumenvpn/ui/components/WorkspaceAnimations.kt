/*
 * Draws a navigation icon that, when active, sits on a rounded pill whose diagonal gradient
 * highlight drifts back and forth. AnimatedNavIcon gets the highlight phase from
 * rememberAmbientProgress, which runs an endless 0 to 1 reversing animation only while the
 * lifecycle is at least STARTED and system animators are enabled, and otherwise returns a fixed
 * 0.5. The lifecycle flag lives in remembered state updated by an observer, so a start or stop
 * recomposes and switches between the animated and static paths.
 */
package com.ixdarix.lumenvpn.ui.components

import android.animation.ValueAnimator

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.ixdarix.lumenvpn.ui.theme.TextSecondary

@Composable
fun AnimatedNavIcon(
    image: ImageVector,
    isActive: Boolean,
    contentDescription: String? = null,
) {
    val tint = MaterialTheme.colorScheme.primary
    // Inactive icons skip the animation entirely and take the midpoint, so only the active tab
    // runs a transition.
    val progress = if (isActive) rememberAmbientProgress("active-tab", durationMillis = 3_000) else 0.5f
    Box(
        modifier = Modifier
            .size(58.dp, 34.dp)
            .drawBehind {
                if (isActive) {
                    val radius = 16.dp.toPx()
                    // The peak stop maps progress 0..1 onto 0.12..0.88, keeping it strictly
                    // between the end stops at 0 and 1; progress 0.5 gives 0.12 + 0.38 = 0.5, the
                    // centre.
                    drawRoundRect(
                        brush = Brush.linearGradient(
                            0f to tint.copy(alpha = 0.12f),
                            (0.12f + progress * 0.76f) to tint.copy(alpha = 0.38f),
                            1f to tint.copy(alpha = 0.12f),
                            start = Offset.Zero,
                            end = Offset(size.width, size.height),
                        ),
                        cornerRadius = CornerRadius(radius, radius),
                    )
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = image,
            contentDescription = contentDescription,
            tint = if (isActive) tint else TextSecondary,
        )
    }
}

@Composable
fun rememberAmbientProgress(label: String, durationMillis: Int): Float {
    val lifecycleOwner = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle so a different owner gets fresh state seeded from its current state.
    val resumed = remember(lifecycleOwner) {
        mutableStateOf(lifecycleOwner.currentState.isAtLeast(Lifecycle.State.STARTED))
    }
    DisposableEffect(lifecycleOwner) {
        // Every event re-reads currentState instead of inspecting the event, so ON_START and
        // ON_STOP alike set the flag correctly.
        val observer = LifecycleEventObserver { _, _ ->
            resumed.value = lifecycleOwner.currentState.isAtLeast(Lifecycle.State.STARTED)
        }
        lifecycleOwner.addObserver(observer)
        onDispose { lifecycleOwner.removeObserver(observer) }
    }
    // Static midpoint while the screen is not started or system animations are off.
    if (!resumed.value || !ValueAnimator.areAnimatorsEnabled()) return 0.5f
    val transition = rememberInfiniteTransition(label = label)
    // With Reverse repeat, one full sweep out and back takes twice durationMillis, so the active
    // tab's 3000 gives a 6 second cycle.
    return transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "$label-progress",
    ).value
}
