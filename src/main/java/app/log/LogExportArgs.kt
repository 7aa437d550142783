package app.log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The folder the stream log files are kept in. */
class LogDirectory(@JvmField val dir: File)

/**
 * What DispatchRunnable kind 13 needs to join the stream log files into one export: the folder the
 * export goes to, the stamp format of its name, and the log files, whose order it sorts by time.
 */
class LogExportArgs(
    @JvmField val logDirectory: LogDirectory,
    @JvmField val logFiles: List<File>,
    @JvmField val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
) {
    /** The export's first lines: when it was made, from which folder, and how many files follow. */
    fun buildHeader(directory: LogDirectory): String =
        "Stream log export ${Date()}\nFolder: ${directory.dir.absolutePath}\nFiles: ${logFiles.size}\n\n"
}
