package viewport

/** Told when the image of a crop view turns or is scaled. */
interface ViewportListener {
    fun onRotateChanged(rotateChange: Float)
    fun onScaleChanged(scaleChange: Float)
}
