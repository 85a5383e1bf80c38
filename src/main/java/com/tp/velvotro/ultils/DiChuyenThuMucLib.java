/*
 * Recursively copies a file or a directory tree from src to dest. Directories are recreated and
 * walked entry by entry. Plain files are streamed through a 1 KB buffer, and both streams are
 * closed in finally blocks even when a read or write throws.
 */
package com.tp.velvotro.ultils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiChuyenThuMucLib {

    static public void copyFolder(File src, File dest) throws IOException{
        if (src.isDirectory()) {
            //if directory not exists, create it
            if (!dest.exists()) {
                // mkdir creates only the last path level, so the parent of dest must already
                // exist.
                dest.mkdir();
            }
            //list all the directory contents
            String files[] = src.list();
            for (String file : files) {
                //construct the src and dest file structure
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                //recursive copy
                copyFolder(srcFile, destFile);
            }

        } else {

            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buffer = new byte[1024];

                    int length;
                    //copy the file content in bytes
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

}
