/*
 * Represents one directory inside an adapter, addressed by its path relative to the adapter root.
 * It resolves file references against that directory's parent path and lists the bare names of its
 * direct child files and subdirectories.
 */
package z012lib.z012Core.z012App;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Tools.z012IO;

//资源型对象
public class z012AppDirectory {
	private z012AppAdapter AppAdapter;
	private String RelatedDirectoryName;
	private String RelatedParentDirectoryName;
	private String DirectoryFullName;

	public z012AppDirectory(z012AppAdapter _appAdapter, String _relatedDirectoryName) {
		AppAdapter = _appAdapter;
		RelatedDirectoryName = _relatedDirectoryName;
		// This parent path, taken by GetDirectoryName, is the base that GetRelatedFileName
		// resolves against.
		RelatedParentDirectoryName = z012IO.Instance.GetDirectoryName(_relatedDirectoryName);
		DirectoryFullName = AppAdapter.getRootPath() + "/" + _relatedDirectoryName;
	}

	public z012AppAdapter getAppAdapter() {
		return AppAdapter;
	}

	public void setAppAdapter(z012AppAdapter appAdapter) {
		AppAdapter = appAdapter;
	}

	public String getRelatedDirectoryName() {
		return RelatedDirectoryName;
	}

	public void setRelatedDirectoryName(String relatedDirectoryName) {
		RelatedDirectoryName = relatedDirectoryName;
	}

	public String getRelatedParentDirectoryName() {
		return RelatedParentDirectoryName;
	}

	public void setRelatedParentDirectoryName(String relatedParentDirectoryName) {
		RelatedParentDirectoryName = relatedParentDirectoryName;
	}

	public String getDirectoryFullName() {
		return DirectoryFullName;
	}

	public void setDirectoryFullName(String directoryFullName) {
		DirectoryFullName = directoryFullName;
	}
	
	
	/**
	 * A name starting with "/" is already relative to the adapter root and only loses that slash.
	 * Other names are joined to the parent path after their leading ".." and "./" parts are
	 * consumed. Example: parent "ui/pages" with "../img/a.png" drops "pages" and gives
	 * "ui/img/a.png".
	 */
	public String GetRelatedFileName(String _fileName) throws Exception {
		if (_fileName == null || _fileName.length() <= 0) {
			throw new Exception("文件名不允许为空！");
		}
		if (_fileName.charAt(0) != '/') {
			String _relatedPath;
			_relatedPath = RelatedParentDirectoryName;
			// resolve leading ".." segments against the parent directory
			while (_relatedPath.length() > 0 && _fileName.length() >= 2
					&& _fileName.startsWith("..")) {
				int _parentPathPos;
				_parentPathPos = _relatedPath.lastIndexOf("/");
				if (_parentPathPos >= 0) {
					_relatedPath = _relatedPath.substring(0, _parentPathPos);
					_fileName = _fileName.substring(2);
					if (_fileName.length() > 1 && _fileName.startsWith("/")) {
						_fileName = _fileName.substring(1);
					}
				} else {
					if(_relatedPath.length()>0){
						_fileName = _fileName.substring(2);
						if (_fileName.length() > 1 && _fileName.startsWith("/")) {
							_fileName = _fileName.substring(1);
						}
					}
					_relatedPath = "";
					break;
				}
			}
			// A "./" prefix is removed only while something follows it, so a bare "./" is kept.
			while (_fileName.length() > 2 && _fileName.startsWith("./")) {
				_fileName = _fileName.substring(2);
			}
			if (_relatedPath.length() > 0) {
				return _relatedPath + "/" + _fileName;
			} else {
				return _fileName;
			}
		} else {
			return _fileName.substring(1);
		}
	}

	/**
	 * Returns bare names rather than full paths, and an empty list when the IO layer returns null.
	 */
	public List<String> GetChildrenDirectoryNames() {
		List<String> _listResult = new ArrayList<String>();
		List<String> _listFullDirs = z012IO.Instance.GetDirectories(AppAdapter.getRootPath() + "/" + RelatedDirectoryName);
		if (_listFullDirs != null) {
			for (String _dir : _listFullDirs) {
				_listResult.add(z012IO.Instance.GetFileName(_dir));
			}
		}
		return _listResult;
	}

	public List<String> GetChildrenFileNames() {
		List<String> _listResult = new ArrayList<String>();
		List<String> _listFullFiles = z012IO.Instance.GetFiles(AppAdapter.getRootPath()  + "/" + RelatedDirectoryName);
		if (_listFullFiles != null) {
			for (String _file : _listFullFiles) {
				_listResult.add(z012IO.Instance.GetFileName(_file));
			}
		}
		return _listResult;
	}

}
