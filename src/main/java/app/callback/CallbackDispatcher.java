/*
 * Implements a ViewPager2 page-change callback whose behaviour is picked by kind. Kind 0 stores
 * the selected page index into a LogcatActivity's currentTab, and kind 2 forwards every event to
 * each OnPageChangeCallback held in an ArrayList. The no-argument constructor builds the kind 2
 * form with an empty list, which callers fill through target. Callbacks may not be added to or
 * removed from that list while an event is being forwarded, because the iterator's
 * ConcurrentModificationException is rethrown as IllegalStateException.
 */
package app.callback;

import com.talrivan.cgm.ui.user.setting.LogcatActivity;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback;

/*
 * 回调函数的动作
 */

public final class CallbackDispatcher extends OnPageChangeCallback {

    public final int kind;
    /**
     * Its runtime type must match kind: a LogcatActivity for 0, or an ArrayList of
     * OnPageChangeCallback for 2. The cast happens on each event, so a mismatch surfaces as
     * ClassCastException only when the first event arrives.
     */
    public final Object target;

    public CallbackDispatcher(Object target,int kind){
        this.kind=kind;
        this.target=target;
    }

    public CallbackDispatcher() { //初始化回调列表
        this.kind=2; //0表示LogcatActivity, 1表示适配器, 2表示回调列表
        // Capacity 3 only presizes the list; adding a fourth callback grows it.
        this.target=new ArrayList<OnPageChangeCallback>(3);
    }

    @Override //页面被选中
    public final void onPageSelected(int position) {
        // Any kind other than 0 takes the default branch and treats target as the callback list.
        switch (kind){
            case 0:{
                ((LogcatActivity)target).currentTab=position;
                break;
            }
            /* Left out: kind 1 is androidx.viewpager2 FragmentStateAdapter's private lifecycle enforcer (R8 b_2.b(false) = updateFragmentMaxLifecycle); no public API reaches it and no app job makes kind 1
            case 1:{
                ((androidx.viewpager2.adapter.b_2)target).b(false);
                break;
            }
            */
            default:{
                try {
                    for (OnPageChangeCallback onPageChangeCallback : ((ArrayList<OnPageChangeCallback>) target)) {
                        onPageChangeCallback.onPageSelected(position);
                    }
                } catch (ConcurrentModificationException ex) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
                }
                break;
            }
        }
    }

    @Override //回调通知发现当前页面已经被滚动
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only kind 2 forwards scroll offsets; kind 0, kind 1 and any other value return without
        // doing anything.
        switch (kind){
            case 0:{ //空
                break;
            }
            case 1:{
                break;
            }
            case 2:{
                try {
                    for (OnPageChangeCallback onPageChangeCallback : ((ArrayList<OnPageChangeCallback>) target)) {
                        onPageChangeCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                } catch (ConcurrentModificationException ex) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
                }
                break;
            }
        }
    }

    @Override //滚动状态改变
    public void onPageScrollStateChanged(int state) {
        // As with scrolling, only kind 2 forwards the state, and other kinds ignore it.
        switch (kind){
            case 0:{
                break;
            }
            /* Left out: kind 1 is androidx.viewpager2 FragmentStateAdapter's private lifecycle enforcer (R8 b_2.b(false) = updateFragmentMaxLifecycle); no public API reaches it and no app job makes kind 1
            case 1:{
                ((androidx.viewpager2.adapter.b_2)target).b(false);
                break;
            }
            */
            case 2:{
                try {
                    for (OnPageChangeCallback onPageChangeCallback : ((ArrayList<OnPageChangeCallback>) target)) {
                        onPageChangeCallback.onPageScrollStateChanged(state);
                    }
                } catch (ConcurrentModificationException ex) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
                }
                break;
            }
        }
    }
}
