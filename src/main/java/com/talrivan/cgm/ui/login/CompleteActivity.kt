/*
 * onCreate builds the form and hands every click, selection and focus change to a listener object
 * that gets this activity and a number picking its action. It also observes the shared view
 * model's user info. The avatar runs as a chain: a permission grant opens the camera or the image
 * picker, both results go to startCrop, and a successful crop starts AvatarUploadAction. photoPath
 * is the state shared between openCamera and onActivityResult.
 */
package com.talrivan.cgm.ui.login

import adapters.CheckBoxAdapter
import adapters.CheckBoxItem
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ObserverWrapper
import app.databinding.ActivityCompleteBinding
import app.dispatch2.DispatchAdapter
import app.listeners.CompleteInfoClickListener
import app.listeners.FocusScrollRunnable
import app.listeners.SelectionChangeListener
import app.listeners.UiStateObserver
import app.viewmodel.AvatarUploadAction
import app.viewmodel.MainViewModel
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.CropActivity
import java.io.File
import kotlinx.coroutines.launch

/**
 * Two-step profile form of a new account: nickname, avatar, gender, birthday, height and weight,
 * then diabetes type, course of disease, complications and treatment. The listeners in
 * app.listeners do the work (CompleteInfoClickListener submits each step and opens MaskActivity).
 */
class CompleteActivity : BaseActivity(), PermissionUtil.CameraListener, PermissionUtil.StorageListener {
    /**
     * Set in onCreate before any listener is attached. The field is public, so the listeners,
     * which get the activity itself, can reach it.
     */
    lateinit var binding: ActivityCompleteBinding

    lateinit var viewModel: MainViewModel

    lateinit var permissionHelper: PermissionUtil

    /** Chosen gender: 0 the first entry, 1 the second. */
    var pendingIndex = 0

    /**
     * fillItems fills these lists in place and returns them, so each adapter holds the very same
     * list object.
     */
    val firstItems = ArrayList<CheckBoxItem>()
    val secondItems = ArrayList<CheckBoxItem>()
    val thirdItems = ArrayList<CheckBoxItem>()
    lateinit var drTypeAdapter: CheckBoxAdapter
    lateinit var complicationsAdapter: CheckBoxAdapter
    lateinit var treatmentMethodAdapter: CheckBoxAdapter

    /** Picks an image from storage; the result goes to startCrop. */
    @Suppress("UNCHECKED_CAST")
    val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent(), DispatchAdapter(this, 5) as ActivityResultCallback<Uri?>)

    private var photoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompleteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view model comes from the application, so this screen shares one instance with every
        // other screen that reads MainApplication.viewModel.
        viewModel = (application as MainApplication).viewModel

        // The helper reports grants through onCameraResult and onStorageResult, so both listeners
        // are set here before any request can be made.
        permissionHelper = PermissionUtil(this)
        permissionHelper.setCameraListener(this)
        permissionHelper.setStorageListener(this)

        drTypeAdapter = CheckBoxAdapter(fillItems(firstItems, R.array.complete_dr_types, true), true)
        complicationsAdapter = CheckBoxAdapter(fillItems(secondItems, R.array.complete_complications, true), true)
        treatmentMethodAdapter = CheckBoxAdapter(fillItems(thirdItems, R.array.complete_treatment_methods, true), true)
        // The number tells SelectionChangeListener which list changed: 0 for drTypeAdapter, 1 for
        // complicationsAdapter, 2 for treatmentMethodAdapter.
        drTypeAdapter.listener = SelectionChangeListener(this, 0)
        complicationsAdapter.listener = SelectionChangeListener(this, 1)
        treatmentMethodAdapter.listener = SelectionChangeListener(this, 2)
        // A RecyclerView lays out no rows until it has a layout manager.
        binding.drTypeList.layoutManager = LinearLayoutManager(this)
        binding.drTypeList.adapter = drTypeAdapter
        binding.complicationsList.layoutManager = LinearLayoutManager(this)
        binding.complicationsList.adapter = complicationsAdapter
        binding.treatmentMethodList.layoutManager = LinearLayoutManager(this)
        binding.treatmentMethodList.adapter = treatmentMethodAdapter

        // All eight views share one listener class, and the second argument is all that tells
        // their actions apart, so renumbering here changes what each view does.
        binding.submitButton.setOnClickListener(CompleteInfoClickListener(this, 0))
        binding.avatarImage.setOnClickListener(CompleteInfoClickListener(this, 1))
        binding.firstGenderLayout.setOnClickListener(CompleteInfoClickListener(this, 2))
        binding.secondGenderLayout.setOnClickListener(CompleteInfoClickListener(this, 3))
        binding.birthdayEdit.setOnClickListener(CompleteInfoClickListener(this, 4))
        binding.courseOfDiseaseEdit.setOnClickListener(CompleteInfoClickListener(this, 5))
        binding.nextButton.setOnClickListener(CompleteInfoClickListener(this, 6))
        binding.backButton.setOnClickListener(CompleteInfoClickListener(this, 7))

        // A focused field near the top or the bottom scrolls the form so it stays above the keyboard.
        binding.topInput.setOnFocusChangeListener { _, hasFocus ->
            Handler().postDelayed(FocusScrollRunnable(this, if (hasFocus) 0 else 1), 300)
        }
        // The no-argument Handler() binds to the current thread's looper, which here is the main
        // one because focus callbacks run there. Each focus change posts a fresh runnable after
        // 300 ms.
        binding.bottomInput.setOnFocusChangeListener { _, hasFocus ->
            Handler().postDelayed(FocusScrollRunnable(this, if (hasFocus) 2 else 3), 300)
        }

        // With this activity as the lifecycle owner, updates stop once it is destroyed.
        viewModel.userInfo.observe(this, ObserverWrapper(1, UiStateObserver(this, 0)))
    }

    /** One item per label, the first one checked; the item id is its position. */
    private fun fillItems(items: ArrayList<CheckBoxItem>, labels: Int, firstChecked: Boolean): ArrayList<CheckBoxItem> {
        // Items are appended, not replaced, so a second call on the same list would duplicate
        // every label. For example, labels A, B, C give ids 0, 1, 2, with only id 0 checked.
        resources.getStringArray(labels).forEachIndexed { index, label ->
            items.add(CheckBoxItem(index, getColor(R.color.gx_main_color), label, firstChecked && index == 0))
        }
        return items
    }

    /**
     * A denied permission does nothing more here.
     */
    override fun onCameraResult(granted: Boolean) {
        if (granted) openCamera()
    }

    override fun onStorageResult(granted: Boolean) {
        // The picked Uri comes back through DispatchAdapter, and a cancelled pick gives null.
        if (granted) imagePickerLauncher.launch("image/*")
    }

    /** Takes a photo into the cache directory; the result goes to startCrop. */
    fun openCamera() {
        // Every capture uses the same file name, so a new photo overwrites the last one.
        val file = File(cacheDir, "photoImage.jpg")
        // onActivityResult rebuilds the Uri from this path, because with EXTRA_OUTPUT the camera
        // writes to the file instead of returning the image in data.
        photoPath = file.absolutePath
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this, "com.talrivan.cgm.fileprovider", file)
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), TAKE_PHOTO)
    }

    /** Opens the square crop of the image; the cropped file is uploaded as the avatar. */
    fun startCrop(imageUri: Uri) {
        // The destination is always cacheDir/croppedImage.jpg, and onActivityResult uploads that
        // same path, not the Uri returned as "resultUri".
        val destinationUri = Uri.fromFile(File(cacheDir, "croppedImage.jpg"))
        val cropIntent = Intent(this, CropActivity::class.java)
            .putExtra("source_uri", imageUri)
            .putExtra("destination_uri", destinationUri)
        startActivityForResult(cropIntent, CROP_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result of either request stops here, so cancelling the camera
        // never opens the crop.
        if (resultCode != RESULT_OK) return
        if (requestCode == TAKE_PHOTO) {
            // If photoPath is null, no capture was started by this instance, and nothing happens.
            photoPath?.let { startCrop(FileProvider.getUriForFile(this, "com.talrivan.cgm.fileprovider", File(it))) }
        } else if (requestCode == CROP_PHOTO && data?.getParcelableExtra<Uri>("resultUri") != null) {
            // Launching in viewModelScope ties the upload to the view model, not to this activity,
            // so finishing the activity does not cancel it.
            viewModel.viewModelScope.launch { AvatarUploadAction(viewModel, File(cacheDir, "croppedImage.jpg"), null).invokeSuspend(Unit) }
        }
    }

    companion object {
        /**
         * onActivityResult tells the two results apart only by these codes, so they must differ
         * from each other.
         */
        private const val TAKE_PHOTO = 111
        private const val CROP_PHOTO = 112
    }
}
