package source

/** A place a loader reads from. */
interface SourceRef
