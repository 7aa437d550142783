/*
 * Runs one deferred action chosen by v. For 0 it passes the permission names in m to
 * MainActivity's permission launcher. For any other value it treats m as a file path and opens
 * that file as a PDF in an external viewer from ReportActivity. The casts tie each v to one screen
 * type, so a wrong pairing throws ClassCastException.
 */
package app.viewmodel

import android.content.ActivityNotFoundException
import android.content.Intent

import androidx.core.content.FileProvider

import utils.ToastUtil
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.analysis.ReportActivity

import java.io.File
import java.io.Serializable

// 回调，用于请求权限或打开PDF文件
class FileOpenAction<BaseActivity>(
    private val context: BaseActivity,
    private val m: Serializable,
    private val v: Int
) : () -> Unit
        where BaseActivity : com.talrivan.cgm.BaseActivity {
    override fun invoke() {
        when (v)
        {
            0->{
                (context as MainActivity).permissionLauncher.launch((m as ArrayList<String>).toTypedArray())
            }
            else->{
                if (!File((m as String)).exists()) {
                    ToastUtil.show(context, context.getString(R.string.file_not_found_on_device))
                } else (context as ReportActivity).apply {
                    // The file is shared through the app's FileProvider under
                    // packageName.fileprovider, with a temporary read grant so the viewer can open
                    // the content URI.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            context,
                            "$packageName.fileprovider", File(m)
                        ), "application/pdf"
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        ToastUtil.show(this, getString(R.string.pdf_viewer_app_not_found))
                    }
                }

            }
        }


    }

}
