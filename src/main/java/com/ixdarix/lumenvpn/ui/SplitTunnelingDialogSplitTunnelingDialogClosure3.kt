/*
 * Renders the split-tunneling dialog body as a column. The column holds a description, a search
 * field, a count of selected apps, and then one of three things: a loading row, an empty message
 * or a weighted lazy list of filteredApps. The query value is read through queryValue and written
 * through setQuery. Selection is read through selectedApps and handed to each list item. The
 * search callback and the list content are cached in the composer and rebuilt only when the values
 * they capture change, so recomposition keeps the same lambda instances otherwise.
 */
package com.ixdarix.lumenvpn.ui

import E.S1_2
import E.c2
import E.d3
import E.k3
import H.d0_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.CompositionLocalMap
import T.a_2
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.LayoutWeightElement
import com.ixdarix.lumenvpn.R
import com.ixdarix.lumenvpn.data.InstalledApp
import com.ixdarix.lumenvpn.ui.theme.textSecondary
import r.T_2
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * Implements (Composer, Int) -> Unit so an instance can stand where a lambda taking the composer
 * and a changed-bits mask is expected; the four constructor values are read only inside invoke.
 */
internal class SplitTunnelingDialogSplitTunnelingDialogClosure3(
    private val query: d0_2<Any?>,
    private val isLoading: Boolean,
    private val filteredApps: List<InstalledApp>,
    private val selection: d0_2<Any?>,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Skipping is considered only when the low two bits of changed equal 2, e.g. changed = 6
        // gives 6 and 3 = 2, while changed = 7 gives 3 and composes; even then the body is skipped
        // only if composer.skipping is true.
        if ((changed and 3) == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        val modifier = Modifier
        // The same element feeds the column modifier, the search field and the base of the loading
        // row modifier.
        val fillMaxWidth: FillElement = androidx.compose.foundation.layout.c_2.a
        val columnModifier: Modifier = androidx.compose.foundation.layout.c_2.f(fillMaxWidth, 0.0f, 520, 1)
        val spacing = r.i_2(10)
        val columnPolicy: MeasurePolicy = r.u_2.a(spacing, Alignment.Start, composer, 6)
        val impl = composer

        // Column layout node
        val columnKeyHash = impl.P_3
        val columnLocalMap: CompositionLocalMap = impl.m()
        val columnMaterialized: Modifier = a_2.d(composer, columnModifier)
        // This constructor and the setter values below are reused by the loading row, so both
        // nodes go through the same sequence of calls.
        val constructor: r0.n_2 = r0.i_2.b
        impl.W()
        if (impl.O) {
            impl.l(constructor)
        } else {
            impl.f0()
        }
        val setMeasurePolicy: r0.h_2 = r0.i_2.e
        H.d_2.P(composer, setMeasurePolicy, columnPolicy)
        val setLocalMap: r0.h_2 = r0.i_2.d
        H.d_2.P(composer, setLocalMap, columnLocalMap)
        val setKeyHash: r0.h_2 = r0.i_2.f
        // The key-hash setter is applied only when impl.O is set or the stored value no longer
        // matches columnKeyHash, so an unchanged hash causes no extra write.
        if (impl.O || impl.I() != columnKeyHash) {
            A.k_2.q(columnKeyHash, impl, columnKeyHash, setKeyHash)
        }
        val setModifier: r0.h_2 = r0.i_2.c
        H.d_2.P(composer, setModifier, columnMaterialized)

        val description = o.b_2.n(composer, R.string.split_tunneling_description)
        val descriptionColor = textSecondary
        val localTypography = k3.a
        d3.b(
            description, null, descriptionColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            impl.k(localTypography).k, composer, 384, 0, 65530
        )

        // Search field bound to the query state
        val queryText = queryValue(query)
        impl.S(919416211)
        val queryChanged = impl.f(query)
        var cachedOnQueryChange = impl.I()
        val empty: Any = Composer.Empty
        // The callback is rebuilt only when query changed or nothing is cached yet; otherwise the
        // stored instance is reused, so the search field sees a stable onQueryChange.
        if (queryChanged || cachedOnQueryChange === empty) {
            cachedOnQueryChange = { value: String ->
                setQuery(query, value)
            }
            impl.c0(cachedOnQueryChange)
        }
        @Suppress("UNCHECKED_CAST")
        val onQueryChange = cachedOnQueryChange as (String) -> Unit
        impl.p(false)
        val singletons = ComposableSingletons.SplitTunnelingDialogKt
        // The text comes from queryValue(query) and edits go through setQuery(query, value), so a
        // typed value returns as queryText on the next composition.
        S1_2.a(
            queryText, onQueryChange, fillMaxWidth, false, false, null, singletons.lambda_4, null,
            singletons.lambda_5,
            P.f_2.b(2012239834, SplitTunnelingDialogSplitTunnelingDialogClosure3x1x2(query), composer), null, null, null,
            false, null, null, null, true, 0, 0, null, null, null, composer, 907542912, 12582912, 0, 8256696
        )

        val selectedCountRes = R.string.split_tunneling_selected_count
        // Only the size of selectedApps(selection) is used, e.g. three selected apps gives format
        // argument 3 for the selected-count string.
        val formatArgs = arrayOf<Any?>(selectedApps(selection).size)
        impl.k(LocalConfiguration)
        d3.b(
            impl.k(LocalContext).resources.getString(selectedCountRes, *formatArgs),
            null, textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            impl.k(localTypography).n, composer, 384, 0, 65530
        )

        // Loading is checked first, so while loading the indicator shows even if filteredApps is
        // empty, and the empty message appears only after loading ends.
        if (isLoading) {
            impl.S(-1561732937)
            // Row hosting the progress indicator
            val rowModifier: Modifier = androidx.compose.foundation.layout.a_2.i(fillMaxWidth, 0.0f, 28, 1)
            val rowPolicy: MeasurePolicy = T_2.a(Arrangement.Center, Alignment.Top, composer, 6)
            val rowKeyHash = impl.P_3
            val rowLocalMap: CompositionLocalMap = impl.m()
            val rowMaterialized: Modifier = a_2.d(composer, rowModifier)
            impl.W()
            if (impl.O) {
                impl.l(constructor)
            } else {
                impl.f0()
            }
            H.d_2.P(composer, setMeasurePolicy, rowPolicy)
            H.d_2.P(composer, setLocalMap, rowLocalMap)
            if (impl.O || impl.I() != rowKeyHash) {
                A.k_2.q(rowKeyHash, impl, rowKeyHash, setKeyHash)
            }
            H.d_2.P(composer, setModifier, rowMaterialized)
            c2.a(null, 0L, 0.0f, 0L, 0, composer, 0, 31)
            impl.p(true)
            impl.p(false)
        } else if (filteredApps.isEmpty()) {
            impl.S(-1561302595)
            d3.b(
                o.b_2.n(composer, R.string.split_tunneling_empty),
                androidx.compose.foundation.layout.a_2.i(modifier, 0.0f, 20, 1), textSecondary, 0L, null,
                null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 432, 0, 131064
            )
            impl.p(false)
        } else {
            impl.S(-1560921729)
            require(1.0f > 0.0) { "invalid weight 1.0; must be greater than zero" }
            // Weight 1.0 with fill false lets the list take the height left in the column after
            // the text and search field.
            val weightModifier = LayoutWeightElement(j0.c_2.r(1.0f, Float.MAX_VALUE), false)
            impl.S(919481562)
            // `or` is used instead of `||`, so both change checks run on every composition rather
            // than the second being skipped when the first is true.
            val listChanged = impl.h(filteredApps) or impl.f(selection)
            var cachedListContent = impl.I()
            if (listChanged || cachedListContent === empty) {
                // The cached lambda reads filteredApps and selection, so a change to either must
                // invalidate it above, or the list would show stale rows or stale checked states.
                cachedListContent = { lazyListScope: LazyListScope ->
                    val keyLambda = SplitTunnelingDialogSplitTunnelingDialogClosure3x1x4x1x1
                    val contentTypeLambda =
                        SplitTunnelingDialogSplitTunnelingDialogInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure3x9x8x7x1
                    val count = filteredApps.size
                    val itemKey = if (keyLambda != null) {
                        SplitTunnelingDialogSplitTunnelingDialogInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure3x9x8x7x2(
                            keyLambda,
                            filteredApps
                        )
                    } else {
                        null
                    }
                    val itemContentType =
                        SplitTunnelingDialogSplitTunnelingDialogInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure3x9x8x7x3(
                            contentTypeLambda,
                            filteredApps
                        )
                    val itemContent =
                        SplitTunnelingDialogSplitTunnelingDialogInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure3x9x8x7x4(
                            filteredApps,
                            selection
                        )
                    val itemLambda = P.a_2(-632812321, itemContent, true)
                    lazyListScope.b(count, itemKey, itemContentType, itemLambda)
                }
                impl.c0(cachedListContent)
            }
            @Suppress("UNCHECKED_CAST")
            val listContent = cachedListContent as (LazyListScope) -> Unit
            impl.p(false)
            o.g_2.a(weightModifier, null, null, false, null, null, null, false, listContent, composer, 0, 254)
            impl.p(false)
        }
        impl.p(true)
    }
}
