package M4

/** Marker of a heap that holds HeapNodes (BinaryHeap subclasses implement it). */
interface Heap
