/*
 * Checks that normalize clamps the MTU between 1280 and 9000 and trims, deduplicates, validates
 * and caps the DNS entries. It also trims the package names and filters out invalid ones.
 */
package com.ixdarix.lumenvpn.vpn

import org.junit.Assert.assertEquals
import org.junit.Test

class VpnRuntimeOptionSanitizerTest {
    @Test
    fun optionsAreClampedAndInvalidEntriesDropped() {
        val options = VpnRuntimeOptionSanitizer.normalize(
            VpnRuntimeOptions(
                mtu = 100,
                dnsServers = listOf(" 1.1.1.1 ", "1.1.1.1", "[2606:4700::1111]", "dns.example", "256.1.1.1", "01.2.3.4x", "") +
                    (1..10).map { "10.0.0.$it" },
                excludedPackages = setOf(" com.example.app ", "app", "1bad.pkg", "org.ok_2"),
            ),
        )
        assertEquals(1280, options.mtu)
        assertEquals(listOf("1.1.1.1", "2606:4700:0:0:0:0:0:1111") + (1..6).map { "10.0.0.$it" }, options.dnsServers)
        assertEquals(setOf("com.example.app", "org.ok_2"), options.excludedPackages)
        assertEquals(9000, VpnRuntimeOptionSanitizer.normalize(VpnRuntimeOptions(mtu = 10_000)).mtu)
    }
}
