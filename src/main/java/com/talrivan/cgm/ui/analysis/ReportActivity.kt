/*
 * Shows a report page in a WebView and exports what that WebView currently draws as a one-page
 * PDF. The page URL arrives as the intent extra "report", and the export and back areas get
 * ReportClickListener instances with codes 0 and 1. Storage permission results come back through
 * onStorageResult, the only shown caller of savePdf, so a granted permission leads straight to the
 * export. When the screen is destroyed, the shared view model's reportUrl is reset to null.
 */
package com.talrivan.cgm.ui.analysis

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.Environment
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.analysis.ReportClickListener
import app.binding.ReportBinding
import app.state.AppState
import app.viewmodel.MainViewModel
import app.viewmodel.FileOpenAction
import utils.ToastUtil
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import java.io.File
import java.io.FileOutputStream
import java.util.Date

class ReportActivity : BaseActivity(), PermissionUtil.StorageListener {
    lateinit var binding: ReportBinding
    lateinit var viewModel: MainViewModel
    lateinit var permissionUtil: PermissionUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = ReportBinding.inflate(layoutInflater)
        viewModel = (application as MainApplication).viewModel
        setContentView(binding.root)
        // 初始化权限工具类并设置监听
        permissionUtil = PermissionUtil(this)
        permissionUtil.setStorageListener(this)
        // 获取到的 WebView 参数
        val viewName = intent.getStringExtra("report").toString()
        binding.webView.loadUrl(viewName)
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
        }
        binding.webView.setInitialScale(100)
        // A plain WebViewClient keeps links followed in the page loading inside this WebView
        // instead of handing them to another app.
        binding.webView.webViewClient = WebViewClient()
        binding.exportLayout.setOnClickListener(ReportClickListener(this, 0))
        binding.backLayout.setOnClickListener(ReportClickListener(this, 1))
    }

    override fun onDestroy() {
        viewModel.reportUrl.value = null
        super.onDestroy()
    }

    override fun onStorageResult(isGranted: Boolean) {
        if (isGranted) {
            savePdf(binding.webView)
        } else ToastUtil.show(this@ReportActivity, getString(R.string.storage_policy_rejected))
    }

    fun savePdf(webView: WebView) {
        val document = PdfDocument()
        // The page takes the view's current pixel width and height, so the PDF matches the
        // on-screen size; before layout both are zero, and Bitmap.createBitmap below then throws.
        val pageInfo = PdfDocument.PageInfo.Builder(webView.width, webView.height, 1).create()
        val page = document.startPage(pageInfo)
        val canvas = page.canvas
        val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        val bitmapCanvas = Canvas(bitmap)
        // The WebView paints into an off-screen bitmap, which is then copied onto the PDF page
        // canvas at the origin with a default Paint.
        webView.draw(bitmapCanvas)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        document.finishPage(page)
        // 把pdf存到 Documents 目录，文件名带时间戳
        val file = Environment.getExternalStorageDirectory().path + "/Documents/" + StringUtil.stringFromDate(Date(System.currentTimeMillis()), "血糖报告-yyyyMMddHHmmss") + ".pdf"
        // The shared Documents folder (/sdcard/Documents) need not exist yet.
        File(file).parentFile!!.mkdirs()
        val fos = FileOutputStream(file)
        // The document is written out before it is closed, because a closed PdfDocument can no
        // longer be written; the stream is closed last.
        document.writeTo(fos)
        document.close()
        fos.close()
        AppState.showActionMessage(this@ReportActivity, "导出成功, 请在手机存储文档查看！(Documents文件夹下)", "查看", FileOpenAction(this@ReportActivity, file, 1))
    }
}
