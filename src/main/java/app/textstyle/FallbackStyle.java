package app.textstyle;

import features.FeatureCheck;

import app.ui.FlowHolder;

public final class FallbackStyle {
    public static final FlowHolder defaultSettings;

    static {
        FlowHolder holder = new FlowHolder(4, false);
        // Fallback stays null whenever FeatureCheck reports the feature unsupported.
        holder.fallback = FeatureCheck.isSupported() ? holder.createFallback() : null;
        defaultSettings = holder;
    }
}
