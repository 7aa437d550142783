/*
 * Pairs a kind tag with two untyped slots, and its methods cast those slots to the types they
 * expect. Holders for the gap methods keep an int array in payload with -1 marking empty slots; it
 * grows on demand and can have ranges inserted or removed, while a list of Marker objects in
 * target has its positions shifted or dropped to match. A ViewPager holder dispatches window
 * insets to each child and keeps the smallest value per side. Calling a method on a holder built
 * for another kind can end in ClassCastException from these casts.
 */
package app.bean;

import app.db.EntityInsertBinder;

import androidx.core.graphics.Insets;

import app.recycler.Marker;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.viewpager.widget.ViewPager;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;

import com.talrivan.cgm.room.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.Arrays;

// The meaning of payload and target depends on kind.
public final class TaggedHolder implements OnApplyWindowInsetsListener {
    /**
     * kind fixes how payload and target are cast: 0 holds a database and an insert binder, 1 two
     * layouts, 2 lower and upper Insets, 5 a ViewPager and a reusable Rect. The gap methods
     * expect an int[] payload and a list of Marker as target.
     */
    public final int kind;
    public Object payload;
    public Object target;

    /**
     * Leaves payload and target null. The gap methods then allocate the array lazily through
     * ensureCapacity.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
    }

    /**
     * The Rect is allocated once here and overwritten on every onApplyWindowInsets call.
     */
    public TaggedHolder(ViewPager layout) {
        this.kind = 5;
        this.target = layout;
        this.payload = new Rect();
    }

    /**
     * Stores the database together with an EntityInsertBinder created with argument 3.
     */
    public TaggedHolder(AppDatabase_Impl database) {
        this.kind = 0;
        this.payload = database;
        this.target = new EntityInsertBinder(3);
    }

    /**
     * Keeps the array and its length but marks every slot empty, and drops the marker list. Does
     * nothing to the array while payload is null.
     */
    public void reset() {
        int[] data = (int[]) this.payload;
        if (data != null) {
            Arrays.fill(data, -1);
        }
        this.target = null;
    }

    /**
     * On return the array holds more than minimumCapacity slots, so index minimumCapacity is
     * valid.
     */
    public void ensureCapacity(int minimumCapacity) {
        int[] data = (int[]) this.payload;
        if (data == null) {
            // The first allocation is at least 11 slots. For example, minimumCapacity 3 gives
            // max(3,10)+1 = 11, and 20 gives 21.
            int[] created = new int[(Math.max(minimumCapacity, 10) + 1)];
            this.payload = created;
            Arrays.fill(created, -1);
        } else if (minimumCapacity >= data.length) {
            int length = data.length;
            // The length doubles until it passes minimumCapacity. For example, length 11 with
            // minimumCapacity 25 becomes 22, then 44.
            while (length <= minimumCapacity) {
                length *= 2;
            }
            int[] grown = new int[length];
            this.payload = grown;
            System.arraycopy(data, 0, grown, 0, data.length);
            int[] current = (int[]) this.payload;
            // Only the new tail past the old length is filled with -1, and the copied values keep
            // their places.
            Arrays.fill(current, data.length, current.length, -1);
        }
    }

    /**
     * Shifts slots from index onward right by length, opens a gap of empty slots, and moves
     * markers at or past index by the same amount. Nothing happens when payload is null or index
     * is past the end.
     */
    public void insertGap(int index, int length) {
        int[] data = (int[]) this.payload;
        if (data != null && index < data.length) {
            ensureCapacity(index + length);
            int[] current = (int[]) this.payload;
            // Values shifted past the end are dropped. For example, with 11 slots, insertGap(2,3)
            // copies slots 2..7 to 5..10.
            System.arraycopy(current, index, current, index + length, (current.length - index) - length);
            Arrays.fill((int[]) this.payload, index, index + length, -1);
            ArrayList markers = (ArrayList) this.target;
            if (markers != null) {
                // The marker list is walked from the end. removeGap removes items in the same kind
                // of loop, and walking backward keeps the remaining indices valid.
                for (int i = markers.size() - 1; i >= 0; i--) {
                    Marker marker = (Marker) ((ArrayList) this.target).get(i);
                    if (marker.position >= index) {
                        marker.position += length;
                    }
                }
            }
        }
    }

    /**
     * Deletes slots index to index+length-1, pulls later slots left, and drops markers inside the
     * removed range while moving later markers down.
     */
    public void removeGap(int index, int length) {
        int[] data = (int[]) this.payload;
        if (data != null && index < data.length) {
            int end = index + length;
            ensureCapacity(end);
            int[] current = (int[]) this.payload;
            // For example, with 11 slots, removeGap(2,3) has end 5 and copies slots 5..10 (6
            // values) to 2..7.
            System.arraycopy(current, end, current, index, (current.length - index) - length);
            int[] updated = (int[]) this.payload;
            // The last length slots, 8..10 in that example, become empty again.
            Arrays.fill(updated, updated.length - length, updated.length, -1);
            ArrayList markers = (ArrayList) this.target;
            if (markers != null) {
                for (int i = markers.size() - 1; i >= 0; i--) {
                    Marker marker = (Marker) ((ArrayList) this.target).get(i);
                    int position = marker.position;
                    // A marker at 2, 3 or 4 falls inside the removed range and is removed. One at
                    // 7 moves to 4.
                    if (position >= index) {
                        if (position < end) {
                            ((ArrayList) this.target).remove(i);
                        } else {
                            marker.position = position - length;
                        }
                    }
                }
            }
        }
    }

    public TaggedHolder(Insets lower, Insets upper) {
        this.kind = 2;
        this.payload = lower;
        this.target = upper;
    }

    /**
     * arg1 is always set to 1, and replies are addressed to the given messenger. A RemoteException
     * from send propagates to the caller.
     */
    public void sendMessage(int what, Bundle data, Messenger messenger) throws RemoteException {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = 1;
        message.setData(data);
        message.replyTo = messenger;
        ((Messenger) this.payload).send(message);
    }

    public TaggedHolder(LinearLayout parent, LinearLayout first, LinearLayout second) {
        this.kind = 1;
        this.payload = first;
        this.target = second;
    }

    // Shrinks the applied insets to the smallest ones any child reports back.
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Lets the view apply the insets first. If that consumes them, the children are not
        // visited.
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
        if (applied.isConsumed()) {
            return applied;
        }
        // The rect starts from the insets applied to the view, so each side can only shrink in the
        // loop below.
        Rect rect = (Rect) this.payload;
        rect.left = applied.getSystemWindowInsetLeft();
        rect.top = applied.getSystemWindowInsetTop();
        rect.right = applied.getSystemWindowInsetRight();
        rect.bottom = applied.getSystemWindowInsetBottom();
        ViewPager layout = (ViewPager) this.target;
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child receives the same applied insets, not what earlier children returned.
            // For example, if the top is 50 and the children return 0 and 50, the top becomes 0.
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(layout.getChildAt(i), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        // Returns a copy of the insets with the per-side minimums as its system window values.
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public String toString() {
        // Only kind 2 gets custom text listing both Insets, and every other kind uses Object's
        // default.
        switch (this.kind) {
            case 2:
                return "Bounds{lower=" + ((Insets) this.payload) + " upper=" + ((Insets) this.target) + "}";
            default:
                return super.toString();
        }
    }
}
