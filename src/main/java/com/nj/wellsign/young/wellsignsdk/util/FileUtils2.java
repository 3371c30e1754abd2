/*
 * Provides small file helpers: deleting a file, reading a text file into a string, copying a file
 * in 8 KB chunks, listing the plain files in a folder, and cutting a name out of a path. Read and
 * copy failures are logged under the TestFile tag and turned into partial text or false instead of
 * being thrown.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils2
{
	 private static final String[][] mimeTypes =
	 {
	 {".jpeg", "image/jpeg"},
	 {".jpg", "image/jpeg"},
	 {"", "*/*"}};

	 public static long getLastModified(File file)
	 {
	 return file.lastModified();
	 }

	 /**
	  * Returns false both when nothing exists at path and when the delete fails. A directory is
	  * deleted only if it is empty.
	  */
	 public static boolean deleteFile(String path)
	 {
	 File tempFile = new File(path);
	 if (tempFile.exists())
	 return tempFile.delete();
	 else
	 return false;
	 }

	 /**
	  * Returns the text between the last slash and the last dot, so /a/b/doc.pdf gives doc. A path
	  * with no dot makes the end index -1, and substring then throws
	  * StringIndexOutOfBoundsException.
	  */
	 public static String getFileName(String path)
	 {
	 return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
	 }

	 /**
	  * Reads with the default charset line by line and rejoins the lines with \n, so \r\n endings
	  * become \n and non-empty text always ends in a newline. A directory or a missing file gives
	  * "", and a read error gives the text read so far.
	  */
	 public static String readTextFile(String filePathName)
	 {
	 String result = "";
	 File file = new File(filePathName);
	 if (file.isDirectory())
	 Log.d("TestFile", "The File doesn't not exist.");
	 else
	 {
	 try (InputStream inputStream = new FileInputStream(file))
	 {
	 InputStreamReader inputReader = new InputStreamReader(inputStream);
	 BufferedReader buffReader = new BufferedReader(inputReader);
	 String line = "";
	 while ((line = buffReader.readLine()) != null)
	 result += line + "\n";
	 inputStream.close();
	 }
	 catch (FileNotFoundException e)
	 {
	 Log.d("TestFile", "The File doesn't not exist.");
	 }
	 catch (java.io.IOException e)
	 {
	 Log.d("TestFile", e.getMessage());
	 }
	 }
	 return result;
	 }

	 /** Copies a file, creating the target's folder; false when the copy fails. */
	 public static boolean copyFile(String fromPath, String toPath)
	 {
	 File to = new File(toPath);
	 File dir = to.getParentFile();
	 if (dir != null && !dir.exists())
	 dir.mkdirs();
	 try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(to))
	 {
	 byte[] buf = new byte[8192];
	 int n;
	 while ((n = in.read(buf)) > 0)
	 out.write(buf, 0, n);
	 return true;
	 }
	 catch (IOException e)
	 {
	 Log.d("TestFile", "copy failed: " + e.getMessage());
	 // Removes the target so a failed copy leaves no partial file at toPath.
	 to.delete();
	 return false;
	 }
	 }

	 /** The plain files directly in a folder; empty when it is missing. */
	 public static List<File> listFiles(String dirPath)
	 {
	 List<File> result = new ArrayList<>();
	 // listFiles returns null when the path is missing or is not a folder, which leaves the list
	 // empty. Subfolders are skipped, and the order is whatever the file system returns.
	 File[] files = new File(dirPath).listFiles();
	 if (files != null)
	 for (File f : files)
	 if (f.isFile())
	 result.add(f);
	 return result;
	 }
}
