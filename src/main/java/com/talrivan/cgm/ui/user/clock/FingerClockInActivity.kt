/*
 * Screen for entering or editing a clock-in record with a value, a period picked from a nine-cell
 * grid, a photo and a remark. It wires the layout's controls to click listeners, text watchers and
 * observers on the application-wide MainViewModel. A photo comes from the camera or from the
 * gallery, and each route starts only after PermissionUtil answers through onCameraResult or
 * onStorageResult. A camera photo is found again through imagePath when onActivityResult sees code
 * 111, while the gallery Uri goes to the registered launcher. View-model changes reach the screen
 * through the observers registered in onCreate.
 */
package com.talrivan.cgm.ui.user.clock

import adapters.ImageListAdapter
import adapters.SingleChoiceAdapter
import app.clicks.FingerClockClickListener
import app.clicks.FingerClockInCallback
import app.binding.ActivityFingerClockInBinding
import app.dispatch2.DispatchAdapter
import app.textwatch.DispatchingTextWatcher
import app.textwatch.FocusChangeListener
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import utils.ToastUtil
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import utils.FileUtils
import java.io.File

class FingerClockInActivity : BaseActivity(), PermissionUtil.StorageListener,
    PermissionUtil.CameraListener {

    var selectedIndex: Int = 0
    lateinit var permissionHelper: PermissionUtil
    var clockOption: ImageListAdapter? = null
    lateinit var viewModel: MainViewModel
    var imagePath: String? = null
    var selection: List<String> = listOf()
    lateinit var imageAdapter: ImageListAdapter
    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; if the picker is cancelled, the callback receives null.
     */
    val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) {
        // The picked image is copied into the cache, and that copy goes to the view model.
        DispatchAdapter(this, 10).onActivityResult(it)
    }

    lateinit var binding: ActivityFingerClockInBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window draw past the usual screen limits, under the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        val viewBinding = ActivityFingerClockInBinding.inflate(layoutInflater)
        binding = viewBinding
        setContentView(viewBinding.root)

        // The same application-owned instance is shared with any other screen that reads it this
        // way, including its current values.
        viewModel = (application as MainApplication).viewModel
        permissionHelper = PermissionUtil(this)
        permissionHelper.setCameraListener(this)
        // Both listeners must be set before the request calls below, because results arrive
        // through onCameraResult and onStorageResult.
        permissionHelper.setStorageListener(this)

        binding.deleteLayout.setOnClickListener {
            // Clears only the displayed image; imagePath and the view model's image are untouched.
            binding.photoImage.setImageDrawable(null)
        }
        binding.submitText.setOnClickListener {
            // Checks the value against the unit, then adds or updates the record.
            // The chosen period is selectedIndex (one-based).
            FingerClockClickListener(this, 2).onClick(it)
        }
        binding.photoImage.setOnClickListener {
            // Tapping the photo goes through the storage permission to the gallery picker.
            permissionHelper.requestStoragePermissions()
        }
        binding.cameraLayout.setOnClickListener {
            permissionHelper.requestCameraPermissions()
        }

        // Three columns for the nine labels below make a three-by-three grid.
        binding.optionList.layoutManager = GridLayoutManager(this, 3)
        // List order sets each label's cell, filled row by row: the first three strings make the
        // top row and the fourth starts the second, so reordering changes which period a cell
        // stands for.
        val dataList = listOf(
            this.getString(2131951803), this.getString(2131951848),
            this.getString(2131951650), this.getString(2131951689),
            this.getString(2131951654), this.getString(2131951687),
            this.getString(2131951652), this.getString(2131951692),
            this.getString(2131952140)
        )
        val adapter = SingleChoiceAdapter(dataList, FingerClockInCallback(this, 1))
        binding.optionList.adapter = adapter
        binding.backLayout.setOnClickListener {
            finish()
        }
        binding.remarkInput.addTextChangedListener(DispatchingTextWatcher(this, 3))
        binding.remarkInput.onFocusChangeListener = FocusChangeListener(this, 3)
        viewModel.statusResult.observe(this, ObserverDelegate(14) {
            // A null status shows as an empty label instead of the text "null".
            binding.labelText.text = it?.toString().orEmpty()
        })
        viewModel.clockInData.observe(this, ObserverDelegate(14, FingerClockInCallback(this, 6)))
        viewModel.actionTypeInfo.observe(this, ObserverDelegate(14, FingerClockInCallback(this, 0)))
        viewModel.imageResult.observe(this, ObserverDelegate(14) {
            FingerClockInCallback(this, 3)(it)
        })
        viewModel.saveDiaryResult.observe(this, ObserverDelegate(14) {
            FingerClockInCallback(this, 4)(it)
        })
        viewModel.deleteDiaryResult.observe(this, ObserverDelegate(14, FingerClockInCallback(this, 5)))
        binding.optionsContainer.setOnClickListener(FingerClockClickListener(this, 0))
        binding.deleteIcon.setOnClickListener(FingerClockClickListener(this, 3))
        binding.timeText.setOnClickListener(FingerClockClickListener(this, 4))

    }

    fun openCamera() {
        // The name is fixed, so each capture overwrites the last one; DietClockInActivity uses the
        // same name in the same cache directory, so the two screens share this temporary file.
        val imageFile = File(cacheDir, "tempImage.jpg")
        // Kept because the camera returns no image data when EXTRA_OUTPUT is set; onActivityResult
        // reads the photo from this path.
        imagePath = imageFile.absolutePath
        // The authority must match the manifest's provider and the file must lie under one of its
        // configured paths, otherwise getUriForFile throws IllegalArgumentException.
        val imageUri = FileProvider.getUriForFile(
            this, "com.talrivan.cgm.fileprovider",
            imageFile
        )
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        }
        // onActivityResult matches 111 to identify this capture.
        startActivityForResult(intent, 111)
    }

    override fun onStorageResult(isGranted: Boolean) {
        if (isGranted) {
            imagePickerLauncher.launch("image/*")
        } else {
            ToastUtil.show(
                this,
                getString(2131952092)
            )
        }
    }

    /**
     * Reached after requestCameraPermissions; a refusal only shows a toast.
     */
    override fun onCameraResult(isGranted: Boolean) {
        if (isGranted) {
            openCamera()
        } else {
            ToastUtil.show(
                this,
                getString(2131952088)
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Photo taken by the camera
        if (resultCode == RESULT_OK && requestCode == 111) {
            // Nothing is passed on while imagePath is null, as it is before any capture started
            // here.
            imagePath?.let {
                FileUtils.scanMedia(it)
                viewModel.setImageFile(File(it))
            }
        }
    }

    companion object {
        /** The first value of the month, hour and minute pickers (ClockInPickerListener). */
        const val DEFAULT_VALUE = 0
    }
}
