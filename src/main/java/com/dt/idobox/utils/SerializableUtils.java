/*
 * Caches objects with Java serialization as files in the app's private files folder. Each named
 * file holds one object, and reading returns it whole.
 */
package com.dt.idobox.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects cached as files of the app's files folder, by name.
 */
public class SerializableUtils {

	/** The object stored under the name, or null when there is none or it can't be read. */
	public static Object readSerializableFile(String name, Context context) {
		File file = new File(context.getFilesDir(), name);
		// A missing name, or a folder with that name, gives null without opening a stream.
		if (!file.isFile()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// A class that changed since the write, or a truncated file, throws here and yields
			// null. The caller must cast the result.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean writeSerializableFile(Serializable object, String name, Context context) {
		// Replaces any existing file of the same name. Try-with-resources closes the stream on
		// both success and failure.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
