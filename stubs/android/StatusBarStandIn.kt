package stubs.android

import android.app.StatusBarManager
import android.content.ComponentName
import android.graphics.drawable.Icon
import java.util.concurrent.Executor
import java.util.function.Consumer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowStatusBarManager

/**
 * Stand-in for the system UI's "add this tile?" prompt, which Robolectric leaves unanswered: it prints
 * the request and answers as a user who accepts, on the executor and callback it is given.
 */
@Implements(StatusBarManager::class)
class StatusBarStandIn : ShadowStatusBarManager() {
    @Implementation
    protected fun requestAddTileService(tile: ComponentName, label: CharSequence, icon: Icon, executor: Executor, callback: Consumer<Int>) {
        println("=== tile add request: $label")
        executor.execute { callback.accept(StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED) }
    }
}
