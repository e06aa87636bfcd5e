/*
 * Resolves app storage locations and reads and writes files in them. getStorageDir picks a base in
 * order: external storage, then a fixed secondary card path, then the app cache, and it creates
 * the requested subdirectory. getHashedFile names files by the MD5 hex of a URL and routes through
 * getStorageDir, and copyFileToCache chains it with copyFile. The remaining helpers serialize
 * objects to private files under hashed names, append to or delete files, and read manifest
 * meta-data and properties, mostly returning false, null or an empty value instead of throwing.
 */
package com.lorrovik.uis.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.image.ImageOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public class FileUtils {

	public static File getStorageDir(String dirname) {
		// A null dirname leaves the base directory itself as the result.
		String cacheDir = "";
		if (dirname != null) {
			cacheDir = cacheDir + dirname;
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// dirname is resolved under the chosen base and created with mkdirs if it is absent.
			File file = new File(Environment.getExternalStorageDirectory(), cacheDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			return file;
		}

		String dir = "/mnt/sdcard2";
		File sdcard2 = new File(dir);
		if (sdcard2.exists()) {
			String path = dir + "/" + cacheDir;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			return file;
		}

		File rootDir = AppConfig.getContext().getCacheDir();
		File file = new File(rootDir, cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static void saveObject(String key, Object object) {
		try {
			// Hashing the key yields a fixed 32-character name, so any key string maps to a usable
			// file name and the same key overwrites the same file.
			String name = Md5Utils.md5Hex(key);
			FileOutputStream fos = AppConfig.getContext().openFileOutput(name, Context.MODE_PRIVATE);
			ObjectOutputStream outputStream = new ObjectOutputStream(fos);
			// The object graph must be Serializable; otherwise writeObject throws an IOException,
			// which is logged.
			outputStream.writeObject(object);
			fos.close();
		} catch (FileNotFoundException e) {
			Logger.log(e);
		} catch (IOException e) {
			Logger.log(e);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	public static boolean copyFileToCache(File file, String url) {
		// The cache path uses the nested hash layout with the .0 extension, so the same url always
		// maps to the same cached file.
		File hashedFile = getHashedFile(ImageOptions.DEFAULT.getCacheDir(), url, ".0");
		return FileUtils.copyFile(file, hashedFile);
	}

	public static boolean copyFile(File src, File dest) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(src);
			os = new FileOutputStream(dest);
			// Copies in 1 KB chunks until read reports end of stream; dest is truncated and
			// overwritten, and true means every step through close succeeded.
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = is.read(buf)) > 0) {
				os.write(buf, 0, bytesRead);
			}
			is.close();
			os.flush();
			os.close();
			return true;
		} catch (IOException e) {
			Logger.log(e);
		} catch (Throwable e) {
			// any other failure counts as a failed copy
		}
		return false;
	}

	public static boolean appendToFile(String path, String content) {
		try {
			// Append mode creates the file if it is missing; content is encoded with the platform
			// default charset, and any failure yields false.
			FileOutputStream fos = new FileOutputStream(new File(path), true);
			fos.write(content.getBytes());
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	public static void deleteRecursively(File directory) {
		// Only files, and directories already empty when listed, are deleted directly; for a
		// non-empty directory the call recurses into each child.
		if (directory.isFile()) {
			directory.delete();
		} else if (directory.isDirectory()) {
			File[] children = directory.listFiles();
			if (children == null || children.length == 0) {
				directory.delete();
			} else {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
	}

	public static File getHashedFile(String dirName, String url, String suffix) {
		if (TextUtils.isEmpty(dirName)) {
			// An empty dirName falls back to the app root directory.
			dirName = AppConfig.getRootDir();
		}

		final String fhash = Md5Utils.md5Hex(url);

		String newsuffix = null;

		// A non-empty suffix, whatever its text, or a url with no dot selects the .0 extension and
		// the nested layout; otherwise the url's text from its last dot is kept, e.g. .png, with
		// no nesting.
		if (!TextUtils.isEmpty(suffix) || !url.contains(".")) {
			newsuffix = ".0"; // $NON-NLS-1$
			String lastS = dirName.substring(dirName.length() - 1, dirName.length());
			if (TextUtils.isEmpty(lastS) || !lastS.equals("/")) {
				dirName += "/"; // $NON-NLS-1$
			}
			// nest the file under up to four two-character subdirectories taken from the hash
			final int maxdep = 4;
			// An MD5 hex string is 32 characters, so start reaches at most 8 and all four levels
			// are added: a hash starting ab12cd34 nests as ab/12/cd/34/.
			int fhashLen = fhash.length();
			int start = 0;
			for (int i = 0; i < maxdep; i++) {
				start += 2;
				if (start >= fhashLen) {
					break;
				}
				int begin = i * 2;
				String fdirstr = fhash.substring(begin, begin + 2);
				dirName += fdirstr + "/"; // $NON-NLS-1$
			}
		} else {
			newsuffix = url.substring(url.lastIndexOf("."), url.length());
		}
		String fn = fhash + newsuffix;

		// getStorageDir also attempts to create the directory chain before the file name is
		// appended.
		File fileDir = FileUtils.getStorageDir(dirName);
		return new File(fileDir.getPath(), fn);
	}

	public static Object getMetaData(String metaName) {
		Object value = null;
		try {
			String pkgName = AppConfig.getPackageName();
			// Any lookup failure, including an app with no meta-data bundle, ends in a catch
			// branch and returns null.
			ApplicationInfo ai = AppConfig.getContext().getPackageManager()
					.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
			value = aBundle.get(metaName);
			Logger.log("meta", "value=" + value);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("meta", "value=" + value);
		} catch (Throwable e) {
			Logger.log("meta", "value=" + value);
		}
		return value;
	}

	public static String getMetaString(String metaName) {
		String value = "";
		Object data = getMetaData(metaName);
		if (data == null) {
			value = "";
		} else {
			// Non-null values are turned into text by concatenation, e.g. an Integer 5 becomes
			// "5".
			value = data + "";
		}
		return value;
	}

	public static Properties loadProperties(String file) {
		Properties properties = new Properties();
		ImageUtils utils = ImageUtils.getInstance();

		// A null stream leaves the Properties empty; a stream that opened is closed in finally.
		InputStream openStream = utils.openStream(file);
		if (openStream != null) {
			try {
				properties.load(openStream);
			} catch (IOException e) {
				Logger.log(e);
			} finally {
				utils.closeQuietly(openStream);
			}
		}
		return properties;
	}

}
