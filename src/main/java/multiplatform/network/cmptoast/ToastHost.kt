/*
 * Shows the toast held in ToastManager.currentToast as a popup that animates in, stays for a time
 * set by its duration, animates out and then calls ToastManager.dismissToast. ToastHost only reads
 * the current value and hands any non-null toast to ToastComponent. ToastComponent runs the timed
 * sequence in one effect keyed on the toast, and sets the popup's position, offset, slide
 * direction and styling from the toast's fields.
 */
package multiplatform.network.cmptoast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kotlinx.coroutines.delay

@Composable
fun ToastHost() {
    // Nothing is drawn while the value is null.
    ToastManager.currentToast.value?.let {
        ToastComponent(it, ToastManager::dismissToast)
    }
}

@Composable
private fun ToastComponent(
    toast: ToastData,
    onDismiss: () -> Unit
) {
    val density = LocalDensity.current

    // Starting at false makes AnimatedVisibility see a change from false to true, so the enter
    // animation plays instead of the toast appearing at once.
    var visible by remember { mutableStateOf(false) }

    // Keyed on the toast, so a different toast cancels this coroutine and starts the timeline
    // again: show, hold 2000 ms for Short or 4000 ms for Long, hide, then wait before dismissing.
    LaunchedEffect(toast) {
        visible = true
        delay(
            when (toast.duration) {
                ToastDuration.Short -> 2000L
                ToastDuration.Long -> 4000L
            }
        )
        visible = false
        // This pause gives the exit slide and fade time to run before onDismiss is called.
        delay(300)
        onDismiss()
    }

    val alignment = when (toast.gravity) {
        ToastGravity.Top -> Alignment.TopCenter
        ToastGravity.Center -> Alignment.Center
        ToastGravity.Bottom -> Alignment.BottomCenter
    }


    // Top moves the popup down by topPadding. Bottom negates the value so the popup moves up from
    // the bottom edge, for example bottomPadding 40 gives -40.dp. Center adds no offset.
    val paddingOffset = when (toast.gravity) {
        ToastGravity.Top -> toast.topPadding.dp
        ToastGravity.Bottom -> -toast.bottomPadding.dp
        ToastGravity.Center -> 0.dp
    }

    // Back press and outside clicks are ignored, so only the timed effect ends the toast.
    Popup(
        alignment = alignment,
        offset = IntOffset(0, paddingOffset.toPx(density)),
        properties = PopupProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            clippingEnabled = false
        )
    ) {
        AnimatedVisibility(
            visible = visible,
            enter = slideInVertically(
                initialOffsetY = {
                    when (toast.gravity) {
                        ToastGravity.Top -> -it
                        ToastGravity.Bottom -> it
                        ToastGravity.Center -> 0
                    }
                }
            ) + fadeIn(),
            exit = slideOutVertically(
                targetOffsetY = {
                    when (toast.gravity) {
                        ToastGravity.Top -> -it
                        ToastGravity.Bottom -> it
                        ToastGravity.Center -> 0
                    }
                }
            ) + fadeOut()
        ) {

            val padding = toast.padding
            // The outer 16.dp padding keeps the toast away from the screen sides. Clipping comes
            // before background so the colour takes the rounded shape, with a 30.dp radius when
            // cornerRadius is null. Each inner padding side that is null falls back to 12, 16, 12
            // and 12 dp.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .clip(
                        shape = RoundedCornerShape(toast.cornerRadius?.dp ?: 30.dp)
                    )
                    .background(
                        color = toast.backgroundColor
                    )
                    .padding(
                        start = padding?.left?.dp ?: 12.dp,
                        top = padding?.top?.dp ?: 16.dp,
                        end = padding?.right?.dp ?: 12.dp,
                        bottom = padding?.bottom?.dp ?: 12.dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {

                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    toast.icon?.let {
                        // The end padding sits inside the fixed size, so it shrinks the drawn
                        // image: an iconSizeDp of 24 leaves a 16dp-wide bitmap.
                        Image(
                            bitmap = it,
                            contentDescription = null,
                            modifier = Modifier
                                .size(toast.iconSizeDp.dp)
                                .padding(end = 8.dp)
                        )
                    }
                    Text(
                        text = toast.message,
                        color = toast.textColor,
                        fontSize = toast.textSize,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
