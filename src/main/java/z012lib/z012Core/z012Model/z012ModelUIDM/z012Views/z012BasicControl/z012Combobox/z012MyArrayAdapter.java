/*
 * Adapts a list of z012JsonValue items for a combobox, showing the "text" entry of each item's
 * node in both the closed spinner view and the dropdown rows. Each bind copies the current color,
 * size and style fields of the owning z012ComboboxView onto the row's TextView. setText re-applies
 * those fields to the last bound closed view and then asks the list to rebind, so a style change
 * reaches every row.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Combobox;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonValue;

public class z012MyArrayAdapter extends ArrayAdapter<z012JsonValue> {

    private Context mContext;
  private   List<z012JsonValue> data;
    private z012ComboboxView view;
    /**
     * Last TextView bound by getView, which setText restyles; getDropDownView uses its own local
     * variable, so dropdown rows never land here.
     */
    private TextView tv ;
    public z012MyArrayAdapter(Context context, List<z012JsonValue> data,z012ComboboxView view) {
        super(context, android.R.layout.simple_spinner_item, data);
        mContext = context;
        this.data = data;
        this.view = view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The dropdown layout is looked up by name at runtime and must contain a TextView
            // tagged "drop_down_item_tv".
            int _id = mContext.getResources().getIdentifier("z012_drop_down_item", "layout", mContext.getPackageName());
            convertView = inflater.inflate(_id, parent, false);
            }
        // Any binding failure, such as a missing TextView, is printed, and the row is returned as
        // far as it got.
        try {
            String text="";

            // An item without a "text" entry shows the empty default.
            text = data.get(position).GetNode().GetOneText("text","");
            TextView tv = (TextView) convertView.findViewWithTag("drop_down_item_tv");
            tv.setText(text);
            setTextColor(view.color,tv);
            setTextSize(view.size,tv);
            setTextStyle(view.style,tv);
            // Marquee ellipsizing with a single line keeps long entries on one line instead of
            // wrapping.
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The platform's simple_spinner_item layout exposes its TextView as
            // android.R.id.text1.
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        try {
            String text="";
            text = data.get(position).GetNode().GetOneText("text","");
            tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(text);

            setTextColor(view.color,tv);
            setTextSize(view.size,tv);
            setTextStyle(view.style,tv);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Restyles the last closed view at once; notifyDataSetChanged then makes getView and
     * getDropDownView re-run with the new values.
     */
    public void setText(){
        if (tv != null) {
            setTextColor(view.color,tv);
            setTextSize(view.size,tv);
            setTextStyle(view.style,tv);
        }
        notifyDataSetChanged();
    }

    public void setTextSize(final int size,TextView tv) {
                // The size is applied as raw pixels, not scaled sp.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextStyle(String _newValue,TextView tv) {

        if (_newValue.equals("underline")) {
            // setFlags with only UNDERLINE_TEXT_FLAG replaces every other paint flag rather than
            // adding to them.
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.postInvalidate();
        } else {
            int flag = tv.getPaint().getFlags();
            // Clears just the underline bit and keeps the other paint flags.
            tv.getPaint().setFlags(flag &~ Paint.UNDERLINE_TEXT_FLAG);
            if (_newValue.equals("bold")) {
                Typeface typeface = Typeface.create(_newValue, Typeface.BOLD);
                tv.setTypeface(typeface);

            }else if (_newValue.equals("italic")){

                // Italic is drawn in the monospace family.
                tv.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
            }
            else{
                // Any other style value is passed to Typeface.create as a font family name.
                Typeface typeface = Typeface.create(_newValue,Typeface.NORMAL);
                tv.setTypeface(typeface);
            }
        }
    }
    public void setTextColor(final int _newValue,TextView tv) {
                    tv.setTextColor(_newValue);
    }
}
