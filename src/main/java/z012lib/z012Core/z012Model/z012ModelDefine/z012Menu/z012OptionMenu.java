/*
 * Registers a script-callable "show" method on the singleton OptionMenu model. Each call turns the
 * "items" JSON array into a z012PopupMenuData, builds a full-screen PopupWindow with a tinted
 * backdrop and a bottom-aligned ListView fed by z012MenuGridAdapter, and shows it over the current
 * activity's content view. The callback name and invoke result given to show travel inside the
 * menu data, so the adapter can report the chosen item later. Tapping the backdrop only closes the
 * window; no callback runs.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Menu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012BaseActivity;

public class z012OptionMenu extends z012DefineBaseModel{ 
	
	
	/**单件模式定义区域START Ok**/
	private z012OptionMenu() throws Exception
	{
		
	}
	
	//创建唯一的单例
	public static z012OptionMenu Instance;
	
	/**
	 * The single instance is built once at class load; if construction throws, the trace is
	 * printed and Instance stays null.
	 */
	static
	{
		try
		{
			Instance = new z012OptionMenu();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**单件模式定义区域END **/

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		//单件模式下，该类只能使用系统内部缓存,不支持从用户从PATH,CacheID装载的模型
		if (_classPath!=null && _classPath.length() > 0)
		{
			// Only the shared singleton is handed out; a non-empty path or cache ID throws, while
			// null and empty both count as absent.
			throw new Exception(this.GetModelName() + "不允许从指定Path路径中装载");
		}
		
		if (_cacheID!=null && _cacheID.length() > 0)
		{
			throw new Exception(this.GetModelName() + "不允许从指定CacheID的缓存装载");

		}
		
		return Instance;
	}
			
	public
	String GetModelName()
	{
		return "OptionMenu";
	}
	
	public
	String GetModelDesc()
	{
		return "弹出菜单";
	}
	
	public
	void OnInit() throws Exception
	{
		super.OnInit();
				
		//注册方法
		this.RegistMethod(new Show());

	}
	
	/**
	 * Each show call builds a new menu, window and adapter; nothing is kept between calls.
	 */
	class Show extends z012ModelMethodBase
	{

		public Show() {}
		

		@Override
		public String getMethodName() {
			return "show";
		}
		
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv ,z012JsonNode _jsonPara, String _callbackFuncName, final z012InvokeResult jsonResult)throws Exception
		{
			// A missing or empty items array yields a menu with no rows, which is still shown.
			List<z012JsonNode> _Items=_jsonPara.GetOneNodeArray("items");
			
			final z012PopupMenuData popupMenu=new z012PopupMenuData();
			popupMenu.setOnCallBack(_callbackFuncName);
			popupMenu.setJsonResult(jsonResult);
			int length=0;
			List<z012PopupMenuItem> itemsList=new ArrayList<z012PopupMenuItem>();
			if(_Items!=null && _Items.size() > 0)
			{
				
				for (z012JsonNode item : _Items) {
					z012PopupMenuItem popupMenuItem=new z012PopupMenuItem();
					popupMenuItem.setId(item.GetOneText("id", ""));
					popupMenuItem.setName(item.GetOneText("name", ""));
					popupMenuItem.setIcon(item.GetOneText("icon", ""));
					// Missing text fields default to empty strings, and a missing background color
					// defaults to white.
					popupMenuItem.setBackgroundcolor(item.GetOneText("backgroundcolor", "#FFFFFF"));
					
					// The raw node is kept so the callback receives the full item JSON, including
					// keys not copied above.
					popupMenuItem.setItem(item);
					
					// Tracks the longest name in characters; names "Copy" and "Delete" give a
					// length of 6.
					if(length < popupMenuItem.getName().length())
					{
						length=popupMenuItem.getName().length();
					}
					itemsList.add(popupMenuItem);
				}
			}
			popupMenu.setLength(length);
			popupMenu.setItems(itemsList);
			
			
			if(popupMenu!=null){
				
				final z012BaseActivity context=_scriptEnv.getCurrentPage().getCurrentActivity();
				final RelativeLayout transparentLayout = new RelativeLayout(context);   
		    	RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);  
		    	// The backdrop drawable is looked up by resource name at run time, so a drawable
		    	// named alpha_menu_bg must exist in the app package.
		    	int alpha_bg=context.getResources().getIdentifier("alpha_menu_bg", "drawable", context.getPackageName());
		    	transparentLayout.setBackgroundDrawable(context.getResources().getDrawable(alpha_bg));

		    	transparentLayout.setLayoutParams(contentLayoutParams);  

				//创建View
		    	ListView listiew=new ListView(context);

		    	listiew.setDivider(new ColorDrawable(Color.parseColor("#ffe8e8e8")));
		    	// The Y zoom is truncated to an int and 0 becomes 1; a zoom of 1.5 gives a 1-pixel
		    	// divider and 2.7 gives 2.
		    	listiew.setDividerHeight(1*((int)_scriptEnv.getCurrentPage().getYZoom()==0?1:(int)_scriptEnv.getCurrentPage().getYZoom()));
		    	//创建PopupWindow
		    	final PopupWindow popupWindow = new PopupWindow(transparentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);  
		        
		    	//点击外边消失  
		    	transparentLayout.setOnClickListener(new View.OnClickListener() {   
		    		@Override   
		    		public void onClick(View v) {   
		    			// Row taps are handled by the buttons, so only taps on the bare backdrop
		    			// reach this listener.
		    			popupWindow.dismiss();   
		    		}   
		    	});  
		    	// The adapter receives the window so that a row tap can close it.
		    	listiew.setAdapter(new z012MenuGridAdapter(context, popupMenu,popupWindow,_scriptEnv));
		    	listiew.setFooterDividersEnabled(false);
		    	
		    	
                RelativeLayout.LayoutParams parmasListView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Anchoring the list to the bottom of the full-screen layout places the menu at
                // the screen's bottom edge, with the backdrop above it.
                parmasListView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                transparentLayout.addView(listiew, parmasListView);



		    	// Because the window fills the screen, outside touches are not used; dismissal by
		    	// tapping comes from the backdrop listener instead.
		    	popupWindow.setOutsideTouchable(false); 
		    	popupWindow.setTouchable(true);   
		    	popupWindow.setFocusable(true);   
		        
		    	popupWindow.update();   
		    	
		        // The window is placed at the bottom-left of the activity's content view with zero
		        // offsets; being MATCH_PARENT in both directions, it covers that view.
		        popupWindow.showAtLocation((View) context.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.LEFT, 0, 0);   
			}
			
		}

		public String getMethodDesc() {
			return "打开Optionmenu";
		}
		
	}


}
