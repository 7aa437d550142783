package progress

/** Told when the image of a crop view has loaded, or has failed to. */
interface ProgressListener {
    fun onLoadComplete()
    fun onError(exception: Exception?)
}
