/*
 * Builds one shared FlowHolder when the class is first initialized; it gets a fallback only if
 * EmojiCompat is already configured at that moment, and this is never checked again.
 */
package app.textstyle;

import androidx.emoji2.text.EmojiCompat;

import app.ui.FlowHolder;

public final class FallbackStyle {
    public static final FlowHolder defaultSettings;

    static {
        FlowHolder holder = new FlowHolder(4, false);
        // Fallback stays null whenever EmojiCompat is not configured.
        holder.fallback = EmojiCompat.isConfigured() ? holder.createFallback() : null;
        defaultSettings = holder;
    }
}
