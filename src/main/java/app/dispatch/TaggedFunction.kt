package app.dispatch


class TaggedFunction(val tag: Int) : (Any?) -> Any? {
    /**
     * Tag 3 returns a Boolean null test; every other tag ignores the value and returns Unit.
     */
    override fun invoke(value: Any?): Any? = when (tag) {
        3 -> value == null
        4 -> Unit
        5 -> Unit
        else -> Unit
    }
}
