/*
 * Returns the activity's viewModelStore each time it is invoked, reading the property at call time
 * rather than at construction.
 */
package com.ixdarix.lumenvpn

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore,
    Lambda<ViewModelStore>(0) {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
