/*
 * Reads and writes one Java-serialized object per file through ObjectInputStream and
 * ObjectOutputStream. Errors are logged through Loggers.e under the "DataUtil" tag and swallowed.
 * A failed read returns null, and a failed save gives the caller no signal.
 */
package com.rentara.ikcareapplication.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*******************************************************************************
 * 功能： 存储对象工具类
 *******************************************************************************/
public class ObjectFileUtil<T> {
    public T getObject(File file) {
        T data = null;
        ObjectInputStream ois = null;

        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // Generic erasure means this cast checks nothing at runtime; a wrong type only fails
            // later where the caller uses the value as T.
            data = (T) ois.readObject();
        } catch (Exception e) {
            Loggers.e("DataUtil", "read object error:\n", e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public void saveObject(File file, T data) {
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream replaces any existing content, and a non-Serializable object raises
            // an exception that is caught and logged.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(data);
        } catch (Exception e) {
            Loggers.e("DataUtil", "save object error:\n", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
