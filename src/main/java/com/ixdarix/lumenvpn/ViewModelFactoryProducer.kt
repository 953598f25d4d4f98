/*
 * Supplies the activity's default view model factory by reading the property on every call, so the
 * producer holds nothing but the activity.
 */
package com.ixdarix.lumenvpn

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ViewModelFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory,
    Lambda<ViewModelProvider.Factory>(0) {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
