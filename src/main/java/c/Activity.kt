// activity-compose's result launcher and its launch (e_2.a).
@file:Suppress("ClassName", "FunctionName")

package c

import androidx.activity.compose.ManagedActivityResultLauncher
import android.net.Uri

typealias e_2 = ManagedActivityResultLauncher<Array<String>, Uri?>

