/*
 * Checks that arrayBufferView() gives a view over all of a buffer's bytes, at position 0, with
 * native order and shared storage, while the source keeps its own position, limit and order.
 */
package com.jalderix.nitro.core

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Test

class ArrayBufferTest {

  @Test
  fun viewSpansTheWholeBufferInNativeOrderAndLeavesTheCallersUntouched() {
    val buffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN)
    // Position 2 and limit 5 are set so that the view's 0 and 8 show that it ignores them.
    buffer.position(2).limit(5)

    val view = buffer.arrayBufferView()

    assertEquals(0, view.position())
    assertEquals(8, view.limit())
    assertEquals(ByteOrder.nativeOrder(), view.order())
    view.put(7, 42)
    assertEquals(42.toByte(), buffer.array()[7])
    assertEquals(2, buffer.position())
    assertEquals(5, buffer.limit())
    assertEquals(ByteOrder.BIG_ENDIAN, buffer.order())
  }
}
