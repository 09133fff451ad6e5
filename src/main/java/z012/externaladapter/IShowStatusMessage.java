/*
 * Callback that ExternalCommandMgr installs into UIMgr to display status text, in two method
 * variants.
 */
package z012.externaladapter;

public interface IShowStatusMessage {

	public void ShowStatusMessage2(String _msg);
	
	
	public void ShowStatusMessage(String _msg);
	
}
