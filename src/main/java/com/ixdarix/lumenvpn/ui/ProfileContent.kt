/*
 * Draws the profile tab as a column of cards, along with StatusBadge, the update card and the
 * premium dialog used elsewhere on the home screen. ProfileContent takes all its values from
 * parameters. A null profile means there is no account: a placeholder replaces the email, and the
 * plan, traffic, devices and logout are hidden. ProfileCard gives the cards their shared frame,
 * and gigabytes formats the byte counts for the traffic line.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.data.UserDevice
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.ui.components.DevicesCard
import com.ixdarix.lumenvpn.ui.theme.BorderGold
import com.ixdarix.lumenvpn.ui.theme.LumenGold
import com.ixdarix.lumenvpn.ui.theme.NightSurface
import com.ixdarix.lumenvpn.ui.theme.TextPrimary
import com.ixdarix.lumenvpn.ui.theme.TextSecondary
import java.util.Locale

/**
 * The profile tab: the account (email, plan, traffic, device limit) with refresh, the VPN settings
 * entry, the devices, the app update card, premium info and logout.
 */
@Composable
fun ProfileContent(
    modifier: Modifier,
    profile: UserProfile?,
    devices: List<UserDevice>,
    deviceLimit: Int,
    devicesError: String?,
    isLoading: Boolean,
    updateState: AppUpdateUi,
    isPremium: Boolean,
    onRefresh: () -> Unit,
    onReloadDevices: () -> Unit,
    onRemoveDevice: (String) -> Unit,
    onDownloadUpdate: () -> Unit,
    onCheckForUpdates: () -> Unit,
    onOpenVpnSettings: () -> Unit,
    uiSettings: VpnSettingsUi,
    onOpenPremium: () -> Unit,
    onLogout: () -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ProfileCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // Without an account the title falls back to a fixed placeholder, and the plan
                    // line is skipped.
                    Text(text = profile?.email ?: "Без аккаунта", color = TextPrimary, fontWeight = FontWeight.SemiBold)
                    if (profile != null) {
                        Text(text = profile.plan, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
                    }
                }
                if (isPremium) StatusBadge("Premium", LumenGold)
                // Refresh is disabled while isLoading is true.
                IconButton(onClick = onRefresh, enabled = !isLoading) {
                    ComposableSingletonsHomeScreenKtClosure10(currentComposer, 0)
                }
            }
            if (profile != null) {
                // The limit part is added only when trafficLimitBytes is above zero; zero or less
                // shows used traffic alone. For example, a used count of 1,610,612,736 bytes with
                // a limit of 10,737,418,240 reads 1.50 out of 10.00.
                val limit = if (profile.trafficLimitBytes > 0) " / ${gigabytes(profile.trafficLimitBytes)}" else ""
                Text(text = "Трафик ${gigabytes(profile.trafficUsedBytes)}$limit", color = TextSecondary)
            }
        }
        // ProfileCard puts the given modifier on its inner Column, so the tap area is the padded
        // content, not the whole Card.
        ProfileCard(modifier = Modifier.clickable(onClick = onOpenVpnSettings)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ComposableSingletonsHomeScreenKtClosure11(currentComposer, 0)
                Text(text = "Настройки VPN", color = TextPrimary, modifier = Modifier.weight(1f))
            }
        }
        if (profile != null) {
            // The device list needs an account, so it is shown only when profile is non-null.
            DevicesCard(devices, deviceLimit, devicesError, isLoading, onReloadDevices, onRemoveDevice)
        }
        // The update card is always shown, with or without an account.
        UpdateSettingsCard(updateState, onDownloadUpdate, onCheckForUpdates)
        // The premium entry appears only for users who are not premium. The logout button appears
        // only with an account and is disabled while loading.
        if (!isPremium) {
            OutlinedButton(onClick = onOpenPremium, modifier = Modifier.fillMaxWidth()) {
                Text(text = "Premium", color = LumenGold)
            }
        }
        if (profile != null) {
            TextButton(onClick = onLogout, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) {
                Text(text = "Выйти", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

@Composable
private fun ProfileCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The Card itself always fills the width. The caller's modifier goes to the inner Column,
    // ahead of the 16dp padding.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = NightSurface),
        border = BorderStroke(1.dp, BorderGold),
    ) {
        Column(modifier = modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

/**
 * The divisor is 2^30, so the value is in binary gigabytes; 536,870,912 bytes prints as 0.50.
 * Locale.US fixes the decimal mark to a point.
 */
private fun gigabytes(bytes: Long): String = "%.2f ГБ".format(Locale.US, bytes / 1_073_741_824.0)

/** A small coloured label. */
@Composable
internal fun StatusBadge(text: String, color: Color) {
    // A 999dp corner radius is larger than any badge's height, so the badge is always a pill. Its
    // background is the text colour at 16% alpha.
    Surface(shape = RoundedCornerShape(999.dp), color = color.copy(alpha = 0.16f)) {
        Text(
            text = text,
            color = color,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        )
    }
}

/** The app update card: the available version, download progress, status and errors, check and download. */
@Composable
fun UpdateSettingsCard(updateUi: AppUpdateUi, onDownloadUpdate: () -> Unit, onCheckForUpdate: (() -> Unit)?) {
    // The first argument is true only when availableVersion is neither null nor blank; it tells
    // the card content whether an update is on offer.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = NightSurface),
        border = BorderStroke(1.dp, BorderGold),
    ) {
        // Called, not passed as the content: the compiler gives a class that implements a composable
        // function type no erased invoke bridge, so Card's call through Function3 would fail.
        HomeScreenUpdateSettingsCardClosure(
            !updateUi.availableVersion.isNullOrBlank(), updateUi, onDownloadUpdate, onCheckForUpdate,
        )(this)
    }
}

/** Premium info: how to buy it, and close. */
@Composable
fun PremiumDialog(onDismiss: () -> Unit) {
    // The close button and a dismiss request both call onDismiss, so the dialog has no other
    // result.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { ComposableSingletonsHomeScreenKtClosure12(this, currentComposer, 0) }
        },
        title = { ComposableSingletonsHomeScreenKtClosure22() },
        text = { ComposableSingletonsHomeScreenKtClosure23() },
        containerColor = NightSurface,
    )
}
