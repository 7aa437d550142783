package app.time

import callback.VoidCallback

object CurrentTimeSupplier: VoidCallback {
  /**
   * Wall-clock milliseconds since the Unix epoch; the value jumps if the device clock changes.
   */
  override fun invoke(): Long {
    return System.currentTimeMillis()
  }
}
