/*
 * Abstract base giving subclasses a public mEnabled flag, initially false.
 */
package state.flags;

public abstract class FlaggedState {
    public boolean mEnabled = false;
}
