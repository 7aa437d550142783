/*
 * Screen for entering or editing a meal record. It wires the layout's controls to click listeners,
 * text watchers and observers on the application-wide MainViewModel, and it collects a photo and a
 * list of foods. A photo can arrive by two routes, and each starts only after PermissionUtil
 * reports a grant through onCameraResult or onStorageResult. The camera writes to a cache file
 * whose path waits in imagePath until onActivityResult sees code 111, while the gallery picker
 * hands its Uri to the registered launcher. Chosen foods return as JSON under code 113 and replace
 * both foods and the food adapter's items, while view-model changes reach the screen through the
 * observers set in onCreate.
 */
package com.talrivan.cgm.ui.user.clock

import adapters.DeviceFoodAdapter
import adapters.ImageListAdapter
import app.binding.ActivityDietClockInBinding
import app.clicks.DietClockInCallback
import app.clicks.DietClockInClickListener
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
import utils.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.retrofit.Food
import utils.FileUtils
import java.io.File

class DietClockInActivity : BaseActivity(), PermissionUtil.StorageListener,
    PermissionUtil.CameraListener {

    lateinit var foodAdapter: DeviceFoodAdapter
    lateinit var permissionHelper: PermissionUtil
    var clockOption: ImageListAdapter? = null
    lateinit var viewModel: MainViewModel
    var imagePath: String? = null
    var foods: List<Food> = listOf()
    var selection: List<String> = listOf()
    lateinit var imageAdapter: ImageListAdapter
    /**
     * Created as a property initializer so it is registered before the activity starts, as the
     * Activity Result API requires; the picker passes the chosen Uri, or null if the user backs
     * out, to DispatchAdapter.
     */
    val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        DispatchAdapter(this, 9).onActivityResult(uri)
    }

    lateinit var binding: ActivityDietClockInBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window extend past the usual screen limits, so the layout can draw under the
        // system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        val viewBinding = ActivityDietClockInBinding.inflate(layoutInflater)
        // Set before any listener or observer below can read it.
        binding = viewBinding
        setContentView(viewBinding.root)

        // The view model comes from the application, so this screen shares one instance, and
        // whatever it already holds, with any other code that reads it this way.
        viewModel = (application as MainApplication).viewModel
        permissionHelper = PermissionUtil(this)
        // Both listeners must be in place before any request call below, because PermissionUtil
        // reports its results through onCameraResult and onStorageResult.
        permissionHelper.setCameraListener(this)
        permissionHelper.setStorageListener(this)

        binding.deleteLayout.setOnClickListener {
            // Only the displayed image is cleared; imagePath and any image already handed to the
            // view model stay as they were.
            binding.photoImage.setImageDrawable(null)
        }
        binding.submitText.setOnClickListener {
            // Checks the network, then adds or updates the record with its time, meal type, foods,
            // photos and remark.
            DietClockInClickListener(this, 2).onClick(it)
        }
        binding.photoImage.setOnClickListener {
            // Tapping the photo asks for storage permission and then opens the gallery picker, not
            // the camera.
            permissionHelper.requestStoragePermissions()
        }

        binding.cameraLayout.setOnClickListener {
            permissionHelper.requestCameraPermissions()
        }
        binding.foodLayout.setOnClickListener {
            // The chosen foods come back in onActivityResult
            DietClockInClickListener(this, 5).onClick(it)
        }
        binding.backLayout.setOnClickListener {
            finish()
        }
        binding.remarkEdit.addTextChangedListener(
            DispatchingTextWatcher(
                this,
                2
            )
        )
        binding.remarkEdit.onFocusChangeListener = FocusChangeListener(
            this, 2
        )
        // Each observer is bound to this activity's lifecycle, so its updates stop once the
        // activity is destroyed.
        viewModel.pageResult.observe(this, ObserverDelegate(13) {
            binding.titleText.text = it.toString()
        })
        viewModel.imageResult.observe(this, ObserverDelegate(13) {
            DietClockInCallback(this, 4)(it)
        })
        viewModel.dateResult.observe(this, ObserverDelegate(13) {
            binding.timeText.text = it.toString()
        })
        viewModel.saveDiaryResult.observe(this, ObserverDelegate(13) {
            DietClockInCallback(this, 0)(it)
        })
        viewModel.deleteDiaryResult.observe(this, ObserverDelegate(13, DietClockInCallback(this, 3)))
        viewModel.clockInData.observe(this, ObserverDelegate(13, DietClockInCallback(this, 5)))
        binding.addImageLayout.setOnClickListener(DietClockInClickListener(this, 0))
        binding.deleteIcon.setOnClickListener(DietClockInClickListener(this, 3))
        binding.timeText.setOnClickListener(DietClockInClickListener(this, 4))
    }

    /**
     * Called by PermissionUtil after requestCameraPermissions; a refusal only shows a toast and
     * leaves the screen unchanged.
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

    fun openCamera() {
        // The name is fixed, so each capture overwrites the previous temporary photo in the cache.
        val imageFile = File(cacheDir, "tempImage.jpg")
        // Kept in a field because the camera returns no image data when EXTRA_OUTPUT is set;
        // onActivityResult reads the photo back from this path.
        imagePath = imageFile.absolutePath
        // The authority must match the provider declared in the manifest, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        val imageUri = FileProvider.getUriForFile(
            this,
            "com.talrivan.cgm.fileprovider",
            imageFile
        )
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        }
        // onActivityResult looks for 111 to recognise this capture.
        startActivityForResult(intent, 111)
    }

    override fun onStorageResult(isGranted: Boolean) {
        if (isGranted) {
            imagePickerLauncher.launch("image/*")
        } else {
            ToastUtil.show(this, getString(2131952092))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Photo taken by the camera
        if (resultCode == RESULT_OK && requestCode == 111) {
            // If imagePath is still null, nothing is passed on.
            imagePath?.let {
                FileUtils.scanMedia(it)
                viewModel.setImageFile(File(it))
            }
        }
        // Foods chosen in ManualChooseActivity
        if (resultCode == RESULT_OK && requestCode == 113) {
            val foodsJson = data?.getStringExtra("foods")
            // The anonymous TypeToken subclass keeps the List<Food> element type at run time, so
            // Gson builds Food objects rather than generic maps.
            val listType = object : TypeToken<List<Food>>() {}.type
            val foods: List<Food> = Gson().fromJson(foodsJson, listType)
            // The new list replaces the earlier selection rather than adding to it.
            this.foods = foods
            foodAdapter.items = foods
            // Redraws every row, since the whole list may have changed.
            foodAdapter.notifyDataSetChanged()
        }
    }


    companion object {
        /** The first value of the month, hour and minute pickers (ClockInPickerListener). */
        const val DEFAULT_VALUE = 0
    }
}
