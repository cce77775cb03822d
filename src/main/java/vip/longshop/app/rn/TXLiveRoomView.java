/*
 * A LinearLayout that posts its own measure and layout at its current size after every
 * requestLayout, so children that change later are laid out without waiting for a pass from the
 * parent.
 */
package vip.longshop.app.rn;

import android.content.Context;
import android.widget.LinearLayout;

public class TXLiveRoomView extends LinearLayout {

    public TXLiveRoomView(Context context) {
        super(context);
    }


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
