package stubs.android

import android.app.PendingIntent
import android.service.quicksettings.TileService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTileService

/**
 * Stand-in for the system UI that hosts Quick Settings tiles, which Robolectric lacks for the
 * PendingIntent form of startActivityAndCollapse (API 34+): it sends the intent, as the host does.
 */
@Implements(TileService::class)
class TileHostStandIn : ShadowTileService() {
    @Implementation
    protected fun startActivityAndCollapse(pendingIntent: PendingIntent) {
        pendingIntent.send()
    }
}
