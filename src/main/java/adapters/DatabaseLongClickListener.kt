/*
 * On a long press, an entry whose customize is true gets its row expanded, but only while a Wi-Fi
 * or cellular network is available. When offline, and for any entry whose customize is not true, a
 * toast from string resources is shown instead.
 */
package adapters

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.BaseDatabase

class DatabaseLongClickListener(
    private val adapter: DatabaseListAdapter,
    private val position: Int,
    private val database: BaseDatabase
) : View.OnLongClickListener {
    /**
     * Returns true on every path, so the press is consumed and no click follows it.
     */
    override fun onLongClick(v: View?): Boolean {
        return when (database.customize) {
            true -> {
                val cm =
                    adapter.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val capabilities: NetworkCapabilities? =
                    cm.getNetworkCapabilities(cm.activeNetwork)
                // Null capabilities, or a network with neither transport (Ethernet alone, for
                // example), counts as offline.
                if (capabilities == null ||
                    (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                ) {
                    utils.ToastUtil.show(adapter.context, adapter.context.getString(R.string.offline_alert))
                } else {
                    // Expanding clears any selection; the full redraw also restyles the row that
                    // lost its mark.
                    adapter.apply {
                        selectedPosition = -1
                        expandedPosition = position
                        notifyDataSetChanged()
                    }
                }
                true
            }
            else -> {
                utils.ToastUtil.show(adapter.context, adapter.context.getString(R.string.non_custom_edit_alert))
                true
            }
        }
    }

}
