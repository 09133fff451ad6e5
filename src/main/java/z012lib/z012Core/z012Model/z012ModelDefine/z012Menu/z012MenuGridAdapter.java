/*
 * Supplies the rows of the option menu's list. Each row is a full-width Button bound to one
 * z012PopupMenuItem from the shared z012PopupMenuData. Tapping a row closes the PopupWindow, puts
 * that item's JSON node into the invoke result stored in the menu data, and runs the script
 * callback named there. The adapter reuses the menu data, window and script environment that
 * z012OptionMenu's show method created, so each adapter serves exactly one shown menu.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyTools;

/**
 * Row count is read from the items list on every call, so the menu data must have its items set
 * before this adapter is attached to a list.
 */
class z012MenuGridAdapter extends BaseAdapter{
	
	private z012PopupMenuData _mPopupMenu;
	private PopupWindow _popupWindow;
	private z012IScriptEnv _scriptEnv;
	private Context _mContext;
	public z012MenuGridAdapter(Context ctx,z012PopupMenuData popupMenu,PopupWindow popupWindow,z012IScriptEnv scriptEnv)
	{
		this._mContext=ctx;
		this._mPopupMenu=popupMenu;
		this._popupWindow=popupWindow;
		this._scriptEnv=scriptEnv;
	}
	@Override
	public int getCount() {
		return _mPopupMenu.getItems().size();
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button = null;
		
		
		// A new Button is made only when the ListView has no view to recycle; AbsListView layout
		// params are used because the row lives inside a ListView.
		if (convertView == null) {
			
			button=new Button(_mContext);
			
			button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			// The cast holds because every view this adapter returns is a Button.
			button = (Button) convertView;
		}
		
		// Bind the item for this position, also when the button is recycled
		final z012PopupMenuItem popupMenuItem=_mPopupMenu.getItems().get(position);
		
		button.setText(popupMenuItem.getName());
		// The default drawable is cleared first so the plain color set next is what shows, not the
		// themed button background.
		button.setBackgroundDrawable(null);
		// White is passed as the fallback color for the item's backgroundcolor string.
		button.setBackgroundColor(z012MyTools.Instance.GetColorFromString(popupMenuItem.getBackgroundcolor(), Color.WHITE));
		
		// The listener is replaced on every bind, so a recycled button always reports the item at
		// its current position.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The window is dismissed before the callback runs; any failure in setting the
				// result or calling back is logged, not thrown.
				_popupWindow.dismiss();
				
				z012InvokeResult _jsonResult=_mPopupMenu.getJsonResult();
				z012JsonNode _jsonNode=popupMenuItem.getItem();
				
				try
				{
					_jsonResult.SetResultNode(_jsonNode);
				
					z012CallBackTask _callbackTask=new z012CallBackTask(_scriptEnv, _mPopupMenu.getOnCallBack());
					_callbackTask.InvokeMethod(_jsonResult);
				}
				catch(Exception _err)
				{
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Camera：onActivityResult\n", _err);	
				}
			}
		});
		
		return button;
	}

}
