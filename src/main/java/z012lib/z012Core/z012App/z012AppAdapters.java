/*
 * Loads the adapters found as subdirectories of an applet root and, once per root, merges the
 * files of the adapters that match the running device into the "base" adapter. The constructor
 * normalizes the root, then ReloadAdapters builds the adapter list, and then TryBuildAdapters
 * merges into the base directory that ReloadAdapters makes sure exists. Later lookups turn an
 * absolute file path into its adapter and a path relative to that adapter's root.
 */
package z012lib.z012Core.z012App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Tools.z012IO;

public class z012AppAdapters {
	private String RootPath;
	private z012AppAdapter baseAppAdpter;
	private z012Applet currentApplet;
	private List<z012AppAdapter> listAllAppAdapters;

	public z012AppAdapters(z012Applet _applet) throws Exception {
		currentApplet = _applet;
		// Backslashes become forward slashes so that GetFileAdapter can find the root inside
		// normalized paths.
		RootPath = _applet.getAppRoot().replace('\\', '/');
		this.ReloadAdapters();
		this.TryBuildAdapters();
	}

	/**
	 * Every non-base subdirectory becomes an adapter, whether it matches or not; base is held
	 * apart and never joins the list.
	 */
	private void ReloadAdapters() throws Exception {
		listAllAppAdapters = new ArrayList<z012AppAdapter>();
		String _baseRootPath = RootPath + "/" + "base";
		if (!z012IO.Instance.ExistDirectory(_baseRootPath)) {
			z012IO.Instance.CreateDirectory(_baseRootPath);
		}
		baseAppAdpter = new z012AppAdapter(this, "base");
		baseAppAdpter.LoadFromConfig();

		List<String> _childDirectorys = z012IO.Instance.GetDirectories(RootPath);
		for (String _childDir : _childDirectorys) {
			if (!z012IO.Instance.GetFileName(_childDir).equals("base")) {
				z012AppAdapter _extAppAdapter = new z012AppAdapter(this, z012IO.Instance.GetFileName(_childDir));
				_extAppAdapter.LoadFromConfig();
				listAllAppAdapters.add(_extAppAdapter);
			}
		}
	}

	/**
	 * Runs only while the _adapters_autobuild marker file is missing and writes that marker at the
	 * end, so the merge happens once per root; with the marker gone, the next construction merges
	 * again.
	 */
	private void TryBuildAdapters() throws Exception {
		if (!z012IO.Instance.ExistFile(RootPath + "/" + "_adapters_autobuild")) {
			List<z012AppAdapter> _listAllAppAdapters;
			_listAllAppAdapters = new ArrayList<z012AppAdapter>();
			List<String> _childDirectorys = z012IO.Instance.GetDirectories(RootPath);
			for (String _childDir : _childDirectorys) {
				if (!z012IO.Instance.GetFileName(_childDir).equals("base")) {
					z012AppAdapter _extAppAdapter = new z012AppAdapter(this, z012IO.Instance.GetFileName(_childDir));
					_extAppAdapter.LoadFromConfig();
					if (_extAppAdapter.IsMatched()) {
						_listAllAppAdapters.add(_extAppAdapter);
					}
				}
			}
			z012AppAdapter[] _allAppAdapters;
			_allAppAdapters = new z012AppAdapter[_listAllAppAdapters.size()];
			for (int i = 0; i < _allAppAdapters.length; i++) {
				_allAppAdapters[i] = _listAllAppAdapters.get(i);
			}
			// Swaps any pair that is out of order, so the matched adapters end up sorted by name
			// in ascending order, e.g. "tablet", "phone" becomes "phone", "tablet".
			for (int i = 0; i < _listAllAppAdapters.size(); i++) {
				for (int j = i + 1; j < _listAllAppAdapters.size(); j++) {
					if (_allAppAdapters[i].getAdapterName().compareTo(_allAppAdapters[j].getAdapterName()) > 0) {
						z012AppAdapter _tmpAdapter = _allAppAdapters[j];
						_allAppAdapters[j] = _allAppAdapters[i];
						_allAppAdapters[i] = _tmpAdapter;
					}
				}
			}
			// A file is skipped when a later adapter also has it. So when several matched adapters
			// hold the same path, base gets the copy from the adapter whose name sorts last.
			for (int i = 0; i < _listAllAppAdapters.size(); i++) {
				this.copyAdapterFile(Arrays.asList(_allAppAdapters), i, "");
			}
			z012IO.Instance.WriteAllText(RootPath + "/" + "_adapters_autobuild", "");
		}
	}

	/**
	 * Walks one adapter's tree depth first, handling subdirectories before the files at each
	 * level; _path starts as "" and grows as "/sub", "/sub/deeper".
	 */
	private void copyAdapterFile(List<z012AppAdapter> _listAllAppAdapters, int _currentAdpterPos, String _path)
			throws IOException {
		z012AppAdapter _currentAdapter = _listAllAppAdapters.get(_currentAdpterPos);

		List<String> _childDirectorys = z012IO.Instance.GetDirectories(_currentAdapter.getRootPath() + "/" + _path);
		for (String _childDir : _childDirectorys) {
			String _pathName = z012IO.Instance.GetFileName(_childDir);
			this.copyAdapterFile(_listAllAppAdapters, _currentAdpterPos, _path + "/" + _pathName);
		}

		List<String> _childFiles = z012IO.Instance.GetFiles(_currentAdapter.getRootPath() + "/" + _path);
		for (String _childFile : _childFiles) {
			String _fileName = z012IO.Instance.GetFileName(_childFile);
			boolean _withMoreMatchedAdapter = false;
			// Only adapters after the current one in sorted order are checked, using this file's
			// relative path.
			for (int i = _currentAdpterPos + 1; i < _listAllAppAdapters.size(); i++) {
				z012AppAdapter _nextAdapter = _listAllAppAdapters.get(i);
				z012AppFile _replaceFile = _nextAdapter.GetRelatedAppFile(_path + "/" + _fileName);
				if (_replaceFile != null) {
					_withMoreMatchedAdapter = true;
					break;
				}
			}
			if (!_withMoreMatchedAdapter) {
				// adapter.jconfig is never copied, so base keeps its own config. Each copied file
				// gets a sibling named file + ".adapter" that holds the name of its source
				// adapter.
				if(!_fileName.equals("adapter.jconfig")){
				z012IO.Instance.FileCopy(_currentAdapter.getRootPath() + "/" + _path + "/" + _fileName,
						this.getBaseAppAdpter().getRootPath() + "/" + _path + "/" + _fileName);
				z012IO.Instance.WriteAllText(
						this.getBaseAppAdpter().getRootPath() + "/" + _path + "/" + _fileName + ".adapter",
						_currentAdapter.getAdapterName());
				}
			}
		}
	}

	public String getRootPath() {
		return RootPath;
	}

	public z012Applet getCurrentApplet() {
		return currentApplet;
	}

	public void setCurrentApplet(z012Applet currentApplet) {
		this.currentApplet = currentApplet;
	}

	/**
	 * Example: root "/app" and "/app/phone/ui/a.ui" resolve to adapter "phone" with root
	 * "/app/phone", and the method returns the text after that root and its slash, "ui/a.ui".
	 */
	public String GetRelatedFileName(String _fileName) throws Exception {
		z012AppAdapter _adapter = this.GetFileAdapter(_fileName);
		if (_fileName.length() > _adapter.getRootPath().length()) {
			return _fileName.substring(_adapter.getRootPath().length() + 1);
		} else {
			throw new Exception("文件路径超出范围:" + _fileName);
		}
	}

	/**
	 * After the root, the path needs a "/", an adapter name and another "/". The name must belong
	 * to a loaded adapter, or an exception is thrown.
	 */
	private z012AppAdapter GetFileAdapter(String _fileName) throws Exception {
		String _fileFullName = _fileName.replace('\\', '/');
		int iRootPathStartPos;
		iRootPathStartPos = _fileFullName.indexOf(RootPath);
		if (iRootPathStartPos < 0) {
			throw new Exception("文件路径超出范围1！:" + _fileName);
		} else {
			String _subFileName = _fileFullName.substring(RootPath.length());
			if (_subFileName.length() <= 0) {
				throw new Exception("文件路径超出范围2！:" + _fileName);
			}
			if (_subFileName.charAt(0) != '/') {
				throw new Exception("文件路径超出范围3！:" + _fileName);
			}
			int iRelatedStartPos = _subFileName.indexOf("/", 1);
			if (iRelatedStartPos < 0) {
				throw new Exception("文件路径超出范围4！:" + _fileName);
			}
			String _adapterName = _subFileName.substring(1, iRelatedStartPos);
			z012AppAdapter _appAdapter = this.GetAppAdapter(_adapterName);
			if (_appAdapter == null) {
				throw new Exception("文件路径超出范围5！:" + _fileName);
			}
			return _appAdapter;
		}
	}

	public z012AppAdapter getBaseAppAdpter() {
		return baseAppAdpter;
	}

	/**
	 * Searches all loaded adapters, matched or not, and returns null for an unknown name.
	 */
	public z012AppAdapter GetAppAdapter(String _adapterName) {
		if (_adapterName.equals("base")) {
			return baseAppAdpter;
		} else {
			for (z012AppAdapter _adapter : listAllAppAdapters) {
				if (_adapter.getAdapterName().equals(_adapterName)) {
					return _adapter;
				}
			}
			return null;
		}
	}

	/**
	 * Passes ifcache false, so each call checks the disk again and replaces the cached file
	 * object.
	 */
	public z012AppFile GetDesignFile(String _fileName) throws Exception {
		z012AppAdapter _adapter = this.GetFileAdapter(_fileName);
		if (_adapter == null) {
			throw new Exception("文件路径超出范围6！:" + _fileName);
		}
		String _relatedFileName = this.GetRelatedFileName(_fileName);
		return _adapter.GetRelatedAppFile(_relatedFileName, false);
	}
}
