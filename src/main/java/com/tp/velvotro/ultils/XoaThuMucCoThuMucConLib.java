package com.tp.velvotro.ultils;

import java.io.File;

// Xoa thu muc va tat ca thu muc con
public class XoaThuMucCoThuMucConLib {

    public static boolean rmdir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                rmdir(file);
            }
        }
        return dir.delete();
    }
}
