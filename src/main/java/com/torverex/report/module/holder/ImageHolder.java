/*
 * Binds a DrawableHolder to a Fresco SimpleDraweeView. A "webimage" is stretched with FIT_XY and
 * its data is loaded as a URI by the drawee. An "image" uses FIT_CENTER and shows the drawable
 * cached on the model. When no drawable is cached, one is built in the background at the view's
 * laid-out size and then cached. Clicks reach the base onClick through the listener set in the
 * constructor.
 */
package com.torverex.report.module.holder;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torverex.base.IFLogger;
import com.torverex.base.callback.ValueListener;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.model.DrawableHolder;
import com.torverex.report.module.utils.BackgroundDrawables;

/**
 * Binds a DrawableHolder. "webimage" loads the data as a URI. "image" shows or builds a
 * drawable. Other keys leave the view unchanged.
 */
public class ImageHolder extends CellHolder {
    private SimpleDraweeView image;
    /**
     * The model bound last. A drawable built for an earlier one is not shown.
     */
    private DrawableHolder bound;

    public ImageHolder(SimpleDraweeView image) {
        super(image);
        setClickListener(this);
        this.image = image;
    }

    @Override
    public void bind(ReportCell cell) {
        DrawableHolder cellText = (DrawableHolder)cell.getContent();
        // Set before the type check, so a bind of any type marks this model as the current one.
        bound = cellText;
        String type = cellText.getType();
        GenericDraweeHierarchy hierarchy = image.getHierarchy();
        if("webimage".equals(type)) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            showUri(cellText);
        }else if("image".equals(type)) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            showDrawable(cellText);
        }
    }


    private void showDrawable(final DrawableHolder holder) {
        if (holder.getDrawable() != null) {
            image.setImageDrawable(holder.getDrawable());
        } else {
            // Posting waits until the view is laid out, so that getWidth and getHeight give its
            // real size and not 0.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    int width = itemView.getWidth();
                    int height = itemView.getHeight();
                    BackgroundDrawables.loadDrawableAsync(holder.getData(), holder.getLayout(), width, height, new ValueListener<Drawable>() {
                        @Override
                        public void onSuccess(Drawable value) {
                            // A stale result is not shown, but it is still cached on its own
                            // model, so the next bind of that model shows it at once.
                            if (bound == holder) {
                                image.setImageDrawable(value);
                            }
                            holder.setDrawable(value);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            });

        }

    }

    private void showUri(DrawableHolder holder) {
        String uri = holder.getData();
        // A failure is only logged, and the view is left as it was.
        try {
            image.setImageURI(uri);
        } catch (Exception e) {
            IFLogger.error("error in show image " + uri);
        }
    }


}
