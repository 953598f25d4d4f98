/*
 * Packs eighteen unrelated zero-argument bodies into one class. receiver0 and state are kept
 * untyped, and invoke casts them to whatever the chosen case needs, so pairing a caseIndex with
 * values of other types fails at the cast. Every caseIndex above 16 runs the last branch. Case 0
 * returns a wrapped Long, case 7 a File, case 13 whatever s0.s_2.c returns, and case 15 a value or
 * null. Cases 1 and the last return true, and the rest return Unit.
 */
package app.ui

import B.Z_2
import B.c0_2

import E.E2_2
import E.o1_2
import E.s0_2
import E.w2_2
import E.x2_2
import E.z2_2

import H.t0

import android.content.Context
import android.graphics.Rect
import android.view.KeyEvent

import java.io.File

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import r0.n0_2
import r0.o0_2

import s0.F0_2
import s0.H0_2

import x.q0_2

// Zero-argument lambda whose body is chosen by caseIndex.
class DispatchFunction0(
    @JvmField val receiver0: Any?,
    @JvmField val caseIndex: Int,
    @JvmField val state: Any?
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val obj = receiver0
        val st = state
        return when (caseIndex) {
            0 -> {
                // The snapshot is a packed Long, and its upper 32 bits later set the allowed
                // horizontal gap.
                val selectionMagnifierSnapshot = ((st as H.d0_2).value as M0.j_2).a
                val manager = obj as Z_2
                val anchor = manager.g()
                // packed NaN pair: no position
                var size = 9205357640488583168L
                // Every nested check must pass for size to change. A null anchor, empty text, no
                // dragged value or a missing layout leaves the default, which is still wrapped and
                // returned.
                if (anchor != null) {
                    val selectionState = manager.d
                    val sel = if (selectionState != null) selectionState.a.a else null
                    if (sel != null && sel.a.length != 0) {
                        val dragging = manager.p.value as x.E_2?
                        val handleIndex = if (dragging == null) -1 else c0_2.`$SwitchMap$x$E_2`[dragging.ordinal]
                        if (handleIndex != -1) {
                            val offset = when (handleIndex) {
                                // Results 1 and 2 take the upper 32 bits of manager.j().b, and 3
                                // takes the lower 32 bits. For example, b = 0x0000000500000009
                                // gives 5 or 9. Any other mapped value throws.
                                1, 2 -> manager.j().b shr 32
                                3 -> manager.j().b and 0xffffffffL
                                else -> throw W1.v_2(0)
                            }.toInt()
                            val layoutState = manager.d
                            if (layoutState != null) {
                                val textLayoutResult: q0_2? = layoutState.d()
                                if (textLayoutResult != null) {
                                    val textState = manager.d
                                    if (textState != null) {
                                        val textLayoutResult2 = textState.a.a
                                        if (textLayoutResult2 != null) {
                                            val offset2 = j0.c_2.u(manager.b.d(offset), 0, textLayoutResult2.a.length)

                                            val line = Z.c_2.d(textLayoutResult.d(anchor.a))
                                            val layout = textLayoutResult.a
                                            // The line index and that line's lo and hi values come
                                            // from the layout at offset2. rawX is derived using
                                            // the smaller and larger of lo and hi, so their order
                                            // does not matter.
                                            val lineForOffset = layout.e(offset2)
                                            val lo = layout.f(lineForOffset)
                                            val hi = layout.g(lineForOffset)
                                            val rawX = j0.c_2.t(line, min(lo, hi), max(lo, hi))

                                            // The position is kept when M0.j_2.a(snapshot, 0L) is
                                            // true, or when abs(line - rawX) is at most half the
                                            // snapshot's upper 32 bits. With an upper field of
                                            // 201, integer division allows a gap of up to 100.
                                            if (M0.j_2.a(selectionMagnifierSnapshot, 0L) ||
                                                !(abs(line - rawX) > (selectionMagnifierSnapshot shr 32).toInt() / 2)) {
                                                val lineMetrics = layout.b
                                                val top = lineMetrics.d(lineForOffset)
                                                // The second coordinate is the midpoint of
                                                // lineMetrics.d and lineMetrics.b for the line, so
                                                // 40 and 60 give 40 + 10 = 50.
                                                size = v2.d_2.f(rawX, (lineMetrics.b(lineForOffset) - top) / 2 + top)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Z.c_2(size)
            }
            1 -> {
                val sheetState = obj as w2_2
                // The o1_2 lambda is handed to W1.F_2.t only when sheetState.c.d accepts
                // PartiallyExpanded. The branch returns true either way.
                if (sheetState.c.d
                        .invoke(x2_2.PartiallyExpanded) as Boolean
                ) {
                    val lambda = o1_2(sheetState, null)
                    W1.F_2.t(
                        st as b2.c_2,
                        null,
                        null,
                        lambda,
                        3
                    )
                }
                true
            }
            2 -> {
                val s0 = st as s0_2
                val join = s0.a
                val offer = obj as E2_2
                // When offer equals s0.a, nothing is removed and s0.c is left alone.
                if (offer != join) {
                    val shared = s0.b
                    val bPred = z2_2(offer, 1)
                    // remove entries matching the predicate in place
                    var i = 0
                    val top = shared.lastIndex
                    if (top >= 0) {
                        // This is a two-index compaction. i reads each element and w is the next
                        // write slot, so elements the predicate rejects move down in order. For
                        // example, [a, b, c, d] with only b matching becomes [a, c, d, d] with w =
                        // 3.
                        var w = 0
                        while (true) {
                            val e = shared[i]
                            if (!(bPred.invoke(e) as Boolean)) {
                                if (w != i) shared[w] = e
                                w++
                            }
                            if (i == top) break
                            i++
                        }
                        i = w
                    } else i = 0

                    // The stale tail is removed from the last index backward, so no kept element
                    // shifts. In the example, index 3 goes and [a, c, d] remains. An empty list
                    // skips both loops.
                    if (i < shared.size) {
                        var j = shared.lastIndex
                        if (i <= j) {
                            while (true) {
                                shared.removeAt(j)
                                if (j == i) break
                                j--
                            }
                        }
                    }

                    val rs: t0? = s0.c
                    if (rs != null) {
                        val job = rs.b
                        if (job != null) {
                            job.p(rs, null)
                        }
                    }
                }
                Unit
            }
            3 -> {
                val src = obj as F.t_2
                val scrollState = src.m
                val layout = src.d()
                val pos = layout.d(st)
                // A NaN position leaves the scroll values alone. Otherwise i gets pos, j is reset
                // to 0 and src.h(null) runs, in that order. src.g(st) runs in both cases, after
                // any update.
                if (!pos.isNaN()) {
                    scrollState.a.i.h(pos)
                    scrollState.a.j.h(0f)
                    src.h(null)
                }
                src.g(st)
                Unit
            }
            4 -> {
                val set = obj as j.B_2
                val slots = set.b
                // iterate words
                val words = set.a
                // Only indices 0 through words.size - 2 are scanned, so with fewer than two words
                // nothing runs.
                val twordCount = words.size - 2
                if (twordCount >= 0) {
                    var task = 0
                    while (true) {
                        val word = words[task]
                        // A word for which the mask expression equals the constant is skipped
                        // without reading its bytes.
                        if ((((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L)
                                    == -0x7f7f7f7f7f7f7f80L).not()) {
                            // magnitude is 8 before the last scanned word and 7 on it. Before that
                            // word, task - twordCount is negative, so its inverse has sign bit 0;
                            // at equality the inverse is -1, giving 1. With 4 words, tasks 0 and 1
                            // read 8 bytes and task 2 reads 7.
                            val magnitude = 8 - ((task - twordCount).inv() ushr 31)

                            var w = word
                            for (addr in 0 until magnitude) {
                                // Bytes are read from the low end. A byte below 128 selects
                                // slots[task * 8 + addr], so byte 2 of word 1 maps to slots[10].
                                if ((w and 0xFFL) < 128L) {
                                    val entryAddr = slots[(task shl 3) + addr]
                                    (st as H.v_2).x(entryAddr)
                                }
                                w = w shr 8
                            }
                            // This break fires only on the last scanned word, the only one with
                            // magnitude 7.
                            if (magnitude != 8) {
                                break
                            }
                        }
                        if (task == twordCount) break
                        task++
                    }
                }
                Unit
            }
            5 -> {
                val session = obj as X.b_2
                session.s.invoke(st as X.c_2)
                Unit
            }
            6 -> {
                // The value goes into the caller's ObjectRef, so the caller reads element after
                // invoking; the return value is Unit.
                val value = (st as Y.u_2).I0()
                (obj as Ref.ObjectRef<Any?>).element = value
                Unit
            }
            7 -> {
                val context = obj as Context
                val h = st as h1.b_2
                // For h.a = settings the result is filesDir/datastore/settings.preferences_pb.
                // Only the File object is built.
                val fileName = h.a + ".preferences_pb"
                File(context.applicationContext.filesDir, "datastore/" + fileName)
            }
            8 -> {
                (obj as Y1.i_2).g(st)
                Unit
            }
            9 -> {
                val position = r0.f_2.i(st as n.K_2, p0.L_2.a)
                (obj as Ref.ObjectRef<Any?>).element = position
                Unit
            }
            10 -> {
                val host = obj as r0.D_2
                val site = host.y
                // The walk runs only when bit 8 is set in site.f. cur then follows the h chain
                // from site.e, and only nodes with bit 8 set are explored.
                if (((site.f as T.p_2).g and 8) != 0) {
                    var cur: T.p_2? = site.e as o0_2?
                    while (cur != null) {
                        if ((cur.f and 8) != 0) {
                            var list: J.d_2<T.p_2>? = null
                            var node: T.p_2? = cur
                            while (node != null) {
                                if (node is n0_2) {
                                    // When W() is true, a fresh y0.j_2 with f set replaces the
                                    // marker. a0() then sets e on whichever marker markerRef
                                    // holds. Because markerRef outlives each node, later nodes
                                    // reuse that marker.
                                    val resetsMarker = node.W()
                                    val markerRef = st as Ref.ObjectRef<Any?>
                                    if (resetsMarker) {
                                        val marker = y0.j_2()
                                        markerRef.element = marker
                                        marker.f = true
                                    }
                                    if (node.a0()) {
                                        (markerRef.element as y0.j_2).e = true
                                    }
                                    node.C(markerRef.element as y0.j_2)
                                } else if ((node.f and 8) != 0 && node is r0.m_2) {
                                    // Children are followed through r and then i. The first
                                    // flagged child becomes node. From the second flagged child
                                    // on, node (if still set) and each further flagged child go
                                    // into list. For example, flagged A, plain B and flagged C
                                    // leave node null and list holding A, C.
                                    var inner = node.r
                                    var spare = 0
                                    while (inner != null) {
                                        if ((inner.f and 8) != 0) {
                                            spare++
                                            if (spare == 1) {
                                                node = inner
                                            } else {
                                                if (list == null) list = J.d_2(arrayOfNulls<T.p_2>(16))
                                                if (node != null) {
                                                    list.b(node)
                                                    node = null
                                                }
                                                list.b(inner)
                                            }
                                        }
                                        inner = inner.i
                                    }
                                    // With exactly one flagged child, the loop continues straight
                                    // into it. Otherwise, the next node comes from r0.f_2.f(list).
                                    if (spare == 1) continue
                                }
                                node = r0.f_2.f(list)
                            }
                        }
                        cur = cur.h
                    }
                }
                Unit
            }
            11 -> {
                val nodeRef = obj as r0.L_2
                // When nodeRef.a().q or its l is null, the scope falls back to the placementScope
                // of r0.G_2.a(nodeRef.a).
                val os = nodeRef.a().q?.l
                val osCompat = os ?: (r0.G_2.a(nodeRef.a)
                    as s0.s_2).placementScope
                val loh = st as r0.J_2
                val lambda = loh.D
                // Both branches call p0.M_2.a before f0 and differ only in passing loh.D or null
                // last.
                if (lambda == null) {
                    val ref = nodeRef.a()
                    val offset = loh.E
                    val el = loh.F
                    p0.M_2.a(osCompat, ref)
                    ref.f0(
                        M0.h_2.c(offset, ref.h),
                        el,
                        null
                    )
                } else {
                    val ref = nodeRef.a()
                    val offset = loh.E
                    val el = loh.F
                    p0.M_2.a(osCompat, ref)
                    ref.f0(
                        M0.h_2.c(offset, ref.h),
                        el,
                        lambda
                    )
                }
                Unit
            }
            12 -> {
                val reqRef = obj as r0.k0_2
                val modeRef = reqRef.d.e()
                if (modeRef != null) {
                    val measureRequest = st as r0.O_2
                    modeRef.invoke(r0.N_2(measureRequest))
                }
                Unit
            }
            13 -> {
                s0.s_2.c(
                    obj as s0.s_2,
                    st as KeyEvent
                )
            }
            14 -> {
                val ev = obj as F0_2
                val prev = ev.h
                val next = ev.i
                val oldY = ev.f
                val newY = ev.g
                // dx and dy are the current values from prev.a and next.a minus those stored in
                // ev.f and ev.g. Each counts as 0 while either side is null. For example, stored
                // 10 and current 15 give 5.
                val dx = if (prev != null && oldY != null) {
                    ((prev.a as () -> Any?).invoke() as Number).toFloat() - oldY
                } else 0f
                val dy = if (next != null && newY != null) {
                    ((next.a as () -> Any?).invoke() as Number).toFloat() - newY
                } else 0f
                if (dx != 0f || dy != 0f) {
                    val nodeId = ev.d
                    val accessDelegate = st as s0.F_2
                    val virtualId = accessDelegate.w(nodeId)
                    val focused = accessDelegate.l().f(accessDelegate.n) as H0_2?
                    if (focused != null) {
                        // An IllegalStateException while setting the focused bounds is swallowed,
                        // so invalidate and the later updates still run.
                        try {
                            val nodeInfo = accessDelegate.o
                            if (nodeInfo != null) {
                                val rect: Rect = accessDelegate.c(focused)
                                nodeInfo.a.setBoundsInScreen(rect)
                            }
                        } catch (e: IllegalStateException) {
                            // bounds unavailable, skipped
                        }
                    }
                    accessDelegate.d.invalidate()
                    val entry = accessDelegate.l().f(virtualId) as H0_2?
                    if (entry != null) {
                        val semanticsNode = entry.a
                        if (semanticsNode != null) {
                            val earlyNode = semanticsNode.c
                            if (earlyNode != null) {
                                // prev and next are recorded under virtualId only when that entry
                                // and its a.c exist, and s(earlyNode) runs after them.
                                if (prev != null) {
                                    accessDelegate.q.i(virtualId, prev)
                                }
                                if (next != null) {
                                    accessDelegate.r.i(virtualId, next)
                                }
                                accessDelegate.s(earlyNode)
                            }
                        }
                    }
                }
                // The stored values are refreshed even when nothing changed, so the next call
                // measures against them.
                if (prev != null) {
                    ev.f = (prev.a as () -> Any?).invoke() as Float?
                }
                if (next != null) {
                    ev.g = (next.a as () -> Any?).invoke() as Float?
                }
                Unit
            }
            15 -> {
                val fromArg = obj as Z.d_2?
                fromArg ?: run {
                    val nodeInput = st as r0.a0_2
                    if (nodeInput.Q0().p_3) {
                        v2.l_2.F(0L, v2.d_2.V(nodeInput.f))
                    } else null
                }
            }
            16 -> {
                val newDraw = obj as G0.z_2
                val holder = st as H.d0_2
                val current = (holder.value as G0.z_2)
                // The holder is written only when b differs under A0.L_2.a or c differs. If both
                // match, the existing instance stays.
                if (A0.L_2.a(newDraw.b, current.b) && newDraw.c == current.c) {
                    Unit
                } else {
                    holder.value = newDraw
                    Unit
                }
            }
            else -> {
                val before = obj as x.S_2
                // st.e is wrapped in G0.l_2 before being handed to before.u.
                val mapped = G0.l_2((st as G0.m_2).e)
                before.u.invoke(mapped)
                true
            }
        }
    }
}
