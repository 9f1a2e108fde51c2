/*
 * Gives a native-order view over the same bytes, spanning its full capacity.
 */
package com.jalderix.nitro.core

import java.nio.ByteBuffer
import java.nio.ByteOrder

internal fun ByteBuffer.arrayBufferView(): ByteBuffer {
  val view = duplicate()
  view.order(ByteOrder.nativeOrder())
  view.clear()
  return view
}
