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
 * Binds an IconCell to a FileUploadCell. A level of 1 or less shows an image. Any higher level
 * shows text instead.
 */
public class FileHolder extends CellHolder {
    private FileUploadCell imageView;
    /**
     * The model bound last. A download for an earlier one is not shown.
     */
    private IconCell bound;

    public FileHolder(FileUploadCell imageView) {
        super(imageView);
        setClickListener(this);
        this.imageView = imageView;
    }

    @Override
    public void bind(ReportCell cell) {

        applyTextStyle(imageView.getPaint(), cell.getStyle());
        applyGravity(cell);

        applyContent(cell);
    }


    private void applyGravity(ReportCell cell) {
        String horizontalAlign = cell.getHorizontalAlign();
        String verticalAlign = cell.getVerticalAlign();
        // "center" and "right" are matched, and anything else, null included, aligns left.
        int hGravity = TextUtils.equals("center", horizontalAlign) ? Gravity.CENTER_HORIZONTAL : TextUtils.equals("right", horizontalAlign) ? Gravity.RIGHT:Gravity.LEFT;
        // Unlike gravityOf, the vertical default here is centre and "middle" is not matched. Only
        // "top" and "bottom" change it.
        int vGravity = TextUtils.equals(verticalAlign, "bottom") ? Gravity.BOTTOM : TextUtils.equals(verticalAlign, "top") ? Gravity.TOP : Gravity.CENTER_VERTICAL;
        imageView.setTextGravity(hGravity | vGravity);
    }

    private void applyContent(ReportCell cell) {
        IconCell cellText = (IconCell) cell.getContent();
        bound = cellText;
        imageView.setVisibility(cellText.getVisible()? View.VISIBLE : View.GONE);
        imageView.setEnabled(cellText.getEditable());

        imageView.setSelectedCount(cellText.getLevel());
        if(cellText.getLevel() <= 1) {
            imageView.setImageVisible(true);
            imageView.setTextVisible(false);

            // A non-empty description is used as the image URI and wins over both name and icon.
            String description = cellText.getDescription();
            if(StringUtils.isNotEmpty(description)) {
                imageView.setImageURI(description);
            } else {
                loadImage(cellText);
            }
        } else {
            imageView.setImageVisible(false);
            imageView.setTextVisible(true);
        }

        imageView.setValid(cellText.getLoaded());

    }

    private void loadImage(IconCell cellText) {
        String name = cellText.getName();
        Drawable icon = cellText.getIcon();
        if(StringUtils.isNotEmpty(name)) {
            String path = FileUtils.getUploadDir(imageView.getContext());
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            Uri inputUri = Uri.parse(name);
            if (ContentResolver.SCHEME_CONTENT.equals(inputUri.getScheme())) {
                inputUri = FileUtils.toFileUri(imageView.getContext(), inputUri);
            }

            ImageUtil.downloadUriToFile(imageView.getContext(), inputUri, path,
                    new ImageUtil.DownloadCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // If the file cannot be decoded this is null, and it is passed on as
                            // is.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            if (bound == cellText) {
                                imageView.setSelectedBitmap(bitmap);
                            }

                        }

                        @Override
                        public void onFailure(Throwable e) {

                            // Failure is only logged. The view keeps whatever it showed before.
                            IFLogger.error("FileWidgetHolder", "image compress error: "+e.getMessage());

                        }
                    });
        } else {
            if(icon != null) {
                imageView.setImageDrawable(icon);

            }else {
                // Cleared explicitly so a reused view does not keep the previous cell's image.
                imageView.setImageDrawable(null);
            }
        }
    }


}
