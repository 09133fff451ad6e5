/*
 * Carries a named binary payload with its file name; the content array is stored as given.
 */
package z012.java.remote;

public class BinaryData {
    public String Name;
    public String FileName;
    public byte[] Content;
    
    public BinaryData(String _name, String _fileName, byte[] _content) {
        this.Name = _name;
        this.FileName = _fileName;
        this.Content = _content;
    }
}
