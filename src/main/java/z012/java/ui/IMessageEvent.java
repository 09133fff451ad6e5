/*
 * Listener contract that receives a message's sender and parameter object.
 */
package z012.java.ui;

import java.util.EventListener;

public interface IMessageEvent extends EventListener {
    void HandleUIMessageEvent(Object sender, Object param);
}
