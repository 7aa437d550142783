package adapters

/**
 * Told by CheckBoxAdapter's rows when the user checks or unchecks the item at [position].
 */
interface ResultCallback {
    fun onItemCheckedChanged(position: Int, checked: Boolean)
}
