/*
 * Unpacks a zip archive into a directory, and packs a file or a directory tree into a zip.
 * UnZipFile checks each entry's canonical path against the target directory before it writes that
 * entry, and copies the bytes through one 8 KB buffer. ZipFile opens the output stream and hands
 * it on. addDirectory walks the tree recursively with a growing entry-path prefix. addFile copies
 * one file's bytes between putNextEntry and closeEntry.
 */
package z012lib.z012Tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 文件名称：z012ZipTools <br>
 * 摘要说明：<br>
 * 		zip文件的压缩与解压<br>
 */
public class z012ZipTools {

	/**
	 * 把zip文件解压到目标目录（目录不存在时创建，同名文件被覆盖）。
	 * 条目路径落在目标目录之外（如含"../"）时抛出异常。
	 */
	public static void UnZipFile(String _zipFile, String _destDir) throws Exception {
		File _dest = new File(_destDir);
		if (!_dest.exists())
			_dest.mkdirs();
		// The canonical form resolves ".." and symlinks, so the prefix test below compares real
		// locations. For example, a destination /data/x with an entry "../y" resolves to /data/y,
		// and that fails the check.
		String _destPath = _dest.getCanonicalPath();

		ZipInputStream _in = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)));
		try {
			byte[] _buffer = new byte[8192];
			ZipEntry _entry;
			while ((_entry = _in.getNextEntry()) != null) {
				File _target = new File(_dest, _entry.getName());
				String _targetPath = _target.getCanonicalPath();
				// Adding the separator stops a sibling such as /data/xy from passing as a child of
				// /data/x. The equality case admits an entry that names the directory itself.
				if (!_targetPath.equals(_destPath) && !_targetPath.startsWith(_destPath + File.separator))
					throw new Exception("zip条目超出解压目录：" + _entry.getName());

				if (_entry.isDirectory()) {
					_target.mkdirs();
				} else {
					File _parent = _target.getParentFile();
					// Archives need not list directory entries before the files inside them, so
					// missing parents are created here.
					if (_parent != null && !_parent.exists())
						_parent.mkdirs();
					OutputStream _out = new BufferedOutputStream(new FileOutputStream(_target));
					try {
						int _len;
						// On a ZipInputStream, read returns -1 at the end of the current entry,
						// not at the end of the archive, so this loop copies exactly one entry.
						while ((_len = _in.read(_buffer)) != -1)
							_out.write(_buffer, 0, _len);
					} finally {
						_out.close();
					}
				}
				// Skips whatever is left unread of this entry before getNextEntry moves on.
				_in.closeEntry();
			}
		} finally {
			_in.close();
		}
	}

	/**
	 * 压缩文件或目录：源为目录时压缩其中的全部内容（条目为相对该目录的路径），源为文件时只有该文件一个条目。
	 */
	public static void ZipFile(String _srcFileOrDir, String _zipFile) throws Exception {
		File _src = new File(_srcFileOrDir);
		if (!_src.exists())
			throw new Exception("压缩源不存在：" + _srcFileOrDir);
		File _zip = new File(_zipFile);
		// getAbsoluteFile is needed because a bare relative name such as out.zip has a null
		// parent.
		File _zipParent = _zip.getAbsoluteFile().getParentFile();
		if (_zipParent != null && !_zipParent.exists())
			_zipParent.mkdirs();

		ZipOutputStream _out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(_zip)));
		try {
			// A directory source starts with an empty prefix, so its entries are relative to it.
			// The zip's canonical path is computed once here and compared with every file in the
			// walk.
			if (_src.isDirectory())
				addDirectory(_out, _src, "", _zip.getCanonicalPath());
			else
				addFile(_out, _src, _src.getName());
		} finally {
			_out.close();
		}
	}

	private static void addDirectory(ZipOutputStream _out, File _dir, String _entryPath, String _zipPath) throws IOException {
		File[] _children = _dir.listFiles();
		// listFiles returns null for a directory that cannot be read; that directory is then
		// skipped without failing the zip.
		if (_children == null)
			return;
		// listFiles gives no particular order, so sorting makes the entry order the same on every
		// run.
		Arrays.sort(_children);
		for (File _child : _children) {
			String _name = _entryPath + _child.getName();
			if (_child.isDirectory()) {
				// Each directory gets its own entry ending in "/", so empty directories survive a
				// round trip. For example, a source holding a/b gives "a/", then "a/b/", and the
				// recursion into b uses the prefix "a/b/".
				_out.putNextEntry(new ZipEntry(_name + "/"));
				_out.closeEntry();
				addDirectory(_out, _child, _name + "/", _zipPath);
			} else if (!_child.getCanonicalPath().equals(_zipPath)) {
				// 目标zip文件位于源目录中时不压缩它自己
				addFile(_out, _child, _name);
			}
		}
	}

	private static void addFile(ZipOutputStream _out, File _file, String _name) throws IOException {
		// The entry is opened before any bytes are written and closed after them, so all the bytes
		// land in this entry.
		_out.putNextEntry(new ZipEntry(_name));
		InputStream _in = new BufferedInputStream(new FileInputStream(_file));
		try {
			byte[] _buffer = new byte[8192];
			int _len;
			while ((_len = _in.read(_buffer)) != -1)
				_out.write(_buffer, 0, _len);
		} finally {
			// The input is closed even if a read fails. closeEntry is then skipped and the
			// exception reaches ZipFile, which still closes the archive.
			_in.close();
		}
		_out.closeEntry();
	}
}
