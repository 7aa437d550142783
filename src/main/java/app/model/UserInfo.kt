/*
 * One user's profile: identity, phone, last activity, body measures and disease details, exposed
 * to Java as plain fields. Only avatar can be reassigned; height and weight may be null.
 */
package app.model

data class UserInfo(
    @JvmField val userId: String,
    @JvmField val phone: String,
    @JvmField val lastTimestamp: Long,
    @JvmField val lastTime: String,
    @JvmField var avatar: String,
    @JvmField val name: String,
    @JvmField val realName: String,
    @JvmField val gender: Int,
    @JvmField val date: String,
    @JvmField val height: Float?,
    @JvmField val weight: Float?,
    @JvmField val card: String,
    @JvmField val drType: Int,
    @JvmField val courseOfDisease: String,
    @JvmField val complications: String,
    @JvmField val treatmentMethod: String
)
