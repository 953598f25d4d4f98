/*
 * Renders the body of the update settings card from an AppUpdateUi value and a separate available
 * flag. Content runs top to bottom: a header row with the installed version and an optional badge,
 * then an update or up-to-date message, then optional progress, status and error lines, and last
 * one full-width button. The available flag picks both the message and the button. When available
 * is true the button calls onDownloadUpdate; otherwise it calls the optional onCheckForUpdate.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.BuildConfig

import com.ixdarix.lumenvpn.ui.theme.NightBackground
import com.ixdarix.lumenvpn.ui.theme.TextPrimary
import com.ixdarix.lumenvpn.ui.theme.TextSecondary

/**
 * Content of the update settings card: current version, available update,
 * download progress, status and the download / check button.
 */
internal class HomeScreenUpdateSettingsCardClosure(
    private val available: Boolean,
    private val updateUi: AppUpdateUi,
    private val onDownloadUpdate: () -> Unit,
    private val onCheckForUpdate: (() -> Unit)?
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text column all width left over after the badge, which
                // pushes the badge to the right end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Обновления",
                        color = TextPrimary,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The installed version comes from BuildConfig.VERSION_NAME, the build's own
                    // version name, not from updateUi.
                    Text(
                        text = "Установлена версия ${BuildConfig.VERSION_NAME}",
                        color = TextSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The badge depends only on mandatory and not on available, so it can appear even
                // when no update is offered.
                if (updateUi.mandatory) {
                    StatusBadge("Важно", MaterialTheme.colorScheme.error)
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The available flag is passed in apart from updateUi and decides both this message
            // block and which of the two buttons is drawn at the end.
            if (available) {
                Text(
                    text = "Доступна версия " + updateUi.availableVersion,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold
                )
                // isNullOrBlank skips null, empty and whitespace-only changelogs, so no gap is
                // left for them; after this check the value is used directly as non-null text.
                if (!updateUi.changelog.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = updateUi.changelog,
                        color = TextSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            } else {
                Text(
                    text = "Установлена актуальная версия",
                    color = TextSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // A null progress hides both the bar and the percentage; any non-null value, including
            // 0, shows them.
            if (updateUi.progress != null) {
                Spacer(modifier = Modifier.height(10.dp))
                // Clamping to 0..1 keeps out-of-range progress from overfilling the bar, and the
                // 999.dp corner radius rounds the 6.dp-high bar into a pill.
                LinearProgressIndicator(
                    progress = { updateUi.progress.coerceIn(0f, 1f) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(6.dp)
                        .clip(RoundedCornerShape(999.dp)),
                    color = MaterialTheme.colorScheme.secondary,
                    trackColor = NightBackground
                )
                // The label uses the same clamp and then truncates with toInt: 0.456 gives 45%,
                // 1.3 gives 100% and -0.2 gives 0%.
                Text(
                    text = "${(updateUi.progress.coerceIn(0f, 1f) * 100).toInt()}%",
                    color = TextSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // Status and error lines use the same blank check; the error line uses the theme's
            // error color so it stands apart from the status text.
            if (!updateUi.statusLabel.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = updateUi.statusLabel,
                    color = TextSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            if (!updateUi.errorMessage.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = updateUi.errorMessage,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            if (available) {
                // Download is disabled only while isBusy, whatever onCheckForUpdate holds; its
                // content comes from HomeScreenUpdateSettingsCardClosure1x1x3 built from the same
                // updateUi.
                Button(
                    onClick = onDownloadUpdate,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !updateUi.isBusy,
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                    content = { HomeScreenUpdateSettingsCardClosure1x1x3(updateUi)(this, currentComposer, 0) }
                )
            } else {
                // The check button is disabled while busy or when no onCheckForUpdate callback
                // exists; the safe call in onClick makes a click with a null callback do nothing.
                OutlinedButton(
                    onClick = { onCheckForUpdate?.invoke() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !updateUi.isBusy && onCheckForUpdate != null,
                    content = { HomeScreenUpdateSettingsCardClosure1x1x5(updateUi)(this, currentComposer, 0) }
                )
            }
        }
    }
}
