/*
 * Checks under Robolectric that LumenVpnApp's startup builds its stores, controller and
 * coordinator, and that each field in AppResources' nested classes resolves to a resource of
 * matching type and name.
 */
package com.ixdarix.lumenvpn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LumenVpnAppTest {
    @Test
    fun startCreatesStoresControllerAndCoordinator() {
        val app = RuntimeEnvironment.getApplication() as LumenVpnApp
        assertNotNull(app.sessionStore)
        assertNotNull(app.vpnSettingsStore)
        assertNotNull(app.vpnController)
        assertNotNull(app.autoConnectCoordinator)
    }

    @Test
    fun appResourcesIdsResolveToTheNamedResources() {
        val resources = RuntimeEnvironment.getApplication().resources
        // Each nested class stands for a resource type and each static int field for an id; the
        // field name equals the entry name with dots turned to underscores, so entry a.b is field
        // a_b.
        for (type in AppResources::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                val id = field.getInt(null)
                assertEquals(type.simpleName, resources.getResourceTypeName(id))
                assertEquals(field.name, resources.getResourceEntryName(id).replace('.', '_'))
            }
        }
    }
}
