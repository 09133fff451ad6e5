/*
 * Singleton front end for calls to the remote app server. Each request method builds a URL path
 * from its arguments and sends it through the shared channel via simpleRequest. The reply is
 * decoded as UTF-8, except for file data, and passed to handleErrorResult before the text or a
 * parsed value is returned. checkNewVersion hands off to AppData but skips the call while one is
 * already running. Connection details come from the caller's RemoteConnection, and apart from that
 * flag no state is kept between calls.
 */
package z012.java.remote;

import java.util.Hashtable;

import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;
import z012.java.model.object.RemoteConnection;
import z012.java.model.object.ServiceInfo;

/**
 * 远程服务是负责远程客户端调用的服务集合。
 */
public class RemoteServices {
    /**
     * Created when the class loads; instance() creates a new one only if this field is null.
     */
    private static RemoteServices minstance = new RemoteServices();

    public String AdapterType = "AdapterType";
    public String AdapterID = "AdapterID";

    /**
     * Every request goes through this one channel, so replacing it changes the transport for all
     * methods.
     */
    private IRemoteChannel remoteChannel = new HttpChannel();
    private final int packageSize = 100000;
    /**
     * Guards checkNewVersion against re-entry; it is a plain field with no synchronization.
     */
    private boolean isCheckingNewVersion = false;

    private RemoteServices() {
    }

    public static RemoteServices instance() {
        if (minstance == null) {
            minstance = new RemoteServices();
        }
        return minstance;
    }

    public void SyncSysData() {
    }

    /**
     * Formats a byte count with decimal units in the default locale: 999 gives "999" with the byte
     * suffix, 1500 gives "1.50K", and 2500000 gives "2.50M".
     */
    private String showFileLength(long iFileLength) {
        if (iFileLength < 1000) {
            return String.valueOf(iFileLength) + ("字节");
        } else if (iFileLength < 1000000) {
            double dFileLength = iFileLength / 1000.0 + 0;
            return String.format("%.2f", new Double(dFileLength)) + "K";
        } else {
            double dFileLength = iFileLength / 1000000.0 + 0;
            return String.format("%.2f", new Double(dFileLength)) + "M";
        }
    }

    public void checkNewVersion(AppData _appData, boolean _silent) throws Exception {
        // A call made while another check is running returns at once without checking; the finally
        // block resets the flag even if the check throws.
        if (!this.isCheckingNewVersion) {
            this.isCheckingNewVersion = true;
            try {
                _appData.CheckNewVersion(_silent);
            } finally {
                this.isCheckingNewVersion = false;
            }
        }
    }

    public ServiceInfo GetRemoteServiceInfo(RemoteConnection _remoteConnection) throws Exception {
        Hashtable<String, String> _urlParams = new Hashtable<String, String>();
        // No prompt is passed, so the channel shows its default status message.
        byte[] _result = simpleRequest(_remoteConnection, "/getapps", null);
        String _resultData = MyTools.Instance().getUTF8String(_result);
        MyTools.Instance().handleErrorResult(_resultData);

        // An empty reply is rejected after the error check, because ServiceInfo needs XML to
        // parse.
        if ((_resultData == null) || (_resultData.length() <= 0)) {
            throw new Exception("未返回任何服务结果！");
        }

        return new ServiceInfo(_resultData);
    }

    public String GetAppConfig(RemoteConnection _remoteConnection, String _appID, String _item, String _promptInfo) throws Exception {
        Hashtable<String, String> _urlParams = new Hashtable<String, String>();
        // Segments are joined without escaping, e.g. app "a1" with item "cfg" requests
        // "/getapp_config/a1/cfg"; the channel encodes only control characters and spaces.
        byte[] _result = simpleRequest(_remoteConnection, "/getapp_config/" + _appID + "/" + _item, _promptInfo);
        String _resultData = MyTools.Instance().getUTF8String(_result);
        MyTools.Instance().handleErrorResult(_resultData);
        return _resultData;
    }

    public String GetAppVersion(RemoteConnection _remoteConnection, String _appID, String _promptInfo) throws Exception {
        Hashtable<String, String> _urlParams = new Hashtable<String, String>();
        byte[] _result = simpleRequest(_remoteConnection, "/getapp_ver/" + _appID, _promptInfo);
        String _resultData = MyTools.Instance().getUTF8String(_result);
        MyTools.Instance().handleErrorResult(_resultData);
        return _resultData;
    }

    public int GetAppFileCount(RemoteConnection _remoteConnection, String _appID, String _promptInfo) throws Exception {
        Hashtable<String, String> _urlParams = new Hashtable<String, String>();
        byte[] _result = simpleRequest(_remoteConnection, "/getapp_filecount/" + _appID, _promptInfo);
        String _resultData = MyTools.Instance().getUTF8String(_result);
        MyTools.Instance().handleErrorResult(_resultData);
        // The count is parsed as an int with 0 as the fallback value.
        return MyTools.Instance().strToInt(_resultData, 0);
    }

    public String GetAppAdapter(RemoteConnection _remoteConnection, String _appID, String _promptInfo) throws Exception {
        Hashtable<String, String> _urlParams = new Hashtable<String, String>();
        byte[] _result = simpleRequest(_remoteConnection, "/getapp_adapter/" + _appID, _promptInfo);
        String _resultData = MyTools.Instance().getUTF8String(_result);
        MyTools.Instance().handleErrorResult(_resultData);
        return _resultData;
    }

    public String GetAppDirectoryInfo(RemoteConnection _remoteConnection, String _appID, String _pathName, String _prompInfo) throws Exception {
        Hashtable<String, String> _urlParams = new Hashtable<String, String>();
        // Slashes in _pathName become extra path segments in the URL.
        byte[] _result = simpleRequest(_remoteConnection, "/getapp_dirinfo/" + _appID + "/" + _pathName, _prompInfo);
        String _resultData = MyTools.Instance().getUTF8String(_result);
        MyTools.Instance().handleErrorResult(_resultData);
        return _resultData;
    }

    public byte[] GetAppFileData(RemoteConnection _remoteConnection, String _appID, String _pathName, String _prompInfo) throws Exception {
        Hashtable<String, String> _urlParams = new Hashtable<String, String>();
        byte[] _result = simpleRequest(_remoteConnection, "/getapp_filedata/" + _appID + "/" + _pathName, _prompInfo);
        // File data stays binary, so it is checked with the byte-array variant and returned
        // without decoding.
        MyTools.Instance().handleErrorResultForBytes(_result);
        return _result;
    }

    public String CallRService(RemoteConnection _remoteConnection, String _module, String _service) throws Exception {
        Hashtable<String, String> _urlParams = new Hashtable<String, String>();
        // Calls a named module service, e.g. "/rs/m/s", with the default status prompt.
        byte[] _result = simpleRequest(_remoteConnection, "/rs/" + _module + "/" + _service, null);
        String _resultData = MyTools.Instance().getUTF8String(_result);
        MyTools.Instance().handleErrorResult(_resultData);
        return _resultData;
    }

    /**
     * The single point through which every request reaches the channel.
     */
    public byte[] simpleRequest(RemoteConnection _remoteConnection, String _urlPath, String _promptInfo) throws Exception {
        return this.remoteChannel.simpleRequest(_remoteConnection, _urlPath, _promptInfo);
    }
}
