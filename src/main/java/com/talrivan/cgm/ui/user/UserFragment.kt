/*
 * Shows the user menu. Each menu row gets a UserMenuClickListener that differs only by an integer.
 * The shared view model's userInfo is observed while the view lives, and a reset event from
 * LiveEventBus is observed for the fragment's whole life. If drawing over other apps is already
 * allowed, creating the view asks for fine location, and a grant through either the permission
 * callback or permissionLauncher starts FloatingWindowService. binding is non-null only between
 * onCreateView and onDestroyView.
 */
package com.talrivan.cgm.ui.user

import app.binding.UserFragmentBinding
import app.viewmodel.MainViewModel
import app.viewmodel.ViewObserver
import app.listeners.UiStateObserver
import app.adapter.ObserverWrapper
import app.ui.UserMenuClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import com.talrivan.cgm.service.FloatingWindowService
import android.content.Intent
import android.content.Context
import androidx.fragment.app.FragmentActivity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts

class UserFragment : Fragment() {
    /** The host activity (the first commit's Java callers name requireActivity() K()). */
    fun K(): FragmentActivity = requireActivity()

    /** The context (the first commit's Java callers name requireContext() L()). */
    fun L(): Context = requireContext()

    /** Starts [intent] (the first commit's Java callers name startActivity() P()). */
    fun P(intent: Intent) = startActivity(intent)

    /**
     * Matches the code passed to requestPermissions in onCreateView, which routes the answer back
     * to onRequestPermissionsResult.
     */
    private val REQUEST_CODE_LOCATION = 1007

    var title = ""

    var binding: UserFragmentBinding? = null

    lateinit var viewModel: MainViewModel

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CODE_LOCATION ->{
                // An empty result array means the request was interrupted without an answer, so
                // nothing is started.
                if(grantResults.isEmpty()) return

                // Only one permission is requested, so its result is at index 0.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    requireContext().startService(Intent(requireContext(), FloatingWindowService::class.java))

                }
            }
        }

    }

     /**
      * Registered in a property initializer, which runs before the fragment is created, as
      * registerForActivityResult requires. The callback goes through activity?. so a detached
      * fragment starts nothing.
      */
     val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            activity?.startService(Intent(requireContext(), FloatingWindowService::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = (requireActivity().application as MainApplication).viewModel
        // Owned by the fragment rather than its view, so this subscription lasts across view
        // recreation until the fragment is destroyed, and a new view adds no second one.
        LiveEventBus.get<Any?>("com.talrivan.cgm.reset").observe(this, ViewObserver(this,6))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        title = requireContext().getString(R.string.user_title_mine)
        // Kept in a local val so the setup below needs no null checks on the nullable field.
        val binding = UserFragmentBinding.inflate(inflater, container, false)
        this.binding = binding

        viewModel = (requireActivity().application as MainApplication).viewModel

        binding.glucoseItem.setOnClickListener(UserMenuClickListener(this,3))
        binding.unitItem.setOnClickListener(UserMenuClickListener(this,4))
        binding.alarmItem.setOnClickListener(UserMenuClickListener(this,5))
        binding.deviceItem.setOnClickListener(UserMenuClickListener(this,6))
        binding.cropItem.setOnClickListener(UserMenuClickListener(this,7))
        binding.profileItem.setOnClickListener(UserMenuClickListener(this,8))
        binding.exportItem.setOnClickListener(UserMenuClickListener(this,9))
        binding.resetItem.setOnClickListener(UserMenuClickListener(this,0))
        binding.aboutItem.setOnClickListener(UserMenuClickListener(this,1))
        binding.helpItem.setOnClickListener(UserMenuClickListener(this,2))

        // Tied to viewLifecycleOwner, so the observer goes away with the view, and a recreated
        // view adds exactly one new observer.
        viewModel.userInfo.observe(viewLifecycleOwner, ObserverWrapper(6,UiStateObserver(this,5)))
        // Once drawing over other apps is allowed (the permission screen), the floating glucose
        // window opens with the location permission (onRequestPermissionsResult starts it).
        if (android.provider.Settings.canDrawOverlays(requireContext())) {
            requestPermissions(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The fragment outlives its view, so clearing the binding here lets the old views go; any
        // code that reads the field after this point gets null.
        binding = null
    }
        override fun onResume() {
            super.onResume()

        activity?.apply {
            window?.apply {
                // Asks for dark status bar icons. This is set on every resume, so the look comes
                // back whenever this fragment returns to the foreground.
                WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = true
            }
        }
    }
}
