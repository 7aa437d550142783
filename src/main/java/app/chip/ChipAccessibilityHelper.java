/*
 * Exposes a Chip's close icon to accessibility services as its own virtual view, next to the chip
 * body. collectVirtualViews always lists id 0, and lists id 1 as well only when the chip has a
 * close icon, its content drawable shows it and a close-icon click listener is set.
 * populateVirtualNode then fills in each listed id. Id 1 gets a description, the close icon's
 * touch bounds, a click action and the chip's enabled state. Any other id gets an empty
 * description and empty bounds.
 */
package app.chip;

import accessibility.NodeAction;
import accessibility.NodeInfo;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touch.VirtualViewHelper;

public final class ChipAccessibilityHelper extends VirtualViewHelper {
    public final Chip chip;

    /**
     * The second Chip becomes the host view of the base helper, and the first is the one whose
     * close icon is described; the two may be different objects.
     */
    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chip = chip;
    }

    @Override
    public final void collectVirtualViews(ArrayList arrayList) {
        int i;
        // Id 0 is added before any check, so the list is never empty, even for a chip without a
        // close icon.
        arrayList.add(0);
        Rect rect = Chip.EMPTY_BOUNDS;
        Chip chip = this.chip;
        if (chip.hasCloseIcon()) {
            ChipContentDrawable drawable = chip.chipDrawable;
            if (drawable != null && drawable.closeIconVisible) {
                // Each of the three nested checks ends the method early when it fails. Id 1 is
                // added only when all three pass.
                i = chip.onCloseIconClickListener != null ? 1 : 0;
                if (i != 0) {
                    arrayList.add(1);
                    return;
                }
                return;
            }
            return;
        }
    }

    @Override
    public final void populateVirtualNode(int i, NodeInfo nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
        // This value is the one format argument for the fallback description. It is replaced by
        // the chip text only when that text is non-empty.
        CharSequence accessibilityClassName = "";
        if (i == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                nodeInfo.setDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                Context context = chip.getContext();
                // This format string resource takes one argument, the chip text, and the trimmed
                // result becomes the description. It is used only when no explicit close-icon
                // description is set.
                int i2 = 2131952032;
                Object[] objArr = new Object[1];
                if (!TextUtils.isEmpty(text)) {
                    accessibilityClassName = text;
                }
                objArr[0] = accessibilityClassName;
                nodeInfo.setDescription(context.getString(i2, objArr).trim());
            }
            // The bounds are the close icon's touch area, so focusing or activating this node
            // targets the icon and not the whole chip.
            accessibilityNodeInfo.setBoundsInParent(Chip.getCloseIconTouchBoundsInt(chip));
            nodeInfo.addAction(NodeAction.CLICK);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
            return;
        }
        // Any id other than 1, including id 0, gets an empty description and empty bounds.
        nodeInfo.setDescription("");
        accessibilityNodeInfo.setBoundsInParent(Chip.EMPTY_BOUNDS);
    }
}
