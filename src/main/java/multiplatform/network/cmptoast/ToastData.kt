/*
 * What ToastHost needs to show one toast. Sizes, paddings and the corner radius are in dp; a null
 * padding side or cornerRadius takes ToastHost's default. The defaults give a readable light-on-dark
 * toast near the bottom that stays for the Short time.
 */
package multiplatform.network.cmptoast

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

enum class ToastDuration { Short, Long }

enum class ToastGravity { Top, Center, Bottom }

class ToastPadding(
    val left: Int? = null,
    val top: Int? = null,
    val right: Int? = null,
    val bottom: Int? = null
)

class ToastData(
    val message: String,
    val duration: ToastDuration = ToastDuration.Short,
    val gravity: ToastGravity = ToastGravity.Bottom,
    val topPadding: Int = 40,
    val bottomPadding: Int = 40,
    val padding: ToastPadding? = null,
    val cornerRadius: Int? = null,
    val backgroundColor: Color = Color(0xFF323232),
    val textColor: Color = Color.White,
    val textSize: TextUnit = 14.sp,
    val icon: ImageBitmap? = null,
    val iconSizeDp: Int = 24
)

// Rounds to whole pixels, as IntOffset takes them.
fun Dp.toPx(density: Density): Int = with(density) { roundToPx() }
