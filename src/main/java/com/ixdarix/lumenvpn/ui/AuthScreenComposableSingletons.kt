/*
 * Keeps one shared instance for each of the six lambdas defined alongside it, each created when
 * the object is first accessed by passing an integer, the object itself and false to a_2.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.Composer
import P.a_2

internal object AuthScreenComposableSingletons {
    val lambda1: Function2<Composer, Int, Any?> = a_2(-1392382128, AuthEmailLabel, false)
    val lambda2: Function2<Composer, Int, Any?> = a_2(1611933359, AuthEmailPlaceholder, false)
    val lambda3: Function2<Composer, Int, Any?> = a_2(-1801204537, AuthPasswordLabel, false)
    /**
     * Typed as Function3 because AuthContinueWithoutAccountButton takes a RowScope argument
     * besides the composer and changed; the other five take only those two.
     */
    val lambda4: Function3<Any?, Composer, Int, Any?> = a_2(149779648, AuthContinueWithoutAccountButton, false)
    val lambda5: Function2<Composer, Int, Any?> = a_2(-920097790, AuthScreenEmpty, false)
    val lambda6: Function2<Composer, Int, Any?> = a_2(499495681, AuthScreenError, false)
}
