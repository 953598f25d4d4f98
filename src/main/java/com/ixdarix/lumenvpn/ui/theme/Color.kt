@file:JvmName("Palette")

package com.ixdarix.lumenvpn.ui.theme

import androidx.compose.ui.graphics.Color

// "Night Lumen" palette: gold and violet accents on a near-black night background.
val LumenGold = Color(0xFFFBBF24)
val LumenOrange = Color(0xFFF97316)
val LumenViolet = Color(0xFFA78BFA)
val NightBackground = Color(0xFF0A0A0F)
val NightSurface = Color(0xFF14141C)
val NightSurface2 = Color(0xFF1E1E2A)
val TextPrimary = Color(0xFFF5F5F7)
val TextSecondary = Color(0xFF9CA3AF)
val ErrorRed = Color(0xFFF87171)
val SuccessGreen = Color(0xFF34D399)

// Gold at the 0.18 alpha that Theme.kt gives the outline.
val BorderGold = Color(0x2EFBBF24)

/** The colours in the raw Long form the lowered files read through ColorKt's getters. */
object ColorKt {
    @JvmStatic fun getLumenGold(): Long = LumenGold.value.toLong()
    @JvmStatic fun getSuccessGreen(): Long = SuccessGreen.value.toLong()
    @JvmStatic fun getTextSecondary(): Long = TextSecondary.value.toLong()
    @JvmStatic fun getNightBackground(): Long = NightBackground.value.toLong()
}
