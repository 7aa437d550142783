/*
 * Keeps HeapNode objects in an array as a binary min-heap ordered by their compareTo, with the
 * smallest at slot 0 and the children of slot k at 2k+1 and 2k+2. Every move goes through swap,
 * which writes each node's slot back into its index, so removeAt can take out a node from any slot
 * without searching. add sets node.heap to this heap, and removeAt clears it and sets index to -1.
 */
package app.util.heap

import M4.Heap
import M4.HeapNode
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

// 数组实现的最小堆; 每个节点记录自身在数组中的下标, 元素个数经原子字段更新器读写
open class BinaryHeap{
    @Volatile
    private var _size = 0
    @JvmField
    var heap: Array<HeapNode?>? = null

    /**
     * The cast requires this object to be an M4.Heap; a plain BinaryHeap throws here.
     */
    fun add(node: HeapNode) {
        node.heap = (this as Heap)
        var a = heap
        if (a == null) {
            a = arrayOfNulls<HeapNode>(4)
            heap = a
        } else if (sizeUpdater.get(this) >= a.size) {
            a = a.copyOf(sizeUpdater.get(this) * 2)
            heap = a
        }
        val i = sizeUpdater.get(this)
        sizeUpdater.set(this, i + 1)
        a[i] = node
        node.index = i
        siftUp(i)
    }

    fun removeAt(index: Int): HeapNode {
        val a = heap!!
        // The size drops first, so the last occupied slot sits at the new size. When index is not
        // that slot, the last node is swapped into the hole and the removed node ends up at the
        // end.
        sizeUpdater.set(this, sizeUpdater.get(this) - 1)
        var moved = index
        if (moved < sizeUpdater.get(this)) {
            swap(moved, sizeUpdater.get(this))
            // The node moved into the hole climbs if it is smaller than its new parent. Otherwise
            // it sinks toward the smaller child until neither child is smaller.
            val parent = (moved - 1) / 2
            if (moved > 0 && a[moved]!!.compareTo(a[parent]!!) < 0) {
                swap(moved, parent)
                siftUp(parent)
            } else {
                while (true) {
                    val left = 2 * moved + 1
                    if (left >= sizeUpdater.get(this)) break
                    val right = left + 1
                    val smallest =
                        if (right < sizeUpdater.get(this) && a[right]!!.compareTo(a[left]!!) < 0) right else left
                    if (a[moved]!!.compareTo(a[smallest]!!) <= 0) break
                    swap(moved, smallest)
                    moved = smallest
                }
            }
        }
        // For example, with 5 nodes, removeAt(1) leaves size 4, and the removed node is read from
        // slot 4, cleared and returned.
        val removed = a[sizeUpdater.get(this)]!!
        removed.heap = (null)
        removed.index = (-1)
        a[sizeUpdater.get(this)] = null
        return removed
    }

    fun siftUp(i: Int) {
        var moved = i
        while (moved > 0) {
            val a = heap!!
            val parent = (moved - 1) / 2
            // Equal keys stop the climb, so a node never passes a parent that compares equal.
            if (a[parent]!!.compareTo(a[moved]!!) <= 0) break
            swap(moved, parent)
            moved = parent
        }
    }

    fun swap(i: Int, j: Int) {
        val a = heap!!
        val tmp = a[j]!!
        val atI = a[i]!!
        a[i] = tmp
        a[j] = atI
        tmp.index = i
        atI.index = j
    }

    companion object {
        /**
         * The updater finds its field through reflection by the name "_size". That field must keep
         * this name and stay a volatile Int, or creating the updater fails.
         */
        @JvmField
        val sizeUpdater: AtomicIntegerFieldUpdater<BinaryHeap> =
            AtomicIntegerFieldUpdater.newUpdater<BinaryHeap>(BinaryHeap::class.java, "_size")
    }

}
