/*
 * Copies a list of files into a freshly emptied app-specific external directory and packs that
 * directory into one zip, and separately extracts an archive from the app's data directory.
 * files2Zip sets the static savePath, clears it, copies each file through copyAllFile and
 * copyDbFile, then calls compressFile, which stores the directory listing in the static files
 * field and writes entries through the recursive zip. Because copy and compress read these static
 * fields, files2Zip must run before them and concurrent calls would share them. Extraction runs
 * unZip then upZipFile. Each entry name is resolved by getRealFileName and is written only when
 * isInsideFolder places it under the destination.
 */
package com.minovel.scantreasure.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Listing of savePath taken by compressFile; the directory branch of zip iterates this array.
     */
    private static File[] files;
    /**
     * Copy target and zip location, always ending in "/"; set by files2Zip and read by copyDbFile
     * and compressFile.
     */
    private static String savePath;
    /**
     * 压缩文件夹
     */
    public static String files2Zip(Context context ,List<String> files ){
        // An empty list shows a long toast (duration 1) and returns "" without touching the
        // directory.
        if(files.size() == 0){
            Toast.makeText(context,"压缩目录为空,请选择压缩文件",1).show();
            return  "";
        }
        String  zipname = StreamUtil.filesName("etop-zip");
        ZipUtil.savePath =  context.getExternalFilesDir("etopZip")+"/";
        // Emptied first so files from an earlier run are not packed again and the exists checks in
        // copyDbFile and compressFile do not skip work.
        StreamUtil.deleteDirectory(savePath);
        copyAllFile(context,files);
        ETLogUtil.w("拷贝压缩文件完毕");
        // The result is the zip's path, or the directory path when a zip of that name already
        // existed.
        String result = compressFile(context,zipname);
        ETLogUtil.w("压缩文件夹完毕");
        return  result;
    }

    private static void copyAllFile(Context context,List<String> files) {
        for (int i = 0; i<files.size(); i++){
            copyDbFile(context,files.get(i));
        }

    }

    /**
     * The app's internal files-dir prefix is stripped to get the copy's name, e.g.
     * "<filesDir>/a.db" becomes savePath + "a.db"; paths outside filesDir keep their full text
     * after savePath.
     */
    private static void copyDbFile(Context context,String originFile) {
        String toDir = ZipUtil.savePath;//copy到的目录

        String root = context.getFilesDir().toString()+"/";
        String filename = originFile.replace(root, "");
        File to = new File(toDir+ filename);
        File destdir = new File(toDir);
        if(!destdir.exists()) {
            destdir.mkdirs();
        }
        // An existing copy is kept, so a path listed twice is copied once.
        if(to.exists()){
            return;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try{
            inputStream = new FileInputStream(originFile);
            outputStream = new FileOutputStream(to);
            int byteCount = 0;
            byte[] buffers = new byte[1024];
            while ((byteCount = inputStream.read(buffers))!= -1){
                outputStream.write(buffers,0,byteCount);
            }
            outputStream.flush();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    private static String compressFile(Context context,String zipname){
        String path =ZipUtil.savePath;
        File f1 = new File(path+zipname+".zip");
        File f2 = new File(path);

        if(!(f2.exists())) {
            f2.mkdirs();
        }
        // Returns the directory, not the zip path, when the zip already exists.
        if(f1.exists()){
            return  path;
        }
        try {
            File file=new File(path);
            // Listed before the zip's FileOutputStream is created, so the archive being written is
            // not part of its own contents.
            ZipUtil.files=file.listFiles();
            Log.e("length",""+files.length);
            CheckedOutputStream cos=new CheckedOutputStream(new FileOutputStream(f1),new CRC32());
            ZipOutputStream zos=new ZipOutputStream(cos);
            try {
                // The root entry is zipname + "/", so every copied file is stored as
                // "<zipname>/<name>".
                ZipUtil.zip(zos,zipname,new File(path));
                zos.flush();
            } finally {
                zos.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returned even if compression threw, so the file at this path may be incomplete or
        // absent.
        return f1.getPath();
    }


    /**
     * Extracts "file/res.zip" under /data/data/<package> into the "file/unzip/" folder beside it;
     * IO errors are printed, not thrown.
     */
    public void unZip(Context context) {
        String mFilePatDir = "/data/data/" + context.getPackageName() + "/file/unzip/";
        File zipFile = new File("/data/data/" + context.getPackageName() + "/file/res.zip");
        try {
            upZipFile(zipFile, mFilePatDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void zip(ZipOutputStream zipOutputStream, String basedir, File file)throws IOException{
        // A plain file becomes one entry named basedir, with its bytes copied in 1024-byte blocks.
        if(!file.isDirectory()){//压缩文件
            System.out.println("需要压缩的地址是文件");
            ZipEntry entry=new ZipEntry(basedir);
            zipOutputStream.putNextEntry(entry);
            System.out.println("文件名: "+basedir);
            FileInputStream fis=new FileInputStream(file);
            try {
                System.out.println("文件路径: "+file);
                byte[] b = new byte[1024];
                int lenght = 0;
                while ((lenght=fis.read(b))!=-1){
                    zipOutputStream.write(b,0,lenght);
                }
                zipOutputStream.flush();
            } finally {
                fis.close();
            }
        }else{//压缩目录
            System.out.println("需要压缩的地址是目录");
            basedir+="/";
            ZipEntry entry=new ZipEntry(basedir);
            zipOutputStream.putNextEntry(entry);
            System.out.println("目录名: "+basedir);
            // Children come from the static files listing stored by compressFile, whichever
            // directory was passed in.
            for(File f:files){
                zip(zipOutputStream,basedir+f.getName(),f);
                System.out.println("目录: "+basedir+f.getName());
            }
        }
    }

    private void upZipFile(File zipFile, String folderPath) throws IOException {
        ZipFile zfile = new ZipFile(zipFile);
        try {
            Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                if (ze.isDirectory()) {
                    String dirstr = folderPath + ze.getName();
                    // Directory names are re-decoded from ISO-8859-1 bytes to GB2312, the same way
                    // getRealFileName treats file names.
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    File f = new File(dirstr);
                    if (isInsideFolder(new File(folderPath), f)) {
                        // mkdir creates only the last level; missing parents are created later by
                        // getRealFileName for files.
                        f.mkdir();
                    }
                    continue;
                }
                // Checks the raw entry name first; the decoded path is checked again below because
                // re-decoding can change the characters and so the resolved location.
                if (!isInsideFolder(new File(folderPath), new File(folderPath, ze.getName()))) {
                    continue;
                }
                File outFile = getRealFileName(folderPath, ze.getName());
                if (!isInsideFolder(new File(folderPath), outFile)) {
                    continue;
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
                try {
                    InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                    try {
                        int readLen = 0;
                        while ((readLen = is.read(buf, 0, 1024)) != -1) {
                            os.write(buf, 0, readLen);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            // Closed in finally so the archive handle is released even when an entry fails
            // mid-copy.
            zfile.close();
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. With base "/a/b", "/a/b/x" passes,
     * while "/a/bc/x" and "/a/b/../c" fail because of the separator check.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Names are split on "/", each part is re-decoded from ISO-8859-1 bytes to GB2312, and parent
     * directories are created. A name with no parts returns baseDir itself.
     */
    public File getRealFileName(String baseDir, String absFileName) {
        // For "dir/sub/f.txt", "dir" and "sub" are appended and created under baseDir, and the
        // result is baseDir/dir/sub/f.txt.
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length > 0) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);
            }
            if (!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length - 1];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, substr);
            return ret;
        } else {
            return ret;
        }
    }

}
