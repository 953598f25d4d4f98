/*
 * Draws the favorite icon on a server card. When favorite is true it shows a filled heart in the
 * theme's secondary color, and otherwise an outlined heart in TextSecondary. The content
 * description names the action a tap would take, not the current state.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.ixdarix.lumenvpn.ui.theme.TextSecondary

internal class HomeScreenServerCardClosure2x1x3x1(private val favorite: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val icon = if (favorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder
        val contentDescription = if (favorite) "Убрать из избранного" else "Добавить в избранное"
        val tint = if (favorite) MaterialTheme.colorScheme.secondary else TextSecondary
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = tint
        )
    }
}
