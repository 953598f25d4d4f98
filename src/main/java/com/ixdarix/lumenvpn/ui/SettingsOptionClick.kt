/*
 * Each time it is invoked, it calls onSelected with the option it was built with.
 */
package com.ixdarix.lumenvpn.ui

internal class SettingsOptionClick(
    private val onSelected: (Any?) -> Unit,
    private val option: Any?,
) : () -> Unit {
    override fun invoke() = onSelected(option)
}
