/*
 * Wraps one object in target and, by the integer kind, serves it through whichever implemented
 * callback or factory interface fits. The roles are weekday labels, content-info reading and
 * building, loader and decoder creation, stream-to-file copying, crop results, chart-series
 * toggling and Reed-Solomon error correction. Methods cast target to the type their role expects,
 * so calling a method that does not match the instance's kind fails at the cast. Content info
 * takes two stages: a kind-12 wrapper holds a ContentInfo.Builder that the setters fill, and
 * build() turns it into a kind-13 wrapper that the getters read. decodeErrors computes syndromes,
 * runs the Euclidean algorithm, searches for roots and applies Forney's formula, in that order,
 * over a GaloisField target.
 */
package app.font

import loader.CompositeLoader
import loader.ImageSource
import loader.PairLoader
import loader.Resolver
import model.DebounceTimer
import model.DecodeOptions
import model.Decoder
import model.DecoderFactory
import model.DialogDismissListener
import model.DismissEmitter
import provider.UriSetter
import com.yalantis.ucrop.callback.BitmapCropCallback
import progress.ProgressListener
import viewport.ViewportListener
/* Left out: library role on private or package-private members (README)
import accessibility.TouchDelegate
*/
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.Encoder
import accessibility.ViewProvider
/* Left out: library role on private or package-private members (README)
import handler.HandlerCallback
import dialog.DialogBuilder
import matrix.ImageMatrix
*/
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import androidx.emoji2.viewsintegration.EmojiTextViewHelper
/* Left out with kind 23 below (README):
import app.db.GridHelper
*/
import presenter.FragmentPresenter
import content.ContentInfoHelper
import content.ContentSource
import content.ContentTarget
import content.ContentWrapper
import adapters.ResultCallback
import tasks.TaskBundle
import app.binding.LoadingDialog
import loader.LoaderSources
import source.SourceRef
import galois.GaloisPolynomial
import galois.DecodeException
import galois.GaloisField
/* Left out: library role on private or package-private members (README)
import menu.MenuBuilder
import menu.MenuCallback
*/
import com.github.mikephil.charting.data.LineDataSet
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import format.WeekDayFormatter
import loader.LoaderFactory
import com.talrivan.cgm.ui.analysis.DailyFragment
import com.talrivan.cgm.ui.user.CropActivity
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
/* Left out: library role on private or package-private members (README)
import com.yalantis.ucrop.UCropFragment
*/
import com.github.mikephil.charting.charts.LineChart
/* Left out: library role on private or package-private members (README)
import com.google.android.material.bottomnavigation.BottomNavigationView
*/
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.MenuItem
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AccelerateInterpolator
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale

/**
 * kind is a val and is set by every constructor, so a wrapper's role is fixed at creation; target
 * is a var.
 */
class ComponentWrapper : BitmapCropCallback, UriSetter, DecoderFactory, Encoder<Any>, WeekDayFormatter,
    ContentSource, ContentTarget, ProgressListener, ResultCallback, ViewportListener, LoaderFactory {

    // Selects which of the roles below this instance serves
    @JvmField
    val kind: Int

    /**
     * The wrapped object, whose type depends on kind: Calendar for 1, ContentInfo.Builder for 12,
     * ContentInfo for 13 and EmojiTextViewHelper for 24. The constructor that takes obj and
     * kindValue accepts any pairing, so callers must keep the two matching.
     */
    @JvmField
    var target: Any? = null

    companion object {
        @JvmField
        var instance: ComponentWrapper? = null

        @JvmStatic
        fun ofCollection(rowCount: Int, columnCount: Int, selectionMode: Int): ComponentWrapper {
            // Builds non-hierarchical accessibility collection info with the given row count,
            // column count and selection mode, then wraps it as kind 14; no method in this class
            // casts target to CollectionInfo.
            return ComponentWrapper(
                AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode),
                14
            )
        }
    }

    /**
     * Stores obj unchecked, so the caller must choose a kindValue whose methods cast target to
     * obj's type.
     */
    constructor(obj: Any?, kindValue: Int) {
        this.kind = kindValue
        this.target = obj
    }

    constructor(calendar: Calendar) {
        this.kind = 1
        // The result is discarded; on java.util.Calendar, get makes the calendar compute its
        // fields before it is stored.
        calendar.get(Calendar.DAY_OF_WEEK)
        this.target = calendar
    }

    /* Left out: library role on private or package-private members (README)
    constructor(context: Context) {
        this.kind = 4
        this.target = DialogBuilder(context, 0)
    }

    */
    constructor(kindValue: Int) {
        this.kind = kindValue
        // Only kinds 7, 8 and 11 create a target here; any other value leaves target null.
        when (kindValue) {
            7 -> target = DialogDismissListener(7)
            8 -> target = DebounceTimer(500L)
            // A kind-11 wrapper nests a kind-8 wrapper, so its target is itself a ComponentWrapper
            // holding DebounceTimer(500L); createDecoder's else branch relies on that nesting.
            11 -> target = ComponentWrapper(8)
            /* Left out: library role on private or package-private members (README)
            15 -> target = TouchDelegate(this)
            20 -> {
                target = Any()
                Handler(Looper.getMainLooper(), HandlerCallback(this, 1))
            }
            */
        }
    }

    constructor(view: TextView) {
        this.kind = 24
        this.target = EmojiTextViewHelper(view)
    }

    /* Left out (README "Library roles"): kind 23 is emoji2's EditText helper, which GridHelper's
       library half inlines from emoji2's package-private watcher classes; nothing in the app builds it.
    constructor(text: EditText) {
        this.kind = 23
        this.target = GridHelper(text)
    }
    */

    constructor(contentInfo: ContentInfo) {
        // Read side of content info: getContent, getClip, getFlags, getSource and toString expect
        // this kind.
        this.kind = 13
        this.target = contentInfo
    }

    constructor(clipData: ClipData, source: Int) {
        this.kind = 12
        // Write side: setUri, setFlags and setExtras fill this builder, and build() finishes it.
        this.target = ContentInfoHelper.createBuilder(clipData, source)
    }

    override fun setUri(obj: Uri?) {
        // Valid only on a kind-12 wrapper, whose target is the builder.
        ContentInfoHelper.setLinkUri(target as ContentInfo.Builder, obj)
    }

    override fun onLoadComplete() {
        /* Left out: library role on private or package-private members (README)
        (target as UCropFragment).I0.animate().alpha(1.0f).setDuration(300L)
            .setInterpolator(AccelerateInterpolator())
        */
        throw NullPointerException()
    }

    override fun getContent(): ContentInfo? {
        // Returns the wrapped ContentInfo itself, not a copy.
        return target as ContentInfo
    }

    override fun create(): Any {
        // Kind 2 expects a TaskBundle and yields a PairLoader; every other kind expects a
        // LoaderSources and yields a CompositeLoader.
        when (kind) {
            2 -> {
                val bundle = target as TaskBundle
                val resolver = bundle.resolver as Resolver
                val loadingDialog = bundle.loadingDialog as LoadingDialog
                return PairLoader(resolver, loadingDialog)
            }
            else -> {
                // Each holder field is cast to a non-null type, so a null field fails here and not
                // inside CompositeLoader.
                val holder = target as LoaderSources
                val source = holder.source as SourceRef
                val imageSource = holder.imageSource as ImageSource
                val secondaryImageSource = holder.secondaryImageSource as ImageSource
                val backupSource = holder.backupSource as SourceRef
                val extraSource = holder.extraSource as SourceRef
                val fallbackSource = holder.fallbackSource as SourceRef
                val loadingDialog = holder.loadingDialog as LoadingDialog
                // The argument order differs from the order of the reads above: the three
                // SourceRefs after source come first, then both image sources, then the dialog.
                return CompositeLoader(
                    source,
                    backupSource,
                    extraSource,
                    fallbackSource,
                    imageSource,
                    secondaryImageSource,
                    loadingDialog
                )
            }
        }
    }

    override fun getClip(): ClipData? {
        return (target as ContentInfo).clip
    }

    /* Left out: library role on private or package-private members (README)
    override fun onMenuItemSelected(menu: MenuBuilder?, item: MenuItem): Boolean {
        val listener = (target as BottomNavigationView).e
        return listener != null && !listener.onNavigationItemSelected(item)
    }

    */
    override fun format(position: Int): CharSequence? {
        // Kind 1 takes position in Calendar numbering, where 1 is SUNDAY and 7 is SATURDAY; the
        // other kinds read 1-based label arrays.
        when (kind) {
            1 -> {
                val calendar = target as Calendar
                calendar.set(Calendar.DAY_OF_WEEK, position)
                // For example, position 2 sets MONDAY and returns its short name in the default
                // locale, such as "Mon" in English.
                return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
            }
            // position - 1 turns the 1-based position into an array index, so position 1 reads
            // element 0 and position 0 would be out of bounds.
            22 -> return (this.target as DailyFragment).weekDayLabels[position - 1] as CharSequence
            // 根据索引获取对应的星期文字
            else -> return (this.target as ClockInRecordActivity).weekDayNames[position - 1] as CharSequence
        }
    }

    /* Left out: library role on private or package-private members (README)
    override fun onMenuChanged(menu: MenuBuilder?) {
    }

    */
    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    /**
     * Target must be the CropActivity; only resultUri goes back to the caller, and the offsets and
     * sizes are not put into the intent.
     */
    override fun onBitmapCropped(
        resultUri: Uri,
        offsetX: Int,
        offsetY: Int,
        imageWidth: Int,
        imageHeight: Int
    ) {
        val resultIntent = Intent()

        // 放置目标图片的 URI
        resultIntent.putExtra("resultUri", resultUri)
        // 标记结果码为 OK（RESULT_OK = -1）
        val activity: Activity = target as CropActivity
        activity.setResult(Activity.RESULT_OK, resultIntent)

        // 销毁当前 Activity，返回到原来的 Activity
        activity.finish()
    }

    override fun setFlags(obj: Int) {
        // Like setUri, this writes into the kind-12 builder.
        ContentInfoHelper.setFlags(target as ContentInfo.Builder, obj)
    }

    /**
     * Copies the whole InputStream into the given file through a pooled buffer and returns true
     * only if the copy and the close both succeed.
     */
    override fun encode(
        data: Any,
        outputStream: File,
        options: Options
    ): Boolean {
        val inputStream = data as InputStream
        val arrayPool = this.target as ArrayPool
        // The buffer is borrowed from the ArrayPool held in target and must go back to the pool,
        // which the finally block does on every path.
        val buffer = arrayPool.get(
            65536,
            ByteArray::class.java
        ) as ByteArray
        var encoded = false
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(outputStream)
            while (true) {
                // read fills at most the buffer's length, and -1 marks end of stream, so each pass
                // writes exactly the bytes just read.
                val read = inputStream.read(buffer)
                if (read == -1) break
                fos.write(buffer, 0, read)
            }
            // The stream is closed before success is recorded, so an IOException from close also
            // leaves the result false.
            fos.close()
            encoded = true
        } catch (e: IOException) {
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
            // for the "StreamEncoder" tag.
            if (android.util.Log.isLoggable(
                    "StreamEncoder",
                    3
                )
            ) {
                android.util.Log.d(
                    "StreamEncoder",
                    "Failed to encode data onto the OutputStream",
                    e
                )
            }
        } finally {
            // After a failure this releases the file handle; after a success the stream is already
            // closed and any error from this second close is ignored.
            if (fos != null) {
                try {
                    fos.close()
                } catch (ignored: IOException) {
                }
            }
            arrayPool.put(buffer)
        }
        // False after an IOException; other exceptions propagate once the finally block has run.
        return encoded
    }

    override fun createDecoder(options: DecodeOptions?): Decoder {
        // Kind 7 wraps the DialogDismissListener built by the int constructor; every other kind
        // casts target to ComponentWrapper, which holds for kind 11.
        return when (kind) {
            7 -> DismissEmitter(target as DialogDismissListener, 1)
            else -> FragmentPresenter(target as ComponentWrapper)
        }
    }

    override fun onError(exception: Exception?) {
        Intent().putExtra("com.yalantis.ucrop.Error", exception)
        throw NullPointerException()
    }

    override fun onRotateChanged(rotateChange: Float) {
    }

    override fun build(): ContentWrapper {
        // Builds the ContentInfo and hands it out inside a new kind-13 wrapper, so the result is
        // read through the getters above.
        return ContentWrapper(ComponentWrapper((target as ContentInfo.Builder).build()))
    }

    override fun onItemCheckedChanged(position: Int, isChecked: Boolean) {
        val target = this.target as AnalysisFragment
        // Read before the chart update and compared with itemCount below to drive the select-all
        // checkbox.
        val checkedCount = target.dataHolder!!.getCheckedItems().size
        target.timeLabels.forEachIndexed { index, entry ->
            val chartEntry: LineDataSet = entry as LineDataSet
            // Only the data set at the toggled position changes visibility; the chart is then
            // invalidated so it redraws.
            if (index == position) {
                chartEntry.isVisible = isChecked
            }
        }
        (target.binding!!.lineChart as LineChart).invalidate()
        // The select-all box is checked only when every item is checked; with zero items and zero
        // checked it is also checked.
        if (checkedCount == target.dataHolder!!.itemCount) {
            (target.binding!!.checkBox as CheckBox).setChecked(true)
        } else {
            (target.binding!!.checkBox as CheckBox).setChecked(false)
        }
    }

    override fun onScaleChanged(scaleChange: Float) {
    }

    override fun onCropFailure(t: Throwable) {
        // As uCrop's own screen does: the error goes back under its key with RESULT_ERROR (96) and
        // the crop screen closes, so the caller sees a result that is not RESULT_OK.
        val activity = target as CropActivity
        activity.setResult(96, Intent().putExtra("com.yalantis.ucrop.Error", t))
        activity.finish()
    }

    /**
     * Returns null for every type, so no provider is supplied.
     */
    fun getProvider(type: Int): ViewProvider? {
        return null
    }

    // ========== GaloisField ==========

    /**
     * Corrects [received] in place using [eccCount] error-correction symbols
     * and returns the number of corrected errors.
     */
    @Throws(DecodeException::class)
    fun decodeErrors(received: IntArray, eccCount: Int): Int {
        // Starts as the caller's array and is replaced by a copy only when leading zeros are
        // stripped, so the syndrome step never writes to received.
        var coefficients = received
        // Empty input has no polynomial to decode and is rejected.
        if (received.size == 0) {
            throw IllegalArgumentException()
        }
        val length = received.size
        // Index 0 holds the highest-degree coefficient, so leading zeros are dropped to find the
        // true degree: [0,0,5,3] becomes [5,3] and [0,0,0] becomes [0].
        if (length > 1 && received[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == length) {
                coefficients = intArrayOf(0)
            } else {
                val newLength = length - firstNonZero
                coefficients = IntArray(newLength)
                System.arraycopy(received, firstNonZero, coefficients, 0, newLength)
            }
        }
        val syndromeCoefficients = IntArray(eccCount)
        var noError = true
        val galoisField = this.target as GaloisField
        for (i in 0 until eccCount) {
            // Syndrome i is the received polynomial evaluated at expTable[generatorBase + i], the
            // generator raised to generatorBase + i.
            val point = galoisField.expTable[galoisField.generatorBase + i]
            val evaluation: Int
            // At 0 only the constant term, the last element, survives; at 1 every power is 1, so
            // the value is the XOR of all coefficients; otherwise Horner's rule applies, with XOR
            // as field addition.
            if (point == 0) {
                evaluation = coefficients[coefficients.size - 1]
            } else if (point == 1) {
                var sum = 0
                for (coefficient in coefficients) {
                    sum = sum xor coefficient
                }
                evaluation = sum
            } else {
                var result = coefficients[0]
                for (j in 1 until coefficients.size) {
                    result = galoisField.multiply(point, result) xor coefficients[j]
                }
                evaluation = result
            }
            // Stored in reverse so that syndrome i becomes the coefficient of x^i: with eccCount
            // 4, S0 lands at index 3 and S3 at index 0.
            syndromeCoefficients[eccCount - 1 - i] = evaluation
            if (evaluation != 0) {
                noError = false
            }
        }
        // All syndromes zero means the word is already a valid codeword; this is also the result
        // when eccCount is 0, since the loop never runs.
        if (noError) {
            return 0
        }
        var dividend = GaloisPolynomial(galoisField, syndromeCoefficients)
        if (eccCount < 0) {
            throw IllegalArgumentException()
        }
        // x^eccCount, with eccCount + 1 coefficients and only the leading one set.
        val monomialCoefficients = IntArray(eccCount + 1)
        monomialCoefficients[0] = 1
        var divisor = GaloisPolynomial(galoisField, monomialCoefficients)
        // The syndrome polynomial has degree at most eccCount - 1, so the swap always happens: the
        // remainder sequence starts with x^eccCount as dividend and the syndromes as divisor.
        if (divisor.getDegree() >= dividend.getDegree()) {
            val tmp = divisor
            divisor = dividend
            dividend = tmp
        }
        val zero = galoisField.zero
        // t and tLast carry the extended-Euclidean coefficient that ends as the error locator;
        // they start at 1 and 0.
        var t = galoisField.one
        var tLast = zero
        // Stops once the remainder degree falls below eccCount / 2; with eccCount 10, the loop
        // ends when the degree is 4 or less.
        while (divisor.getDegree() * 2 >= eccCount) {
            if (divisor.isZero()) {
                throw DecodeException("r_{i-1} was zero")
            }
            // Inverse of the divisor's leading coefficient, reused for every scaling step of this
            // division.
            val dltInverse = galoisField.inverse(divisor.getCoefficient(divisor.getDegree()))
            var quotient = zero
            while (dividend.getDegree() >= divisor.getDegree() && !dividend.isZero()) {
                val degreeDiff = dividend.getDegree() - divisor.getDegree()
                // Choosing this scale makes scale times the divisor's leading coefficient equal
                // the dividend's leading coefficient, so subtracting cancels it.
                val scale = galoisField.multiply(dividend.getCoefficient(dividend.getDegree()), dltInverse)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val monomial: GaloisPolynomial
                if (scale == 0) {
                    monomial = zero
                } else {
                    // Builds scale·x^degreeDiff, with the leading coefficient first and zeros
                    // after it.
                    val monomialTerms = IntArray(degreeDiff + 1)
                    monomialTerms[0] = scale
                    monomial = GaloisPolynomial(galoisField, monomialTerms)
                }
                quotient = quotient.addOrSubtract(monomial)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val divisorField = divisor.field as GaloisField
                val term: GaloisPolynomial
                if (scale == 0) {
                    term = divisorField.zero
                } else {
                    val divisorCoefficients = divisor.coefficients as IntArray
                    val divisorSize = divisorCoefficients.size
                    // The degreeDiff trailing zeros multiply the scaled divisor by x^degreeDiff,
                    // which aligns its leading term with the dividend's before the XOR
                    // subtraction.
                    val product = IntArray(degreeDiff + divisorSize)
                    for (k in 0 until divisorSize) {
                        product[k] = divisorField.multiply(divisorCoefficients[k], scale)
                    }
                    term = GaloisPolynomial(divisorField, product)
                }
                dividend = dividend.addOrSubtract(term)
            }
            val tField = t.field as GaloisField
            val quotientField = quotient.field as GaloisField
            // Polynomials from different fields cannot be multiplied.
            if (quotientField != tField) {
                throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
            }
            val product: GaloisPolynomial
            // Multiplies quotient by t by convolution: index x + y collects the products whose
            // degrees add up, and XOR sums them; a zero factor gives zero.
            if (!quotient.isZero() && !t.isZero()) {
                val quotientCoefficients = quotient.coefficients as IntArray
                val quotientSize = quotientCoefficients.size
                val tCoefficients = t.coefficients as IntArray
                val tSize = tCoefficients.size
                val productCoefficients = IntArray(quotientSize + tSize - 1)
                for (x in 0 until quotientSize) {
                    val quotientCoefficient = quotientCoefficients[x]
                    for (y in 0 until tSize) {
                        productCoefficients[x + y] = productCoefficients[x + y] xor
                            quotientField.multiply(quotientCoefficient, tCoefficients[y])
                    }
                }
                product = GaloisPolynomial(quotientField, productCoefficients)
            } else {
                product = quotientField.zero
            }
            // The new t is quotient·t + tLast, the same recurrence the remainders follow.
            val nextT = product.addOrSubtract(tLast)
            // A correct division leaves a remainder of lower degree than the divisor; anything
            // else means the loop above went wrong.
            if (dividend.getDegree() >= divisor.getDegree()) {
                throw IllegalStateException(
                    "Division algorithm failed to reduce polynomial? r: " + dividend + ", rLast: " + divisor
                )
            }
            // Rotates the pair: the old divisor becomes the dividend and the remainder becomes the
            // next divisor.
            val reduced = dividend
            dividend = divisor
            divisor = reduced
            tLast = t
            t = nextT
        }
        // The constant term of t; it must be nonzero to scale sigma so that its constant term
        // becomes 1.
        val sigmaTildeAtZero = t.getCoefficient(0)
        if (sigmaTildeAtZero == 0) {
            throw DecodeException("sigmaTilde(0) was zero")
        }
        // Both polynomials are scaled by the same inverse, so sigma starts with 1, and omega,
        // taken from the last remainder, stays consistent with it.
        val inverse = galoisField.inverse(sigmaTildeAtZero)
        val sigma = t.multiply(inverse)
        val omega = divisor.multiply(inverse)
        val numErrors = sigma.getDegree()

        val errorLocations: IntArray
        // With one error, sigma is 1 + X·x, so the location X is the x coefficient itself and no
        // search is needed.
        if (numErrors == 1) {
            errorLocations = intArrayOf(sigma.getCoefficient(1))
        } else {
            errorLocations = IntArray(numErrors)
            var e = 0
            var candidate = 1
            // Chien search: tries every nonzero field element, and each root r yields the location
            // inverse(r); the search stops once numErrors roots are found.
            while (candidate < galoisField.size && e < numErrors) {
                if (sigma.evaluateAt(candidate) == 0) {
                    errorLocations[e] = galoisField.inverse(candidate)
                    e++
                }
                candidate++
            }
            // Fewer roots than sigma's degree means the errors cannot be located, so the word is
            // uncorrectable.
            if (e != numErrors) {
                throw DecodeException("Error locator degree does not match number of roots")
            }
        }
        val errorCount = errorLocations.size
        val errorMagnitudes = IntArray(errorCount)
        for (i in 0 until errorCount) {
            // Forney's formula evaluates at the inverse of location X_i.
            val location = galoisField.inverse(errorLocations[i])
            var denominator = 1
            for (j in 0 until errorCount) {
                if (i != j) {
                    val term = galoisField.multiply(errorLocations[j], location)
                    // The second factor is term XOR 1, that is 1 - X_j/X_i in characteristic 2:
                    // term 6 gives 7 and term 7 gives 6.
                    denominator = galoisField.multiply(
                        denominator,
                        if ((term and 1) == 0) term or 1 else term and 1.inv()
                    )
                }
            }
            // The magnitude is omega at X_i^-1 divided by the product built above.
            errorMagnitudes[i] = galoisField.multiply(omega.evaluateAt(location), galoisField.inverse(denominator))
            // A nonzero generatorBase shifts the syndromes, which needs one more factor of X_i^-1.
            if (galoisField.generatorBase != 0) {
                errorMagnitudes[i] = galoisField.multiply(errorMagnitudes[i], location)
            }
        }
        for (i in errorLocations.indices) {
            val lastIndex = received.size - 1
            val location = errorLocations[i]
            // Zero has no logarithm, so it cannot name a position.
            if (location == 0) {
                throw IllegalArgumentException()
            }
            // The logarithm counts positions back from the last element: in a 26-element array, a
            // location with logarithm 3 is fixed at index 22.
            val position = lastIndex - galoisField.logTable[location]
            // A location whose logarithm reaches past the start of the array cannot belong to this
            // word.
            if (position < 0) {
                throw DecodeException("Bad error location")
            }
            // XOR adds the magnitude, which corrects the symbol in place in the caller's array.
            received[position] = received[position] xor errorMagnitudes[i]
        }
        // Number of corrected symbols, which equals the number of located errors.
        return errorLocations.size
    }

    // ========== setExtras ==========

    override fun setExtras(obj: Bundle?) {
        // Like setUri and setFlags, this writes into the kind-12 builder.
        ContentInfoHelper.setExtras(target as ContentInfo.Builder, obj)
    }

    fun getFallbackProvider(type: Int): ViewProvider? {
        // Returns null for every type.
        return null
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 13 prints its ContentInfo; every other kind uses the default Object text.
            13 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    /* Left out: library role on private or package-private members (README)
    // ========== ImageMatrix ==========

    fun onScaleGesture(scaleFactor: Float, focusX: Float, focusY: Float) {
        val imageMatrix = target as ImageMatrix
        // Zooming in stops once the scale reaches maxScale. Factors below 1 always pass, so
        // zooming out is never blocked here.
        if (!(imageMatrix.getScale() < imageMatrix.maxScale) && !(scaleFactor < 1.0f)) {
            return
        }
        imageMatrix.scaleMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
        imageMatrix.applyMatrix()
    }

    */
    // ========== Menu ==========

    fun performAction(resId: Int, args: Int, clipData: Bundle?): Boolean {
        // Always returns false whatever the arguments are, so the action is reported as not
        // handled.
        return false
    }
}
