package app.textstyle;

import spans.ClickAction;

import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
    /**
     * Only effect is a NullPointerException when handler is null.
     */
    public final ClickAction handler;

    public LinkSpan(ClickAction handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        handler.getClass();
    }
}
