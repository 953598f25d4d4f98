/*
 * Builds the VPN settings sheet and the rows its items use. VpnSettingsSheet opens a modal bottom
 * sheet whose LazyColumn lists the items in a fixed order, two of them only when the settings call
 * for them. Each item gets settings and at most one callback, so values flow down from
 * VpnSettingsUi and every change goes back up. The toggle and action rows share SettingsRowText.
 * None of the rows keeps state of its own. Each row also has a form taking a Composer and changed
 * bits, which wraps the source form in a composable lambda.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.ui.theme.TextSecondary

/**
 * The VPN settings sheet opened from the profile tab: automation, routing, tunnel parameters and
 * quick access, one item each, every change handed to its callback; all rows are disabled while
 * the settings are being saved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VpnSettingsSheet(
    settings: VpnSettingsUi,
    onDismiss: () -> Unit,
    onSmartAutoChange: (Boolean) -> Unit,
    onAutoConnectUntrustedWifiChange: (Boolean) -> Unit,
    onAutoConnectMobileNetworkChange: (Boolean) -> Unit,
    onBypassRussianSitesChange: (Boolean) -> Unit,
    onIpv6Change: (Boolean) -> Unit,
    onOpenSplitTunneling: () -> Unit,
    onDnsModeChange: (DnsMode) -> Unit,
    onCustomDnsChange: (String) -> Unit,
    onMtuChange: (Int) -> Unit,
    onPreferredProtocolChange: (PreferredVpnProtocol) -> Unit,
    onOpenQuickSettingsHelp: () -> Unit,
) {
    // skipPartiallyExpanded opens the sheet straight to full height with no half-open stop. The
    // state is remembered, so it survives recomposition of the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        // Items carry no keys, so each is identified by its position. The 20 dp side padding and
        // the 12 dp spacing apply to every item alike.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each item runs its closure: the lowered ones with the item's composer, the source ones
            // called directly (as function objects their JVM bridges do not reach the composable body).
            item { ComposableSingletonsHomeScreenKtClosure13(this, currentComposer, 0) }
            // This item is listed only while settings.message is non-null. Because items are
            // positional, its appearance shifts every later item down by one index.
            if (settings.message != null) {
                item { HomeScreenVpnSettingsSheetClosure1x1x1x1(settings)(this) }
            }
            item { ComposableSingletonsHomeScreenKtClosure14(this) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x2(settings, onSmartAutoChange)(this) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x3(settings, onAutoConnectUntrustedWifiChange)(this, currentComposer, 0) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x4(settings, onAutoConnectMobileNetworkChange)(this, currentComposer, 0) }
            item { ComposableSingletonsHomeScreenKtClosure15(this) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x5(settings, onBypassRussianSitesChange)(this, currentComposer, 0) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x6(settings, onIpv6Change)(this, currentComposer, 0) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x7(settings, onOpenSplitTunneling)(this, currentComposer, 0) }
            item { ComposableSingletonsHomeScreenKtClosure16(this) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x8(settings, onPreferredProtocolChange)(this, currentComposer, 0) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x9(settings, onDnsModeChange)(this, currentComposer, 0) }
            // The custom DNS field is listed only in DnsMode.CUSTOM. When settings arrive with any
            // other dnsMode, the field and its slot disappear.
            if (settings.dnsMode == DnsMode.CUSTOM) {
                item { HomeScreenVpnSettingsSheetClosure1x1x1x10(settings, onCustomDnsChange)(this) }
            }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x11(settings, onMtuChange)(this) }
            item { ComposableSingletonsHomeScreenKtClosure19(this) }
            item { HomeScreenVpnSettingsSheetClosure1x1x1x12(settings, onOpenQuickSettingsHelp)(this) }
            // This button calls the same onDismiss as the sheet's own dismiss request, so the
            // caller handles both ways out alike.
            item {
                TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                    ComposableSingletonsHomeScreenKtClosure12(this, currentComposer, 0)
                }
            }
        }
    }
}

/** A section heading of the settings sheet. */
@Composable
fun SettingsSectionTitle(title: String) {
    // fontWeight replaces only the weight of labelMedium. In a list spaced 12 dp, like the
    // sheet's, the 8 dp top padding makes the gap above a heading 20 dp.
    Text(
        text = title,
        modifier = Modifier.padding(top = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
    )
}

/** A setting with a title, an explanation and a switch; a tap anywhere on the row toggles it. */
@Composable
fun SettingsToggleRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The whole row is the toggle: a tap calls onCheckedChange with the opposite of checked, so
    // true becomes false. The switch moves only when the caller passes the new value back in.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // weight(1f) gives the text whatever width the switch leaves, so long text wraps instead
        // of pushing the switch out of the row.
        SettingsRowText(title, subtitle, Modifier.weight(1f))
        // A null onCheckedChange leaves the switch display-only, so the row's toggleable receives
        // the tap. enabled goes to both, so they grey out together.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

/** A setting with a title, an explanation and a button that starts its action. */
@Composable
fun SettingsActionRow(
    title: String,
    subtitle: String,
    actionLabel: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Unlike the toggle row, this row takes no clicks itself. Only the button runs onClick, and
    // enabled greys it out.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SettingsRowText(title, subtitle, Modifier.weight(1f))
        OutlinedButton(onClick = onClick, enabled = enabled) {
            // The button's label comes from this closure, built from actionLabel and invoked with
            // the button's RowScope and the current composer.
            HomeScreenSettingsActionRowClosure1x1x2(actionLabel)(this, currentComposer, 0)
        }
    }
}

/** A titled row of chips, one per option; the chip of [selected] is marked, a tap picks its option. */
@Composable
fun <T> SettingsChoiceBlock(
    title: String,
    options: List<T>,
    selected: T,
    label: (T) -> String,
    enabled: Boolean,
    onSelected: (T) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = title, style = MaterialTheme.typography.bodyLarge)
        // A LazyRow, so chips that don't fit the width scroll horizontally rather than wrapping.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // T is erased on the JVM, so these casts to Any? parameter types pass without any
            // runtime check.
            @Suppress("UNCHECKED_CAST")
            val itemContent = HomeScreenSettingsChoiceBlockLambdaLambdaLambdaInlinedItemsDefaultClosure175x174x173x4(
                options, selected, onSelected as (Any?) -> Unit, enabled, label as (Any?) -> String,
            )
            // b, from ShortNames, calls LazyListScope.items(count, key, contentType, itemContent)
            // through a method handle. count is options.size, so an empty list shows no chips. The
            // null key leaves each chip identified by its index.
            b(
                options.size,
                null,
                HomeScreenSettingsChoiceBlockLambdaLambdaLambdaInlinedItemsDefaultClosure175x174x173x3(
                    HomeScreenSettingsChoiceBlockLambdaLambdaLambdaInlinedItemsDefaultClosure175x174x173x1, options,
                ),
                P.a_2(-632812321, itemContent, true),
            )
        }
    }
}

/**
 * Shows the title in bodyLarge above the subtitle in bodySmall and TextSecondary, 2 dp apart. The
 * caller's modifier carries the Row weight, which only the calling row's RowScope can create.
 */
@Composable
private fun SettingsRowText(title: String, subtitle: String, modifier: Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(text = title, style = MaterialTheme.typography.bodyLarge)
        Text(text = subtitle, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
    }
}

// The rows in the lowered form their lowered callers use: the arguments, then the composer and the
// changed bits. Those bits describe the row's own parameters, which it compares itself, so the
// wrapping lambda runs with none (as AuthScreen's lowered form).

@JvmName("SettingsToggleRowLowered")
internal fun SettingsToggleRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    composer: Composer,
    changed: Int,
) {
    // The lambda captures every argument, so the row's body runs in the passed composer with
    // exactly the values the caller gave.
    val content: @Composable () -> Unit = { SettingsToggleRow(title, subtitle, checked, enabled, onCheckedChange) }
    // On the JVM, a composable lambda with no parameters is a Function2 taking the Composer and
    // the changed bits, so this cast calls its body directly.
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, 0)
}

/**
 * On the JVM the composable SettingsActionRow takes these same parameters, with a Composer and an
 * Int appended. This overload therefore needs its own JVM name, as do the other two.
 */
@JvmName("SettingsActionRowLowered")
internal fun SettingsActionRow(
    title: String,
    subtitle: String,
    actionLabel: String,
    enabled: Boolean,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    // Wraps the call the same way as the toggle row's form above.
    val content: @Composable () -> Unit = { SettingsActionRow(title, subtitle, actionLabel, enabled, onClick) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, 0)
}

@JvmName("SettingsChoiceBlockLowered")
internal fun <T> SettingsChoiceBlock(
    title: String,
    options: List<T>,
    selected: T,
    label: (T) -> String,
    enabled: Boolean,
    onSelected: (T) -> Unit,
    composer: Composer,
    changed: Int,
) {
    val content: @Composable () -> Unit = { SettingsChoiceBlock(title, options, selected, label, enabled, onSelected) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, 0)
}
