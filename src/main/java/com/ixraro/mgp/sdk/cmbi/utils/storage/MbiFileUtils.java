package com.ixraro.mgp.sdk.cmbi.utils.storage;

import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具类
 *
 */
public class MbiFileUtils {
    /**
     * 递归删除文件夹
     */
    public static void deleteFileDir(File f) {
        // A plain file is deleted and the walk stops; a path that is neither file nor directory
        // (missing) is left alone.
        if (f.isFile()) {
            f.delete();
            MbiLog.d("delete log=" + f.getName());
            return;
        }
        if (f.isDirectory()) {
            // listFiles returns null when the directory cannot be read; that case falls to the
            // direct delete below.
            File[] files = f.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    // Children go first because a directory that still has entries cannot be
                    // deleted.
                    deleteFileDir(file);
                }
                MbiLog.d("delete log=" + f.getName());
                f.delete();
            } else {
                f.delete();
                MbiLog.d("delete log=" + f.getName());

            }
        }
    }


    /**
     * inputstream转String
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int l;
        // Reads until end of stream; the stream is not closed here, so the caller still owns it.
        while ((l = is.read(buffer, 0, 4096)) != -1) {
            baos.write(buffer, 0, l);
        }
        // Bytes are decoded as UTF-8 only after all are read, so a multi-byte character split
        // across two 4096-byte reads is not broken.
        return new String(baos.toByteArray(), "utf-8");
    }

    /**
     * 压缩文件
     */
    private static void zipFile(File file, ZipOutputStream out, String basedir) throws FileNotFoundException, IOException {
        // At the top level basedir is empty, so no leading separator is added; nested entries
        // become "dir/sub/name". The name is used as it is; ZipOutputStream writes it in UTF-8.
        String entryName = basedir + (basedir.trim().length() == 0 ? "" : File.separator) + file.getName();
        //如果是文件夹，递归调用
        if (file.isDirectory()) {
            // An empty directory adds no entry, so it does not appear in the archive.
            for (File child : file.listFiles()) {
                zipFile(child, out, entryName);
            }
        } else {
            //文件，压缩写入文件


            int count, bufferLen = 1024 * 1024;
            byte data[] = new byte[bufferLen];


            BufferedInputStream is = new BufferedInputStream(
                    new FileInputStream(file), bufferLen);

            try {
                // The entry must be opened before its data is written and closed after, or the
                // bytes go to the wrong entry.
                out.putNextEntry(new ZipEntry(entryName));

                // read until end of file
                while ((count = is.read(data)) != -1) {
                    // write to the zip output stream
                    out.write(data, 0, count);

                }
            } finally {
                // close the current input stream
                is.close();
            }
            out.flush();
            out.closeEntry();
        }
    }


    /**
     * 压缩文件
     */
    public static void zipFiles(File[] srcs, File zipFilePath)
            throws IOException {
        // Both the archive stream and the file are opened here and closed after every source has
        // been added, or when one fails.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFilePath), 1024 * 1024));
        try {
            for (File file : srcs) {
                zipFile(file, out, "");
            }
        } finally {
            //flush and close
            out.close();
        }
    }


}
