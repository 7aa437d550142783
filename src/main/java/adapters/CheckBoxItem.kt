/*
 * One check-box row; background is the color painted when it is checked.
 */
package adapters

data class CheckBoxItem(val itemId: Int, val background: Int, val name: String, var checked: Boolean)
