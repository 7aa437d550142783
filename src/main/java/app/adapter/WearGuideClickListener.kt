/*
 * Steps through a wearing guide of pages 0 to 2, with the current page kept in activity.pageIndex.
 * Kind picks the button: kind 0 goes back a page, kind 1 goes forward or leaves, and any other
 * kind opens BindActivity directly. Each page sets the messageView text and the contentView
 * background image. Pages also toggle panelLayout and primaryView and switch the titleView label
 * between bind_sensor and finish. That label doubles as state for kind 1: while it reads
 * bind_sensor a press advances the page, otherwise it starts BindActivity.
 */
package app.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.BindActivity
import com.talrivan.cgm.ui.connect.WearGuideActivity

class WearGuideClickListener(val activity: WearGuideActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val binding = activity.binding
        when (kind) {
            0 -> {
                // The index is decremented before the when. From page 2 it becomes 1 and from page
                // 1 it becomes 0. At 0 it becomes -1, no branch matches, and the screen stays as
                // it is.
                activity.pageIndex = activity.pageIndex.minus(1);
                when (activity.pageIndex) {
                    // Page 0 hides panelLayout and shows the first text and image.
                    0 -> {
                        (binding.panelLayout as LinearLayout).setVisibility(View.GONE);
                        var title: String = activity.getString(R.string.wear_guide_1);

                        title.let {
                            (binding.messageView as TextView).setText(it);
                        };

                        // let is used without ?, so a null drawable is still passed on and clears
                        // the background.
                        var drawable: android.graphics.drawable.Drawable? = activity.getDrawable(R.drawable.img_wear_1);

                        drawable.let {
                            (binding.contentView as ImageView).setBackgroundDrawable(it);
                        };
                    }
                    // Going back to page 1 restores the bind_sensor label, which lets kind 1
                    // advance again from here.
                    1 -> {
                        var title: String = activity.getString(R.string.wear_guide_2);

                        title.let {
                            (binding.messageView as TextView).setText(it);
                        };

                        var drawable: android.graphics.drawable.Drawable? = activity.getDrawable(R.drawable.img_wear_2);

                        drawable.let {
                            (binding.contentView as ImageView).setBackgroundDrawable(it);
                        };

                        var subTitle: String = activity.getString(R.string.bind_sensor);

                        subTitle.let {
                            (binding.titleView as TextView).setText(it);
                        };

                        (binding.panelLayout as LinearLayout).setVisibility(View.VISIBLE);
                        (binding.primaryView as TextView).setVisibility(View.VISIBLE);
                    }
                }
            }
            1-> {
                // Compares the displayed text with the resource string. Page 2 sets it to finish,
                // so pressing there starts BindActivity instead of advancing.
                if ((binding.titleView as TextView).text == activity.getString(R.string.bind_sensor)) {
                    // From page 0 this gives 1, and from page 1 it gives 2.
                    activity.pageIndex = activity.pageIndex.plus(1);
                } else {
                    // pageIndex is left unchanged here, so the when below redraws the current
                    // page, which is page 2, once more.
                    var intent: Intent = Intent(activity, BindActivity::class.java);
                    activity.startActivity(intent);
                }

                when (activity.pageIndex) {
                    1 -> {
                        var title: String = activity.getString(R.string.wear_guide_2);

                        title.let {
                            (binding.messageView as TextView).setText(it);
                        };

                        var drawable: Drawable? = activity.getDrawable(R.drawable.img_wear_2);

                        drawable.let {
                            (binding.contentView as ImageView).setBackgroundDrawable(it);
                        };

                        var subTitle: String = activity.getString(R.string.bind_sensor);

                        subTitle.let {
                            (binding.titleView as TextView).setText(it);
                        };

                        (binding.panelLayout as LinearLayout).setVisibility(View.VISIBLE);
                        (binding.primaryView as TextView).setVisibility(View.VISIBLE);
                    }
                    // Page 2 hides primaryView and relabels titleView to finish, so the next
                    // forward press leaves the guide.
                    2 -> {
                        (binding.primaryView as TextView).setVisibility(View.GONE);
                        var title: String = activity.getString(R.string.wear_guide_3);

                        title.let {
                            (binding.messageView as TextView).setText(it);
                        };

                        var drawable: Drawable? = activity.getDrawable(R.drawable.img_wear_3);

                        drawable.let {
                            (binding.contentView as ImageView).setBackgroundDrawable(it);
                        }

                        var subTitle: String = activity.getString(R.string.finish);

                        subTitle.let {
                            (binding.titleView as TextView).setText(it);
                        };
                    }
                }
            }
            else -> {
                // Opens BindActivity whatever page is showing.
                var intent: Intent = Intent(activity, BindActivity::class.java);
                activity.startActivity(intent);
            }
        }
    }
}
