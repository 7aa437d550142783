/*
 * Builds an AlertDialog containing two NumberPickers, each ranging from 0 to 99 with wrapping.
 * They use PickerFormatter 1 and 2 and are cross-wired through PickerSyncListener, so each
 * picker's change listener receives the other picker. Both buttons use ButtonClickListener.
 */
package com.talrivan.cgm.ui.views

import app.ui.PickerFormatter
import chart.PickerSyncListener
import chart.ButtonClickListener
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import com.talrivan.cgm.R

class NumberPickerDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The builder is null when the fragment has no activity.
        val builder = activity?.let { AlertDialog.Builder(it) }
        // The view is inflated without a parent, since the dialog supplies its container later.
        val view = layoutInflater.inflate(R.layout.picker_with_fixed_text, null)
        val pickerTen = view.requireViewById<NumberPicker>(R.id.picker_left)
        val pickerUnit = view.requireViewById<NumberPicker>(R.id.picker_center)
        // This is overridden below, so both wheels end up wrapping.
        pickerTen.wrapSelectorWheel = false
        pickerUnit.wrapSelectorWheel = false

        pickerTen.minValue = 0
        pickerTen.maxValue = 99
        pickerTen.wrapSelectorWheel = true
        pickerTen.setFormatter(PickerFormatter(1))

        pickerUnit.minValue = 0
        pickerUnit.maxValue = 99
        pickerUnit.wrapSelectorWheel = true
        pickerUnit.setFormatter(PickerFormatter(2))

        pickerTen.setOnValueChangedListener(PickerSyncListener(this, pickerUnit, 0))
        pickerUnit.setOnValueChangedListener(PickerSyncListener(this, pickerTen, 1))

        builder?.setView(view)
            ?.setPositiveButton("确定", ButtonClickListener())
            ?.setNegativeButton("取消", ButtonClickListener())
        // Without a builder, the default DialogFragment dialog is returned with no pickers.
        return builder?.create() ?: super.onCreateDialog(savedInstanceState)
    }
}
