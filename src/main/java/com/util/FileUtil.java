/*
 * Gives the app's storage folders, creating each one when it is first asked for, under the
 * external files folder or, when that is missing, the internal one. getImage walks the picture
 * folder, writes a reduced JPEG copy into the zoom folder for each picture that has none, and then
 * has the media scanner index the pictures. copyImage streams files into new MediaStore image
 * entries. The other helpers delete folder trees, resolve relative names under the internal files
 * folder, and slice byte arrays.
 */
package com.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.MaApplication;
import com.tech.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * 文件工具: the app's storage folders (pictures, zoomed pictures, videos, uploads, crash log) under
 * the app's external files folder, the public export folder, and file/byte helpers.
 */
public class FileUtil {

    /** 应用存储根目录 */
    private static File getRootDir() {
        Context context = MaApplication.getContext();
        File fileRoot = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder keeps every folder getter working then.
        return fileRoot != null ? fileRoot : context.getFilesDir();
    }

    /** 目录 (不存在则创建) */
    private static String getDir(File fileParent, String strName) {
        File fileDir = new File(fileParent, strName);
        if (!fileDir.exists()) {
            // mkdirs also creates missing parents, so the root need not exist yet.
            fileDir.mkdirs();
        }
        return fileDir.getAbsolutePath();
    }

    /** 截图目录, 以 "/" 结尾 */
    public static String getPicPath() {
        // The trailing slash lets callers append a file name directly, as getImage does.
        return getDir(getRootDir(), "Picture") + "/";
    }

    /** 缩略图目录, 以 "/" 结尾 */
    public static String getZoomPicture() {
        return getDir(getRootDir(), "ZoomPicture") + "/";
    }

    /** 本地录像目录 */
    public static String getLocalVideoPath() {
        // Unlike the two picture folders, no trailing separator is added here.
        return getDir(getRootDir(), "Video");
    }

    /** 上传文件目录 */
    public static String getUpLoadPath() {
        return getDir(getRootDir(), "Upload");
    }

    /** 崩溃日志目录 */
    public static String getCrashLogPath() {
        return getDir(getRootDir(), "CrashLog");
    }

    /** 公共目录 (相册), 导出和下载的录像存放处 */
    public static String getPublicDataFilePath() {
        File fileDcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return getDir(fileDcim, MaApplication.getAppPackageName());
    }

    /** 截图后: 为还没有缩略图的截图生成同名缩略图 (ZoomPicture, 本地截图页列出的), 通知媒体库扫描截图目录 */
    public static void getImage() {
        File[] arrFile = new File(getPicPath()).listFiles();
        // listFiles gives null for an unreadable folder; null and empty both end here with no
        // scan.
        if (arrFile == null || arrFile.length == 0) {
            return;
        }
        String[] arrPath = new String[arrFile.length];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Every fourth pixel in each direction is decoded, so a 1920x1080 picture becomes 480x270,
        // using 1/16 of the memory.
        options.inSampleSize = 4;
        for (int i = 0; i < arrFile.length; i++) {
            arrPath[i] = arrFile[i].getAbsolutePath();
            // The thumbnail keeps the picture's name, so its existence marks a picture as done,
            // and later calls decode only new pictures.
            File fileZoom = new File(getZoomPicture() + arrFile[i].getName());
            if (!fileZoom.exists()) {
                // decodeFile gives null for files it cannot decode; saveImage then writes nothing,
                // so such a file is tried again on the next call.
                saveImage(BitmapFactory.decodeFile(arrPath[i], options), fileZoom.getPath());
            }
        }
        // Every picture path is scanned, including those that already had thumbnails.
        MediaScannerConnection.scanFile(MaApplication.getContext(), arrPath, null, null);
    }

    /** 保存为JPEG */
    public static void saveImage(Bitmap bitmap, String strPath) {
        if (bitmap == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(strPath)) {
            // The output is JPEG at the highest quality, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("saveImage " + e.getMessage());
        }
    }

    /** 复制图片到系统相册 */
    public static void copyImage(Context context, ArrayList<String> listPath) {
        for (String strPath : listPath) {
            File file = new File(strPath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The insert creates an empty entry whose uri then receives the bytes.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                continue;
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] arrBuf = new byte[8192];
                int s32Len;
                while ((s32Len = in.read(arrBuf)) > 0) {
                    out.write(arrBuf, 0, s32Len);
                }
            } catch (IOException | NullPointerException e) {
                // The entry is removed so that no empty image stays behind. openOutputStream may
                // give null, and writing to it then throws NullPointerException, which is why that
                // exception is caught as well.
                LogUtil.e("copyImage " + e.getMessage());
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    /** 删除文件或目录 */
    public static void deleteFile(File file) {
        // A plain file lists as null and is deleted directly; folders are emptied first because
        // delete fails on a non-empty folder.
        File[] arrChild = file.listFiles();
        if (arrChild != null) {
            for (File child : arrChild) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** 应用私有数据文件 (如录音 voiceTemp.pcm) */
    private static File getDataLocal(String strName) {
        File file = new File(strName);
        // Absolute names are used as given; "voiceTemp.pcm" resolves to the internal files folder.
        return file.isAbsolute() ? file : new File(MaApplication.getContext().getFilesDir(), strName);
    }

    /** 删除私有数据文件 */
    public static void deleteDataLocal(String strName) {
        getDataLocal(strName).delete();
    }

    /** 读取私有数据文件的全部字节 */
    public static byte[] file2ByteArray(String strName) throws IOException {
        // The whole file is read into memory; a missing file throws IOException.
        return Files.readAllBytes(getDataLocal(strName).toPath());
    }

    /** 取子数组 (超出部分截断) */
    public static byte[] subBytes(byte[] arrSrc, int s32Start, int s32Len) {
        // Example: source length 10, start 8, length 5 gives count min(5, 2) = 2.
        int s32Count = Math.max(0, Math.min(s32Len, arrSrc.length - s32Start));
        // The result always has the requested length; bytes past the source stay zero.
        byte[] arrResult = new byte[s32Len];
        System.arraycopy(arrSrc, s32Start, arrResult, 0, s32Count);
        return arrResult;
    }
}
