package com.ixdarix.lumenvpn.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.ixdarix.lumenvpn.ui.theme.LumenViolet
import com.ixdarix.lumenvpn.ui.theme.NightBackground
import com.ixdarix.lumenvpn.ui.theme.NightSurface

/** Full-screen night backdrop behind the auth card: a faint violet glow fading into the night background. */
@Composable
fun LumenBackground() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(LumenViolet.copy(alpha = 0.16f), NightSurface, NightBackground),
                ),
            ),
    )
}

/**
 * Caption under the title that corporate builds ([com.ixdarix.lumenvpn.BuildConfig.CORP_BUILD])
 * show. The repo holds no text for it and this build is not corporate, so it shows nothing.
 */
@Composable
fun CorpCaption() {
}
