/*
 * Handler contract receiving the firing collection as sender plus a parameter.
 */
package z012.java.viewadapter;

public interface IAppEvent {
	void HandleAppMessageEvent(Object sender, Object param);
}
