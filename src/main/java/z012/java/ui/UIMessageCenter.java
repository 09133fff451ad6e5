/*
 * Process-wide registry that maps event names to UIMessageCollection handler lists and is reached
 * through the single instance from Instance(). Subscribers register a handler under a name. The
 * Fire methods look that name up and pass the parameters to its collection, which either posts
 * delivery to the main or work thread or calls the handlers at once on the caller's thread. Names
 * with no subscribers are silently ignored.
 */
package z012.java.ui;

import java.util.Hashtable;

import z012.java.localext.InvokeParas;

public class UIMessageCenter {
    private static UIMessageCenter mInstance = new UIMessageCenter();

    public static UIMessageCenter Instance() {
        return mInstance;
    }

    private UIMessageCenter() {
    }

    /**
     * SubscibeEvent creates an entry for a name the first time it is used; ClearView empties the
     * map, dropping every subscription.
     */
    private Hashtable<String, UIMessageCollection> uiMessageCollections = new Hashtable<String, UIMessageCollection>();

    public void FireEvent(String eventname, InvokeParas paras) {
        UIMessageCollection listeners = uiMessageCollections.get(eventname);
        if (listeners != null){
            listeners.FireEvent(paras);
        }

    }

    public void FireEventToWorkThread(String _eventName, InvokeParas _paras) {
        if ( this.uiMessageCollections.containsKey(_eventName) ) {
            this.uiMessageCollections.get(_eventName)
                    .FireEventToWorkThread(_paras);
        }
    }

    public void FireEventFromUI(String _eventName, UIMessageObject _paras) {
        if ( this.uiMessageCollections.containsKey(_eventName) ) {
            this.uiMessageCollections.get(_eventName).FireEventFromUI(_paras);
        }
    }

    public void FireObject(String eventname, Object paras) {
        UIMessageCollection listeners = uiMessageCollections.get(eventname);
        if (listeners != null){
            listeners.FireObject(eventname, paras);
        }
    }

    public void SubscibeEvent(String eventname,
                              IMessageEvent _messageEvent) {
        // The lock makes the check-then-create of a name's collection atomic, so two concurrent
        // first subscriptions share one collection.
        synchronized (this) {
            UIMessageCollection listeners = uiMessageCollections
                    .get(eventname);
            if (listeners == null) {
                listeners = new UIMessageCollection();
                this.uiMessageCollections.put(eventname, listeners);
            }
            listeners.SubscibeEvent(_messageEvent);
        }
    }

    public void ClearView() {
        this.uiMessageCollections.clear();
    }

}
