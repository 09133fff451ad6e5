/*
 * Represents one adapter directory under an application root, finding files and subdirectories
 * inside it, caching what it finds, and deciding from its config whether it fits the running
 * device. LoadFromConfig reads adapter.jconfig and fills the screen and OS bounds, and IsMatched
 * then compares those bounds with z012RunTimeEnv, so the load has to come first. Both caches map a
 * path relative to the adapter root to an object, and a null value records a path that was checked
 * and not found.
 */
package z012lib.z012Core.z012App;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyTools;

public class z012AppAdapter {
	private z012AppAdapters AppAdapters;
	private String AdapterName;
	/**
	 * Screen bounds are kept as raw config text; IsMatched parses them and treats a null, empty or
	 * negative value as no bound.
	 */
	private String MaxScreenWidth;
	private String MinScreenWidth;
	private String MaxScreenHeight;
	private String MinScreenHeight;
	private String OsType;
	/**
	 * LoadFromConfig never reads the OS version bounds, so they stay null unless their setters are
	 * called.
	 */
	private String OsMinVersion;
	private String OsMaxVersion;
	/**
	 * Design size stays 0 until LoadFromConfig finds a config file, and then becomes 320 by 480
	 * unless the config gives other numbers.
	 */
	private int designScreenWidth;
	private int designScreenHeight;
	private boolean BaseAdapter;
	private Map<String, z012AppFile> dictFileCache = Collections.synchronizedMap(new HashMap<String, z012AppFile>());
	private Map<String, z012AppDirectory> dictDirectoryCache = Collections.synchronizedMap(new HashMap<String, z012AppDirectory>());

	public z012AppAdapter(z012AppAdapters _appAdapters, String _adapterName) {
		AppAdapters = _appAdapters;
		AdapterName = _adapterName;
		dictFileCache = Collections.synchronizedMap(new HashMap<String, z012AppFile>());
		if (AdapterName.equals("base")) {
			BaseAdapter = true;
		} else {
			BaseAdapter = false;
		}
	}

	public z012AppAdapters getAppAdapters() {
		return AppAdapters;
	}

	public String getAdapterName() {
		return AdapterName;
	}

	/**
	 * For example, root "/data/app" and adapter name "phone" give "/data/app/phone".
	 */
	public String getRootPath() {
		return AppAdapters.getRootPath() + "/" + AdapterName;
	}

	public boolean isIsBaseAdapter() {
		return BaseAdapter;
	}

	/**
	 * Builds a new z012AppFile when the path is not cached, is cached as null, or ifcache is
	 * false, so passing false always checks the disk again and replaces the entry. A missing file
	 * is stored as null, which the next call treats as a miss and checks again. A null or empty
	 * name returns null.
	 */
	public z012AppFile GetRelatedAppFile(String _relatedFileName, boolean ifcache) {
		z012AppFile file = null;
		if (_relatedFileName != null && _relatedFileName.length() > 0) {
			if (!dictFileCache.containsKey(_relatedFileName) 
					|| dictFileCache.get(_relatedFileName) == null
					|| ifcache == false) {
				synchronized (this) {
					String _fileFullName;
					// A leading slash serves as the separator, so "/ui/a.ui" and "ui/a.ui" both
					// resolve to root + "/ui/a.ui", although they remain separate cache keys.
					if (_relatedFileName.startsWith("/")) {
						_fileFullName = this.getRootPath() + _relatedFileName;
					} else {
						_fileFullName = this.getRootPath() + "/" + _relatedFileName;
					}
					if (!z012IO.Instance.ExistFile(_fileFullName)) {
						dictFileCache.put(_relatedFileName, null);
					} else {
						z012AppFile _newAppFile = new z012AppFile(this, _relatedFileName);
						dictFileCache.put(_relatedFileName, _newAppFile);
					}
				}
			}
			file = dictFileCache.get(_relatedFileName);
		}
		return file;
	}

	/**
	 * Caching is always on here, a "/" is always added after the root, and a missing file removes
	 * its key instead of storing null. An entry that holds a file is reused without a disk check.
	 */
	public z012AppFile GetRelatedAppFile(String _relatedFileName) {
		z012AppFile file;
		if (_relatedFileName != null && _relatedFileName.length() > 0) {
			if (!dictFileCache.containsKey(_relatedFileName) || dictFileCache.get(_relatedFileName) == null) {
				synchronized (this) {
					String _fileFullName = this.getRootPath() + "/" + _relatedFileName;
					if (!z012IO.Instance.ExistFile(_fileFullName)) {
						dictFileCache.remove(_relatedFileName);
					} else {
						z012AppFile _newAppFile = new z012AppFile(this, _relatedFileName);
						dictFileCache.put(_relatedFileName, _newAppFile);
					}
				}
			}
			file = dictFileCache.get(_relatedFileName);
		} else {
			file = null;
		}
		return file;
	}

	/**
	 * The cache is checked before and again inside the lock, so two threads that miss together
	 * build only one z012AppDirectory. A null entry for a missing directory keeps containsKey true
	 * and is never rechecked, so a directory created later still returns null.
	 */
	public z012AppDirectory GetRelatedAppDirectory(String _relatedDirectoryName) {
		if (!dictDirectoryCache.containsKey(_relatedDirectoryName)) {
			synchronized (this) {
				if (!dictDirectoryCache.containsKey(_relatedDirectoryName)) {
					String _directoryFullName = this.getRootPath() + "/" + _relatedDirectoryName;
					if (!z012IO.Instance.ExistDirectory(_directoryFullName)) {
						dictDirectoryCache.put(_relatedDirectoryName, null);
					} else {
						z012AppDirectory _newAppDir = new z012AppDirectory(this, _relatedDirectoryName);
						dictDirectoryCache.put(_relatedDirectoryName, _newAppDir);
					}
				}
			}
		}
		return dictDirectoryCache.get(_relatedDirectoryName);
	}

	public String getMaxScreenWidth() {
		return MaxScreenWidth;
	}

	public void setMaxScreenWidth(String maxScreenWidth) {
		MaxScreenWidth = maxScreenWidth;
	}

	public String getMinScreenWidth() {
		return MinScreenWidth;
	}

	public void setMinScreenWidth(String minScreenWidth) {
		MinScreenWidth = minScreenWidth;
	}

	public String getMaxScreenHeight() {
		return MaxScreenHeight;
	}

	public void setMaxScreenHeight(String maxScreenHeight) {
		MaxScreenHeight = maxScreenHeight;
	}

	public String getMinScreenHeight() {
		return MinScreenHeight;
	}

	public void setMinScreenHeight(String minScreenHeight) {
		MinScreenHeight = minScreenHeight;
	}

	public String getOsType() {
		return OsType;
	}

	public void setOsType(String osType) {
		OsType = osType;
	}

	public String getOsMinVersion() {
		return OsMinVersion;
	}

	public void setOsMinVersion(String osMinVersion) {
		OsMinVersion = osMinVersion;
	}

	public String getOsMaxVersion() {
		return OsMaxVersion;
	}

	public void setOsMaxVersion(String osMaxVersion) {
		OsMaxVersion = osMaxVersion;
	}

	public int getDesignScreenWidth() {
		return designScreenWidth;
	}

	public void setDesignScreenWidth(int designScreenWidth) {
		this.designScreenWidth = designScreenWidth;
	}

	public int getDesignScreenHeight() {
		return designScreenHeight;
	}

	public void setDesignScreenHeight(int designScreenHeight) {
		this.designScreenHeight = designScreenHeight;
	}

	/**
	 * If adapter.jconfig is absent nothing changes. If its text yields no JSON node, the bounds
	 * become empty and the design size becomes 320 by 480. Without a match_condition node, the
	 * bounds keep their earlier values.
	 */
	public void LoadFromConfig() throws Exception {
		String _configFile = this.getRootPath() + "/" + "adapter.jconfig";
		if (z012IO.Instance.ExistFile(_configFile)) {
			String _configContent = z012IO.Instance.ReadUTF8File(_configFile);
			z012JsonValue _jsonParaValue = new z012JsonValue();
			_jsonParaValue.LoadDataFromText(_configContent);
			z012JsonNode _jsonPara = _jsonParaValue.GetNode();
			if (_jsonPara == null) {
				MaxScreenWidth = "";
				MinScreenWidth = "";
				MaxScreenHeight = "";
				MinScreenHeight = "";
				OsType = "";
				this.setDesignScreenWidth(320);
				this.setDesignScreenHeight(480);
			} else {
				z012JsonNode _match_node = _jsonPara.GetOneNode("match_condition");
				if (_match_node != null) {
					MaxScreenWidth = _match_node.GetOneText("MaxScreenWidth", "");
					MinScreenWidth = _match_node.GetOneText("MinScreenWidth", "");
					MaxScreenHeight = _match_node.GetOneText("MaxScreenHeight", "");
					MinScreenHeight = _match_node.GetOneText("MinScreenHeight", "");
					OsType = _match_node.GetOneText("OsType", "");
				}
				// Width and height fall back to 320 and 480 separately, so a node that gives only
				// the width keeps the height at 480.
				z012JsonNode _design_screen = _jsonPara.GetOneNode("design_screen");
				if (_design_screen != null) {
					this.setDesignScreenWidth(_design_screen.GetOneInteger("DesignScreenWidth", 320)); 
					this.setDesignScreenHeight(_design_screen.GetOneInteger("DesignScreenHeight", 480)); 
				} else {
					this.setDesignScreenWidth(320); 
					this.setDesignScreenHeight(480); 
				}
			}
		}
	}

	/**
	 * Returns true only when every configured condition holds against z012RunTimeEnv. A condition
	 * that is not set is skipped.
	 */
	public boolean IsMatched() {
		boolean matched;
		matched = false;
		// An empty or null OsType matches any OS; otherwise it must equal the runtime OS type
		// exactly.
		if (OsType == null || OsType.length() <= 0 || OsType.equals(z012RunTimeEnv.Instance.getRuntimeOSType())) {
			// Each screen bound goes through StrToInt with -1 passed as the default. Example:
			// MinScreenWidth "480" and MaxScreenWidth "" on a screen 720 wide pass, since 480 <=
			// 720 and the empty max becomes -1.
			int _minScreenWidth = z012MyTools.Instance.StrToInt(MinScreenWidth, -1);
			if (_minScreenWidth < 0 || _minScreenWidth <= z012RunTimeEnv.Instance.getRuntimeScreenWidth()) {
				int _maxScreenWidth = z012MyTools.Instance.StrToInt(MaxScreenWidth, -1);
				if (_maxScreenWidth < 0 || _maxScreenWidth >= z012RunTimeEnv.Instance.getRuntimeScreenWidth()) {
					int _minScreenHeight = z012MyTools.Instance.StrToInt(MinScreenHeight, -1);
					if (_minScreenHeight < 0 || _minScreenHeight <= z012RunTimeEnv.Instance.getRuntimeScreenHeight()) {
						int _maxScreenHeight = z012MyTools.Instance.StrToInt(MaxScreenHeight, -1);
						if (_maxScreenHeight < 0
								|| _maxScreenHeight >= z012RunTimeEnv.Instance.getRuntimeScreenHeight()) {
							// The version bounds use String.compareTo against the runtime OS
							// version and are inclusive at both ends.
							if (OsMinVersion == null || OsMinVersion.length() <= 0
									|| OsMinVersion.compareTo(z012RunTimeEnv.Instance.getRuntimeOSVersion()) <= 0) {
								if (OsMaxVersion == null || OsMaxVersion.length() <= 0
										|| OsMaxVersion.compareTo(z012RunTimeEnv.Instance.getRuntimeOSVersion()) >= 0) {
									matched = true;
								}
							}
						}
					}
				}
			}
		}
		return matched;
	}
}
