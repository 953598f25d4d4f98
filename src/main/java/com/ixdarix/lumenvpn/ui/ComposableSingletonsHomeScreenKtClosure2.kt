package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKtClosure2 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(imageVector = j0.c_2.I(), contentDescription = "Очистить поиск")
    }
}
