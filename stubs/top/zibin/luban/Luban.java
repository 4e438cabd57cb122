// Stand-in for the Luban image compression library (top.zibin.luban), which no registry here
// serves: a small working replacement with the members the app calls. See README, Stand-ins.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Compresses an image into a target folder as a JPEG whose longer side is at most 1280 px. An
 * image of at most ignoreBy KB is copied there as it is.
 */
public class Luban {

  private static final int MAX_SIDE = 1280;

  public static Builder with(Context context) {
    return new Builder(context);
  }

  public static class Builder {
    private final Context context;
    private Uri source;
    private int ignoreBy = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder load(Uri uri) {
      source = uri;
      return this;
    }

    public Builder ignoreBy(int sizeKb) {
      ignoreBy = sizeKb;
      return this;
    }

    public Builder setTargetDir(String dir) {
      targetDir = dir;
      return this;
    }

    public Builder setCompressListener(OnCompressListener listener) {
      this.listener = listener;
      return this;
    }

    /** Compresses on a worker thread; the listener hears each step on the main thread. */
    public void launch() {
      final Handler main = new Handler(Looper.getMainLooper());
      main.post(listener::onStart);
      new Thread(() -> {
        try {
          final File file = compress();
          main.post(() -> listener.onSuccess(file));
        } catch (final IOException | RuntimeException e) {
          main.post(() -> listener.onError(e));
        }
      }).start();
    }

    private File compress() throws IOException {
      File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
      dir.mkdirs();
      byte[] data = read(source);
      // This stub copies a small image into the target folder, while Luban itself hands back the
      // original file uncopied.
      if (data.length <= ignoreBy * 1024L) {
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(source.getPath()).getName());
        Files.write(out.toPath(), data);
        return out;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);
      options.inSampleSize = 1;
      while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
        options.inSampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      // This stub does not turn the bitmap by its EXIF orientation, as Luban does for JPEG
      // sources.
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      if (bitmap == null) {
        throw new IOException("not an image: " + source);
      }
      File out = new File(dir, System.currentTimeMillis() + ".jpg");
      try (OutputStream stream = new FileOutputStream(out)) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
      }
      return out;
    }

    private byte[] read(Uri uri) throws IOException {
      try (InputStream in = context.getContentResolver().openInputStream(uri)) {
        if (in == null) {
          throw new IOException("cannot open " + uri);
        }
        return in.readAllBytes();
      }
    }
  }
}
