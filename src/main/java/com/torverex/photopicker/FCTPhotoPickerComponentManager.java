/*
 * Registers a native photo grid with React Native under the name FCTPhotoPickerView and maps its
 * JavaScript props onto PhotoPickerView. The selectedImages prop is converted from a React array
 * to JSON and then to MediaItem entries whose URIs are resolved through PathUtils; the view
 * applies them when its photos load. The manager also declares the bubbling onImageSelectionChange
 * event the view emits when the selection changes, and releases each view when React drops it.
 */
package com.torverex.photopicker;

import android.net.Uri;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.base.IFLogger;
import com.torverex.base.util.JsonConverter;
import com.torverex.photopicker.selection.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：相册控件
 */

public class FCTPhotoPickerComponentManager extends SimpleViewManager<PhotoPickerView> {
    private static final String REACT_CLASS = "FCTPhotoPickerView";

    /**
     * Overwritten by every createViewInstance and read by parseJsonArray, so with several views it
     * holds the most recently created one's context.
     */
    private ReactContext mReactContext;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected PhotoPickerView createViewInstance(ThemedReactContext reactContext) {
        this.mReactContext = reactContext;//获取reactContext
        return new PhotoPickerView(reactContext);
    }

    @Override
    public void onDropViewInstance(PhotoPickerView view) {
        // Detaches the view's loader and scroll listener before React discards it.
        view.release();
        super.onDropViewInstance(view);
    }

    /**
     * 设置是否支持多选
     */
    @ReactProp(name = "allowsMultipleSelection")
    public void setAllowsMultipleSelection(PhotoPickerView view, boolean select) {
        view.setAllowMultiSelection(select);
    }

    /**
     * 表示选择图片结果集
     */
    @ReactProp(name = "selectedImages")
    public void setSelectedImages(PhotoPickerView view, ReadableArray selectedImageList) {
        if (selectedImageList != null) {
            try {
                JSONArray jsonArray = JsonConverter.toJsonArray(selectedImageList);
                // An empty array parses to null, which clears any earlier preselection on the
                // view.
                view.setSelectedPhotoItems(parseJsonArray(jsonArray));
            } catch (JSONException e) {
                // On a conversion error the view keeps whatever preselection it had.
                IFLogger.error(REACT_CLASS, "Error in converting array to json!");
            }
        }
    }

    private List<MediaItem> parseJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            // Empty input yields null, not an empty list.
            return null;
        }
        List<MediaItem> mediaItemList = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // Entries that are not JSON objects are skipped silently.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                MediaItem mediaItem = new MediaItem();
                // optLong yields 0 when the id is missing or not a number.
                mediaItem.setId(jsonObject.optLong("id"));
                Uri uri = Uri.parse(jsonObject.optString("uri"));
                mediaItem.setUri(PathUtils.getFileUri(mReactContext, uri));
                mediaItemList.add(mediaItem);
            }
        }
        return mediaItemList;
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // The bubbled registration name matches the event name
        // PhotoPickerView.notifySelectionChanged sends, which is what lets the JavaScript handler
        // fire.
        return MapBuilder.<String, Object>builder()
                .put("onImageSelectionChange", MapBuilder.of(
                        "phasedRegistrationNames", MapBuilder.of("bubbled", "onImageSelectionChange")))
                .build();
    }


}
