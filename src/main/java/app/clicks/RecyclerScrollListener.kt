package app.clicks

import androidx.recyclerview.widget.RecyclerView
import adapters.SelectableTextAdapter
/* Left out (README "Files left out for good"): used only by the FastScroller branch below
import g0.m_2
*/
import kotlin.math.min

/**
 * The type of target depends on action. For 0 it is a RecyclerView whose adapter is a UnitAdapter,
 * and for 1 it is an m_2.
 */
class RecyclerScrollListener(private val target: Any, val action: Int) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (action) {
            0 -> {

            }

            /* Left out (README "Files left out for good"): RecyclerView's package-private FastScroller
               (g0.m_2, R8 one-letter fields and f(state)); no public API reaches its track state
            1 -> {
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val offsetY = recyclerView.computeVerticalScrollOffset()
                val fastScroller = target as m_2
                fastScroller.run {
                    val verticalRange = s.computeVerticalScrollRange()
                    val verticalTrackLength = r
                    val minTrackLength = a
                    t = verticalRange - verticalTrackLength > 0 && verticalTrackLength >= minTrackLength

                    val horizontalRange = s.computeHorizontalScrollRange()
                    val horizontalTrackLength = q
                    u = horizontalRange - horizontalTrackLength > 0 && horizontalTrackLength >= minTrackLength

                    // When neither axis qualifies, f(0) is called only if v is not already 0, and
                    // no positions are updated.
                    if (!t && !u) {
                        if (v != 0) {
                            f(0)
                        }
                        return
                    }

                    if (t) {
                        // Example: track 100, range 400, offset 150 gives (50 + 150) * 100 / 400 =
                        // 50.
                        l =
                            ((verticalTrackLength.toFloat() / 2) + offsetY).times(
                                verticalTrackLength
                            )
                                .div(verticalRange)
                                .toInt()

                        // Example: track 100 and range 400 give 100 * 100 / 400 = 25. The result
                        // never exceeds the track length.
                        k = min(
                            verticalTrackLength,
                            verticalTrackLength * verticalTrackLength / verticalRange
                        )
                    }

                    if (u) {
                        o =
                            ((horizontalTrackLength.toFloat() / 2) + offsetX).times(
                                horizontalTrackLength
                            )
                                .div(horizontalRange)
                                .toInt()

                        n = min(
                            horizontalTrackLength,
                            horizontalTrackLength * horizontalTrackLength / horizontalRange
                        )
                    }

                    // 如果是正在被拖拽中，不允许更新
                    if (v == 0 || v == 1) {
                        f(1)
                    }
                }
            }
            */
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (action) {
            0 -> {
                // Selection happens only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerX = recyclerView.width / 2
                    val unitList = target as RecyclerView

                    for (i in 0 until unitList.childCount) {
                        val child = unitList.getChildAt(i)

                        val childCenterX = child.left + child.width / 2

                        // Example: list width 1000 puts centerX at 500. A child at left 440 with
                        // width 120 has its center at 500, and 0 < 60 picks it.
                        if (kotlin.math.abs(childCenterX - centerX) < child.width / 2) {
                            val position = unitList.getChildAdapterPosition(child)
                            // A child with no adapter position (-1) is skipped.
                            if (position != -1) {
                                val adapter = unitList.adapter as SelectableTextAdapter
                                adapter.listener.invoke(position)
                                // The listener fires before selectedPosition changes. Both the old
                                // and new rows are refreshed so the old highlight clears.
                                val prePosition = adapter.selectedPosition
                                adapter.selectedPosition = position
                                adapter.refreshItem(prePosition)
                                adapter.refreshItem(adapter.selectedPosition)
                            }
                        }
                    }
                }
            }

            1 -> {}
        }
    }
}
