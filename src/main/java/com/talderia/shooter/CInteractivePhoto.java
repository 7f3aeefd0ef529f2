package com.talderia.shooter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks an image from the gallery, saves it in the files dir and tells Unity CUSTOM_IMAGE or
 * CUSTOM_ICON with retcode 0 and the file path, or retcode 100 and an empty path on cancel or
 * failure.
 */
public class CInteractivePhoto {

    private static final int REQUEST_IMAGE = 22001;
    private static final int REQUEST_ICON  = 22002;
    private static final int ICON_SIZE     = 128;

    public void OpenGalleryForImage(Activity activity){
        openGallery(activity, REQUEST_IMAGE);
    }

    public void OpenGalleryForIcon(Activity activity){
        openGallery(activity, REQUEST_ICON);
    }

    private void openGallery(Activity activity, int requestCode){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        }catch (Exception ex){
            Logger.Exception(ex);
            sendResult(requestCode, "");
        }
    }

    /**
     * Ignores request codes it did not start.
     */
    public void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if(requestCode != REQUEST_IMAGE && requestCode != REQUEST_ICON)
            return;
        String path = "";
        if(resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
            path = saveImage(activity, data.getData(), requestCode == REQUEST_ICON);
        sendResult(requestCode, path);
    }

    /**
     * Returns the saved file's path, or "" when the image cannot be read or written. The icon is
     * scaled to ICON_SIZE square and saved as PNG, the image as JPEG.
     */
    private String saveImage(Activity activity, Uri uri, boolean icon){
        try {
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if(bitmap == null)
                return "";
            if(icon)
                bitmap = Bitmap.createScaledBitmap(bitmap, ICON_SIZE, ICON_SIZE, true);
            File file = new File(activity.getFilesDir(), icon ? "custom_icon.png" : "custom_image.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(icon ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getPath();
        }catch (Exception ex){
            Logger.Exception(ex);
            return "";
        }
    }

    private void sendResult(int requestCode, String path){
        MsgDataStruct dt = new MsgDataStruct();
        dt.setValue("retcode", "" + (path.isEmpty() ? AppDefine.FAILED : AppDefine.SUCCESS));
        dt.setValue("path", path);
        AppCommon.SendMsgToUnity(requestCode == REQUEST_ICON ? "CUSTOM_ICON" : "CUSTOM_IMAGE", dt);
    }
}
