/*
 * Shows a square image crop screen. It reads a required source and destination Uri from the
 * launching intent, points the embedded crop view at them with rotation gestures off and a 1:1
 * target ratio, and gives its cancel, done and rotate buttons one listener type that differs only
 * by an integer.
 */
package com.talrivan.cgm.ui.user

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import app.binding.CropActivityBinding
import app.ui.CropClickListener
import com.talrivan.cgm.BaseActivity

class CropActivity : BaseActivity() {
    lateinit var binding: CropActivityBinding
    private lateinit var mSourceUri: Uri
    private lateinit var mDestinationUri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the window extend past the screen edges, so the layout can draw under the system
        // bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        binding = app.binding.CropActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both extras are required; a missing one throws here, before the crop view is set up.
        mSourceUri = intent.getParcelableExtra("source_uri")!!
        mDestinationUri = intent.getParcelableExtra("destination_uri")!!

        // Built but never handed to the crop view
        val options: Bundle=Bundle()
        options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name)
        options.putInt("com.yalantis.ucrop.MaxSizeX", 500)
        options.putInt("com.yalantis.ucrop.MaxSizeY", 500)
        options.putFloat("com.yalantis.ucrop.AspectRatioX", 1.0f)
        options.putFloat("com.yalantis.ucrop.AspectRatioY", 1.0f)

        binding.cropView.cropImageView.isRotateEnabled = false
        // Runs after both Uris are read, because reading an unassigned lateinit field throws.
        binding.cropView.cropImageView.setImageUri(mSourceUri, mDestinationUri)
        binding.cropView.cropImageView.targetAspectRatio = 1.0f


        binding.cancel.setOnClickListener(CropClickListener(this,0))
        binding.done.setOnClickListener(CropClickListener(this,1))
        binding.rotate.setOnClickListener(CropClickListener(this,2))
    }
}
