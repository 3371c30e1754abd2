/*
 * Measures a file, or a folder summed recursively, in bytes, then expresses the total in a chosen
 * unit. One entry point returns a double rounded to two decimals in B, KB, MB or GB. The other
 * always returns a megabyte string. Any exception during the walk is caught by the entry points,
 * and the size is then reported as 0.
 */
package com.valtenor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
* android获取一个文件夹大小的方法
* 
*/
public class FileSizeUtil {
	private static final String TAG = FileSizeUtil.class.getSimpleName();
	public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
	public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

	/**
	 * 获取指定文件或指定文件夹的大小
	 * @param filePath
	 * @param sizeType
	 * @return double
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType){  
	    // A directory is summed recursively, and anything else is measured as a single file.
	    File file=new File(filePath);  
	    long blockSize=0;  
	    try {  
	        if(file.isDirectory()){  
	            blockSize = getFileSizes(file);  
	        }else{  
	            blockSize = getFileSize(file);  
	            }  
	    } catch (Exception e) {
	        e.printStackTrace();  
	    }  
	    return FormetFileSize(blockSize, sizeType);  
	}  
	
	/**
	 * 根据长度，选择返回单位M或KB
	 */
	public static String getAutoFileOrFilesSize(String filePath){  
	    File file=new File(filePath);  
	    long blockSize=0;  
	    try {  
	        if(file.isDirectory()){  
	            blockSize = getFileSizes(file);  
	        }else{  
	            blockSize = getFileSize(file);  
	            }  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    // The result is always in megabytes with an "M" suffix, whatever the size.
	    return FormetFileSize(blockSize);  
	}  

	/**
	 * The file is opened before its length is read, so an unreadable file throws. The caller then
	 * reports 0 for the whole request.
	 */
	private static long getFileSize(File file) throws Exception   
	    {  
	        long size = 0;  
	        if (file.exists()){  
	            FileInputStream fis = null;  
	            fis = new FileInputStream(file);  
	            // The size is taken from the file length, which is not limited to the int range.
	            try {
	                size = file.length();
	            } finally {
	                fis.close();
	            }
	        }else{ 
	            // A missing path is reported as 0 bytes.
	        }  
	        return size;  
	    }  
	  
	private static long getFileSizes(File f) throws Exception  
	    {  
	        long size = 0;  
	        // listFiles() returns null on an I/O error, and the loop then throws. That exception
	        // also reaches the caller's catch.
	        File flist[] = f.listFiles();  
	        for (int i = 0; i < flist.length; i++)  
	        {  
	            if (flist[i].isDirectory()){  
	                    size = size + getFileSizes(flist[i]);  
	                }else{  
	                    size =size + getFileSize(flist[i]);  
	                }  
	        }  
	        return size;  
	    }  
	  
	/**
	 * Divides by 1024*1024 and keeps two decimals in the default locale. For example, 1572864
	 * bytes gives "1.50M".
	 */
	private static String FormetFileSize(long fileS) {//自定义单位,例如我需要以M返回    
	        DecimalFormat df = new DecimalFormat("#.00");    
	        String fileSizeString = "";  
	        // Zero is handled up front, because "#.00" would otherwise print ".00".
	        if(fileS==0){  
	            return "0.00M";  
	        }  
	        try{  
	        	double maxsize = 1024*1024;//B超过1024*1024需要做转换  
	            fileSizeString = df.format(fileS/maxsize) + "M";  
	            // "#.00" drops a leading zero, so 524288 bytes formats as ".50M" and becomes
	            // "0.50M" here.
	            if(fileSizeString.indexOf(".")==0){  
	                fileSizeString = "0"+fileSizeString;  
	            }  
	        }catch(Exception e){  
	            e.printStackTrace();  
	        }  
	        return fileSizeString;    
	    }  
	  
	private static double FormetFileSize(long fileS, int sizeType) {//自定义单位,需要多少返回多少    
	        // Locale.US fixes the decimal separator to a dot, so Double.valueOf can parse the
	        // formatted text back.
	        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));    
	        double fileSizeLong  = 0;
	        switch (sizeType) {    
	        case SIZETYPE_B:    
	            // The value is formatted and then parsed back, which rounds it to two decimals.
	            // For example, 1536 bytes in KB is 1.5, formatted as "1.50", giving 1.5.
	            fileSizeLong = Double.valueOf(df.format((double) fileS));    
	            break;    
	        case SIZETYPE_KB:
	        	double kSize = 1024;
	            fileSizeLong  = Double.valueOf(df.format((double) fileS / kSize));    
	            break;    
	        case SIZETYPE_MB:  
	        	double mSize = 1024*1024;
	            fileSizeLong  = Double.valueOf(df.format((double) fileS / mSize));    
	            break;    
	        case SIZETYPE_GB:   
	        	// 1024*1024*1024 is 2^30, which still fits in int before it widens to double.
	        	double gSize = 1024*1024*1024;
	            fileSizeLong  = Double.valueOf(df.format((double) fileS / gSize));    
	            break;    
	        // An unrecognised sizeType leaves the result at 0.
	        default:    
	            break;     
	        }    
	        return fileSizeLong;    
	    }    

	  
}
