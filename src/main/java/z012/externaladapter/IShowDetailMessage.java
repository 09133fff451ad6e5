/*
 * Callback that ExternalCommandMgr installs into UIMgr to display detailed message text.
 */
package z012.externaladapter;

public interface IShowDetailMessage {

	public void ShowDetailMessage(String _msg);
}
