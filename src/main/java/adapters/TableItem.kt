/*
 * One table row's four cell texts; columns two and four may be null.
 */
package adapters

data class TableItem(
    val column1: String,
    val column2: String?,
    val column3: String,
    val column4: String?
)
