/*
 * Stores whole Java objects as files in the app's private files directory, one file per name,
 * using standard object serialization. Writes, reads and deletes all hold one static lock, so they
 * run one at a time across every instance in the process. Read and delete find a file by the same
 * name that write used.
 */
package com.pritatra.dreamlive.data.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileObjectStore {

    /**
     * Static rather than per instance, so two stores built from different Contexts still never
     * read and write the same file at once.
     */
    private static final Object LOCK = new Object();

    private Context context;

    public FileObjectStore(Context context) {
        super();
        this.context = context;
    }

    public boolean writeObject(String fileName, Object obj) {
        synchronized (LOCK) {
            // 创建文件夹
            File file = new File(context.getFilesDir() + "/");
            // Makes sure the files directory exists before a stream is opened inside it.
            file.mkdirs();
            // 检查数据文件是否已经存在
            File dataFile = new File(file, fileName);
            // The old file is removed before the null check, so writeObject(name, null) deletes
            // the entry and reports true.
            if (dataFile.exists()) {
                dataFile.delete();
            }
            if (obj == null) {
                return true;
            }
            // 开启文件流
            OutputStream out = null;
            ObjectOutputStream oos = null;
            try {
                out = new FileOutputStream(dataFile);
                oos = new ObjectOutputStream(out);
                oos.writeObject(obj);
                // The return still runs the finally block, so both streams are closed on success
                // too.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached after any exception while opening or serializing, which is only logged; the
            // caller sees false.
            return false;
        }
    }

    public Object readObject(String fileName) {
        synchronized (LOCK) {
            File dataFile = new File(context.getFilesDir(), fileName);
            if (dataFile.exists()) {
                InputStream in = null;
                ObjectInputStream ois = null;
                try {
                    Object obj;
                    in = new FileInputStream(dataFile);
                    ois = new ObjectInputStream(in);
                    // A missing file, a class that cannot be found or any stream error gives null,
                    // so null does not tell an absent entry from an unreadable one.
                    obj = ois.readObject();
                    return obj;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            return null;
        }
    }

    public boolean deleteObject(String fileName) {
        synchronized (LOCK) {
            File dataFile = new File(context.getFilesDir(), fileName);
            boolean result = false;
            if (dataFile.exists()) {
                // False both when the file was absent and when the delete failed.
                result = dataFile.delete();
            }
            return result;
        }
    }
}
