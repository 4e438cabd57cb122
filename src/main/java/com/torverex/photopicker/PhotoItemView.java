/*
 * Shows one grid cell: a thumbnail loaded through Fresco and a check mark visible while the item
 * is selected. The owner sets the decode size through setPreBindData and a click listener, then
 * calls bind for each item the cell displays; a tap on the image reports that item and its
 * position to the listener.
 */
package com.torverex.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torverex.photopicker.selection.MediaItem;

public class PhotoItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Shared by all cells; asks the decoder for a preview frame, taking the last frame for
     * animated images.
     */
    private static final ImageDecodeOptions imageRequestOptions = ImageDecodeOptions.newBuilder()
            .setUseLastFrameForPreview(true)
            .setDecodePreviewFrame(true)
            .build();

    private SimpleDraweeView imageView;
    private ImageView checkBox;

    private MediaItem photo;
    private int position;
    private OnItemClickListener itemClickListener;
    /**
     * Must be set before bind, since loadImage reads its size.
     */
    private PreBindData preBindData;

    public PhotoItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                PhotoPickerResources.Layout.layout_photo_item, this, true);
        imageView = findViewById(PhotoPickerResources.Id.imageView);
        checkBox = findViewById(PhotoPickerResources.Id.checkbox);
        imageView.setOnClickListener(this);
    }

    public void bind(MediaItem photo, int position) {
        this.photo = photo;
        this.position = position;
        loadImage();
        updateCheckbox();
    }

    private void updateCheckbox() {
        // INVISIBLE keeps the check mark's space in the layout, so the cell does not shift when
        // the selection changes.
        checkBox.setVisibility(photo.isSelected() ? VISIBLE : INVISIBLE);
    }

    public void setPreBindData(PreBindData preBindData) {
        this.preBindData = preBindData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void loadImage() {
        // Decoding at size by size pixels keeps each cell's memory near its displayed size instead
        // of the full photo.
        ImageRequest options = ImageRequestBuilder
                .newBuilderWithSource(photo.getUri())
                .setResizeOptions(new ResizeOptions(preBindData.size, preBindData.size))
                .setImageDecodeOptions(imageRequestOptions)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(options)
                .setOldController(imageView.getController())
                .build();

        imageView.setController(controller);
    }

    @Override
    public void onClick(View v) {
        // Only the image is wired to this listener; the check mark is not clickable here.
        if (v == imageView) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(photo, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MediaItem photo, int position);
    }

    public static class PreBindData {
        /**
         * Edge length in pixels of the square decode size; package-private so loadImage reads it
         * directly.
         */
        int size;

        public PreBindData(int size) {
            this.size = size;
        }
    }
}
