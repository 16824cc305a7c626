/*
 * Measures a directory tree's total byte size as a readable string and deletes a whole tree.
 * getCacheSize sums the tree with the recursive getFolderSize and then picks a unit in formatSize.
 * deleteDir empties each directory before removing it.
 */
package com.belvodex.yichu.common.utils;

import java.io.File;

/**
 * 缓存大小和清除缓存
 */
public class ClearUtils {

    //缓存大小，例如 0.0Byte、12.3KB、1.2MB
    public static String getCacheSize(File file) throws Exception {
        return formatSize(getFolderSize(file));
    }

    /**
     * Sums file lengths over the whole tree. A plain file or a missing path makes listFiles return
     * null, which yields 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * The long size widens to double, so bytes print with one decimal: 512 gives "512.0Byte" and
     * 1536 gives "1.5KB".
     */
    private static String formatSize(double size) {
        if (size < 1024) {
            return size + "Byte";
        }
        if (size < 1024 * 1024) {
            return String.format("%.1fKB", size / 1024);
        }
        if (size < 1024 * 1024 * 1024) {
            return String.format("%.1fMB", size / 1024 / 1024);
        }
        return String.format("%.1fGB", size / 1024 / 1024 / 1024);
    }

    //删除目录及其中的全部文件
    public static boolean deleteDir(File dir) {
        // Children go first because a directory that still holds entries can't be deleted. The
        // first failure stops the walk and returns false.
        if (dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (!deleteDir(f)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
