/*
 * Builds one horizontal list row: a square thumbnail area, a bold name label that takes the spare
 * width, a square count label and a small tail image. Clicking the row or the tail image reads the
 * row's tag and, when one is set, passes it to the current content frame's InvokeTouchEvent. A
 * touch listener and a shared focus listener paint the row blue while pressed or focused, and
 * white otherwise.
 */
package com.z012.single.z012v3.UIView.ArrayView.List;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageObject;

public class ArrayViewControl_List_Item extends LinearLayout {

	/**
	 * Sets the row height and the side of the square areas. For example, a browser width of 1080
	 * gives 1080 / 11 = 98 by integer division, then 98 * 3 / 2 = 147.
	 */
	private int DefaultHeight = SysEnvironment.Instance().BrowserWidth / 11 * 3 / 2;

	// Control
	private ImageView pictureBox_tail;

	// control
	private LinearLayout panel_View;
	private TextView label_text;
	private TextView label_count;

	// method
	public ArrayViewControl_List_Item() {
		super(ExternalCommandMgr.Instance().getMainActivity());
		// Must run before the setText calls below, which need the labels it creates.
		InitializeComponent();

		this.setBackgroundColor(Color.WHITE);

		this.label_count.setText("");
		this.label_text.setText("");

		this.pictureBox_tail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIMessageObject _bottomButtonModel = (UIMessageObject) ArrayViewControl_List_Item.this
						.getTag();
				// Rows with no tag ignore clicks.
				if (_bottomButtonModel != null) {
					UIViewMgr
							.Instance()
							.CurrentAppContentViewFrame
							.InvokeTouchEvent(_bottomButtonModel);
				}
			}
		});

		// Installs the press and focus colouring on the row itself; the tail image does not get
		// it.
		setButtonFocusChanged(this);

		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				UIMessageObject _bottomButtonModel = (UIMessageObject) ArrayViewControl_List_Item.this
						.getTag();
				if (_bottomButtonModel != null) {
					UIViewMgr
							.Instance()
							.CurrentAppContentViewFrame
							.InvokeTouchEvent(_bottomButtonModel);
				}
			}
		});
	}

	private void InitializeComponent() {

		// this
		this.setLayoutParams(new LinearLayout.LayoutParams(-1, DefaultHeight,
				0));

		// panel_View
		panel_View = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
		this.addView(this.panel_View, new LinearLayout.LayoutParams(
				DefaultHeight, DefaultHeight, 0));

		// label_text
		label_text = new TextView(ExternalCommandMgr.Instance().getMainActivity());
		LinearLayout.LayoutParams text_Pa = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		text_Pa.gravity = Gravity.CENTER;
		text_Pa.setMargins(20, 0, 0, 0);
		label_text.setLayoutParams(text_Pa);
		label_text.setTextColor(Color.BLACK);
		// 设置加粗
		label_text.getPaint().setFakeBoldText(true);
		addView(label_text);

		label_count = new TextView(ExternalCommandMgr.Instance().getMainActivity());
		this.addView(label_count, new LinearLayout.LayoutParams(DefaultHeight,
				DefaultHeight, 0));

		pictureBox_tail = new ImageView(ExternalCommandMgr.Instance().getMainActivity());
		LinearLayout.LayoutParams picture_pa = new LinearLayout.LayoutParams(32,
				32, 0);
		picture_pa.gravity = Gravity.CENTER;
		picture_pa.setMargins(0, 0, 20, 0);
		pictureBox_tail.setLayoutParams(picture_pa);
		this.addView(pictureBox_tail);
	}

	public Drawable getViewControl() {
		return panel_View.getChildCount() <= 0 ? null
				: ((ImageView) panel_View.getChildAt(0)).getDrawable();
	}

	public void setViewControl(Drawable value) {
		// A null drawable leaves the area empty. Each non-null call adds another image rather than
		// replacing the first.
		if (value != null) {
			ImageView imageView = new ImageView(ExternalCommandMgr.Instance().getMainActivity());
			imageView.setBackgroundDrawable(value);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					  -1, -1);
			imageParams.setMargins(15, 5, 0, 5);
			panel_View.addView(imageView,imageParams);
		}
	}

	public String getViewText() {
		return label_text.getText().toString();
	}

	public void setViewText(String value) {
		label_text.setText(value);
	}

	public String getViewCount() {
		return label_count.getText().toString();
	}

	public void setViewCount(String value) {
		label_count.setText(value);
	}

	/**
	 * Static and stateless, so one instance serves every row.
	 */
	public static final OnFocusChangeListener buttonOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.setBackgroundColor(Color.BLUE);
			} else {
				v.setBackgroundColor(Color.WHITE);
			}
		}

	};

	class touchActionListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(Color.BLUE);
			} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
				// restore the background once the touch ends
				if (event.getAction() == 255) {
					v.setBackgroundColor(Color.WHITE);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundColor(Color.WHITE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.WHITE);
				}
			}
			// Returning false leaves the event unconsumed, so the row's normal click handling
			// still runs after the colour change.
			return false;
		}

	}

	public void setButtonFocusChanged(View inView) {
		inView.setOnTouchListener(new touchActionListener());
		inView.setOnFocusChangeListener(buttonOnFocusChangeListener);
	}

}
