/*
 * Mutable name and value pair holding one parsed request parameter.
 */
package z012.java.localext;

public class ParaDefine {
	public String Name;
	public String Value;

	public ParaDefine(String _name, String _value) {
		this.Name = _name;
		this.Value = _value;
	}
}
