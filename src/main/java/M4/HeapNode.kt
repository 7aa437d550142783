package M4

/** An element of a Heap: the heap it sits in and its slot there, -1 when detached. */
interface HeapNode : Comparable<HeapNode> {
    var heap: Heap?
    var index: Int
}
