package session;

import kotlinx.coroutines.CoroutineScope;

/**
 * The context a session is made in: the coroutine scope its scheduler runs in.
 */
public final class Context2 {
    public final CoroutineScope scope;

    public Context2(CoroutineScope scope) {
        this.scope = scope;
    }
}
