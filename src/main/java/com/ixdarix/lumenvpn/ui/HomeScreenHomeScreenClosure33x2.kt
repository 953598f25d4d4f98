/*
 * Renders the home tab navigation bar from captured values and shares two overlay flags with the
 * caller. Tab picks go through changeTab with the shared tab state.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class HomeScreenHomeScreenClosure33x2(
    private val currentTab: HomeTab,
    private val activeTab: HomeTab,
    private val localTab: MutableState<HomeTab>,
    private val onTabChange: (HomeTab) -> Unit,
    private val isLoading: Boolean,
    private val isConnecting: Boolean,
    private val showProfileLibrary: MutableState<Boolean>,
    private val showPersonalImport: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val tab = currentTab
        // Tabs Bar
        HomeNavigation(
            currentTab = tab,
            onTabChange = localTab.toHomeTabChanger(activeTab, onTabChange),
            showBackButton = showProfileLibrary.value || showPersonalImport.value,
            enabled = !isLoading && !isConnecting,
            onClearOverlays = { showProfileLibrary.hideOverlay(); showPersonalImport.hideOverlay() }
        )
    }
}

private fun MutableState<HomeTab>.toHomeTabChanger(
    activeTab: HomeTab,
    onTabChange: (HomeTab) -> Unit
): (HomeTab) -> Unit = { tab -> changeTab(activeTab, onTabChange, this, tab) }

private fun MutableState<Boolean>.hideOverlay() {
    value = false
}
