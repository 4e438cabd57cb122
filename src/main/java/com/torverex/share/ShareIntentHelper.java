package com.torverex.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;

import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.IFLogger;
import com.torverex.base.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareIntentHelper {

    /**
     * Shared between shareImage and onActivityResult and kept between calls, since the result
     * arrives long after shareImage returns.
     */
    private static ShareCallback callback;

    private static ShareIntentHelper instance;

    private ShareIntentHelper() {

    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static ShareIntentHelper getInstance() {
        if (instance == null) {
            instance = new ShareIntentHelper();
        }
        return instance;
    }

    @ReactMethod
    public void shareImage(Activity activity, String imageUri, ShareCallback shareCallback) {
        // Stored before any check, so every early failure and the later activity result go to this
        // callback.
        callback = shareCallback;

        if (activity == null) {
            callback.invoke(FCTShareManager.ShareSystemErrorFail);
            return;
        }

        // 文件或者Uri为空，分享失败
        if (StringUtils.isEmpty(imageUri)) {
            callback.invoke(FCTShareManager.ShareParameterErrorFail);
            return;
        }

        // uri为空，分享失败
        Uri uri = Uri.parse(imageUri);
        if (uri == null) {
            callback.invoke(FCTShareManager.ShareParameterErrorFail);
            return;
        }

        File file = null;
        try {
            // A URI with no path makes getPath() return null, and new File(null) throws
            // NullPointerException, which leaves file null and reports ShareFileOpenFail; whether
            // the file exists is not checked.
            file = new File(uri.getPath());
        }
        catch (Exception ex) {
            IFLogger.error(ex.getMessage());
        }

        // 文件为空，分享失败
        if (file == null) {
            callback.invoke(FCTShareManager.ShareFileOpenFail);
            return;
        }

        try {
            ArrayList<Intent> targetShareIntents = buildShareIntents(activity, Uri.parse(imageUri).getPath());
            if (targetShareIntents.size() == 0) {
                callback.invoke(FCTShareManager.ShareNoTargetAppFail);
                return;
            }

            // The first intent becomes the chooser's main target; removing it from the list keeps
            // it from also appearing among the extra initial intents.
            Intent shareIntent = Intent.createChooser(targetShareIntents.remove(0), activity.getResources().getString(ShareResources.StringResources.fr_share_choose_application));
            shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            // FCTShareManager.onActivityResult forwards results only for this request code.
            activity.startActivityForResult(shareIntent, 1);
        }catch (Exception ex){
            IFLogger.error(ex.getMessage());

            callback.invoke(FCTShareManager.ShareSystemErrorFail);
        }
    }

    private static ArrayList<Intent> buildShareIntents(Activity activity, String imagePath) {
        ArrayList<Intent> targetShareIntents = new ArrayList<Intent>();
        if (activity == null) {
            return targetShareIntents;
        }
        PackageManager packageManager = activity.getPackageManager();
        // Mail handlers are queried only to filter the share targets by activity class name.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        List<ResolveInfo> mailResolveInfo = packageManager.queryIntentActivities(mailIntent, 0);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, 0);
        if (resInfos == null) {
            return targetShareIntents;
        }

        // The app's own package forms the FileProvider authority "<package>.fileprovider", which
        // has to match a provider the app declares.
        String packageName = activity.getApplicationContext().getPackageName();
        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo res = resInfos.get(i);
            String targetPackage = res.activityInfo.packageName;
            boolean isAvailable = isTargetAvailable(res.activityInfo.name, mailResolveInfo);

            Intent intent = new Intent();
            // A target is kept when its activity class also handles mailto, or when its package
            // equals the literal whatever its activity handles.
            if (isAvailable || StringUtils.equals(targetPackage, "com.tencent.mm")) {
                intent.setComponent(new ComponentName(targetPackage, res.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);

                intent.setType("image/*");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", new File(imagePath));
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                }

                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");

                // LabeledIntent carries the resolved label and icon so the chooser shows each
                // target under its own app name.
                targetShareIntents.add(new LabeledIntent(intent, targetPackage, res.loadLabel(packageManager), res.icon));
            }
        }

        return targetShareIntents;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No share started in this process (it was recreated, or request code 1 was another's).
        if (callback == null) {
            return;
        }

        // 是否分享成功
        if (resultCode == Activity.RESULT_OK) {
            callback.invoke(FCTShareManager.ShareSuccess);
            return;
        }

        // 用户可能会在列表中点击取消
        callback.invoke(FCTShareManager.ShareUserCancelFail);
    }

    /**
     * Matches by activity class name only, not by package, with a linear scan of the mail
     * handlers; an empty target or null list gives false.
     */
    private static boolean isTargetAvailable(String target, List<ResolveInfo> mailResolveInfo) {
        if (StringUtils.isEmpty(target) || mailResolveInfo == null) {
            return false;
        }

        for (ResolveInfo info : mailResolveInfo) {
            if (StringUtils.equals(info.activityInfo.name, target)) {
                return true;
            }
        }

        return false;
    }

}
