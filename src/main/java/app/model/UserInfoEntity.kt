/*
 * Holds one user's profile and health details; only avatar can be reassigned, and height and
 * weight may be null.
 */
package app.model

/**
 * As a data class, equals, hashCode and copy use all sixteen properties, including avatar.
 */
data class UserInfoEntity(
    val userId: String,
    val phone: String,
    val lastTimestamp: Long,
    val lastTime: String,
    var avatar: String,
    val name: String,
    val realName: String,
    val gender: Int,
    val date: String,
    val height: Float?,
    val weight: Float?,
    val card: String,
    val drType: Int,
    val courseOfDisease: String,
    val complications: String,
    val treatmentMethod: String
)
