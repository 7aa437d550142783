package adapters

/**
 * isChecked is updated by CheckedChangeListener. background is the colour applied on check.
 */
data class CheckBoxItem(val id: Int, val background: Int, val name: String, var isChecked: Boolean)
