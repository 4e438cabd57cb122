/*
 * A horizontal row built in code holds three children: a Fresco image view, a single-line text
 * view and a status icon. Callers fill the image from a drawable, a bitmap or a URI, show a
 * file-count message, and switch the icon between file drawables for normal, error and disabled
 * states. setValid reads isEnabled, so call setEnabled before setValid. Until one of them runs,
 * the icon is the edit drawable set at construction.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torverex.base.IFLogger;
import com.torverex.report.R;

public class FileUploadCell extends LinearLayout {

    private SimpleDraweeView imageView;
    private TextView textView;
    private ImageView iconView;

    public FileUploadCell(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        imageView = new SimpleDraweeView(context);
        textView = new TextView(context);
        iconView = new ImageView(context);
        // Both the image and the text take width 0 and weight 1, so they split the width left over
        // after the icon's wrap-content width equally.
        addView(imageView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(iconView, layoutParams);

        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setTextColor(getResources().getColor(R.color.upload_completed));

        // FIT_CENTER scales the whole image into the view and keeps its aspect ratio, so nothing
        // is cropped.
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // This starting icon stays until the first setEnabled or setValid call replaces it with a
        // file drawable.
        iconView.setImageResource(R.drawable.fr_text_edit_normal);

    }

    public void setImageVisible(boolean isVisible) {
        imageView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setTextVisible(boolean isVisible) {
        textView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public void setSelectedBitmap(Bitmap bitmap) {
        // A bitmap with zero width or height is handled like null and clears the image.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    public void setSelectedCount(int count) {
        // Only counts above 1 produce text; 0 or 1 empties the label. For example, 3 is formatted
        // into the files_has_been_upload string resource.
        if (count > 1) {
            String temp = getResources().getString(R.string.files_has_been_upload);
            textView.setText(String.format(temp, count));
        } else {
            textView.setText("");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The super call comes first, so isEnabled already holds the new value when setValid reads
        // it later.
        super.setEnabled(enabled);
        if (enabled) {
            iconView.setImageResource(R.drawable.fr_text_file_normal);
        } else {
            iconView.setImageResource(R.drawable.fr_text_file_disable);
        }
    }

    public void setValid(boolean isValid) {
        // While the cell is disabled, the disabled icon is shown whatever isValid says. Error
        // versus normal only applies to an enabled cell.
        if (isEnabled()) {
            if (isValid) {
                iconView.setImageResource(R.drawable.fr_text_file_normal);
            } else {
                iconView.setImageResource(R.drawable.fr_text_file_error);
            }
        } else {
            iconView.setImageResource(R.drawable.fr_text_file_disable);
        }
    }

    public Paint getPaint() {
        return textView == null ? null : textView.getPaint();
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setImageURI(String uriString) {
        try {
            // Any exception from loading the URI is logged together with the URI and not rethrown
            // to the caller.
            imageView.setImageURI(uriString);
        } catch (Exception e) {
            IFLogger.error("error in show image " + uriString);
        }
    }
}
