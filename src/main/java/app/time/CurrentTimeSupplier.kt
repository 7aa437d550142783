/*
 * Supplies the current wall-clock time in milliseconds as a function object.
 */
package app.time

object CurrentTimeSupplier: () -> Long {
  override fun invoke(): Long {
    return System.currentTimeMillis()
  }
}
