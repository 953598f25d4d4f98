package app.textstyle;

import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.LinkInteractionListener;

import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
    /**
     * The link whose interaction listener, when it has one, receives each click.
     */
    public final LinkAnnotation link;

    public LinkSpan(LinkAnnotation link) {
        this.link = link;
    }

    @Override
    public final void onClick(View view) {
        LinkInteractionListener listener = link.getLinkInteractionListener();
        if (listener != null) listener.onClick(link);
    }
}
