package loader

import app.binding.LoadingDialog
import source.SourceRef

/** Makes a loader from the sources it holds. */
interface LoaderFactory {
    fun create(): Any
}

/** Finds where an image is to be read from. */
interface Resolver

/** An image a loader can read. */
interface ImageSource

/** Loader reading through [resolver] while [loadingDialog] shows. */
class PairLoader(val resolver: Resolver, val loadingDialog: LoadingDialog)

/** Loader trying its sources in turn while [loadingDialog] shows. */
class CompositeLoader(
    val source: SourceRef,
    val backupSource: SourceRef,
    val extraSource: SourceRef,
    val fallbackSource: SourceRef,
    val imageSource: ImageSource,
    val secondaryImageSource: ImageSource,
    val loadingDialog: LoadingDialog
)

/** The sources a [CompositeLoader] is made from. */
class LoaderSources(
    val source: Any?,
    val imageSource: Any?,
    val secondaryImageSource: Any?,
    val backupSource: Any?,
    val extraSource: Any?,
    val fallbackSource: Any?,
    val loadingDialog: Any?
)
