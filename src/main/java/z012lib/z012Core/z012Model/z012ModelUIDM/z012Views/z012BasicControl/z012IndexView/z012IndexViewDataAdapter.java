/*
 * Supplies the rows of the index list. Each row is a vertical LinearLayout with a bold group
 * heading above the item's value, and the heading shows only on the first item of its group. Text
 * size and colour come from the constructor or the setters and are applied on every getView call,
 * so the owner changes them and then calls notifyDataSetChanged to repaint. getPositionForSection
 * scans the items in order to find where a group starts.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012IndexView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

class z012IndexViewDataAdapter extends BaseAdapter implements SectionIndexer {

	private int textColor=Color.BLACK;
	/**
	 * Used as a pixel size (COMPLEX_UNIT_PX). The heading uses it as is and the item text uses two
	 * less. The default of 9 holds only until the constructor overwrites it.
	 */
	private int fontSize=9;
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

    private Context mContext;  
    /**
     * Positions map straight to indices of this list, which is kept by reference and later shared
     * with the view's click listener.
     */
    private List<z012IndexViewItemData> mdatas;
   
    public z012IndexViewDataAdapter(Context mContext,List<z012IndexViewItemData> datas,int fontSize,int textColor) {  
        this.mContext = mContext;  
        this.mdatas=datas;
        this.fontSize=fontSize;
        this.textColor=textColor;
    }  
    
    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        z012IndexViewItemData itemData = mdatas.get(position);
       
        // Views are built only when nothing is recycled. A recycled row carries its ViewHolder in
        // its tag, so the else branch skips the inflation work.
        if (convertView == null) {
            convertView=new LinearLayout(mContext);

 			AbsListView.LayoutParams mainLinearLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
 			convertView.setLayoutParams(mainLinearLayoutParams);
 			((LinearLayout)convertView).setOrientation(LinearLayout.VERTICAL);
 			((LinearLayout)convertView).setPadding(10,5,5,5);
 			
 			TextView tCatalog=new TextView(mContext);
            // Hidden at creation, but visibility is still set on every bind, because a recycled
            // row may last have shown a group's first item.
            tCatalog.setVisibility(View.GONE);
 			tCatalog.setTypeface(Typeface.DEFAULT_BOLD);

            LinearLayout.LayoutParams tCatalogLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tCatalogLayoutParams.gravity= Gravity.CENTER_VERTICAL|Gravity.LEFT;
 			((LinearLayout)convertView).addView(tCatalog,tCatalogLayoutParams);

 			LinearLayout _LinearLayout=new LinearLayout(mContext);

 			LinearLayout.LayoutParams contentLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
 			_LinearLayout.setLayoutParams(contentLinearLayoutParams);
 			((LinearLayout)_LinearLayout).setOrientation(LinearLayout.VERTICAL);
 			_LinearLayout.setPadding(5,2,2,2);
 	        TextView tName=new TextView(mContext);
 	        _LinearLayout.addView( tName);
 	        ((LinearLayout)convertView).addView(_LinearLayout);
 			
 			viewHolder = new ViewHolder();
 			viewHolder.tvCatalog=tCatalog;
 			viewHolder.tvName =tName;
 			convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Styling is reapplied on each call so that setter changes reach recycled rows after
        // notifyDataSetChanged.
        viewHolder.tvCatalog.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
        viewHolder.tvCatalog.setTextColor(textColor);
        
        // For example, a group of three items gives three rows, and only the row parsed with j ==
        // 0 shows the group's indexvalue as its heading.
        if(itemData.isBfirst()){
        	viewHolder.tvCatalog.setText(itemData.getIndexName());
        	viewHolder.tvCatalog.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.tvCatalog.setVisibility(View.GONE);
        }
        
		viewHolder.tvName.setText(itemData.getValue());
		// For example, a fontSize of 22 gives a 22px heading and a 20px item.
		viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize-2);
		viewHolder.tvName.setTextColor(textColor);

        return convertView;
    }

    static class ViewHolder {
        TextView tvCatalog;
        TextView tvName;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first item whose group equals section, or -1 when no item has it. A group
        // whose indexdata is empty gets no rows. For example, with groups A (2 items), B (0) and C
        // (1), section 2 returns position 2 and section 1 returns -1.
        for (int i = 0; i < mdatas.size(); i++) {
            if (section == mdatas.get(i).getIndexGroup()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
