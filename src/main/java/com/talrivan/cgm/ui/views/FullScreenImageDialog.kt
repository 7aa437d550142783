/*
 * Shows one image, from the "image_url" argument, in a full-screen dialog with a transparent
 * background, using PhotoView and Glide. Tapping the image closes it. onCreate reads the URL,
 * onCreateDialog strips the title and background, onViewCreated loads the image, and onStart
 * stretches the window.
 */
package com.talrivan.cgm.ui.views

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import uk.co.senab.photoview.PhotoView
import com.talrivan.cgm.R

class FullScreenImageDialog : DialogFragment() {
    private var imageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when there are no arguments or the key is absent.
        imageUrl = arguments?.getString("image_url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_full_screen_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val photoView = view.requireViewById<PhotoView>(R.id.photo_view)
        // 加载图片
        Glide.with(requireContext())
            .load(imageUrl)
            .into(photoView)

        // 点击关闭
        photoView.setOnClickListener {
            // Allowing state loss lets the dialog close even after the host has saved its state.
            dismissAllowingStateLoss() // 关闭弹窗
        }
    }

    override fun onStart() {
        super.onStart()
        // This is applied in onStart, after the dialog exists and is being shown, so the window
        // itself fills the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ) // 全屏显示
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 设置透明背景
        dialog.window?.apply {
            // requestFeature has to run before content is set on the window, which is why it
            // happens here rather than in a later callback.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent) // 透明背景
        }
        return dialog
    }
}
