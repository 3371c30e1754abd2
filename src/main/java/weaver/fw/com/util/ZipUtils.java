/*
 * Packs a file or folder into a zip archive and unpacks an archive into a folder, all through
 * blocking java.util.zip streams with fixed-size buffers. ZipFolder walks the source recursively
 * through ZipFiles, so entry names keep the folder structure under the source's own name. zip
 * stores only a single file or the direct files of a folder, flat and without directory entries.
 * UnZipFolder reads entries in archive order, recreating directories and writing each file's bytes
 * under the output root.
 */
package weaver.fw.com.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * 压缩文件夹
     *
     * @param sourceFilePath 带压缩的文件夹路径
     * @param zipFilePath 生成的zip全路径名
     * @throws Exception
     */
    public static void ZipFolder(String sourceFilePath,String zipFilePath)throws Exception
    {
        // Entry names are made relative to the source's parent folder, so zipping "/data/docs"
        // gives entries that start with "docs/", such as "docs/a.txt".
        ZipOutputStream zos = new ZipOutputStream(
                new FileOutputStream(zipFilePath));
        File srcFile = new File(sourceFilePath);
        ZipFiles(srcFile.getParent() + File.separator, srcFile.getName(), zos);
        // finish writes the rest of the archive, including its central directory, so that it can
        // be read back; close then releases the file.
        zos.finish();
        zos.close();
    }

    private static void ZipFiles(String folderPath,String filePath,ZipOutputStream zos)throws Exception
    {
        if(zos == null) return;
        // folderPath stays the same through the whole recursion and only filePath grows, so this
        // File is the full path while filePath alone becomes the entry name.
        File file = new File(folderPath+filePath);
        if(file.isFile()){
            ZipEntry zipEntry =  new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            // The entry is opened before copying so every written byte belongs to it, and
            // closeEntry ends it before the next entry can begin.
            zos.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while((len=inputStream.read(buffer)) != -1)
            {
                zos.write(buffer, 0, len);
            }
            zos.closeEntry();
            inputStream.close();
        }
        else {
            String fileList[] = file.list();
            //如果没有子文件，则添加进去即可
            if(fileList.length <= 0)
            {
                // An empty folder still gets an entry of its own, with a separator appended to its
                // name, so the folder is kept in the archive.
                ZipEntry zipEntry =  new ZipEntry(filePath+ File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }

            //如果有子文件，遍历子文件
            for(int i = 0; i < fileList.length;i++)
            {
                // Children are joined with "/", so nested entries come out as names like
                // "docs/sub/b.txt".
                ZipFiles(folderPath, filePath+"/"+fileList[i], zos);
            }
        }
    }

    /**
     * Only non-directory files get an entry, named baseName plus the file name. Directories are
     * skipped with no entry. IO errors are printed and rethrown, and the input is always closed
     * in finally.
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File fileToZip,
                                     String baseName) throws IOException {
        FileInputStream in = null;
        try {
            if (!fileToZip.isDirectory()) {
                byte[] buffer = new byte[4096];
                in = new FileInputStream(fileToZip);
                out.putNextEntry(new ZipEntry(baseName + fileToZip.getName()));
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            if (in!= null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 压缩文件
     *
     * @param srcFilePath 待压缩文件(夹)
     * @param zipFilePath 生成文件全名
     * @throws IOException
     */
    public static void zip(String srcFilePath, String zipFilePath) throws IOException {
        File zipFile = new File(zipFilePath);
        File srcFile = new File(srcFilePath);

        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            // A single file becomes one entry under its bare name. For a folder, only its direct
            // children are passed, each with an empty base name, and any subfolders among them
            // produce no entry.
            if (srcFile.isFile()) {
                zipFileOrDirectory(out, srcFile, "");
            } else {
                File[] list = srcFile.listFiles();
                for (int i = 0; i < list.length; i++) {
                    zipFileOrDirectory(out, list[i], "");
                }
            }
        } catch (IOException ioe) {
            // The failure is printed and then passed on to the caller as the declared IOException.
            ioe.printStackTrace();
            throw ioe;
        }  finally {
            //必须选关闭输出流
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void UnZipFolder(String zipFilePath, String outputFileRootPath) throws Exception {

        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            // An entry name containing "../" stops extraction with an exception. Files written for
            // earlier entries stay on disk, and the finally block still closes the stream.
            if(szName.contains("../")){
                throw new Exception("发现不安全的zip文件解压路径！");
            }

            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outputFileRootPath+File.separator + szName);
                folder.mkdirs();
            } else {
                //outputFileRootPath为要解压的文件的存储文件夹
                File file = new File(outputFileRootPath+File.separator + szName);
                // Parent folders are created here because a file entry can come before its
                // directory entry, or have none. A file that already exists is not recreated, but
                // the output stream below truncates it.
                if (!file.exists()){
                    //如果部件有文件夹，则也要先创建文件夹之后再创建文件
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                int len = 0;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        } finally {
            inZip.close();
        }
    }
}
