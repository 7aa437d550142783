package tasks

/** What a [loader.PairLoader] is made from. */
class TaskBundle(val resolver: Any?, val loadingDialog: Any?)
