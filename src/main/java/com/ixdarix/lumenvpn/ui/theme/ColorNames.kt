@file:JvmName("ColorNames")

package com.ixdarix.lumenvpn.ui.theme

// The same colours under the lower-case names the theme and some screens use
// (a file of their own: on the JVM their getters would clash with the upper-case ones).
val lumenGold = LumenGold
val lumenViolet = LumenViolet
val nightBackground = NightBackground
val nightSurface = NightSurface
val nightSurface2 = NightSurface2
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val errorRed = ErrorRed
val borderGold = BorderGold
