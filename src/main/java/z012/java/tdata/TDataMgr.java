/*
 * Maps logical paths onto files under the owning app's DataFilePath and offers read, write,
 * append, list, delete, zip and unzip operations on them. Nearly every public method first
 * resolves its argument through GetFileFullPath, so callers pass paths relative to that data root;
 * ExistFile and DecompressFile do not. Low-level file work goes through MyTools, while archiving
 * uses java.util.zip directly, with CompressDirectory walking the tree through the recursive
 * compress. The delete, zip and unzip operations catch their exceptions and log them to MyLog
 * instead of throwing, so callers cannot tell a failed run from a successful one.
 */
package z012.java.tdata;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;

/**
 * 表数据Manager
 */
public class TDataMgr {
    /**
     * Owning app. Its DataFilePath is the root that GetFileFullPath puts in front of every logical
     * path.
     */
    private AppData AppData;

    public TDataMgr(AppData _appData) {
        this.AppData = _appData;
    }

    public AppData getAppData() {
        return AppData;
    }

    /**
     * 判断文件是否存在
     */
    public boolean ExistFile(String _filePath) {
        // Unlike FileExist, the path is used as given, without GetFileFullPath. A relative path
        // therefore resolves against the process working directory, and the result is also true
        // for a directory.
        File file = new File(_filePath);
        return file.exists();
    }

    /**
     * 根据文件名，读取该文件的二进制内容
     *
     * @param _filePath 文件名
     * @return 文件的内容
     */
    public byte[] GetFileBinary(String _filePath) {

        String _full_file_name = GetFileFullPath(_filePath);
        // 没有的文件读出 null（不在它的位置建目录，否则以后写不进去）
        return MyTools.Instance().readAllBytes(_full_file_name);

    }

    /**
     * 根据文件名，读取该文件的文本内容
     *
     * @param _filePath 文件名
     * @return 文本内容
     */
    public String GetFileText(String _filePath)  {

        // Reads through GetFileBinary, so the path is resolved the same way, and the bytes are
        // decoded as UTF-8.
        return MyTools.Instance().getUTF8String(GetFileBinary(_filePath));

    }

    /**
     * 写入一个文件，其内容为二进制内容
     *
     * @param _filePath 文件名称
     * @param _content  文件的二进制内容
     */
    public void WriteFileBinary(String _filePath, byte[] _content) {
        String _fileFullName = GetFileFullPath(_filePath);
        // The parent folder is created first, so a write to a new subfolder such as "logs/x/a.txt"
        // does not fail because "logs/x" is missing.
        String _fileDirectory = MyTools.Instance().getDirectoryName(_fileFullName);
        if (!MyTools.Instance().directoryExists(_fileDirectory)) {
            MyTools.Instance().CreateDirectory(_fileDirectory);
        }

        MyTools.Instance().writeAllBytes(_fileFullName, _content);


    }

    /**
     * 写入一个文本内容的文件
     *
     * @param _fileName 文件名
     * @param _content  文本内容
     * @throws UnsupportedEncodingException
     */
    public void WriteFileText(String _fileName, String _content) throws UnsupportedEncodingException {
        byte[] _bContent = null;
        // Null or empty text becomes a null byte array rather than an empty one, and
        // WriteFileBinary receives it as null.
        if (_content != null && _content.length() > 0) {
            _bContent = _content.getBytes("UTF-8");
        }
        WriteFileBinary(_fileName, _bContent);
    }

    /**
     * 把文件内容追加到一个文件的末尾
     */
    public void AppendFileBinary(String _filePath, byte[] _content) {
        // Uses the same path resolution and parent-folder creation as WriteFileBinary. The whole
        // array length is appended, so _content must not be null.
        String _fileFullName = GetFileFullPath(_filePath);
        String _fileDirectory = MyTools.Instance().getDirectoryName(_fileFullName);
        if (!MyTools.Instance().directoryExists(_fileDirectory)) {
            MyTools.Instance().CreateDirectory(_fileDirectory);
        }
        MyTools.Instance().AppendFileBytes(_fileFullName, _content, _content.length);
    }

    /**
     * 得到某个路径下的目录
     *
     * @param _directory 目录的路径
     * @return 该目录返回的目录
     */
    public Vector GetDirectories(String _directory) {
        // Returns null when the directory is missing. Otherwise it returns a Vector of the String
        // entries from MyTools.getDirectories, in their original order.
        String _dirFullName = GetFileFullPath(_directory);
        if (!MyTools.Instance().directoryExists(_dirFullName)) {
            return null;
        }

        Vector _results = new Vector();
        String[] dirs = MyTools.Instance().getDirectories(_dirFullName);

        for (int i = 0; i < dirs.length; i++) {
            _results.addElement(dirs[i]);
        }
        return _results;
    }

    /**
     * 得到某个特定目录下的文件列表
     *
     * @param _directory 该目录的路径
     * @return 该目录下所有的文件
     */
    public Vector GetFiles(String _directory) {
        // Returns null when nothing exists at the path. The Vector holds java.io.File objects, not
        // names as GetDirectories does, and subdirectories are filtered out.
        String _dirFullName = GetFileFullPath(_directory);
        File file = new File(_dirFullName);
        if (!file.exists()) {
            return null;
        }

        Vector _results = new Vector();
        File[] dirs = file.listFiles();
        for (int i = 0; i < dirs.length; i++) {
            if (!dirs[i].isDirectory()) {
                _results.addElement(dirs[i]);
            }
        }
        return _results;
    }

    /**
     * @param _directory 要删除的目录的路径
     */
    public void DeleteDirectory(String _directory) {
        // Does nothing when the directory is absent. The boolean returned by deleteDir is ignored
        // here.
        String _dirFullName = GetFileFullPath(_directory);
        if (MyTools.Instance().directoryExists(_dirFullName)) {
            // 连同其中的文件和子目录（MyTools.DeleteFile 只删文件）
            deleteDir(new File(_dirFullName));
        }
    }

    /**
     * Removes the tree depth first, because File.delete only removes empty directories. The first
     * child that cannot be deleted stops the walk and returns false, so the rest of the tree stays
     * in place.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }


    /**
     * 清除一个文件
     *
     * @param _file 文件名
     */
    public void DeleteFile(String _file) {
        String _dirFullName = GetFileFullPath(_file);
        // A missing file is silently ignored, and an IOException from the delete is logged rather
        // than rethrown.
        if (MyTools.Instance().fileExists(_dirFullName)) {
            try {

                MyTools.Instance().DeleteFile(_dirFullName);
            } catch (IOException e) {
                MyLog.Instance().WriteErrorLog(e);
            }
        }
    }

    /**
     * @param _file 文件名
     * @return 返回该文件是否存在
     */
    public boolean FileExist(String _file) {
        // Resolves through the data root, unlike ExistFile.
        String _dirFullName = GetFileFullPath(_file);
        return MyTools.Instance().fileExists(_dirFullName);
    }


    /**
     * 打压缩包
     *
     * @param _files         需要打压缩包的文件列表
     * @param _targetZipFile 目标文件
     */
    public void ZipFiles(Vector _files, String _targetZipFile) {

        String _fullTargetFileName = GetFileFullPath(_targetZipFile);
        String _fullTargetFilePath = MyTools.Instance().getDirectoryName(_fullTargetFileName);
        if (!MyTools.Instance().fileExists(_fullTargetFilePath))
            MyTools.Instance().createDirectory(_fullTargetFilePath);

        try {

            File targetFile = new File(_fullTargetFileName);
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            // FileOutputStream truncates an existing file, so an old archive is replaced rather
            // than added to. Closing zipOut at the end writes the zip directory and closes every
            // stream below it.
            FileOutputStream fileOut = new FileOutputStream(targetFile);
            CheckedOutputStream checkOut = new CheckedOutputStream(fileOut, new CRC32());
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(checkOut));


            for (int i = 0; i < _files.size(); i++) {
                // Each element must be a String logical path. It is stored under that same name in
                // the archive, so "img/a.png" becomes entry "img/a.png", while its bytes come from
                // the resolved full path. Null or empty names are skipped.
                String _fileName = (String) _files.elementAt(i);
                if (_fileName != null && _fileName.length() > 0) {
                    String _fullSrcFileName = GetFileFullPath(_fileName);
                    zipOut.putNextEntry(new ZipEntry(_fileName));
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(_fullSrcFileName));
                    int n;
                    byte[] b = new byte[4096];
                    // Copies the file in chunks of up to 4096 bytes until read returns -1.
                    while ((n = in.read(b)) != -1) {

                        zipOut.write(b, 0, n);
                    }
                    in.close();
                    zipOut.flush();
                }
            }

            zipOut.close();

        } catch (IOException e) {
            // An IOException ends the whole archive: files after the failing one are not added,
            // and the error is only logged.
            MyLog.Instance().WriteErrorLog(e);
        }


    }

    /**
     * 把一个目录下的所有文件及子目录都压缩到一个压缩包里面。
     *
     * @param _srcDirectory  原始的目录
     * @param _targetZipFile 目标压缩文件
     */
    public void CompressDirectory(String _srcDirectory, String _targetZipFile) {

        String _fullTargetZipFile = GetFileFullPath(_targetZipFile);

        String _fullTargetZipPath = MyTools.Instance().getDirectoryName(_fullTargetZipFile);
        File targetDir = new File(_fullTargetZipPath);
        if (!targetDir.exists())   //目录不存在
        {
            // mkdirs also creates any missing ancestor folders of the target zip.
            targetDir.mkdirs();    //创建目录
        }

        try {

            File targetFile = new File(_fullTargetZipFile);
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            FileOutputStream fileOut = new FileOutputStream(targetFile);
            CheckedOutputStream checkOut = new CheckedOutputStream(fileOut, new CRC32());
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(checkOut));
            // The recursion starts with an empty logical parent, so entry names begin with
            // _srcDirectory itself. The full target path is passed so that the zip being written
            // is never added to itself when it lies inside the source tree.
            compress(zipOut, _srcDirectory, "", _fullTargetZipFile);
            zipOut.close();


        } catch (IOException e) {
            MyLog.Instance().WriteErrorLog(e);
        }
    }

    /**
     * @param logicalPathName srcName所在的逻辑目录，不用加入压缩包中。
     * @param escapedFileName 要排除的文件，即目标zip文件。
     */
    private void compress(ZipOutputStream zipOut, String srcName, String logicalPathName, String escapedFileName) {
        // Builds the logical name of srcName. With parent "site" and srcName "a.txt" the result is
        // "site/a.txt"; with an empty or null parent, srcName is used unchanged.
        String s = logicalPathName == null ? "" : logicalPathName.trim();

        String logicalName;
        if ("".equals(s)) {
            logicalName = srcName;
        } else {
            logicalName = s + '/' + srcName;
        }

        String srcFullName = GetFileFullPath(logicalName);
        // Both sides are produced by GetFileFullPath, and the check is a plain string comparison.
        // It therefore matches only when the logical path spells the target the same way.
        if (srcFullName.equals(escapedFileName))//过滤掉。
        {
            return;
        }

        File src = new File(srcFullName);

        if (src == null ||
                !src.exists()) {
            return;
        }

        if (src.isDirectory()) {
            // For a directory, s becomes the directory's own logical path, which each child
            // receives as its parent. For example, "" with "site" gives "site", and "site" with
            // "img" gives "site/img".
            s = s + (!"".equals(s) ? '/' + srcName : srcName);
            String[] subNames = src.list();
            for (int i = 0; i < subNames.length; i++) {
                // Empty or null child names are skipped.
                if (subNames[i] == null || subNames[i].length() <= 0)
                    continue;

                compress(zipOut, subNames[i], s, escapedFileName);
            }

        } else {
            try {
                // A file becomes one entry named by its logical path. A read failure is logged and
                // the walk continues with the next sibling.
                zipOut.putNextEntry(new ZipEntry(logicalName));
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFullName));
                int n;
                byte[] b = new byte[4096];
                while ((n = in.read(b)) != -1) {

                    zipOut.write(b, 0, n);
                }
                in.close();
                zipOut.flush();
            } catch (IOException e) {
                MyLog.Instance().WriteErrorLog(e);
            }

        }
    }

    /**
     * 解压缩包，到指定的目录中
     *
     * @param _srcZipFile      需要解压的文件
     * @param _targetDirectory 解压入的路径
     * @throws Exception
     */
    public void DecompressFile(String _srcZipFile, String _targetDirectory) throws Exception {


        // Both paths go through GetLocalAbsoluteFilePath, not GetFileFullPath, so they are not
        // placed under the data root.
        String _fullSrcZipFileName = MyTools.Instance().GetLocalAbsoluteFilePath(_srcZipFile);
        String _fullTargetDirectory = MyTools.Instance().GetLocalAbsoluteFilePath(_targetDirectory);

        if (!MyTools.Instance().fileExists(_fullTargetDirectory))
            MyTools.Instance().createDirectory(_fullTargetDirectory);
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(_fullSrcZipFileName));
            File baseDir = new File(_fullTargetDirectory);
            ZipEntry z = in.getNextEntry();

            while (z != null) {

                if (!z.isDirectory()) {
                    String targetName = _fullTargetDirectory + "/" + z.getName();
                    File f = new File(targetName);
                    // An entry whose canonical path falls outside the target directory, such as
                    // one named "../x.txt", is skipped without being written.
                    if (!isInsideDirectory(baseDir, f)) {
                        z = in.getNextEntry();
                        continue;
                    }


                    // Parent folders for the entry are made twice, first up to the last backslash
                    // and then up to the last slash. Since targetName always contains the "/"
                    // added above, the second branch always runs.
                    int index = targetName.lastIndexOf("\\");
                    File df;
                    if (index != -1) {
                        df = new File(targetName.substring(0, index));
                        df.mkdirs();
                    }
                    index = targetName.lastIndexOf("/");
                    if (index != -1) {
                        df = new File(targetName.substring(0, index));
                        df.mkdirs();
                    }
                    f.createNewFile();
                    FileOutputStream out = new FileOutputStream(f);
                    int b;
                    // ZipInputStream.read returns -1 at the end of the current entry, not at the
                    // end of the archive, so this loop copies exactly one entry, one byte at a
                    // time.
                    while ((b = in.read()) != -1) {
                        out.write(b);
                    }
                    out.close();
                } else {
                    String name = z.getName();
                    // Directory entry names end with "/", which is stripped here. mkdir makes only
                    // the last level, so the parent folder must already exist.
                    name = name.substring(0, name.length() - 1);
                    System.out.println("name: " + name);
                    File f = new File(_fullTargetDirectory + "/" + name);
                    if (isInsideDirectory(baseDir, f)) {
                        f.mkdir();
                    }
                }

                z = in.getNextEntry();
            }
            in.close();
        } catch (Exception e) {
            // Any failure, including an unreadable zip, is logged and ends extraction, and entries
            // already written stay on disk.
            MyLog.Instance().WriteErrorLog(e);
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. A
     * separator is added to the base before the prefix test, so with base /data/out a target
     * /data/outside is not counted as inside; the base itself counts as inside.
     */
    private boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Expects a non-null path. With DataFilePath "/data", "a/b.txt" becomes "/data/a/b.txt",
     * "/a.txt" becomes "/data/a.txt", and "" becomes "/data".
     */
    public String GetFileFullPath(String _filePath) {
        if (_filePath.length() > 0 && !_filePath.startsWith("/")) {
            return AppData.DataFilePath + "/" + _filePath;
        } else {
            return AppData.DataFilePath + _filePath;
        }
    }
}
