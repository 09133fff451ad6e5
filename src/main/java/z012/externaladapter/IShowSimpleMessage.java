/*
 * Callback contract for displaying a short informational text string.
 */
package z012.externaladapter;

public interface IShowSimpleMessage {

	public void showSimpleMessage(String _info);
	
}
