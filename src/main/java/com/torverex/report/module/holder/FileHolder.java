/*
 * Binds an IconCell to a FileUploadCell: the full text style comes first, then this holder's own
 * gravity, then the content. For a count of 1 or less, the image comes from imageSrc, then from
 * the selected URI, and finally from the icon. The selected URI is copied in the background into
 * the upload directory and then decoded. The bound field lets the download callback drop results
 * for a model that is no longer shown. Clicks reach the base onClick.
 */
package com.torverex.report.module.holder;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.torverex.base.IFLogger;
import com.torverex.base.util.FileUtils;
import com.torverex.base.util.ImageUtil;
import com.torverex.base.util.StringUtils;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.cell.FileUploadCell;
import com.torverex.report.module.model.IconCell;

import java.io.File;

/**
 * Binds an IconCell to a FileUploadCell. A selected count of 1 or less shows an image. Any
 * higher count shows text instead.
 */
public class FileHolder extends CellHolder {
    private FileUploadCell uploadCell;
    /**
     * The model bound last. A download for an earlier one is not shown.
     */
    private IconCell bound;

    public FileHolder(FileUploadCell uploadCell) {
        super(uploadCell);
        setClickListener(this);
        this.uploadCell = uploadCell;
    }

    @Override
    public void bind(ReportCell cell) {

        // applyTextStyle returns early on a null style, so no null check is needed here.
        applyTextStyle(uploadCell.getPaint(), cell.getStyle());
        applyGravity(cell);

        applyContent(cell);
    }


    /**
     * Differs from gravityOf in its vertical default: anything other than "bottom" or "top", null
     * included, gives CENTER_VERTICAL. For example, "center" with a null vertical value gives
     * CENTER_HORIZONTAL|CENTER_VERTICAL.
     */
    private void applyGravity(ReportCell cell) {
        String horizontalAlign = cell.getHorizontalAlign();
        String verticalAlign = cell.getVerticalAlign();
        int hGravity = TextUtils.equals("center", horizontalAlign) ? Gravity.CENTER_HORIZONTAL : TextUtils.equals("right", horizontalAlign) ? Gravity.RIGHT:Gravity.LEFT;
        int vGravity = TextUtils.equals(verticalAlign, "bottom") ? Gravity.BOTTOM : TextUtils.equals(verticalAlign, "top") ? Gravity.TOP : Gravity.CENTER_VERTICAL;
        uploadCell.setTextGravity(hGravity | vGravity);
    }

    private void applyContent(ReportCell cell) {
        IconCell cellText = (IconCell) cell.getContent();
        // Recorded before any loading starts, so that a callback from a download begun by an
        // earlier bind can tell that it is stale.
        bound = cellText;
        uploadCell.setVisibility(cellText.getVisible()? View.VISIBLE : View.GONE);
        uploadCell.setEnabled(cellText.getEditable());

        uploadCell.setSelectedCount(cellText.getSelectedCount());
        // A count of 0 also takes the image branch.
        if(cellText.getSelectedCount() <= 1) {
            uploadCell.setImageVisible(true);
            uploadCell.setTextVisible(false);

            // A non-empty imageSrc is used as the image URI and wins over both the selected image
            // URI and the icon.
            String imageSrc = cellText.getImageSrc();
            if(StringUtils.isNotEmpty(imageSrc)) {
                uploadCell.setImageURI(imageSrc);
            } else {
                loadImage(cellText);
            }
        } else {
            uploadCell.setImageVisible(false);
            uploadCell.setTextVisible(true);
        }

        // Set in both branches, whatever the count.
        uploadCell.setValid(cellText.getValid());

    }

    private void loadImage(IconCell cellText) {
        String imageUri = cellText.getSelectedImageUri();
        Drawable icon = cellText.getIcon();
        if(StringUtils.isNotEmpty(imageUri)) {
            // The download writes into this directory, so it is created first if absent.
            String path = FileUtils.getUploadDir(uploadCell.getContext());
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            Uri inputUri = Uri.parse(imageUri);
            if (ContentResolver.SCHEME_CONTENT.equals(inputUri.getScheme())) {
                inputUri = FileUtils.toFileUri(uploadCell.getContext(), inputUri);
            }

            ImageUtil.downloadUriToFile(uploadCell.getContext(), inputUri, path,
                    new ImageUtil.DownloadCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // BitmapFactory.decodeFile returns null for a file it cannot decode,
                            // and that null is then passed to setSelectedBitmap.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            // The bitmap is not kept on the model, so every bind that uses a
                            // selected URI copies and decodes the file again.
                            if (bound == cellText) {
                                uploadCell.setSelectedBitmap(bitmap);
                            }

                        }

                        @Override
                        public void onFailure(Throwable e) {

                            // A failure is only logged, and the view keeps whatever image it
                            // showed before.
                            IFLogger.error("FileWidgetHolder", "image compress error: "+e.getMessage());

                        }
                    });
        } else {
            // Both branches amount to setImageDrawable(icon), and a null icon clears the image.
            if(icon != null) {
                uploadCell.setImageDrawable(icon);

            }else {
                uploadCell.setImageDrawable(null);
            }
        }
    }


}
