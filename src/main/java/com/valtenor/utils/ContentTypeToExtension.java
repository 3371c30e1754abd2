/*
 * Turns a MIME content type string into a file extension by checking it for known type substrings
 * in a fixed order, where the first match wins. Two variants share the same table: one returns the
 * bare extension and the other returns it with a leading dot. Both return ".temp" for null and ""
 * when nothing matches.
 */
package com.valtenor.utils;

public class ContentTypeToExtension {

    /**
     * Returns the extension without a dot, for example "text/html; charset=UTF-8" contains
     * "text/html" and gives "html". The lookup is case-sensitive, so "Application/PDF" matches
     * nothing and gives "".
     */
    public static String TranContentTypeWithNoPoint(String contentType) {
        String type = "";
        // The null case still returns a dotted ".temp", unlike every other result of this method.
        if (contentType == null)
            return ".temp";
        // contains() rather than equals() lets parameters such as a charset suffix still match.
        // The slideshow check further down tests only the prefix "slidesho", which also matches
        // the full "slideshow" type.
        if (contentType.contains("application/pdf"))
            type = "pdf"; // PDF类型 对应值：application/pdf
        else if (contentType.contains("application/msword"))
            type = "doc"; // word类型 对应值：application/msword
        else if (contentType.contains("application/vnd.ms-excel"))
            type = "xls"; // execl类型 对应值：application/vnd.ms-excel
        else if (contentType.contains("application/vnd.ms-powerpoint"))
            type = "ppt"; // ppt类型
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.presentationml.presentation"))
            type = "pptx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.template"))
            type = "dotx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.presentationml.template"))
            type = "potx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.presentationml.slidesho"))
            type = "ppsx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.template"))
            type = "xltx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
            type = "docx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
            type = "xlsx";
        else if (contentType.contains("application/x-rar-compressed"))
            type = "rar";
        else if (contentType.contains("application/zip"))
            type = "zip";
        else if (contentType.contains("image/gif"))
            type = "gif";
        else if (contentType.contains("image/png"))
            type = "png";
        else if (contentType.contains("image/jpg") || contentType.contains("image/jpeg"))
            type = "jpg";
        else if (contentType.contains("audio/x-mpeg") || contentType.contains("application/mp3"))
            type = "mp3";
        else if (contentType.contains("video/mp4"))
            type = "mp4";
        else if (contentType.contains("video/3gpp"))
            type = "3gp";
        else if (contentType.contains("text/plain"))
            type = "txt";
        else if (contentType.contains("application/x-chm"))
            type = "chm";
        else if (contentType.contains("text/html"))
            type = "html";
        else
            type = "";
        // Unmatched types fall through to the empty string, so callers get "" rather than null.
        return type;
    }

    /**
     * 功能：转换类型
     *
     */
    public static String TranContentType(String contentType) {
        // Same lookup as the bare variant, but each result carries a leading dot, so it can be
        // appended straight onto a base name.
        String type = "";
        // Null gives ".temp", so a caller always has some suffix to append even without a type.
        if (contentType == null)
            return ".temp";
        // Matching order matters: the first contained substring decides the result. Unlike the
        // bare variant, "application/mp3" is not listed here, so it yields "" and not ".mp3".
        if (contentType.contains("application/pdf"))
            type = ".pdf"; // PDF类型 对应值：application/pdf
        else if (contentType.contains("application/msword"))
            type = ".doc"; // word类型 对应值：application/msword
        else if (contentType.contains("application/vnd.ms-excel"))
            type = ".xls"; // execl类型 对应值：application/vnd.ms-excel
        else if (contentType.contains("application/vnd.ms-powerpoint"))
            type = ".ppt"; // ppt类型
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.presentationml.presentation"))
            type = ".pptx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.template"))
            type = ".dotx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.presentationml.template"))
            type = ".potx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.presentationml.slidesho"))
            type = ".ppsx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.template"))
            type = ".xltx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
            type = ".docx";
        else if (contentType.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
            type = ".xlsx";
        else if (contentType.contains("application/x-rar-compressed"))
            type = ".rar";
        else if (contentType.contains("application/zip"))
            type = ".zip";
        else if (contentType.contains("image/gif"))
            type = ".gif";
        else if (contentType.contains("image/png"))
            type = ".png";
        else if (contentType.contains("image/jpg") || contentType.contains("image/jpeg"))
            type = ".jpg";
        else if (contentType.contains("audio/x-mpeg"))
            type = ".mp3";
        else if (contentType.contains("video/mp4"))
            type = ".mp4";
        else if (contentType.contains("video/3gpp"))
            type = ".3gp";
        else if (contentType.contains("text/plain"))
            type = ".txt";
        else if (contentType.contains("application/x-chm"))
            type = ".chm";
        else if (contentType.contains("text/html"))
            type = ".html";
        else
            type = "";
        // An unknown type gives "", which leaves a name built from it without any extension.
        return type;
    }
}
