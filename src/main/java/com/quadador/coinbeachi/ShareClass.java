/*
 * Shares an image and text from the game, either through the SDK's ShareApi (ShareObject1) or
 * through the system share chooser (ShareObject), and reports the outcome back through
 * SDKHandleClass.clientCall. Init must run first: it stores the activity that the other methods
 * use and registers the ShareApi callback. Both share methods park the caller's parameter map in
 * pendingParamDic. Whichever path finishes the share (the ShareApi callback, onActivityResult or a
 * read/write failure) adds a "success" flag and sometimes "activityError", sends the map and
 * clears the field. So only one share can be pending, and a later share replaces an earlier one's
 * map.
 */
package com.quadador.coinbeachi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

public class ShareClass {

  /**
   * Request code that ties the chooser launched by ShareObject to the result handled in
   * onActivityResult; results with any other code are ignored.
   */
  static final int ShareRequestId = 12221;

  /**
   * Set by Init; the share methods dereference it with no null check, so Init must come first.
   */
  static Activity activity;

  public static void Init(Activity activity) {
    ShareClass.activity = activity;
    // This callback answers only shares started through ShareApi; each branch replies only while a
    // map is pending and then clears it, so a duplicate callback sends nothing.
    ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
      @Override
      public void onSuccess(ShareRet shareRet) {
        if (ShareClass.pendingParamDic != null) {
          pendingParamDic.put("success", true);
          SDKHandleClass.clientCall(pendingParamDic);
          ShareClass.pendingParamDic = null;
        }
        Log.d("Share", "分享成功！ " + " 分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
      }

      @Override
      public void onError(ShareRet shareRet) {
        if (ShareClass.pendingParamDic != null) {
          pendingParamDic.put("success", false);
          // Error replies carry the SDK's retCode under activityError, the same key
          // onActivityResult uses for unexpected result codes.
          pendingParamDic.put("activityError", shareRet.retCode);
          SDKHandleClass.clientCall(pendingParamDic);
          ShareClass.pendingParamDic = null;
        }
        Log.d("Share", "分享失败 " + " 分享路径：" + shareRet.shareType.name()
            + "            错误码：" + shareRet.retCode + " 错误信息：" + shareRet.retMsg
            + " 透传信息：" + shareRet.extInfo);

      }

      @Override
      public void onCancel(ShareRet shareRet) {
        if (ShareClass.pendingParamDic != null) {
          // A cancel is reported as a plain failure, with no activityError key.
          pendingParamDic.put("success", false);
          SDKHandleClass.clientCall(pendingParamDic);
          ShareClass.pendingParamDic = null;
        }
      }
    });
  }

  /**
   * Parameter map of the share in flight, or null when none is pending; each reply path puts its
   * result into this same map before sending it.
   */
  static Map<String, Object> pendingParamDic;

  /**
   * The image is decoded on the calling thread, then the share call is posted to the UI thread,
   * and the outcome arrives later in the callback registered by Init.
   */
  public static void ShareObject1(String argJson) {
    Map<String, Object> dic = SDKHandleClass.getAttachParamDic(argJson);
    pendingParamDic = dic;
    String title = (String)dic.get("title");
    String imagePath = (String)dic.get("imagePath");
    String url = (String)dic.get("url");

    final Bitmap bitmap = getBitmapFromPath(imagePath);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          ShareApi.getInstance().share(bitmap, title, imagePath, "ysdk-jingbidaheng");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * The reply is sent from onActivityResult once the chooser returns, or right away if the image
   * cannot be read, decoded or written.
   */
  public static void ShareObject(String argJson) {
    Map<String, Object> dic = SDKHandleClass.getAttachParamDic(argJson);
    pendingParamDic = dic;
    String title = (String)dic.get("title");
    String imagePath = (String)dic.get("imagePath");
    String url = (String)dic.get("url");

    if (url != null) {
      // Example: title "Score" and url "u" become the text "Score\nu"; a null url leaves the title
      // unchanged.
      title = title + "\n" + url;
    }

    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    if (imagePath != null) {

      // The file name is fixed, so every image share overwrites the previous image;
      // getBitmapFromPath builds the same path.
      String path = activity.getExternalCacheDir() + "/shareimg.png";

      try {
        InputStream is;
        // Paths starting with res/ are opened from the app's assets; any other path is read as a
        // file.
        if (imagePath.startsWith("res/")) {
          is = activity.getAssets().open(imagePath);
        } else {
          is = new FileInputStream(new File(imagePath));
        }
        byte data[] = new byte[is.available()];
        is.read(data);
        is.close();
        // Decoding and rescaling happen before the write; an image that cannot be decoded throws
        // IOException here and takes the failure branch below.
        data = getCompressImageData(data);

        FileOutputStream fileOutputStream = new FileOutputStream(path);
        fileOutputStream.write(data, 0, data.length);
        fileOutputStream.flush();
        fileOutputStream.close();
      } catch (IOException e) {
        // A read or write failure replies failure and shares nothing.
        e.printStackTrace();
        pendingParamDic.put("success", false);
        SDKHandleClass.clientCall(pendingParamDic);
        pendingParamDic = null;
        return;
      }

      // The attached stream points at the rewritten cache copy, not at the caller's imagePath.
      Uri u = Uri.fromFile(new File(path));
      sendIntent.setType("image/png")
          .putExtra(Intent.EXTRA_STREAM, u)
          .putExtra(Intent.EXTRA_TEXT, title)
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      // Without an image, only the text (title plus url) is sent.
      sendIntent.setType("text/plain")
          .putExtra(Intent.EXTRA_TEXT, title)
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    Intent shareIntent = Intent.createChooser(sendIntent, activity.getTitle());
    // onActivityResult replies only when it sees ShareRequestId, so this code must stay the same
    // on both sides.
    activity.startActivityForResult(shareIntent, ShareRequestId);
  }

  /**
   * Held weakly so the garbage collector can reclaim the screenshot; getCacheBitMap captures a new
   * one when that happens.
   */
  private static WeakReference<Bitmap> sCacheBitmap;

  /**
   * Returns a screenshot of the activity window below the top of its visible frame, reusing the
   * weakly held copy while it is alive; returns null when nothing is cached and Init has not run.
   */
  private static Bitmap getCacheBitMap() {
    // 先看看弱引用里面有没有 如果有直接返回
    if (sCacheBitmap != null) {
      Bitmap bitmap = sCacheBitmap.get();
      if (bitmap != null) {
        return bitmap;
      }
    } // 所以下面的代码是 sCa 为null或者已经被回收

    if (activity == null) {
      return null;
    }

    View view = activity.getWindow().getDecorView();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Rect rect = new Rect();
    view.getWindowVisibleDisplayFrame(rect);
    int top = rect.top;
    WindowManager mgr = activity.getWindowManager();
    DisplayMetrics outMetrics = new DisplayMetrics();
    mgr.getDefaultDisplay().getMetrics(outMetrics);
    int widthPixels = outMetrics.widthPixels;
    int heightPixels = outMetrics.heightPixels;

    // Crops the drawing cache from y = top to the screen bottom: with top 60 and a 1080x1920
    // display, the result is 1080 wide and 1860 high.
    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, top,
        widthPixels, heightPixels - top);
    sCacheBitmap = new WeakReference<Bitmap>(bitmap);
    view.destroyDrawingCache();
    view.setDrawingCacheEnabled(false); //调用了该方法后 view.getDrawingCache() 为null
    return bitmap;
  }

  /**
   * Decodes the image at imagePath (an asset when it starts with res/, a file otherwise) into a
   * Bitmap, or returns null when the stream cannot be opened or BitmapFactory cannot decode it.
   */
  public static Bitmap getBitmapFromPath(String imagePath) {
    Bitmap bit = null;
    String path = activity.getExternalCacheDir() + "/shareimg.png";

    try {
      InputStream input = null;
      if (imagePath.startsWith("res/")) {
        input = activity.getAssets().open(imagePath);
      } else {
        input = new FileInputStream(new File(imagePath));
      }
      bit = BitmapFactory.decodeStream(input);
      byte data[] = new byte[input.available()];
      input.read(data);
      input.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return bit;
  }

  /**
   * RESULT_OK is a success, RESULT_CANCELED a plain failure and any other code a failure carrying
   * that code under activityError; other request codes, or results with no share pending, are
   * ignored.
   */
  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == ShareRequestId && pendingParamDic != null) {
      if (resultCode == Activity.RESULT_OK) {
        pendingParamDic.put("success", true);
      } else if (resultCode == Activity.RESULT_CANCELED) {
        pendingParamDic.put("success", false);
      } else {
        pendingParamDic.put("success", false);
        pendingParamDic.put("activityError", resultCode);
      }
      SDKHandleClass.clientCall(pendingParamDic);
      pendingParamDic = null;
    }
  }

  /**
   * Re-encodes image bytes as PNG, scaled down to the size limit; ShareObject writes the returned
   * bytes to the share file.
   */
  static byte[] getCompressImageData(byte[] data) throws IOException {
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    if (bitmap == null) {
      throw new IOException("image can't be decoded");
    }
    Matrix matrix = new Matrix();

    // 图片高或宽超过上限时按比例缩小，高度优先
    final float maxImageHeight = 2 * 568;
    float scale;
    // Height is tested first, so only one side sets the scale: a 1000 wide by 2000 high image gets
    // 1136/2000 = 0.568 and becomes 568 by 1136; a 2272 by 800 image gets 0.5 and becomes 1136 by
    // 400; anything within 1136 on both sides keeps scale 1.
    if (bitmap.getHeight() > maxImageHeight) {
      scale = maxImageHeight / bitmap.getHeight();
    } else if (bitmap.getWidth() > maxImageHeight) {
      scale = maxImageHeight / bitmap.getWidth();
    } else {
      scale = 1.0f;
    }
    matrix.postScale(scale, scale);

    Bitmap scaledBitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    ByteArrayOutputStream out;

    byte[] dataNew = null;
    try {
      out = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value 90 does not change the output.
      scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
      dataNew = out.toByteArray();
      out.close();
    } catch (Exception ignored) {
    }
    return dataNew;
  }
}
