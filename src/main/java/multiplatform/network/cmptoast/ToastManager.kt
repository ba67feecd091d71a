/*
 * Holds the one toast that ToastHost shows. showToast replaces whatever is up, so ToastHost starts
 * the new toast's timeline; dismissToast clears it, and ToastHost then draws nothing.
 */
package multiplatform.network.cmptoast

import androidx.compose.runtime.mutableStateOf

object ToastManager {
    val currentToast = mutableStateOf<ToastData?>(null)

    fun showToast(toast: ToastData) {
        currentToast.value = toast
    }

    fun dismissToast() {
        currentToast.value = null
    }
}
