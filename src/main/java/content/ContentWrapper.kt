package content

/** Content received by a view (a ContentInfo), read through [source]. */
class ContentWrapper(val source: ContentSource) {
    override fun toString(): String = source.toString()
}
