/*
 * Measures and clears the app's cache folders. getCacheSize walks the internal cache directory
 * through getFolderSize, and also the external one when external storage is mounted, then turns
 * the byte total into a readable string with formatSize. clearAllCache uses the same mounted check
 * and hands each folder to deleteRecursive, which empties a folder before it removes it.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

    /**
     * 获取缓存的大小
     *
     * @param context：上下文
     */
    public static String getCacheSize(Context context) {
        long cacheSize = 0;
        // If anything in this block throws, the method returns null instead of a partial size.
        try {
            // getCacheDir()方法用于获取/data/data/<package name>/cache目录
            cacheSize = getFolderSize(context.getCacheDir());
            // 如果手机插入了SD卡
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // getFolderSize returns 0 for a folder it cannot list, such as a null external
                // cache dir, so the sum stays valid.
                cacheSize += getFolderSize(context.getExternalCacheDir());
            }
            return formatSize(cacheSize);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 清理缓存
     *
     * @param context：上下文
     */
    public static void clearAllCache(Context context) {
        // 删除内部存储缓存文件夹
        deleteRecursive(context.getCacheDir());
        // 如果手机插入了SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The result of each delete is ignored, so the caller is not told when a removal
            // fails.
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除文件或文件夹
     *
     * @param dir：文件夹路径
     * @return 是否删除成功
     */
    private static boolean deleteRecursive(File dir) {
        // 判断文件夹是否存在，并判断是否为文件夹
        if (dir != null && dir.isDirectory()) {
            String[] files = dir.list();
            // Children are deleted first because File.delete only removes an empty directory. The
            // first child that fails stops the walk, and false is returned without deleting this
            // folder.
            for (int i = 0; i < files.length; i++) {
                boolean flag = deleteRecursive(new File(dir, files[i]));
                if (!flag) {
                    return false;
                }
            }
        }
        // 删除文件或已清空的文件夹
        return dir.delete();
    }

    /**
     * 获取文件夹的大小
     *
     * @param file：文件夹路径
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // listFiles gives null for a path that is not a readable directory. The exception that
            // follows is caught below and the sum so far is returned, so an unreadable subfolder
            // counts as 0.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            return size;
        }
    }

    /**
     * 格式化文件大小
     *
     * @param size：将文件大小转换为对应单位的字符串
     */
    public static String formatSize(double size) {
        // Each unit divides by 1024, and the first value below 1 means the previous unit is used.
        // For example, 1536 bytes gives 1.5 KB, shown as 1.50KB.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 bytes the raw double is printed, so 500 becomes 500.0Byte.
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the short decimal form, so BigDecimal rounds that and not the
            // exact binary value of the double. With HALF_UP, 1.005 becomes 1.01.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Sizes of 1024 GB and above fall through to TB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

}
