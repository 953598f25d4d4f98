// Name map (GUIDE §4): the lifecycle short name the view model pieces extend (a_2).
@file:Suppress("ClassName")

package androidx.lifecycle

typealias a_2 = AndroidViewModel
