/*
 * Helpers for the app's cache directory and for basic file operations. getDiskCacheDir chooses the
 * external cache when storage is mounted or not removable, and the internal cache otherwise. The
 * temp-directory, temp-file and clear-cache helpers all build on that choice. copyFile streams
 * bytes from one file to another, deleteFile removes a tree depth first, and getFileNameByUrl
 * takes the last path segment of a URL.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类,提供对文件操作
 *
 */
public class FileUtils {
    /**
     * 获取缓存根路径
     *
     * @param context
     * @return
     */
    public static String getDiskCacheDirPath(Context context) {
        final String cachePath;
        // External cache is preferred when it is mounted, or when the storage cannot be removed at
        // all.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }


    public static File getDiskCacheDir(Context context) {
        final File cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir();
        } else {
            cachePath = context.getCacheDir();
        }
        return cachePath;
    }

    /**
     * 清空缓存目录
     *
     * @param context
     * @return
     */
    public static boolean clearCache(Context context) {
        boolean result = false;

        File cacheDir = getDiskCacheDir(context);
        FileUtils.deleteFile(cacheDir);
        // Success means the cache directory itself is gone, not only its contents, because
        // deleteFile removes the directory too.
        result = !cacheDir.exists();

        return result;
    }


    /**
     * 获取临时文件目录
     *
     * @param context context
     * @return
     */
    public static File getTempFileDir(Context context) {
        File parentDirFile = getDiskCacheDir(context);
        File dir = new File(parentDirFile, "temp");
        // The temp folder is created on first use, together with any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsoluteFile();
    }


    /**
     * 获取临时文件
     *
     * @param context  content
     * @param fileName 临时文件名
     * @return
     */
    public static File getTempFile(Context context, String fileName) {

        File dir = getTempFileDir(context);

        File file = new File(dir, fileName);
        // An existing file is returned as it is, with its contents kept. If creation fails, the
        // error is only printed and the File is still returned.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * sd卡拷贝文件
     *
     * @param srcPath  源文件，不能是目录
     * @param destPath 目标文件,不能是目录
     * @return
     */
    public static boolean copyFile(String srcPath, String destPath) {
        // A null or empty path returns false without touching the file system.
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(destPath)) {
            File srcFile = new File(srcPath);
            File descFile = new File(destPath);
            return copyFile(srcFile, descFile);
        }
        return false;
    }

    /**
     * @param srcFile  源文件
     * @param descFile 目标文件
     * @return
     */
    public static boolean copyFile(File srcFile, File descFile) {
        boolean r = false;
        // A missing source returns false. FileOutputStream creates the destination or overwrites
        // it.
        if (srcFile != null && descFile != null && srcFile.exists()) {
            InputStream iStream = null;
            OutputStream os = null;
            try {
                iStream = new FileInputStream(srcFile);
                os = new FileOutputStream(descFile);
                // Copies in 8 KB chunks. read returns -1 at end of stream, and only the first len
                // bytes of each read are written.
                byte[] buff = new byte[8 * 1024];
                int len = 0;
                while ((len = iStream.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
                os.flush();
                // Becomes true only after every chunk is written and flushed. Any exception leaves
                // it false, and a partly written destination may remain.
                r = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // closeIO swallows close errors, so a failure closing the output stream does not
                // prevent closing the input stream.
                closeIO(os);
                closeIO(iStream);
            }
        } else {
            return false;
        }
        return r;
    }

    public static void closeIO(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 这是一个递归函数，参数可以是文件和目录
     * 如果是文件，则直接删除
     * 如果是目录，则遍历目录中所有文件，递归删除
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Plain files go straight to delete. A directory's children are removed first because
        // delete fails on a non-empty directory.
        if (!file.isDirectory()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            for (File temp : files) {
                deleteFile(temp);
            }
            file.delete();
        }

    }

    /**
     * 获取文件名称通过url
     *
     * @param urlString
     * @return
     */
    public static String getFileNameByUrl(String urlString) {
        String tmp = null;
        // 如果获得的连接不是以/结尾的，即可截取
        if (!TextUtils.isEmpty(urlString) && !urlString.endsWith("/")) {
            int index = urlString.lastIndexOf("/");
            if (index > 0) {
                tmp = urlString.substring(index + 1);
            }
        }
        return tmp;
    }


}
