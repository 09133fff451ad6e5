/*
 * One selectable entry whose display Name and Value both default to empty strings.
 */
package z012.java.localext.extdefine.SelectModel;

public class SelectViewItem {
	public String Name = "";
	public String Value = "";
	
	public SelectViewItem() {
	}

	public String ToString() {
		return Name;
	}
	
}
