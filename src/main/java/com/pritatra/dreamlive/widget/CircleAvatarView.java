package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Avatar image cropped to a circle, whatever bitmap or resource it is given.
 */
public class CircleAvatarView extends RoundedImageView {

    public CircleAvatarView(Context context) {
        super(context);
        init();
    }

    public CircleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setOval makes the corner radius follow the view size; CENTER_CROP fills the circle
        // without stretching the image.
        setOval(true);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
