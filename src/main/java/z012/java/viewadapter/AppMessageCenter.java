/*
 * Process-wide registry that maps event names to AppMessageCollection handler lists and is
 * accessed through Instance(). SubscibeEvent creates a name's collection on first use. The Fire
 * methods forward parameters to that collection for main-thread, work-thread or immediate
 * delivery, and do nothing for names never subscribed.
 */
package z012.java.viewadapter;

import java.util.Hashtable;

public class AppMessageCenter {
    private static AppMessageCenter mInstance = new AppMessageCenter();

    public static AppMessageCenter Instance() {
        return mInstance;
    }

    private Hashtable<String, AppMessageCollection> appMessageCollections = new Hashtable<String, AppMessageCollection>();

    public  void SubscibeEvent(String _eventName,
            IAppEvent _messageEvent) {
        // The lock keeps creating a name's collection and adding the handler together, so
        // concurrent first subscriptions land in one collection.
        synchronized (this) {
            if (!this.appMessageCollections.containsKey(_eventName)) {
                this.appMessageCollections.put(_eventName,
                        new AppMessageCollection());
            }
            this.appMessageCollections.get(_eventName).SubscibeEvent(
                    _messageEvent);
        }
    }

    public void FireEvent(String _eventName, Object _paras) {
        if (this.appMessageCollections.containsKey(_eventName)) {
            this.appMessageCollections.get(_eventName).FireEvent(_paras);
        }
    }

    public void FireEventToWorkThread(String _eventName, Object _paras) {
        if (this.appMessageCollections.containsKey(_eventName)) {
            this.appMessageCollections.get(_eventName)
                    .FireEventToWorkThread(_paras);
        }
    }

    public void FireEventFromUI(String _eventName, Object _paras) {
        if (this.appMessageCollections.containsKey(_eventName)) {
            this.appMessageCollections.get(_eventName).FireEventFromUI(_paras);
        }
    }

    public void ClearView() {
        // Replaces the map with a fresh one, discarding all subscriptions.
        this.appMessageCollections = new Hashtable<String, AppMessageCollection>();
    }

}
