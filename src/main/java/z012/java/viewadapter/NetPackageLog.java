/*
 * Simple record pairing a network package ID with its raw byte data.
 */
package z012.java.viewadapter;

public class NetPackageLog {

	public NetPackageLog(String _packageID, byte[] _packageData) {
		PackageID=_packageID;
		PackageData=_packageData;
	}
	
	public String PackageID;
	public byte[] PackageData;
}
