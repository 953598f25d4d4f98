/*
 * Shows the account's devices in a bordered card: a header with the count against the limit and a
 * reload button, an optional error line, then one DeviceRow per device. The card only lays things
 * out; reload and removal go out through onReload and onRemove. isLoading disables every button in
 * the card while it is true.
 */
package com.ixdarix.lumenvpn.ui.components

// Not DevicesCard.kt: the Compose compiler would name this file's singletons ComposableSingletons$DevicesCardKt,
// the JVM name the first commit's ComposableSingletons.DevicesCardKt already holds.

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.data.UserDevice
import com.ixdarix.lumenvpn.ui.theme.BorderGold
import com.ixdarix.lumenvpn.ui.theme.NightSurface
import com.ixdarix.lumenvpn.ui.theme.TextPrimary
import com.ixdarix.lumenvpn.ui.theme.TextSecondary

/** The account's devices against the limit, with reload and, per device, remove. */
@Composable
fun DevicesCard(
    devices: List<UserDevice>,
    deviceLimit: Int,
    devicesError: String?,
    isLoading: Boolean,
    onReload: () -> Unit,
    onRemove: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = NightSurface),
        border = BorderStroke(1.dp, BorderGold),
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The count is devices.size with no cap. Three devices against a limit of 5 read
                // 3/5, and six would read 6/5. weight(1f) keeps the reload button at the right
                // edge.
                Text(
                    text = "Устройства ${devices.size}/$deviceLimit",
                    color = TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = onReload, enabled = !isLoading) {
                    ComposableSingletons.DevicesCardKt.lambda_1(this, currentComposer, 0)
                }
            }
            // The error line doesn't hide the list: rows for any devices held are still drawn
            // below it.
            if (devicesError != null) {
                Text(text = devicesError, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            // A plain Column, not a lazy list, so every row is composed at once. An empty list
            // leaves only the header.
            devices.forEach { device -> DeviceRow(device, onRemove, isLoading) }
        }
    }
}

/** One device: model and system, and remove for every device but the current one. */
@Composable
internal fun DeviceRow(device: UserDevice, onRemove: (String) -> Unit, isLoading: Boolean) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            // Falls back to hwid when the model is null, so every row has a title.
            Text(text = device.deviceModel ?: device.hwid, color = TextPrimary)
            // Null parts are dropped before joining. A platform of Android with a null osVersion
            // shows just Android, and both null give an empty line.
            Text(
                text = listOfNotNull(device.platform, device.osVersion).joinToString(" "),
                color = TextSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The current device gets no remove button.
        if (!device.isCurrent) {
            // Passes the device's hwid to onRemove. The button is disabled while isLoading is
            // true, like reload.
            TextButton(onClick = { onRemove(device.hwid) }, enabled = !isLoading) {
                ComposableSingletons.DevicesCardKt.lambda_2(this, currentComposer, 0)
            }
        }
    }
}
