package app.binding

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.journeyapps.barcodescanner.BarcodeView

/** Binding of activity_scan2 (code scanner): the camera view, back, typed-SN and album texts, torch. */
class ScanBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val mainView: BarcodeView,
    val extraView: TextView,
    val actionView: TextView,
    val toggleView: CheckBox
) {
    val primaryView: BarcodeView get() = mainView
    /** The camera view under the name the scan listeners and result callbacks use. */
    val barcodeView: BarcodeView get() = mainView
}
