/*
 * Checks, only through ToastManager, what ToastHost shows and when the toast is cleared. Every
 * test uses runToastTest to reset the shared manager, stop the clock and compose the host. It then
 * shows or dismisses toasts, advances the clock and checks text nodes, bounds, pixels or text
 * style together with ToastManager.currentToast.
 */
package multiplatform.network.cmptoast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.decodeToImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

// Each test holds ToastHost in a full-size Box, as a window does, and walks the virtual clock.
@OptIn(ExperimentalTestApi::class)
class ToastHostTest {
    /**
     * Must be a colour in the icon.png test resource that appears nowhere else in the capture,
     * because the styling test finds the icon by an exact pixel match.
     */
    private val iconColor = Color(0xFF2E7D32)

    /**
     * ToastManager is one shared object, so a toast left by an earlier test would still be up;
     * clearing it before setContent makes the host start empty. With autoAdvance off, time moves
     * only by advanceTimeBy and advanceTimeByFrame.
     */
    private fun runToastTest(block: ComposeUiTest.() -> Unit) = runComposeUiTest {
        ToastManager.dismissToast()
        mainClock.autoAdvance = false
        setContent { Box(Modifier.fillMaxSize()) { ToastHost() } }
        block()
    }

    @Test
    fun showsTheMessageOfAToastHandedToTheManager() = runToastTest {
        ToastManager.showToast(ToastData("Saved"))
        mainClock.advanceTimeBy(500)
        onNodeWithText("Saved").assertIsDisplayed()
    }

    @Test
    fun durationSetsWhenTheToastLeavesAndIsCleared() = runToastTest {
        // holdMs is the expected time on screen. For Short, the text shows at 1900 ms and the
        // manager still holds the same toast at 2100 ms, so clearing is not instant. By 2400 ms
        // the manager is null and the text is gone.
        for ((duration, holdMs) in listOf(ToastDuration.Short to 2000L, ToastDuration.Long to 4000L)) {
            val toast = ToastData("$duration", duration = duration)
            ToastManager.showToast(toast)
            mainClock.advanceTimeBy(holdMs - 100)
            onNodeWithText("$duration").assertIsDisplayed()
            mainClock.advanceTimeBy(200)
            assertSame(toast, ToastManager.currentToast.value)
            mainClock.advanceTimeBy(300)
            assertNull(ToastManager.currentToast.value)
            onAllNodesWithText("$duration").assertCountEquals(0)
        }
    }

    @Test
    fun aNewToastReplacesTheCurrentOneAndRestartsTheTimeline() = runToastTest {
        // First is replaced at 1500 ms. Second is still up at 3000 ms, although a timeline counted
        // from First would have ended at 2000 ms. At 4000 ms, 2500 ms after Second, the manager is
        // empty.
        ToastManager.showToast(ToastData("First"))
        mainClock.advanceTimeBy(1500)
        val second = ToastData("Second")
        ToastManager.showToast(second)
        mainClock.advanceTimeBy(1500)
        onAllNodesWithText("First").assertCountEquals(0)
        onNodeWithText("Second").assertIsDisplayed()
        assertSame(second, ToastManager.currentToast.value)
        mainClock.advanceTimeBy(1000)
        assertNull(ToastManager.currentToast.value)
    }

    @Test
    fun dismissToastClearsTheToastAtOnce() = runToastTest {
        ToastManager.showToast(ToastData("Saved"))
        mainClock.advanceTimeBy(500)
        ToastManager.dismissToast()
        assertNull(ToastManager.currentToast.value)
        // The manager is already null; this one frame lets the host drop the text before the
        // check.
        mainClock.advanceTimeByFrame()
        onAllNodesWithText("Saved").assertCountEquals(0)
    }

    @Test
    fun gravityPlacesThePopupWithItsPaddingOffset() = runToastTest {
        // With no inner padding the text's edge is the toast's edge; the test window is 1024 x 768.
        val expected = mapOf(ToastGravity.Top to 30f, ToastGravity.Center to 384f, ToastGravity.Bottom to 768f - 50f)
        // The expected edges compare dp paddings directly with window pixels, so they hold at
        // density 1. Top's 30 is topPadding, Center's 384 is half the height, and Bottom's 718 is
        // the height minus bottomPadding.
        for ((gravity, y) in expected) {
            ToastManager.showToast(
                ToastData("$gravity", gravity = gravity, topPadding = 30, bottomPadding = 50, padding = ToastPadding(0, 0, 0, 0))
            )
            mainClock.advanceTimeBy(1000)
            val bounds = onNodeWithText("$gravity").fetchSemanticsNode().boundsInWindow
            val edge = when (gravity) {
                ToastGravity.Top -> bounds.top
                ToastGravity.Center -> bounds.center.y
                ToastGravity.Bottom -> bounds.bottom
            }
            assertEquals(y, edge, 1f)
            assertEquals(512f, bounds.center.x, 1f)
        }
    }

    @Test
    fun stylingShowsTheIconOnlyWhenGivenAndStylesTheText() = runToastTest {
        val icon = javaClass.getResourceAsStream("/icon.png")!!.use { it.readBytes() }.decodeToImageBitmap()
        for (withIcon in listOf(true, false)) {
            val message = "Icon $withIcon"
            ToastManager.showToast(
                ToastData(message, textColor = Color.Yellow, textSize = 20.sp, icon = icon.takeIf { withIcon })
            )
            mainClock.advanceTimeBy(1000)
            // Captures the root whose tree holds the message, which is the layer the toast is
            // drawn in.
            val pixels = onNode(isRoot() and hasAnyDescendant(hasText(message))).captureToImage().toPixelMap()
            val iconShown = (0 until pixels.width).any { x -> (0 until pixels.height).any { y -> pixels[x, y] == iconColor } }
            assertEquals(withIcon, iconShown)
            val layouts = mutableListOf<TextLayoutResult>()
            // The GetTextLayoutResult action fills the list with the text's layout, and its input
            // style gives the colour and size that were applied.
            onNodeWithText(message).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
            assertEquals(Color.Yellow, layouts[0].layoutInput.style.color)
            assertEquals(20.sp, layouts[0].layoutInput.style.fontSize)
        }
    }
}
