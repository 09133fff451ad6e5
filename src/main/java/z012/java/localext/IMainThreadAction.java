/*
 * Single-method callback that receives one untyped argument object.
 */
package z012.java.localext;

public interface IMainThreadAction {
	public abstract void InvokeMainThreadAction(Object _actionParam);
}
