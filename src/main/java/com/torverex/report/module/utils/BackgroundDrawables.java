/*
 * Turns a background description map from the React Native bridge into an Android Drawable.
 * getDrawable copies the map into a pooled PooledCellInfo through parseBackground, passes it to
 * buildDrawable, and then returns the wrapper to its pool. buildDrawable switches on the type to
 * pick a solid colour, a density-scaled image, a plain bitmap or a two-colour linear gradient. The
 * image helpers decode base64 data and scale it by the window's scaledDensity, and
 * loadDrawableAsync does the same work through a callback.
 */
package com.torverex.report.module.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.torverex.base.callback.ValueListener;
import com.torverex.base.util.ColorParser;
import com.torverex.base.util.ImageUtil;
import com.torverex.base.util.ReadableMapExtKt;
import com.torverex.base.util.StringUtils;
import com.torverex.report.module.ScaleBitmapDrawable;
import com.torverex.report.module.bean.PooledCellInfo;

public class BackgroundDrawables {

    /**
     * The wrapper is recycled only after buildDrawable has read every field it needs, so it must
     * not be touched after this point; a null map or a map without "type" gives a null wrapper,
     * which buildDrawable turns into white.
     */
    public static Drawable getDrawable(ReadableMap background) {
        PooledCellInfo cellInfo = parseBackground(background);
        Drawable drawable = buildDrawable(cellInfo);
        if (cellInfo != null) {
            cellInfo.recycle();
        }
        return drawable;
    }

    public static Drawable buildDrawable(PooledCellInfo background) {
        // A null wrapper or empty type falls back to opaque white. Unknown and interval types
        // return null instead.
        if (background == null || TextUtils.isEmpty(background.getType())) {
            return new ColorDrawable(Color.WHITE);
        }

        Drawable bg = null;
        switch (background.getType()) {
            case "color":
                // An empty colour value yields null here rather than the white fallback.
                bg = colorDrawable(background.getValueText());
                break;
            case "image":
                bg = scaledImageDrawable(background.getValueText(), background.getImageLayout());
                break;
            case "TextureBackground":
            case "PatternBackground":
                bg = bitmapDrawable(background.getValueText());
                break;
            case "gradient":
                bg = gradientDrawable(background.getDirection(), background.getBeginColor(), background.getEndColor());
                break;
            case "IntervalColorBackground":
            default:
                break;
        }

        return bg;
    }

    /**
     * Only the fields the type uses are copied, and a missing "value" map leaves just the type
     * set; a non-null result comes from the pool, and the caller must recycle it.
     */
    private static PooledCellInfo parseBackground(ReadableMap background) {
        if (background == null) {
            return null;
        }

        if (!background.hasKey("type")) {
            return null;
        }

        PooledCellInfo backgroundWrap = PooledCellInfo.obtain();
        String type = ReadableMapExtKt.optString(background, "type");
        backgroundWrap.setType(type);
        if (type.equals("color")) {
            backgroundWrap.setValueText(ReadableMapExtKt.optString(background, "value"));
        } else if (type.equals("image")) {
            ReadableMap value = ReadableMapExtKt.optMap(background, "value");
            if (value != null) {
                backgroundWrap.setValueText(ReadableMapExtKt.optString(value, "data"));
                backgroundWrap.setImageLayout(ReadableMapExtKt.optString(value, "imageLayout"));
            }
        } else if (type.equals("TextureBackground") || type.equals("PatternBackground")) {
            ReadableMap value = ReadableMapExtKt.optMap(background, "value");
            if (value != null) {
                // "src" wins; "image" is read only when "src" is empty.
                String src = ReadableMapExtKt.optString(value, "src");
                if (TextUtils.isEmpty(src)) {
                    src = ReadableMapExtKt.optString(value, "image");
                }
                backgroundWrap.setValueText(src);
            }
        } else if (type.equals("gradient")) {
            ReadableMap value = ReadableMapExtKt.optMap(background, "value");
            if (value != null) {
                String direction = ReadableMapExtKt.optString(value, "direction");
                String beginColor = ReadableMapExtKt.optString(value, "beginColor");
                String endColor = ReadableMapExtKt.optString(value, "endColor");

                backgroundWrap.setDirection(direction);
                backgroundWrap.setBeginColor(beginColor);
                backgroundWrap.setEndColor(endColor);
            }
        } else if (type.equals("IntervalColorBackground")) {
            // interval color backgrounds carry no value to parse
        }
        return backgroundWrap;
    }

    /**
     * Empty input gives null; a value ColorParser cannot read falls back to opaque white.
     */
    public static Drawable colorDrawable(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        int color = ColorParser.parseColor(value, Color.WHITE);
        return new ColorDrawable(color);
    }

    /**
     * A null string still produces a BitmapDrawable, just with a null bitmap, so callers never get
     * null from this method.
     */
    public static Drawable bitmapDrawable(String base64) {
        Bitmap bitmap = null;
        if (base64 != null) {
            bitmap = ImageUtil.decodeBase64Bitmap(base64);
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * A failed decode returns null. Otherwise the bitmap is scaled by scaledDensity with filtering
     * off and the size truncated, e.g. 100x40 at 2.5 becomes 250x100 and 33 px at 1.5 becomes 49.
     * At density 1 the decoded bitmap is used as is.
     */
    public static Drawable scaledImageDrawable(String base64, String tile) {
        Bitmap bitmap = ImageUtil.decodeBase64Bitmap(base64);
        if (bitmap == null) {
            return null;
        }
        float scaledDensity = DisplayMetricsHolder.getWindowDisplayMetrics().scaledDensity;
        if (scaledDensity == 1) {
            return new ScaleBitmapDrawable(bitmap, tile);
        }

        int scaledWidth = (int) (bitmap.getWidth() * scaledDensity);
        int scaledHeight = (int) (bitmap.getHeight() * scaledDensity);
        bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        return new ScaleBitmapDrawable(bitmap, tile);
    }

    /**
     * Decoding goes through ImageUtil.loadBase64Bitmap with the requested width and height, and
     * then the result gets the same scaledDensity scaling as scaledImageDrawable before reaching
     * the listener.
     */
    public static void loadDrawableAsync(String base64, String tile,
                                         int width, int height, ValueListener<Drawable> listener) {
        ImageUtil.loadBase64Bitmap(base64, width, height, new ValueListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                float scaledDensity = DisplayMetricsHolder.getWindowDisplayMetrics().scaledDensity;
                if (scaledDensity == 1) {
                    if (listener != null) {
                        listener.onSuccess(new ScaleBitmapDrawable(bitmap, tile));
                    }
                } else {
                    int scaledWidth = (int) (bitmap.getWidth() * scaledDensity);
                    int scaledHeight = (int) (bitmap.getHeight() * scaledDensity);
                    Bitmap result = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
                    listener.onSuccess(new ScaleBitmapDrawable(result, tile));
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * Only "horizontal" runs left to right; any other direction, null included, runs top to
     * bottom.
     */
    private static Drawable gradientDrawable(String direction, String beginColor, String endColor) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (TextUtils.equals(direction, "horizontal")) {
            gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        }
        gradient.setColors(new int[]{ColorParser.parseColor(beginColor), ColorParser.parseColor(endColor)});
        return gradient;
    }
}
