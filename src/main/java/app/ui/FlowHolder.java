package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.emoji2.text.EmojiCompat;

import app.textstyle.BooleanValue;
import app.textstyle.SpanDrawing;

/**
 * One class for several holders, picked by kind; kind 4 (app.textstyle.FallbackStyle) holds the
 * load state of the emoji font as fallback: true once EmojiCompat has loaded it, constant false
 * once loading failed.
 */
public final class FlowHolder {
    public final int kind;
    public final boolean flag;
    public State fallback;

    public FlowHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public final State createFallback() {
        EmojiCompat emojiCompat = EmojiCompat.get();
        if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return new BooleanValue(true);
        }
        MutableState loaded = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
        emojiCompat.registerInitCallback(new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {
                loaded.setValue(true);
                fallback = new BooleanValue(true);
            }

            @Override
            public void onFailed(Throwable throwable) {
                fallback = SpanDrawing.falseValue;
            }
        });
        return loaded;
    }
}
