/*
 * Groups several unrelated helpers behind one int kind, set by whichever constructor runs, which
 * fixes what the untyped data and extra fields hold. Kind 2 pairs an LruCache with a pool of
 * digest sessions for computeCacheKey. Kind 4 holds a BitMatrix that isInBounds and
 * countTransitions read. Kind 1 keeps parallel int and float arrays, and kind 3 wires an EditText
 * to a watcher and a shared editable factory. Calling a method built for another kind fails at its
 * cast or at the first use of a null field.
 */
package app.db;

import key.DigestUpdatable;

import digest.DigestSession;

import factory.BoundedPoolFactory;

import edittext.EditTextWatcher;
import edittext.EditableFactory;

import scan.LayoutException;
import scan.PointF;

import util.HexUtil;
import util.LruCache;

import pool.PoolFactories;

import android.text.TextWatcher;
import android.widget.EditText;

import app.binding.LoadingDialog;

import com.talrivan.cgm.room.AppDatabase_Impl;

import geometry.BitMatrix;

import java.util.ArrayList;

import buffer.BufferHolder;
import buffer.BufferState;
import buffer.StringUtil2;

import scan.detector.CornerDetector;

public final class GridHelper {
    /**
     * Set once per constructor: 0 database, 1 arrays, 2 cache, 3 EditText, 4 matrix, 5 holder.
     * Only toString reads it.
     */
    public final int kind;
    /**
     * Not final, and the kind 5 constructor leaves it null.
     */
    public Object data;
    public final Object extra;

    public GridHelper() {
        kind = 2;
        data = new LruCache(1000L);
        // The pool built here is later cast in computeCacheKey to hand out and take back
        // DigestSession objects.
        extra = PoolFactories.createPool(10, new BoundedPoolFactory(11));
    }

    public GridHelper(BitMatrix image) throws LayoutException {
        kind = 4;
        data = image;

        // The detector is built over the same matrix that is kept in data.
        extra = new CornerDetector(image);
    }

    public GridHelper(AppDatabase_Impl database) {
        kind = 0;
        data = database;
        // Pairs the database with a binder for kind 0, which writes app_state_history rows.
        extra = new EntityInsertBinder(0);
    }

    public GridHelper(BufferHolder holder) {
        kind = 5;
        extra = holder;
    }

    /**
     * Two values are placed at positions 0 and 1; the three-value form below adds a middle stop at
     * 0.5.
     */
    public GridHelper(int c1, int c2) {
        kind = 1;
        data = new int[]{c1, c2};
        extra = new float[]{0.0f, 1.0f};
    }

    public GridHelper(int c1, int c2, int c3) {
        kind = 1;
        data = new int[]{c1, c2, c3};
        extra = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Copies entries into parallel arrays sized by colors. fractions must have at least that many
     * entries, or get throws IndexOutOfBoundsException, and a null entry in either list fails when
     * it is unboxed.
     */
    public GridHelper(ArrayList<Integer> colors, ArrayList<Float> fractions) {
        kind = 1;
        int size = colors.size();
        data = new int[size];
        extra = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) data)[i] = colors.get(i);
            ((float[]) extra)[i] = fractions.get(i);
        }
    }

    public GridHelper(EditText editText) {
        kind = 3;
        data = editText;
        extra = new EditTextWatcher(editText);
        // The watcher is registered on the EditText before the shared factory is installed on it.
        editText.addTextChangedListener((TextWatcher) extra);
        // Create the shared editable factory once, checked again under its lock.
        if (EditableFactory.instance == null) {
            Object lock = EditableFactory.LOCK;
            synchronized (lock) {
                if (EditableFactory.instance == null) {
                    EditableFactory factory = new EditableFactory();
                    try {
                        // Passing false loads the class without running its static initialisers.
                        // Catching Throwable also covers linkage errors, not only
                        // ClassNotFoundException.
                        EditableFactory.changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                EditableFactory.class.getClassLoader());
                    } catch (Throwable e) {
                        // Leave the watcher class unset when it cannot be loaded.
                    }
                    EditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(EditableFactory.instance);
    }

    /**
     * Moves each coordinate one unit away from the centre on its own axis, and a coordinate equal
     * to the centre moves in the positive direction. For example, p=(5,3) with centre (5,5) gives
     * (6,2).
     */
    public static PointF pushOutward(PointF p, float centerX, float centerY) {
        float x = p.x < centerX ? p.x - 1.0f : p.x + 1.0f;
        float y = p.y < centerY ? p.y - 1.0f : p.y + 1.0f;

        return new PointF(x, y);
    }

    /**
     * Returns the point that lies 1/(denominator+1) of the way from p1 to p2. For example, (0,0)
     * to (6,3) with denominator 2 gives (2,1), and denominator 1 gives the true midpoint. The
     * division is in float, so a denominator of -1 gives infinite or NaN coordinates instead of an
     * exception.
     */
    public static PointF midpoint(PointF p1, PointF p2, int denominator) {
        return new PointF(p1.x + (p2.x - p1.x) / (1 + denominator),
                p1.y + (p2.y - p1.y) / (1 + denominator));
    }

    /**
     * For kind 2 only, returns the hex text of a digest of the input, cached by input. The cache
     * is locked only around get and put, so two threads that miss on the same key may both compute
     * it, and the later put wins. On a hit the same value is put back again.
     */
    public String computeCacheKey(DigestUpdatable updatable) {
        String text;
        synchronized (data) {
            text = (String) ((LruCache) data).get(updatable);
        }
        if (text == null) {
            // The session is borrowed from the pool in extra and returned in finally, even when
            // updateDigest or digest throws.
            DigestSession digest = (DigestSession) ((LoadingDialog) extra).acquire();
            try {
                updatable.updateDigest(digest.messageDigest);
                byte[] hashedBytes = digest.messageDigest.digest();
                // Hex-encode the digest into the shared character buffer.
                char[] hexChars = HexUtil.hexBuffer;
                // The hex buffer is one shared static array, so the fill and the copy into a new
                // String happen under its lock; without it, concurrent callers could mix
                // characters from different digests.
                synchronized (hexChars) {
                    for (int i = 0; i < hashedBytes.length; i++) {
                        byte value = hashedBytes[i];
                        int index = i * 2;
                        char[] digits = HexUtil.HEX_DIGITS;
                        // Each byte gives two characters, high nibble first, so byte 0xA7 (-89
                        // signed) gives digits[10] then digits[7]. Masking with 0xff before the
                        // shift stops sign extension from adding high bits.
                        hexChars[index] = digits[(value & 0xff) >>> 4];
                        hexChars[index + 1] = digits[value & 0xf];
                    }
                    text = new String(hexChars);
                }
            } finally {
                ((LoadingDialog) extra).release(digest);
            }
        }
        synchronized (data) {
            ((LruCache) data).put(updatable, text);
        }

        return text;
    }

    /**
     * Accepts x from 0 to width-1 inclusive, but y must be strictly above 0 and at most height-1,
     * so a point on row 0 is rejected.
     */
    public boolean isInBounds(PointF other) {
        float x = other.x;
        if (x < 0.0f || x > ((BitMatrix) data).width - 1) {
            return false;
        }
        float y = other.y;
        if (y <= 0.0f || y > ((BitMatrix) data).height - 1) {
            return false;
        }
        return true;
    }

    // Walks the line between the points and counts colour changes along it.
    public int countTransitions(PointF from, PointF to) {
        // Coordinates are truncated to ints, and only the end y is clamped to the last row.
        int fromX = (int) from.x;
        int fromY = (int) from.y;
        int toX = (int) to.x;
        int toY = Math.min(((BitMatrix) data).height - 1, (int) to.y);

        // On steep lines x and y are swapped so the loop steps one pixel at a time along the
        // longer axis; the get calls swap them back.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // The error term starts at -dx/2, so y advances once the added dy passes half a step. From
        // (0,0) to (4,1): dx=4, dy=1, and error goes -1, 0, 1, so y rises to 1 at x=2. Pixels x=0
        // to 3 are sampled, and the end pixel is never read.
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        // The start pixel sets the current colour, so the first iteration, which reads that same
        // pixel, never counts a change.
        boolean inBlack = ((BitMatrix) data).get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isBlack = ((BitMatrix) data).get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // Stops once y is already on the end row and would step past it.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }

        return transitions;
    }

    @Override
    public String toString() {
        // Only kind 5 has its own form: nine values from the BufferState in data, then the state
        // itself. Every other kind uses Object.toString.
        switch (kind) {
            case 5: {
                BufferState state = (BufferState) data;
                String result = "[ ";
                // Null data, as the kind 5 constructor leaves it, skips the loop; otherwise values
                // must hold at least nine entries.
                if (state != null) {
                    for (int i = 0; i < 9; i++) {
                        result = StringUtil2.startBuilder(result).append(((BufferState) data).values[i]).append(" ").toString();
                    }
                }
                return StringUtil2.joinBuilder(result, "] ").append((BufferState) data).toString();
            }
            default:
                return super.toString();
        }
    }
}
