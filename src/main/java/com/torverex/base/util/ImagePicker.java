/*
 * Lets the user take a photo, pick a gallery image or record a video, and reports the resulting
 * Uri to a PickerCallback. showDialog or recordVideo stores the callback, and requestPermissions
 * then launches the matching activity, asking PermissionHelper first when needed. The host
 * Activity must forward onActivityResult here, where request codes 100 (photo), 101 (gallery) and
 * 102 (video) are matched. selfTriggered tells a dismissal by the picker itself apart from a user
 * cancel.
 */
package com.torverex.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.torverex.base.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePicker {

  private Activity activity;
  /**
   * Target file for photo and video capture, read when the capture launches rather than when it is
   * set.
   */
  private String pendingPath = "";
  private AlertDialog dialog;

  public PickerCallback callback;
  /**
   * For codes 100 and 102 the result is this Uri, not anything from the returned Intent.
   */
  public Uri captureUri;
  public static ImagePicker instance;
  /**
   * Set when the picker itself closes the dialog or starts video capture, so the dismiss listener
   * does not report a cancel; cleared on any result or denial.
   */
  private boolean selfTriggered = false;

  private String[] imagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
  private String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};
  private String[] videoPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO};

  public interface PickerCallback {

    void onResult(Uri data);

    void onCancel();

  }

  public ImagePicker(Activity act) {
    activity = act;
  }

  /**
   * One picker at a time, for the Activity of the latest call: an Activity started anew (as after
   * a restart) gets a new picker, as results can only reach the Activity that asked.
   */
  public static ImagePicker getInstance(Activity act) {
    // Compared by identity, so a call for a different Activity replaces the shared picker along
    // with its pending callback.
    if (instance == null || instance.activity != act) {
      synchronized (ImagePicker.class) {
        if (instance == null || instance.activity != act) {
          instance = new ImagePicker(act);
        }
      }
    }

    return instance;
  }

  public ImagePicker setOutputPath(String path) {
    pendingPath = path;
    // Returns the shared instance rather than this; the two differ only if getInstance has since
    // replaced it.
    return instance;
  }

  public void showDialog(PickerCallback callback) {
    this.callback = callback;

    final View dialogView = LayoutInflater.from(activity).inflate(R.layout.select_image_dialog, null);
    Button chooseImageBtn = dialogView.findViewById(R.id.choose_image);
    Button takePhotoBtn = dialogView.findViewById(R.id.take_photo);
    chooseImageBtn.setOnClickListener(new ChooseImageListener());
    takePhotoBtn.setOnClickListener(new TakePhotoListener());
    dialog = createDialog(dialogView);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        // Back or an outside tap reports onCancel; a button tap has already set selfTriggered
        // before cancelling the dialog.
        if (!selfTriggered) {
          ImagePicker.this.callback.onCancel();
        }
      }
    });
  }

  private void launchCamera(String path) {
    Intent action = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File file = createOutputFile(path);
    Uri uri = createOutputUri(path, file);
    action.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    captureUri = uri;
    activity.startActivityForResult(action, 100);
  }

  private void launchGallery() {
    Intent action = new Intent(Intent.ACTION_PICK, null);
    action.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    activity.startActivityForResult(action, 101);
  }

  public void recordVideo(PickerCallback callback) {
    this.callback = callback;
    requestPermissions(102);
  }

  private void launchVideoCamera(String path) {
    Intent action = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    File file = createOutputFile(path);
    Uri uri = createOutputUri(path, file);
    action.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
    // MediaStore reads this limit in seconds.
    action.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 1000);
    action.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    captureUri = uri;
    selfTriggered = true;
    activity.startActivityForResult(action, 102);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cleared first so that the next dialog dismissal counts as a user cancel again.
    selfTriggered = false;
    PickerCallback cb = callback;
    if (cb != null) {
      // Any result other than OK cancels, whatever the code, and the callback is dropped so that
      // later results are ignored.
      if (resultCode != Activity.RESULT_OK) {
        cb.onCancel();
        callback = null;
        return;
      }

      if (requestCode == 101) {
        if (data != null) {
          cb.onResult(data.getData());
        } else {
          cb.onCancel();
        }
      } else if (requestCode == 100 || requestCode == 102) {
        if (captureUri != null) {
          callback.onResult(captureUri);
        }
      }

      // Clearing the callback means each one hears at most one result.
      callback = null;
    }
  }

  private class TakePhotoListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      selfTriggered = true;
      dismissDialog();

      requestPermissions(100);
    }
  }

  private class ChooseImageListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      selfTriggered = true;
      dismissDialog();

      requestPermissions(101);
    }
  }

  private void performAction(int requestCode) {
    if (requestCode == 100) {
      launchCamera(pendingPath);
    } else if (requestCode == 101) {
      launchGallery();
    } else if (requestCode == 102) {
      launchVideoCamera(pendingPath);
    }
  }

  /**
   * Replaces any existing file with an empty one and creates missing parent directories; a failed
   * createNewFile is only printed.
   */
  private File createOutputFile(String path) {
    File file = new File(path);

    if (file.exists()) {
      file.delete();
    }

    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }

    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return file;
  }

  private Uri createOutputUri(String path, File file) {
    Uri uri = null;

    // From Android N a MediaStore content Uri is inserted for the path, since file Uris may not be
    // passed to other apps there; earlier versions use a plain file Uri.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      ContentValues cv = new ContentValues(1);
      cv.put(MediaStore.Images.Media.DATA, path);
      ContentResolver resolver = activity.getContentResolver();
      uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
    } else {
      uri = Uri.fromFile(file);
    }

    return uri;
  }

  private AlertDialog createDialog(View view) {
    AlertDialog dialog = new AlertDialog.Builder(activity).create();
    dialog.show();
    dialog.getWindow().setContentView(view);
    return dialog;
  }

  private void dismissDialog() {
    if (dialog != null) {
      // cancel also fires the dismiss listener, which selfTriggered keeps from reporting a cancel.
      dialog.cancel();
    }
  }

  private void requestPermissions(final int requestCode) {
    String[] permissions = getPermissionsFor(requestCode);
    final List<String> deniedPerms = findDeniedPermissions(permissions);
    // Nothing is denied, as is always the case before Android M, so the action runs at once.
    if (deniedPerms.isEmpty()) {
      performAction(requestCode);
    } else {
      PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {

        @Override
        public void onGranted() {
          performAction(requestCode);
        }

        @Override
        public void onDenied(List<String> permissions) {
          // A denial reports a cancel and clears the flag, but leaves the callback set.
          selfTriggered = false;
          ImagePicker.this.callback.onCancel();
        }
      };

      // Only the denied permissions are requested, with GROUP_AUDIO as the request code that
      // dispatchResult later matches against the result.
      PermissionHelper.newRequest(activity)
          .addPermissions(deniedPerms.toArray(new String[0]))
          .request(activity, PermissionHelper.GROUP_AUDIO, callback);
    }
  }

  private String[] getPermissionsFor(int requestCode) {
    if (requestCode == 100) {
      return imagePermissions;
    } else if (requestCode == 101) {
      return storagePermissions;
    } else if (requestCode == 102) {
      return videoPermissions;
    }

    return new String[0];
  }

  private List<String> findDeniedPermissions(String[] permissions) {
    // Before M, permissions are granted at install, so none count as denied.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return Collections.emptyList();
    }

    List<String> deniedPerms = new ArrayList<>();
    for (String perm : permissions) {
      if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
        deniedPerms.add(perm);
      }
    }

    return deniedPerms;
  }

}
