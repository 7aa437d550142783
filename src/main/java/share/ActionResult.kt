package share

/**
 * 分享人表 (share_people): one person the user shares data with, and which parts are shared.
 */
data class ActionResult(
    @JvmField val keys: String,
    @JvmField val timestamp: Long,
    @JvmField val phone: String,
    @JvmField val time: String,
    @JvmField val userId: String = "userId",
    @JvmField val shareId: String = "shareId",
    @JvmField val avatar: String = "avatar",
    @JvmField val name: String = "name",
    @JvmField val days: Int = 1,
    @JvmField val remark: String = "remark",
    @JvmField var enable: Boolean = false,
    @JvmField var realTime: Boolean = false,
    @JvmField var historyStatistics: Boolean = false,
    @JvmField var actionRecord: Boolean = false,
    @JvmField var report: Boolean = false,
)
