/*
 * Supplies view-model CreationExtras: the producer's result when it returns some, otherwise the
 * activity's default extras.
 */
package com.ixdarix.lumenvpn

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        // A missing producer and a null result both fall back.
        if (extras != null) {
            return extras
        }
        return activity.defaultViewModelCreationExtras
    }
}
