/*
 * Binds a file widget onto an IconCell. After the shared BaseBinder step, an optional value object
 * can supply an icon drawable, built from its data and imageLayout, and an image source. Validity,
 * the selected image URI and the selected count are read after that. Both bind overloads lead to
 * bindFile.
 */
package com.torverex.report.module.binder;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.util.ReadableConverter;
import com.torverex.report.module.model.CellBase;
import com.torverex.report.module.model.IconCell;
import com.torverex.report.module.model.ModelBase;
import com.torverex.report.module.utils.BackgroundDrawables;

public class FileBinder extends BaseBinder {

    @Override
    public void bind(CellBase cell, Object source) {
        bindFile((IconCell) cell, source);
    }

    @Override
    public void bind(ModelBase widget, Object source) {
        bindFile((IconCell) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public IconCell newWidget(String type) {
        return new IconCell();
    }

    public void bindFile(IconCell iconCell, Object source) {

        super.bind(iconCell, source);

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        //读取文件图标
        if (widget.containsKey("value")) {
            // Any exception here is swallowed. A bad value payload leaves icon and imageSrc unset,
            // but the fields below are still bound.
            try {
                JSONObject value = widget.getJSONObject("value");
                if (value != null) {
                    if (value.containsKey("data")) {
                        // The icon is replaced only when scaledImageDrawable returns non-null, so
                        // a data string that yields no drawable keeps any icon set earlier.
                        Drawable icon = BackgroundDrawables.scaledImageDrawable(value.getString("data"), value.getString("imageLayout"));
                        if (icon != null) {
                            iconCell.setIcon(icon);
                        }
                    }
                    // src is read independently of data, so either one can be set without the
                    // other.
                    if (value.containsKey("src")) {
                        iconCell.setImageSrc(value.getString("src"));
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }

        // valid defaults to true when absent.
        iconCell.setValid(ReadableConverter.getBooleanOrDefault(widget, "valid", true));
        iconCell.setSelectedImageUri(widget.getString("selectedImageURI"));
        // getIntValue gives 0 when selectedImageNumber is absent.
        iconCell.setSelectedCount(widget.getIntValue("selectedImageNumber"));
    }

}
