/*
 * A window with one button per kind of toast. The icon is the placeholder icon.png beside it in
 * src/test/resources.
 */
package multiplatform.network.cmptoast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.decodeToImageBitmap
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

fun main() = application {
    // Reads from the classpath root. If icon.png is missing, getResourceAsStream returns null and
    // !! throws before any window opens; use closes the stream.
    val icon = ToastData::class.java.getResourceAsStream("/icon.png")!!.use { it.readBytes() }.decodeToImageBitmap()
    // Each label pairs with one ToastData built here, and every click passes that same instance
    // on. Bottom and Short differ only in their message.
    val toasts = listOf(
        "Top" to ToastData("At the top", gravity = ToastGravity.Top),
        "Center" to ToastData("In the centre", gravity = ToastGravity.Center),
        "Bottom" to ToastData("At the bottom"),
        "Short" to ToastData("Short, about 2 s"),
        "Long" to ToastData("Long, about 4 s", duration = ToastDuration.Long),
        "Styled" to ToastData(
            "Styled", backgroundColor = Color(0xFF1565C0), textColor = Color(0xFFFFF59D), textSize = 18.sp,
            cornerRadius = 8, padding = ToastPadding(20, 14, 20, 14), icon = icon
        )
    )
    Window(onCloseRequest = ::exitApplication, title = "cmptoast example") {
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                toasts.forEach { (label, toast) ->
                    Button(onClick = { ToastManager.showToast(toast) }) { Text(label) }
                }
            }
            // Placed last in the full-size Box, so it is drawn over the buttons and places the
            // toast against the whole window.
            ToastHost()
        }
    }
}
