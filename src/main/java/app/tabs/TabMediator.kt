package app.tabs

import androidx.viewpager2.widget.ViewPager2
import app.dispatch2.DispatchAdapter
/* Left out: the OkHttp exchange role (README)
import codec.HttpCodec
*/
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrivan.cgm.ui.analysis.GluFragment
import com.talrivan.cgm.ui.realtime.EventActivity
import com.talrivan.cgm.ui.user.setting.LogcatActivity
/* Left out: the OkHttp exchange role and the pager internals (README)
import connection.BodySink
import connection.ConnectionFinder
import connection.HttpCall
import connection.HttpConnection
import http.HttpBody
import http.HttpRequest
import http.ResponseBuilder
import http2.ShutdownError
import http2.StreamResetError
import recycler.DrAdapter
import stream.DataSink
*/
import java.io.IOException
import java.util.ArrayList

/**
 * Either binds a TabLayout to a ViewPager2, or carries one HTTP exchange over a codec,
 * depending on the constructor used.
 * The exchange role stands commented out (README): the tabs go through Material's
 * TabLayoutMediator, with the titles of the screen that [finder] (a DispatchAdapter) stands for.
 */
class TabMediator {
    val tabLayout: Any  // TabLayout, or the codec's connection
    val owner: Any      // ViewPager2, or the call
    val finder: Any     // tab configuration, or the connection finder
    /**
     * In the pager role this guards attach(); in the exchange role it records whether the request
     * body is duplex.
     */
    var attached: Boolean = false
    var adapter: Any? = null  // pager adapter, or the codec

    /* Left out: the OkHttp exchange role (README)
    // Exchange over the given codec, on behalf of the call
    constructor(call: HttpCall, finder: ConnectionFinder, codec: HttpCodec) {
        owner = call
        this.finder = finder
        adapter = codec
        tabLayout = codec.connection()
    }
    */

    // Tabs bound to a pager, with titles from the given configuration
    constructor(tabLayout: TabLayout, viewPager: ViewPager2, dispatch: DispatchAdapter) {
        this.tabLayout = tabLayout
        this.owner = viewPager
        this.finder = dispatch
    }

    fun attach() {
        // A mediator attaches once; a second call throws.
        if (attached) {
            throw IllegalStateException("TabLayoutMediator is already attached")
        }
        // Only valid for an instance built with the pager constructor; the exchange instance fails
        // this cast.
        val viewPager = owner as ViewPager2
        adapter = viewPager.adapter
        if (adapter == null) {
            throw IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter")
        }
        // Set only after the adapter check passes, so a failed attach can be retried.
        attached = true
        /* Left out: the page callback, tab listener and adapter observer on ViewPager2's and
           TabLayout's private members (README); TabLayoutMediator below does that work.
        // Add our custom OnPageChangeCallback to the ViewPager
        val tabs = tabLayout as TabLayout
        val pageCallback = TabPageCallback(tabs)
        val pageCallbacks = viewPager.c
        val callbackList = pageCallbacks.b as ArrayList<Any>
        callbackList.add(pageCallback)
        // Now we'll add a tab selected listener to set ViewPager's current item
        val tabListener = TabSelectedListener(viewPager, 1)
        tabs.a(tabListener)
        // Now we'll populate ourselves from the pager adapter, adding an observer
        // that rebuilds the tabs when the adapter changes
        val observer = AdapterObserver(this, 0)
        (adapter as DrAdapter).observers.registerObserver(observer)
        populateTabs()
        // Finally make sure we reflect the currently set ViewPager item
        tabs.m(viewPager.currentItem, 0.0f, true, true, true)
        */
        TabLayoutMediator(tabLayout as TabLayout, viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    /* Left out: the OkHttp exchange role (README)
    /**
     * The failure is tracked before the call is told. Note that messageDone takes requestDone
     * before responseDone, the reverse of this method's order.
     */
    fun handleFailure(responseDone: Boolean, requestDone: Boolean, failure: IOException?): IOException? {
        if (failure != null) {
            trackFailure(failure)
        }
        val call = owner as HttpCall
        return call.messageDone(this, requestDone, responseDone, failure)
    }

    fun createRequestBody(request: HttpRequest, duplex: Boolean): BodySink {
        this.attached = duplex
        // Throws if the request has no body; only call this for requests that carry one.
        val body: HttpBody = request.body!!
        val contentLength = body.contentLength()
        val sink: DataSink =
            (adapter as HttpCodec).createRequestBody(request, contentLength)
        return BodySink(this, sink, contentLength)
    }
    */

    /* Left out: the tab rebuild on TabLayout's private members (README); TabLayoutMediator does it
    fun populateTabs() {
        val tabs = tabLayout as TabLayout
        tabs.j()
        val pagerAdapter = adapter as DrAdapter?
        if (pagerAdapter != null) {
            val count = pagerAdapter.getItemCount()
            for (position in 0 until count) {
                val tab = tabs.h()
    */
    fun configureTab(tab: TabLayout.Tab, position: Int) {
                val strategy = finder as DispatchAdapter
                when (strategy.type) {
                    2 -> { // GluFragment: fixed titles for the first two pages
                        val glu = strategy.instance as GluFragment
                        val str: String? = when (position) {
                            // Only the first two positions get a title; any later position gets
                            // null text.
                            0 -> glu.requireContext().getString(2131951805)
                            1 -> glu.requireContext().getString(2131952259)
                            else -> null
                        }
                        tab.setText(str as CharSequence?)
                    }
                    /* Left out: EventActivity titles its tabs through its own TabLayoutMediator
                    6 -> { // EventActivity: titles from the activity's list
                        EventActivity.NONE
                        TabItemView.configure(tab.view)
                        // The list must hold at least as many entries as the adapter has items, or
                        // this throws.
                        tab.setText((strategy.target as EventActivity)._fragments.value[position])
                    }
                    */
                    else -> { // LogcatActivity: titles from the activity's list
                        @Suppress("UNCHECKED_CAST")
                        tab.setText(((strategy.instance as LogcatActivity).callbackHolder.value as List<String>)[position])
                    }
                }
    /* Left out: the tab rebuild on TabLayout's private members (README); TabLayoutMediator does it
                tabs.b(tab, false)
            }
            if (count > 0) {
                // Make sure we reflect the currently set ViewPager item
                val lastIndex = tabs.tabCount - 1
                // Clamps the pager position to the last tab, e.g. currentItem 5 with 3 tabs
                // selects tab 2.
                val min = Math.min((owner as ViewPager2).currentItem, lastIndex)
                // Skips reselecting a tab that is already selected.
                if (min != tabs.selectedTabPosition) {
                    tabs.k(tabs.g(min), true)
                }
            }
        }
    */
    }

    /* Left out: the OkHttp exchange role (README)
    @Throws(IOException::class)
    fun readResponse(expectContinue: Boolean): ResponseBuilder? {
        return try {
            val builder =
                (adapter as HttpCodec).readResponseHeaders(expectContinue)
            if (builder != null) {
                // A null builder is returned as is, without an exchange.
                builder.exchange = this
            }
            builder
        } catch (failure: IOException) {
            // Recorded before rethrowing, so the finder and connection counters reflect this
            // failure.
            trackFailure(failure)
            throw failure
        }
    }

    fun trackFailure(failure: IOException) {
        (finder as ConnectionFinder).trackFailure(failure)
        val connection =
            (adapter as HttpCodec).connection()
        val call = owner as HttpCall
        // All connection counters and flags are changed under the connection's lock.
        synchronized(connection) {
            if (failure is StreamResetError) {
                // For code 8, the first reset is tolerated; from the second one the connection
                // takes no new exchanges.
                if ((failure as StreamResetError).errorCode == 8) {
                    connection.refusedStreams++
                    if (connection.refusedStreams > 1) {
                        connection.noNewExchanges = true
                        connection.failureCount++
                    }
                } else if ((failure as StreamResetError).errorCode != 9 || !call.canceled) {
                    connection.noNewExchanges = true
                    connection.failureCount++
                }
            } else if (connection.http2Connection == null || failure is ShutdownError) {
                connection.noNewExchanges = true
                if (connection.successCount == 0) {
                    HttpConnection.connectFailed(call.client, connection.route, failure)
                    connection.failureCount++
                }
            }
        }
    }
    */
}
