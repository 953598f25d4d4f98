package com.ixdarix.lumenvpn.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.data.HybridCoreConfig
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.vpn.HybridAndroidBinary
import com.ixdarix.lumenvpn.vpn.VpnStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

class MainViewModel(app: Application) : AndroidViewModel(app) {
    private val app = app as LumenVpnApp
    private val vpn = this.app.vpnController
    private var library = this.app.profileLibraryStore.read()
    private val profileMutation = Mutex()
    private val _uiState = MutableStateFlow(
        MainUiState(
            subscriptionUrl = library.lastSubscriptionUrl,
            profileName = library.activeProfile?.name ?: "",
            savedProfiles = library.profiles,
            activeProfileId = library.activeProfileId,
            corePreference = library.activeProfile?.coreKind ?: library.lastCoreKind
        )
    )
    private var changingCore = false

    fun setCore(core: VpnCoreKind) {
        if (_uiState.value.isLoading || vpn.status.value == VpnStatus.CONNECTING) return
        viewModelScope.launch {
          profileMutation.withLock {
              val selected = _uiState.value.corePreference
              val wasConnected = vpn.status.value == VpnStatus.CONNECTED
              val profile = localProfile()
              val format = profile?.format ?: LocalProfileFormat.XRAY_SUBSCRIPTION
              changingCore = true
              _uiState.update { it.copy(isChangingCore = true, errorMessage = null) }
              var reconnected = false
              try {
                  val state = _uiState.value
                  val requested = HybridCoreConfig.resolve(format, core, state.subscriptionBody, state.selectedServerKey)
                  require(HybridAndroidBinary.available(app, requested)) { "${requested.label} отсутствует в APK" }
                  if (state.subscriptionBody != null) withContext(Dispatchers.IO, MainViewModelSetCoreClosure1x1x3(this@MainViewModel, requested, state, format, core))
                  _uiState.update { it.copy(corePreference = core) }
                  if (wasConnected) {
                      val option = allServers().first { it.selectionKey == state.selectedServerKey }
                      reconnected = true
                      connectInternal(option, state.subscriptionBody!!, state.settings)
                      check(withTimeout(45_000, MainViewModelSetCoreStatusClosure1x1x1(this@MainViewModel)) == VpnStatus.CONNECTED) { "Новое ядро не подключилось" }
                  }
                  if (profile != null) {
                      val updated = library.profiles.map { if (it.id == profile.id) it.copy(coreKind = core) else it }
                      saveLibrary(library.copy(profiles = updated))
                  } else saveLibrary(library.copy(activeCoreKind = core))
              } catch (exception: CancellationException) { throw exception } catch (exception: Exception) {
                  // Roll back to the previous core and bring the connection back if it was restarted
                  _uiState.update { it.copy(corePreference = selected) }
                  if (wasConnected && reconnected) {
                      val value = _uiState.value
                      val option = allServers().firstOrNull { it.selectionKey == value.selectedServerKey }
                      if (option != null) connectInternal(option, value.subscriptionBody!!, value.settings)
                  }
                  _uiState.update { it.copy(errorMessage = exception.message ?: "Не удалось сменить ядро") }
              } finally { changingCore = false; _uiState.update { it.copy(isChangingCore = false) } }
          }
        }
    }
}
