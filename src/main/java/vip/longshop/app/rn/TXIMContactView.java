/*
 * Plain host layout for the ContactLayout that TXIMContactManager supplies; every requestLayout
 * call also posts an explicit measure and layout pass at the current size.
 */
package vip.longshop.app.rn;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;

public class TXIMContactView extends LinearLayout {

    ContactLayout mTXIMContactLayout;

    public ContactLayout getTXIMContactLayout() {
        return mTXIMContactLayout;
    }

    public void setTXIMContactLayout(ContactLayout TXIMContactLayout) {
        this.mTXIMContactLayout = TXIMContactLayout;
    }

    public TXIMContactView(Context context) {
        super(context);
    }


    /**
     * Measures at the current width and height, exactly, then lays out at the current bounds, so
     * child changes are laid out.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }




}
