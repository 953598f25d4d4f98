/*
 * Builds the VPN tab of the home screen: the profile header, the core and profile bar, the bottom
 * navigation, the error banner, the connection panel, the server search and sort controls, and the
 * server cards. The composables take their data and callbacks from the caller and keep only small
 * menu-open flags of their own. The plain functions below them write a local MutableState first,
 * so the screen changes in the same frame, and then call the callback. For tab, query, sort and
 * filter, that callback runs only when the new value differs from the one the caller already
 * holds. visibleServers turns the full server list, together with the query, filter, sort,
 * favourites and recents, into the ordered list that is shown.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.ui.components.AnimatedNavIcon
import com.ixdarix.lumenvpn.ui.components.ConnectOrbButton
import com.ixdarix.lumenvpn.ui.theme.BorderGold
import com.ixdarix.lumenvpn.ui.theme.ErrorRed
import com.ixdarix.lumenvpn.ui.theme.LumenGold
import com.ixdarix.lumenvpn.ui.theme.LumenOrange
import com.ixdarix.lumenvpn.ui.theme.NightSurface
import com.ixdarix.lumenvpn.ui.theme.SuccessGreen
import com.ixdarix.lumenvpn.ui.theme.TextPrimary
import com.ixdarix.lumenvpn.ui.theme.TextSecondary
import com.ixdarix.lumenvpn.vpn.VpnStatus

/** Top of the home screen: the active profile, its badge, the premium mark and the update dot; a tap opens the profile tab. */
@Composable
fun HomeHeader(profileName: String, badgeText: String?, isPremium: Boolean, hasUpdate: Boolean, onOpenProfile: () -> Unit) {
    // clickable comes before padding, so the padded area is part of the tap target and the whole
    // header row opens the profile.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenProfile).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Box stacks the update dot over the avatar, and TopEnd places it on the icon's upper
        // right corner.
        Box {
            Icon(Icons.Filled.AccountCircle, contentDescription = null, tint = LumenGold, modifier = Modifier.size(36.dp))
            if (hasUpdate) {
                Box(Modifier.align(Alignment.TopEnd).size(10.dp).background(LumenOrange, CircleShape))
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the name column all the width that is left, so the premium star stays
        // at the end and a long name is cut to one line with an ellipsis.
        Column(Modifier.weight(1f)) {
            Text(profileName, color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (badgeText != null) Text(badgeText, color = TextSecondary, style = MaterialTheme.typography.labelMedium)
        }
        if (isPremium) Icon(Icons.Filled.Star, contentDescription = "Premium", tint = LumenGold)
    }
}

/** The profiles bar: opens the profile library, and the core chips (collapsed to the effective core). */
@Composable
fun HybridProfilesBar(
    library: LocalProfileLibrary,
    corePreference: VpnCoreKind,
    isLoading: Boolean,
    onCoreChange: (VpnCoreKind) -> Unit,
    effectiveCore: VpnCoreKind,
    onOpenLibrary: () -> Unit = {},
) {
    // The flag is remembered and starts as false, so the bar first shows one chip. The flag is
    // handed to HybridItemsContent, which can collapse the row again through setExpanded.
    val expanded = remember { mutableStateOf(false) }
    // Every core kind, in declaration order, gets a chip when the row is expanded.
    val kinds = VpnCoreKind.entries
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The library button stays disabled while isLoading is true, so no profile switch starts
        // during a load.
        IconButton(onClick = onOpenLibrary, enabled = !isLoading) {
            Icon(Icons.Filled.SwapHoriz, contentDescription = "Профили и подписки")
        }
        if (expanded.value) {
            LazyRow(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The kinds, the current preference, the loading flag, the change callback and the
                // expanded state all go to HybridItemsContent, which draws the chips.
                b(kinds.size, null, HybridItemsContentType(HybridItemsKeyNull, kinds), HybridItemsContent(kinds, corePreference, isLoading, onCoreChange, expanded))
            }
        } else {
            // The label depends on the preference. When the preference is AUTO, it shows AUTO's
            // label, a dot, then the core actually in use. For any other preference it shows only
            // effectiveCore's label. The chip is always drawn as selected, and a tap only expands
            // the row.
            FilterChip(
                selected = true,
                onClick = { expanded.value = true },
                label = { Text(if (corePreference == VpnCoreKind.AUTO) "${corePreference.label} · ${effectiveCore.label}" else effectiveCore.label) },
                enabled = !isLoading,
            )
        }
    }
}

/** HybridItemsContent's menu state: a chosen core collapses the chips. */
internal fun setExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    // Writing the MutableState makes every composable that reads expanded recompose.
    expanded.value = value
}

/** Bottom navigation between the VPN and profile tabs; a back button while the library or the import dialog is open. */
@Composable
fun HomeNavigation(
    currentTab: HomeTab,
    onTabChange: (HomeTab) -> Unit,
    showBackButton: Boolean,
    enabled: Boolean,
    onClearOverlays: () -> Unit,
) {
    NavigationBar(containerColor = NightSurface) {
        // The back item comes first and has no enabled flag. It therefore stays usable even when
        // enabled is false and the two tab items are greyed out.
        if (showBackButton) {
            NavigationBarItem(
                selected = false,
                onClick = onClearOverlays,
                icon = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) },
            )
        }
        NavigationBarItem(
            selected = currentTab == HomeTab.VPN,
            onClick = { onTabChange(HomeTab.VPN) },
            enabled = enabled,
            icon = { AnimatedNavIcon(Icons.Filled.Shield, currentTab == HomeTab.VPN) },
            label = { ComposableSingletonsHomeScreenKtClosure24() },
        )
        NavigationBarItem(
            selected = currentTab == HomeTab.PROFILE,
            onClick = { onTabChange(HomeTab.PROFILE) },
            enabled = enabled,
            icon = { AnimatedNavIcon(Icons.Filled.Person, currentTab == HomeTab.PROFILE) },
            label = { ComposableSingletonsHomeScreenKtClosure25() },
        )
    }
}

/** Switches the tab at once on screen and reports it to the view model. */
fun changeTab(activeTab: HomeTab, onTabChange: (HomeTab) -> Unit, localTab: MutableState<HomeTab>, tab: HomeTab) {
    // The local state is written even when the tab is unchanged. The callback fires only on a real
    // change: with activeTab VPN, tapping VPN sets localTab and nothing more.
    localTab.value = tab
    if (tab != activeTab) onTabChange(tab)
}

/** An error or info message with a dismiss button. */
@Composable
fun ErrorBanner(message: String, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = NightSurface,
        border = BorderStroke(1.dp, ErrorRed.copy(alpha = 0.5f)),
    ) {
        // Padding is set only at the start, because the TextButton at the end brings its own inner
        // padding.
        Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(message, color = TextPrimary, modifier = Modifier.weight(1f))
            TextButton(onClick = onDismiss) { ComposableSingletonsHomeScreenKtClosure12(this, currentComposer, 0) }
        }
    }
}

/** Status, the connect orb and the session's stats. */
@Composable
fun ConnectionPanel(
    vpnStatus: VpnStatus,
    vpnError: String?,
    isConnected: Boolean,
    isConnecting: Boolean,
    selectedServer: ServerOption?,
    connectionStats: ConnectionStatsUi,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // In the ERROR state the text is vpnError when it is non-null, and the fixed fallback text
        // otherwise.
        val statusText = when (vpnStatus) {
            VpnStatus.CONNECTED -> "Подключено"
            VpnStatus.CONNECTING -> "Подключение"
            VpnStatus.DISCONNECTED -> "Не подключено"
            VpnStatus.ERROR -> vpnError ?: "Не удалось подключиться"
        }
        // The colour follows isConnected, not vpnStatus, so the two inputs are expected to agree.
        Text(statusText, color = if (isConnected) SuccessGreen else TextPrimary, style = MaterialTheme.typography.headlineSmall)
        // trim removes the leading space when the flag is empty.
        if (selectedServer != null) Text("${selectedServer.flag} ${selectedServer.displayName}".trim(), color = TextSecondary)
        // One orb serves both actions: its click runs onDisconnect while connected and onConnect
        // otherwise.
        ConnectOrbButton(isConnected, isConnecting, if (isConnected) onDisconnect else onConnect, null, currentComposer, 0, 8)
        if (isConnected) {
            // listOfNotNull drops a missing IP or country. With only a country the line is just
            // that country, and with both missing the string is empty and the line is skipped.
            val where = listOfNotNull(connectionStats.publicIp, connectionStats.publicCountry).joinToString(" · ")
            if (where.isNotEmpty()) Text(where, color = TextPrimary)
            Text("↓ ${connectionStats.downloadSpeedLabel}   ↑ ${connectionStats.uploadSpeedLabel}", color = TextPrimary)
            Text(
                "${connectionStats.sessionDurationLabel} · ↓ ${connectionStats.sessionDownloadedLabel} · ↑ ${connectionStats.sessionUploadedLabel}",
                color = TextSecondary,
            )
        }
    }
}

/** Search with clear, the sort menu, the filter chips, the counts, reload and the best server. */
@Composable
fun ServerControls(
    currentQuery: String,
    currentSort: ServerSortOption,
    currentFilter: ServerListFilter,
    isPinging: Boolean,
    visibleServersCount: Int,
    totalServersCount: Int,
    hasBestServer: Boolean,
    onQueryChange: (String) -> Unit,
    onSortChange: (ServerSortOption) -> Unit,
    onFilterChange: (ServerListFilter) -> Unit,
    onReloadServers: () -> Unit,
    onSelectBestServer: () -> Unit,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = currentQuery,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            trailingIcon = if (currentQuery.isNotEmpty()) ({ HomeScreenServerControlsClosure1x3(onQueryChange)() }) else null,
        )
        // One chip per ServerListFilter entry. Each chip is built from the current filter and
        // onFilterChange.
        val filters = ServerListFilter.entries
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            b(
                filters.size,
                null,
                HomeScreenServerControlsLambdaLambdaLambdaInlinedItemsDefaultClosure141x139x138x3(
                    HomeScreenServerControlsLambdaLambdaLambdaInlinedItemsDefaultClosure141x139x138x1, filters,
                ),
                HomeScreenServerControlsLambdaLambdaLambdaInlinedItemsDefaultClosure141x139x138x4(filters, currentFilter, onFilterChange),
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            ServerSortMenu(currentSort, onSortChange)
            // The counter shows the shown and the total number of servers, for example "12 / 40".
            // weight(1f) pushes the buttons to the end of the row.
            Text("$visibleServersCount / $totalServersCount", color = TextSecondary, modifier = Modifier.weight(1f))
            // Reload is disabled while a ping run is going on. The best-server button is enabled
            // only when hasBestServer is true.
            IconButton(onClick = onReloadServers, enabled = !isPinging) { Icon(Icons.Filled.Refresh, contentDescription = "Обновить") }
            TextButton(onClick = onSelectBestServer, enabled = hasBestServer) {
                Icon(Icons.Filled.Bolt, contentDescription = null)
                Text("Лучший сервер")
            }
        }
    }
}

/** The sort button and its menu of orders. */
@Composable
fun ServerSortMenu(currentSort: ServerSortOption, onSortChange: (ServerSortOption) -> Unit) {
    // The open flag is remembered per menu and starts closed. The menu content receives the flag
    // so that a choice can close it.
    val expanded = remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { expanded.value = true }) {
            Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = null)
            Text(currentSort.label)
        }
        // A tap outside the menu, or a back press, sets the flag to false.
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            HomeScreenServerSortMenuClosure1x4(expanded, onSortChange)(this, currentComposer, 0)
        }
    }
}

internal fun setServerSortMenuExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

/** Shown when no server passes the filter and the search. */
@Composable
fun EmptyServersCard(currentFilter: ServerListFilter, currentQuery: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = NightSurface),
        border = BorderStroke(1.dp, BorderGold),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("Нет доступных серверов", color = TextPrimary)
            // Blank parts are dropped. With an empty query the subtitle is just the filter label,
            // and with both parts it is "label · query".
            Text(listOf(currentFilter.label, currentQuery).filter { it.isNotBlank() }.joinToString(" · "), color = TextSecondary)
        }
    }
}

/** One server: select it, toggle it as a favourite; the recommended mark and its latency. */
@Composable
fun ServerCard(
    server: ServerOption,
    isSelected: Boolean,
    isRecommended: Boolean,
    isFavorite: Boolean,
    latencyPingOngoing: Boolean,
    onSelect: () -> Unit,
    onToggleFavorite: () -> Unit,
) {
    // Only a connectable server can be tapped to select it. Its favourite button has no enabled
    // flag and works either way. A selected server gets the LumenGold border instead of
    // BorderGold.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(enabled = server.connectable, onClick = onSelect),
        shape = RoundedCornerShape(16.dp),
        color = NightSurface,
        border = BorderStroke(1.dp, if (isSelected) LumenGold else BorderGold),
    ) {
        Row(Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${server.flag} ${server.displayName}".trim(), color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The latency text has three cases. A pingMs of 42 gives "42 ms". When pingMs is
                // null and a ping is running, it shows "…". Otherwise it shows "—".
                val latency = server.pingMs?.let { "$it ms" } ?: if (latencyPingOngoing) "…" else "—"
                // Blank country or protocol parts are left out, so the dots appear only between
                // fields that are present.
                Text(listOf(server.country, server.protocolLabel, latency).filter { it.isNotBlank() }.joinToString(" · "), color = TextSecondary)
                // The reason text appears in red only when unsupportedReason is non-null.
                server.unsupportedReason?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }
            }
            if (isRecommended) Icon(Icons.Filled.Bolt, contentDescription = "Рекомендуем", tint = LumenGold)
            // The icon drawn inside the favourite button is chosen by isFavorite.
            IconButton(onClick = onToggleFavorite) { HomeScreenServerCardClosure2x1x3x1(isFavorite)() }
        }
    }
}

/** Sets the search at once on screen and in the view model. */
fun changeQuery(serverQuery: String, onServerQueryChange: (String) -> Unit, localQuery: MutableState<String>, query: String) {
    // The screen follows the typing at once. The view model is called only when the text differs
    // from serverQuery, so repeating the current query sends nothing.
    localQuery.value = query
    if (query != serverQuery) onServerQueryChange(query)
}

/**
 * Same pattern as changeQuery: the local sort changes at once, and the callback fires only when
 * sort differs from serverSort.
 */
fun changeSort(serverSort: ServerSortOption, onServerSortChange: (ServerSortOption) -> Unit, localSort: MutableState<ServerSortOption>, sort: ServerSortOption) {
    localSort.value = sort
    if (sort != serverSort) onServerSortChange(sort)
}

/**
 * Same pattern for the filter. Choosing the filter already in force only rewrites the local state.
 */
fun changeFilter(serverFilter: ServerListFilter, onServerFilterChange: (ServerListFilter) -> Unit, localFilter: MutableState<ServerListFilter>, filter: ServerListFilter) {
    localFilter.value = filter
    if (filter != serverFilter) onServerFilterChange(filter)
}

/** Selects a server: it heads the recents on screen at once, then the view model saves the choice. */
fun selectServer(
    recentServerKeys: List<String>,
    onSelectServerOption: (ServerOption) -> Unit,
    onSelectServer: (String) -> Unit,
    localRecent: MutableState<List<String>>,
    server: ServerOption,
) {
    // Recents and favourites are matched through serverUiKey, not through the ServerOption
    // objects.
    val key = serverUiKey(server)
    // The new list is built from recentServerKeys, not from the local list. The key moves to the
    // front, any older copy is removed, and the list is cut to MAX_RECENT_SERVERS. For example,
    // [a, b, c] with b chosen becomes [b, a, c], and an 11th distinct key pushes out the oldest
    // one.
    localRecent.value = (listOf(key) + recentServerKeys.filter { it != key }).take(MAX_RECENT_SERVERS)
    // Only onSelectServerOption is called here; onSelectServer is not used in this function.
    onSelectServerOption(server)
}

/** Toggles a favourite on screen at once, then in the settings store. */
fun toggleFavorite(
    favoriteServerKeys: Set<String>,
    onToggleFavorite: (ServerOption) -> Unit,
    localFavorites: MutableState<Set<String>>,
    server: ServerOption,
) {
    val key = serverUiKey(server)
    // The toggle reads the favoriteServerKeys parameter, not localFavorites. For example, with {a}
    // given and a toggled, the local set becomes empty and onToggleFavorite still receives the
    // server.
    localFavorites.value = if (key in favoriteServerKeys) favoriteServerKeys - key else favoriteServerKeys + key
    onToggleFavorite(server)
}

/**
 * The upper bound on the length of the recents list built in selectServer.
 */
private const val MAX_RECENT_SERVERS = 10

/** The servers shown: the search (name, country, protocol, host), the filter and the order. */
fun visibleServers(
    servers: List<ServerOption>,
    query: String,
    filter: ServerListFilter,
    sort: ServerSortOption,
    favorites: Set<String>,
    recents: List<String>,
): List<ServerOption> {
    // The query is trimmed first, so a blank or all-space query matches every server.
    val needle = query.trim()
    // A server matches when any of its name, country, country code, protocol label or host
    // contains the needle, ignoring case. For example, the needle "de" matches a country code
    // "DE".
    val found = servers.filter { server ->
        needle.isEmpty() || listOf(server.displayName, server.country, server.countryCode, server.protocolLabel, server.host)
            .any { it.contains(needle, ignoreCase = true) }
    }
    val filtered = when (filter) {
        ServerListFilter.ALL -> found
        // FAVORITES and RECENT keep only servers whose key is in the given set or list. Search
        // runs before the filter, so both narrow the result together.
        ServerListFilter.FAVORITES -> found.filter { serverUiKey(it) in favorites }
        ServerListFilter.RECENT -> found.filter { serverUiKey(it) in recents }
    }
    // Each sort returns a new list. In LATENCY, a missing ping counts as Int.MAX_VALUE, so
    // unmeasured servers come after all measured ones. The sorts are stable, so equal keys keep
    // the order they had after filtering. NAME lowercases before comparing. COUNTRY and PROTOCOL
    // compare as written, with displayName as the tie-breaker.
    return when (sort) {
        ServerSortOption.LATENCY -> filtered.sortedBy { it.pingMs ?: Int.MAX_VALUE }
        ServerSortOption.COUNTRY -> filtered.sortedWith(compareBy({ it.country }, { it.displayName }))
        ServerSortOption.NAME -> filtered.sortedBy { it.displayName.lowercase() }
        ServerSortOption.PROTOCOL -> filtered.sortedWith(compareBy({ it.protocolLabel }, { it.displayName }))
    }
}
