/*
 * Loads an RGBA color from a UI message's Red, Green, Blue and Alpha values.
 */
package z012.java.model.object;

import z012.java.deviceadpater.MyTools;
import z012.java.ui.UIMessageObject;

public class ColorDefine {
	public int ColorRed;
	public int ColorGreen;
	public int ColorBlue;
	public int ColorAlpha;

	/**
	 * Each channel is parsed on its own with 255 as the fallback, so a message with no values
	 * gives 255 in all four channels; _e must be non-null.
	 */
	public void LoadData(UIMessageObject _e) {
		ColorRed = MyTools.Instance().strToInt(_e.GetValue("Red"), 255);
		ColorGreen = MyTools.Instance().strToInt(_e.GetValue("Green"), 255);
		ColorBlue = MyTools.Instance().strToInt(_e.GetValue("Blue"), 255);
		ColorAlpha = MyTools.Instance().strToInt(_e.GetValue("Alpha"), 255);
	}
}
