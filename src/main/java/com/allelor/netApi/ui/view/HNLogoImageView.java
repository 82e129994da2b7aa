/*
 * Image view that either removes itself from layout or shows the SDK logo: if HNSDK reports the
 * logo hidden it becomes GONE, otherwise Glide loads Const.LOGO_IMAGE_URL into it. Both shorter
 * constructors chain into the three-argument one, so XML and code creation behave alike.
 */
package com.allelor.netApi.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;

public class HNLogoImageView extends ImageView {
    public HNLogoImageView(Context context) {
        this(context, null);
    }

    public HNLogoImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HNLogoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (HNSDK.getInstance().isLogoHide()) {
            setVisibility(GONE);
        } else {
            Glide.with(context).load(Const.LOGO_IMAGE_URL).into(this);
        }
    }
}
