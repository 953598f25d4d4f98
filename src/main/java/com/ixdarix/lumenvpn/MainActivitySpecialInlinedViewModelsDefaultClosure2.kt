package com.ixdarix.lumenvpn

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class MainActivitySpecialInlinedViewModelsDefaultClosure2(private val thisViewModels: ComponentActivity) :
    () -> ViewModelStore,
    Lambda<ViewModelStore>(0) {
    override fun invoke(): ViewModelStore {
        return thisViewModels.viewModelStore
    }
}
