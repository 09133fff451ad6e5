/*
 * Wraps one web file's bytes and derives from them, on demand, its UTF-8 text and, for .html or
 * .htm files containing a <% %> tag, a parsed page template and the service it names.
 * SetFileContent is the one point that resets these derived values, so every content change
 * re-runs page detection and service lookup. Text and template are built lazily under the object's
 * lock. A second constructor fills only the name and extension from an XML node.
 */
package z012.java.tfile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyMatch;
import z012.java.deviceadpater.MyRegex;
import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;
import z012.java.templateparse.Z012Page;
import z012.java.tservice.TServiceDefine;

//终端静态文件封装类
public class TerminalFile
{
	/**
	 * Extension must be set before SetFileContent, which uses it to decide whether to parse the
	 * page, and AppData must be set before it for the service lookup.
	 */
	public TerminalFile(AppData _appData, String _fileFullName,byte[] _fileContent) throws Exception
	{
		this.AppData= _appData;
		//文件绝对路径
		this.FileFullName= _fileFullName;
		//文件名称
		this.Name= MyTools.Instance().getFileName(FileFullName);
		//文件扩展名称
		this.Extension= MyTools.Instance().getExtension(_fileFullName).toLowerCase();
		//文件内容
		SetFileContent(_fileContent);
	}
	private AppData AppData;
	public AppData getAppData(){return AppData;}
	
	//从XML节点创建文件
	public TerminalFile(Node _xmlNode){
		// Only Name and Extension are filled; content and app stay unset and IsZ012Page stays
		// false.
		FromXml(_xmlNode);
	}
	
	private String FileFullName;//文件绝对路径
	//文件名称
	private String Name;
	//文件扩展名称
	private String Extension;
	//是否是Z012PageTpl页面
	private boolean IsZ012Page;
	
	private TServiceDefine TService;
	
	public String getName(){return Name;}
	public String getFileFullName(){return FileFullName;}
	public String getExtension(){return Extension;}
	public boolean IsZ012Page(){return IsZ012Page;}
	
	//XML定义
	public void ToXml(
			Document xmlDocument, Node parentNode
	)
	{
		Node _node_item;
		// Writes a Name child only for a non-empty name; nothing else is written.
		if (Name != null && Name.length() > 0)
		{
			_node_item=xmlDocument.createElement("Name");
			setInnerText(_node_item,Name);
			parentNode.appendChild(_node_item);
		}
	}
	
	private void FromXml(Node xmlNode)
	{
		Node node_item=SelectSingleNode(xmlNode, "Name");
		// A missing Name node yields an empty name, and a failure deriving the extension is logged
		// and leaves it null.
		Name = node_item==null?"":getInnerText(node_item);
		try
		{
			Extension= MyTools.Instance().getExtension(Name).toLowerCase();
		}
		catch (Exception e)
		{
			MyLog.Instance().WriteErrorLog(e);
		}
	}

	//------------------------------------------------



	//二进制文件内容
	private byte[] BinaryContent;
	
	
	
	//获取二进制文件内容
	public byte [] getBinaryContent(){return BinaryContent;}

	//设置二进制文件的内容
	public void SetFileContent(byte [] _fileContent) throws Exception
	{
		this.BinaryContent= _fileContent;
		//销毁TXT，重新读取
		this.txtContent= null;
		this.z012PageTpl= null;
		this.z012PageTpl=null;
		//是否需要解析 .html/.htm
		if (".html".equals(Extension) || ".htm".equals(Extension))
		{
			// One <% %> match anywhere in the text is enough; the text is decoded here and kept.
			MyMatch m_check_z012_tag=mRegMatchTag.match(this.getTxtContent());
			if (m_check_z012_tag.isSuccess())
			{
				IsZ012Page = true;
				// Reading DataSetName builds the template now rather than on the first request, so
				// template errors surface when content is set.
				if (this.getZ012PageTpl().DataSetName != null && this.getZ012PageTpl().DataSetName.length() > 0)
				{
					TService
					=AppData.getServiceMgr().GetService(this.getZ012PageTpl().DataSetName);
					// A named but unknown service fails the content update with an exception
					// naming the file.
					if(TService==null){
						throw new Exception(this.FileFullName+ "绑定的服务无效");
					}
				}else
				{
					TService=null;
				}
			}else
			{
				IsZ012Page = false;
			}


		}else
		{
			IsZ012Page = false;
		}
	}
	//-----------------------------------

	//文件内容
	private String txtContent;
	/**
	 * Lazily matches the shortest text between <% and %>, across line breaks, since [\w\W] takes
	 * any character.
	 */
	private MyRegex mRegMatchTag=new MyRegex("\\<\\%([\\w\\W]*?)\\%\\>");
	//获取文件内容
	public String getTxtContent()
	{
		if (txtContent == null)
		{
			synchronized(this)
			{
				if (txtContent == null)
				{
					//读取文本格式
					if (BinaryContent == null)
					{
						// No content reads as empty text, so page detection finds no tag.
						txtContent = "";
					}else
					{
						txtContent = MyTools.Instance().getUTF8String(BinaryContent);
					}
				}
			}
		}

		return txtContent;
	}
	//-----------------------------------
	//Z012PageTpl解析对象
	private Z012Page z012PageTpl;
	public Z012Page getZ012PageTpl() throws Exception
	{
		if (z012PageTpl == null)
		{
			synchronized(this)
			{
				if (z012PageTpl == null)
				{
					// Parses the current text, passing the stored path along.
					z012PageTpl = new Z012Page(this.FileFullName,this.getTxtContent());
				}
			}
		}
		return z012PageTpl;
	}
	
	//Service
	public TServiceDefine getTService(){ return this.TService; }
	
	
	
	//---------------------------------------------
	private static Node SelectSingleNode(Node node,String nodeName){ 
		// Returns the first direct child whose name matches exactly; deeper descendants are not
		// searched.
		if(node.getChildNodes()!=null){
			for(int i=0;i<node.getChildNodes().getLength();i++){
				Node _xmlNode=node.getChildNodes().item(i);
				if(_xmlNode.getNodeName().equals(nodeName)){
					return _xmlNode;
				}
			}
		}
		return null;
	}
	private static String getInnerText(Node node){ 
		return node.getNodeType()==Node.ELEMENT_NODE ? getElementValue((Element)node) : node.getNodeValue(); 
	}
	private static void setInnerText(Node node,String innerText){ 
		if(node!=null){
			node.setTextContent(innerText);
		} 
	}
	/**
	 * Joins only direct text children, so text inside nested elements or CDATA sections is left
	 * out; a null element gives null.
	 */
	private static String getElementValue(Element element){
		if(element != null){
			StringBuffer sb = new StringBuffer();
			NodeList node = element.getChildNodes();
			for(int i = 0 ; i < node.getLength() ; i++){
				Node child = node.item(i);
				if(child.getNodeType() == Node.TEXT_NODE){
					sb.append(child.getNodeValue());
				}
			}
			return sb.toString();
		}
		return null;
	}

}
