package com.nj.wellsign.young.wellsignsdk.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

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
	  * Returns false when the file does not exist.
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
	  * Returns the text between the last "/" and the last ".", so "/a/b/doc.pdf" gives "doc". A
	  * path without a dot throws.
	  */
	 public static String getFileName(String path)
	 {
	 return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
	 }

	 /**
	  * Every line gets "\n" appended, so the result always ends with a newline. A directory or a
	  * missing file gives "". The default charset is used.
	  */
	 public static String readTextFile(String filePathName)
	 {
	 String result = "";
	 File file = new File(filePathName);
	 if (file.isDirectory())
	 Log.d("TestFile", "The File doesn't not exist.");
	 else
	 {
	 try
	 {
	 InputStream inputStream = new FileInputStream(file);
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
}
