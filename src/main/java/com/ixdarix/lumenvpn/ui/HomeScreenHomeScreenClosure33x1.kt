/*
 * Builds the home screen's top area as a composable lambda object that stacks the header over the
 * hybrid profiles bar. Plain values are captured at construction. The MutableState fields are
 * shared with the caller, so the header's profile tap and the bar's library button write back to
 * it.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.vpn.VpnStatus

internal class HomeScreenHomeScreenClosure33x1(
    private val localLibrary: LocalProfileLibrary,
    private val profile: UserProfile?,
    private val isPremium: Boolean,
    private val effectiveUpdate: AppUpdateUi,
    private val activeTab: HomeTab,
    private val localTab: MutableState<HomeTab>,
    private val onTabChange: (HomeTab) -> Unit,
    private val corePreference: VpnCoreKind,
    private val isLoading: Boolean,
    private val vpnStatus: VpnStatus,
    private val onCoreChange: (VpnCoreKind) -> Unit,
    private val effectiveCore: VpnCoreKind,
    private val showProfileLibrary: MutableState<Boolean>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Header & Profiles Bar
        val activeProfileName = localLibrary.profiles.find { it.id == localLibrary.selectedId }?.name
            ?: profile?.email ?: ""
        // A selected local profile sets the badge even if no entry matched; a signed-in user
        // without a selection gets no badge.
        val badgeText = when {
            localLibrary.selectedId != null -> "Личный профиль"
            profile == null -> "Без аккаунта"
            else -> null
        }
        Column {
        HomeHeader(
            profileName = activeProfileName,
            badgeText = badgeText,
            isPremium = isPremium,
            hasUpdate = !effectiveUpdate.availableVersion.isNullOrBlank(),
            onOpenProfile = { localTab.selectProfileTab(activeTab, onTabChange) }
        )

        HybridProfilesBar(
            library = localLibrary,
            corePreference = corePreference,
            isLoading = isLoading || vpnStatus == VpnStatus.CONNECTING,
            onCoreChange = onCoreChange,
            effectiveCore = effectiveCore,
            onOpenLibrary = { showProfileLibrary.value = true },
        )
        }
    }
}

/**
 * Passes the receiver as changeTab's state argument with PROFILE as the target.
 */
private fun MutableState<HomeTab>.selectProfileTab(
    activeTab: HomeTab,
    onTabChange: (HomeTab) -> Unit
) = changeTab(activeTab, onTabChange, this, HomeTab.PROFILE)
