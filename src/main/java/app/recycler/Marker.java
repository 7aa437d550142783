package app.recycler;

/** An entry kept beside TaggedHolder's slot array: the slot position it refers to. */
public class Marker {
    public int position;
}
