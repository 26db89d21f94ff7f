/*
 * Activity built on ApolloPlayerActivity that gives the Unity game device helpers: battery state,
 * free storage, screen brightness, clipboard, media scanning, device ID, upload to cloud object
 * storage, album picking with image downscaling, and runtime permissions. Each lifecycle event
 * goes to the base player and to OASISPlatform tracking. Results that arrive later, from uploads,
 * the album picker or permission dialogs, are sent to Unity objects through
 * UnityPlayer.UnitySendMessage. onCreate must run first. It sets the static mContext used by the
 * static helpers and the clipboard copy, and it registers the battery receiver that onDestroy
 * unregisters.
 */
package com.tencent.mxycq.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.lannorio.sdk.OASISPlatform;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.sign.CosXmlCredentialProvider;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.qcloud.network.QCloudProgressListener;
import com.tsf4g.apollo.ApolloPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

public class ApolloMainActivity extends ApolloPlayerActivity {
    static {
        // Runs once when the class is loaded, so the native library is loaded before onCreate or
        // any static helper runs.
        System.loadLibrary("apollo");
    }

    /**
     * Last known charge fraction and charging flag, written by BatteryReceiver and read by the
     * static getters. Until the first broadcast they keep 1 and 0.
     */
    private static float batteryLevel = 1;
    private static int batteryStatus = 0;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onCreate delivers the
     * current state at once and later changes after that.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int current = intent.getIntExtra("level", 0);
                int total = intent.getIntExtra("scale", 100);
                // The charge fraction is level over scale; for example, 57 of 100 gives 0.57. A
                // missing level reads as 0 and gives 0.
                batteryLevel = (float) current / total;
                int plugged = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Only the charging status gives 1. Full, discharging, not charging and unknown
                // all give 0.
                if (plugged == BatteryManager.BATTERY_STATUS_CHARGING) {
                    batteryStatus = 1;
                } else {
                    batteryStatus = 0;
                }
            }
        }
    }

    public static float GetBatteryLevel() {
        return batteryLevel;
    }

    public static int GetBatteryStatus() {
        return batteryStatus;
    }

    /**
     * Set only by copyTextToClipboard, so getTextFromClipboard sees null here until a copy has
     * been made.
     */
    public static ClipboardManager clipboard = null;
    /**
     * Static reference to the running activity, set in onCreate and used by the static helpers and
     * copyTextToClipboard. Those throw NullPointerException if called before onCreate.
     */
    public static Context mContext;
    private BatteryReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's permission-request option is switched off before its onCreate runs.
        super.setEnableRequestPermission(false);
        super.onCreate(savedInstanceState);
        mContext = this;
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);


        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryReceiver();
        // Kept in the receiver field so that onDestroy unregisters this same instance.
        registerReceiver(receiver, ifilter);

        OASISPlatform.trackOnCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook here calls the base first and then reports the same event to
        // OASISPlatform tracking.
        OASISPlatform.trackOnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OASISPlatform.trackOnRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OASISPlatform.trackOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OASISPlatform.trackOnStop(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before base teardown. After it, OASISPlatform is told of the
        // destroy and then released.
        unregisterReceiver(receiver);
        super.onDestroy();

        OASISPlatform.trackOnDestroy(this);
        OASISPlatform.destroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("ApolloMainActivity", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("ApolloMainActivity", "onLowMemory");
        // Forwards the warning to the Unity object MemoryWarningReciever; onTrimMemory below only
        // logs its level.
        UnityPlayer.UnitySendMessage("MemoryWarningReciever", "DidReceiveMemoryWarning", "");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("ApolloMainActivity", "onTrimMemory level: " + level);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private long GetFreeSpaceNewAPI(String dir) {
        StatFs stat = new StatFs(dir);
        long nBlockSize = stat.getBlockSizeLong();
        long nBlockAvaUser = stat.getAvailableBlocksLong();
        return nBlockAvaUser * nBlockSize;
    }

    public long GetFreeSpaceByDir(String dir) {
        // API 18 以下无法获取，返回最大值
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2?GetFreeSpaceNewAPI(dir):Long.MAX_VALUE;
    }

    public float getGameBrightness() {
        // Gives the window's override brightness from 0 to 1, or a negative value such as -1 when
        // the window follows the system setting.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        return lp.screenBrightness;
    }

    public void setGameBrightness(final float brightness) {
        // Window attributes are changed on the UI thread, so the update is posted and may apply
        // after this method returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = brightness;
                getWindow().setAttributes(lp);
            }
        });
    }

    public void copyTextToClipboard(String text) throws Exception {
        // Uses the static mContext, not this instance, and keeps the manager in the static field
        // that getTextFromClipboard reads.
        clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("data", text);
        clipboard.setPrimaryClip(textCd);
    }

    public String getTextFromClipboard() {
        // Stays the literal text "null" when no copy has been made, the clipboard is empty or the
        // primary clip is not plain text. Otherwise it becomes the text of the first item.
        String resultString = "null";
        if ((clipboard != null) && clipboard.hasPrimaryClip()) {
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                resultString = item.getText().toString();
            }
        }
        return resultString;
    }

    public static void updateSavePicture(String filename) {
        // The argument is parsed as a URI as given and handed to the media scanner so the file can
        // be indexed.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filename)));
    }

    public static String getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Starts an asynchronous upload of srcpath to despath in the bucket and returns at once.
     * Progress, success and failure reach Unity's XYPluginConnector later, while setup exceptions
     * are only logged.
     */
    public void UploadToQCloud(String appid, String region, String secretid, String bucket, String srcpath, String despath, String secretkey, long keyTimeStart, long keyTimeEnd) {
        try {
            CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig(appid, region);
            // Start and end are joined by a semicolon; for example, 100 and 160 give "100;160".
            // MSafeCredentialProvider returns this with the secret key.
            String keyTime = keyTimeStart + ";" + keyTimeEnd;
            CosXmlCredentialProvider cosXmlCredentialProvider = new MSafeCredentialProvider(secretid, secretkey, keyTime); // keyTime eg:1565325580;1565325640
            CosXmlService cosXmlService = new CosXmlService(this, cosXmlServiceConfig, cosXmlCredentialProvider);

            PutObjectRequest putObjectRequest = new PutObjectRequest();
            putObjectRequest.setBucket(bucket);
            putObjectRequest.setCosPath(despath); //对象在存储桶中的位置标识符，即对象键
            putObjectRequest.setSrcPath(srcpath);   //本地文件的绝对路径
            // The signature lifetime is the span of the key time, 60 in the example above; an end
            // that is not after the start gives 0.
            long signDuration = keyTimeEnd > keyTimeStart ? (keyTimeEnd - keyTimeStart) : 0;
            putObjectRequest.setSign(signDuration, null, null);

            putObjectRequest.setProgressListener(new QCloudProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    if (max > 0) {
                        // Percent done: 512 of 2048 bytes gives 25.0, sent as "25.0". Updates
                        // whose total is zero or unknown are dropped.
                        float process = (float) (progress * 100.0 / max);
                        UnityPlayer.UnitySendMessage("XYPluginConnector", "OnQCloudUploadPicProcess", process + "");
                    }
                }
            });

            CosXmlResultListener cosXmlResultListener = new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest paramCosXmlRequest, CosXmlResult paramCosXmlResult) {
                    // Sends the access URL reported for the stored object.
                    UnityPlayer.UnitySendMessage("XYPluginConnector", "OnQCloudUploadPicSucceed", paramCosXmlResult.accessUrl);
                }

                @Override
                public void onFail(CosXmlRequest paramCosXmlRequest, CosXmlResult paramCosXmlResult) {
                    String errorMsg;
                    // A failure without an error object sends nothing to Unity. Otherwise code and
                    // message are joined with an underscore.
                    if (paramCosXmlResult.error != null) {
                        errorMsg = paramCosXmlResult.error.code + "_" + paramCosXmlResult.error.message;
                        UnityPlayer.UnitySendMessage("XYPluginConnector", "OnQCloudUploadPicFailed", errorMsg);
                    }

                }
            };
            cosXmlService.putObjectAsync(putObjectRequest, cosXmlResultListener);
        } catch (Exception ex) {
            Log.e("ApolloMainActivity", "UploadToQCloud error!", ex);
        }
    }

    /**
     * Limits and target path for an album pick. OpenAlbum stores them and onActivityResult reads
     * them back when the picker returns.
     */
    int mSelectPicMaxWidth;// 最大宽
    int mSelectPicMaxHeight;// 最大高
    float mSelectPicMaxLength;//最大容量
    String mSelectPicTargetPath;//选择完之后转储的地址

    static int OPEN_ALBUM_CODE = 1;

    public void OpenAlbum(int maxWidth, int maxHeight, float maxLength, final String toPath) {
        // The fields are set before the picker starts, so onActivityResult can find them under
        // OPEN_ALBUM_CODE.
        mSelectPicMaxWidth = maxWidth;
        mSelectPicMaxHeight = maxHeight;
        mSelectPicMaxLength = maxLength;
        mSelectPicTargetPath = toPath;

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        this.startActivityForResult(intent, OPEN_ALBUM_CODE);
    }

    public String getPath(Context context, Uri uri) {
        // Content URIs resolve through the _data column of the first row, and file URIs return
        // their path directly. An empty result, a failed query or any other scheme gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                Log.e("ApolloMainActivity", "getfilePath error!", e);
            } finally {
                // The cursor is closed on every path, including the early return from the first
                // row.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }


    /**
     * Writes JPEG at quality 100 to the path passed as srcPath; CompressImage passes its toPath
     * here.
     */
    private boolean saveImage(Bitmap finalBitmap, String srcPath) {
        File file = new File(srcPath);
        // An existing file is removed first; a failed write is printed and gives false.
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean written = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String CompressImage(String srcPath, String toPath, int maxWidth, int maxHeight, float maxLength) {
        String result = "";
        // Either path being null or empty returns "" before any decoding.
        if (srcPath == null || "".equals(srcPath)) {
            return result;
        }
        if (toPath == null || "".equals(toPath)) {
            return result;
        }

        try {
            // 数值越高，图片像素越低
            int inSampleSize = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions without allocating pixels, so the sample
            // size is chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);

            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;

            // 缩放到固定大小
            float valWidth = bitmapWidth / maxWidth;
            float valHeight = bitmapHeight / maxHeight;

            // Integer division truncates each ratio before it becomes float. A 4000x3000 image
            // with limits 1024x1024 gives 3 and 2, so the sample size is 3. A zero limit throws
            // ArithmeticException, which is caught below and gives "".
            inSampleSize = (int) Math.max(valWidth, valHeight);
            if (inSampleSize <= 1) {
                inSampleSize = 1;
            }

            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            // BitmapFactory rounds a sample size down to a power of two, so 3 decodes at half
            // size, 2000x1500 in the example. RGB_565 stores two bytes per pixel.
            options.inSampleSize = inSampleSize;
            Bitmap bm = BitmapFactory.decodeFile(srcPath, options);

            boolean saved = saveImage(bm, toPath);
            // Pixel memory is released right after writing, whether or not the write succeeded.
            bm.recycle();
            // toPath is returned once the image is written; a failed write, exceptions and
            // OutOfMemoryError give "".
            if (saved) {
                result = toPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The chosen image is compressed with the limits OpenAlbum stored. The result is sent
            // to Unity even when it is "" after a failed compression.
            if (OPEN_ALBUM_CODE == requestCode && data != null){
                try {
                    Uri originFileUri = data.getData();
                    String filePath = getPath(this, originFileUri);
                    String destPath = CompressImage(filePath, mSelectPicTargetPath, mSelectPicMaxWidth, mSelectPicMaxHeight, mSelectPicMaxLength);
                    UnityPlayer.UnitySendMessage("XYPluginConnector", "OnSelectPicFromPhone", destPath);
                } catch (Exception ex) {
                    Log.e("ApolloMainActivity", "choose file error!", ex);
                }
            }
        }
        // Checked independently of the album branch; the name sent is always "oas".
        if (requestCode == 1103) {
            if (resultCode == RESULT_OK) {
                UnityPlayer.UnitySendMessage("XYPluginConnector", "OnGetAndroidPermissionSucceed", "oas");
            } else {
                UnityPlayer.UnitySendMessage("XYPluginConnector", "OnGetAndroidPermissionFailed", "oas");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code shared by RequstePermission and RequstePermissions, and the only code whose
     * results onRequestPermissionsResult reports.
     */
    public final int XYPERMISSIONCODE = 0;

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.i("ApolloMainActivity", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, sends nothing to Unity.
        if (permissions == null || permissions.length <= 0 || grantResults == null || grantResults.length <= 0)
            return;

        switch (requestCode) {
            case XYPERMISSIONCODE:
                // Only the first permission and its result are reported, so for "A|B" only A's
                // outcome reaches Unity. UserNoticeMediator is notified either way.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UnityPlayer.UnitySendMessage("XYPluginConnector", "OnGetAndroidPermissionSucceed", permissions[0]);
                } else {
                    UnityPlayer.UnitySendMessage("XYPluginConnector", "OnGetAndroidPermissionFailed", permissions[0]);
                }
                UnityPlayer.UnitySendMessage("UserNoticeMediator", "OnGetAndroidPermission", "");
                break;
            default:
                break;
        }
    }

    public boolean HasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean RequstePermission(String permission) {
        // Returns true at once when the permission is already held. Otherwise it starts the
        // request and returns false, and the outcome arrives later in onRequestPermissionsResult.
        boolean ret = HasPermission(permission);
        if (!ret) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, XYPERMISSIONCODE);
        }
        return ret;
    }

    public boolean RequstePermissions(String permission) {
        // Splits on a literal "|", so "A|B" gives A and B, while "|" alone gives an empty array
        // and false. All listed permissions are requested without checking which are held, so true
        // only means a request was made.
        String[] permissions = permission.split("\\|");
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        ActivityCompat.requestPermissions(this, permissions, XYPERMISSIONCODE);
        return true;
    }

    public void OasisRequstePermission(String permission, final String rationaleMsg) {
        // Uses request code 1103, the code onActivityResult checks before reporting the outcome to
        // Unity.
        OASISPlatform.checkPermissions(this, 1103, permission, rationaleMsg);
    }
}
