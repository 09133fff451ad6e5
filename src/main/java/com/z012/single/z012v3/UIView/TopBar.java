/*
 * Builds and drives a title bar made of a centered title label and up to four buttons, two in a
 * left container and two in a right container. The constructor only lays out the title and creates
 * the two containers. SetAppFrameView must then be called to route every button's clicks to the
 * frame view, size and place the buttons, and attach both containers. SetTopBarModel clears
 * everything through ResetTopBar and then applies the title text, font and color and each button's
 * settings from a TopBarModel. Each button keeps its settings object in its view tag, so later
 * partial updates through SetTopButtonModel can be merged into it.
 */
package com.z012.single.z012v3.UIView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageObject;

public class TopBar extends RelativeLayout {
	/**
	 * The buttons and the title are built against the main activity from ExternalCommandMgr, not
	 * the context passed to the constructor; GetTopButton exposes the buttons by index.
	 */
	private TopButtonExtender button_left1 = new TopButtonExtender(ExternalCommandMgr
			.Instance().getMainActivity());
	private TopButtonExtender button_left2 = new TopButtonExtender(ExternalCommandMgr
			.Instance().getMainActivity());
	private TopButtonExtender button_right1 = new TopButtonExtender(ExternalCommandMgr
			.Instance().getMainActivity());
	private TopButtonExtender button_right2 = new TopButtonExtender(ExternalCommandMgr
			.Instance().getMainActivity());

	private TextView label_title = new TextView(ExternalCommandMgr
			.Instance().getMainActivity());
	/**
	 * Hold the left and right button pairs; created in the constructor but attached to the bar
	 * only in SetAppFrameView.
	 */
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;

	/**
	 * Receives clicks from all four buttons and supplies real_width for button sizing; null until
	 * SetAppFrameView runs.
	 */
	private AppFrameView appFrameView;

	public TopBar(Context context) {
		super(context);

		RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The title is centered in the whole bar on its own, independent of the two button
		// containers, so long titles can run under the buttons.
		layoutParams_title.addRule(RelativeLayout.CENTER_IN_PARENT);
		label_title.setLayoutParams(layoutParams_title);
		label_title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		label_title.setTextColor(Color.WHITE);
		label_title.setTextSize(20);

		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(label_title);

		leftLayout = new RelativeLayout(ExternalCommandMgr
				.Instance().getMainActivity());
		rightLayout = new RelativeLayout(ExternalCommandMgr
				.Instance().getMainActivity());

		// Each container is pinned to its side of the bar and fills its height; its width follows
		// the buttons added later.
		RelativeLayout.LayoutParams layoutParams_left = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams_left.leftMargin = 5;

		RelativeLayout.LayoutParams layoutParams_right = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams_right.rightMargin = 5;

		leftLayout.setLayoutParams(layoutParams_left);
		rightLayout.setLayoutParams(layoutParams_right);
	}
	
	/**
	 * Maps 0 to the first left button, 1 to the second left button, 2 to the second right button
	 * and 3 to the first right button; any other index returns null.
	 */
	public TopButtonExtender GetTopButton(int _index){
		if (_index == 0)
			return button_left1;
		else if (_index == 1)
			return button_left2;
		else if (_index == 2)
			return button_right2;
		else if (_index == 3)
			return button_right1;
		return null;
	}

	/**
	 * Must run once after construction: it adds the buttons and containers as children, and a
	 * second call would add views that already have a parent, which Android rejects.
	 */
	public void SetAppFrameView(AppFrameView _appFrameView) {
		appFrameView = _appFrameView;
		// appFrameView is assigned first because InitTopButton reads the field to set each
		// button's click listener.
		InitTopButton(button_left1);
		InitTopButton(button_left2);
		InitTopButton(button_right1);
		InitTopButton(button_right2);
		
		// Button width scales with the frame width against a 480-wide reference, e.g. real_width
		// 1080 gives 1080 * 55 / 480 = 123.75, truncated to 123 pixels.
		int defaultWidth = (int) (appFrameView.real_width * 55.0F / 480.0F);

		RelativeLayout.LayoutParams layoutParams_left1 = new RelativeLayout.LayoutParams(
				defaultWidth, LayoutParams.MATCH_PARENT);
		layoutParams_left1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams_left1.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		layoutParams_left1.topMargin = 10;
		layoutParams_left1.bottomMargin = 10;
		layoutParams_left1.leftMargin = 4;

		// Id 1 is the anchor that the second left button's RIGHT_OF rule refers to, so the left
		// pair reads left1, left2 from left to right.
		button_left1.setId(1);
		leftLayout.addView(button_left1, layoutParams_left1);

		RelativeLayout.LayoutParams layoutParams_left2 = new RelativeLayout.LayoutParams(
				defaultWidth, LayoutParams.MATCH_PARENT);
		layoutParams_left2.addRule(RelativeLayout.RIGHT_OF, 1);
		layoutParams_left2.leftMargin = 4;
		layoutParams_left2.topMargin = 10;
		layoutParams_left2.bottomMargin = 10;

		layoutParams_left2.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);

		leftLayout.addView(button_left2, layoutParams_left2);

		// Id 4 is the anchor for the first right button's LEFT_OF rule; with the second right
		// button pinned to the right edge, the right pair reads right1, right2 from left to right.
		button_right2.setId(4);

		RelativeLayout.LayoutParams layoutParams_right1 = new RelativeLayout.LayoutParams(
				defaultWidth, LayoutParams.MATCH_PARENT);
		layoutParams_right1.addRule(RelativeLayout.LEFT_OF, 4);
		layoutParams_right1.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);

		layoutParams_right1.topMargin = 10;
		layoutParams_right1.bottomMargin = 10;
		layoutParams_right1.rightMargin = 4;

		rightLayout.addView(button_right1, layoutParams_right1);

		RelativeLayout.LayoutParams layoutParams_right2 = new RelativeLayout.LayoutParams(
				defaultWidth, LayoutParams.MATCH_PARENT);
		layoutParams_right2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams_right2.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);

		layoutParams_right2.topMargin = 10;
		layoutParams_right2.bottomMargin = 10;

		layoutParams_right2.rightMargin = 4;

		rightLayout.addView(button_right2, layoutParams_right2);

		// The containers are added after the title, so where they overlap they are drawn on top of
		// it.
		this.addView(leftLayout);
		this.addView(rightLayout);
	}

	public void setTitle(String _title) {
		label_title.setText(_title);
	}

	/**
	 * Every button shares the frame view as its click listener, so the frame view must tell the
	 * buttons apart itself.
	 */
	private void InitTopButton(TopButtonExtender _button) {
		_button.setButtonFocusChanged(_button);
		_button.setOnClickListener(appFrameView);
	}

	/**
	 * Shows the first left button as a text-only button with a back label, without changing its
	 * tag or the other buttons.
	 */
	public void InitShowInStatus() {
		button_left1.init("TextOnly", null);
		button_left1.setText("返回");
		button_left1.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing the tag matters: the next SetTopButtonModel then stores the incoming model as the
	 * tag instead of merging into an old one.
	 */
	private void ResetTopBarButton(TopButtonExtender _button) {
		_button.setVisibility(View.GONE);
		_button.setBackgroundDrawable(null);
		_button.setText("");
		_button.setTag(null);
	}

	/**
	 * Leaves the background unchanged when UIViewMgr has no default color.
	 */
	public void upadteTopBarBackgroundColor() {
		if (UIViewMgr.Instance().DefaultTopBarBackgroundColor != null) {
			this.setBackgroundColor(Color.argb(
					UIViewMgr.Instance().DefaultTopBarBackgroundColor.ColorAlpha,
					UIViewMgr.Instance().DefaultTopBarBackgroundColor.ColorRed,
					UIViewMgr.Instance().DefaultTopBarBackgroundColor.ColorGreen,
					UIViewMgr.Instance().DefaultTopBarBackgroundColor.ColorBlue));
		}
	}

	public void setTopBarVisible(boolean _visible) {
		if (_visible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.GONE);
	}


	/**
	 * Empties the title, hides and clears all four buttons and makes the bar visible; title font
	 * and color are not reset here.
	 */
	public void ResetTopBar() {
		setTitle("");

		ResetTopBarButton(button_left1);
		ResetTopBarButton(button_left2);
		ResetTopBarButton(button_right1);
		ResetTopBarButton(button_right2);
		
		setTopBarVisible(true);
	}
	
	/**
	 * Because ResetTopBar runs first, each button's tag is null here, so every button model passed
	 * in becomes that button's stored model.
	 */
	public void SetTopBarModel(TopBarModel _topBarModel) {
		ResetTopBar();
		
		if (_topBarModel.TitleName.length() > 0)
			setTitle(_topBarModel.TitleName);

		// 如果设置了字体和字号，则应用到标题
		if (_topBarModel.TitleFont != null
				&& _topBarModel.TitleFontSize != null
				&& _topBarModel.TitleFont.length() > 0
				&& _topBarModel.TitleFontSize.length() > 0) {
			// A font size is applied only together with a non-empty font name; an unparsable size
			// falls back to the label's current text size.
			float fontSize;
			try {
				fontSize = Float.parseFloat(_topBarModel.TitleFontSize.trim());
			} catch (Exception err) {
				fontSize = label_title.getTextSize();
			}

			Typeface font = Typeface.create(_topBarModel.TitleFont, Typeface.NORMAL);
			label_title.setTypeface(font);
			label_title.setTextSize(fontSize);
		}

		// The color string is "red,green,blue,alpha", e.g. "255,0,0,128" gives Color.argb(128,
		// 255, 0, 0), a half-transparent red; any count of parts other than four is ignored, and
		// 0xff is the fallback passed to strToInt.
		if (_topBarModel.TitleColor != null && _topBarModel.TitleColor.length() > 0) {
			String[] colors = _topBarModel.TitleColor.split(",");
			if (colors.length == 4) {
				int _color = Color.argb(
						MyTools.Instance().strToInt(colors[3], 0xff),
						MyTools.Instance().strToInt(colors[0], 0xff),
						MyTools.Instance().strToInt(colors[1], 0xff),
						MyTools.Instance().strToInt(colors[2], 0xff));
				label_title.setTextColor(_color);
			}
		}

		// The model's left and right slots are applied to the matching buttons, in the index order
		// left1, left2, right1, right2.
		SetTopButtonModel(_topBarModel.LeftTopButton1, button_left1);
		SetTopButtonModel(_topBarModel.LeftTopButton2, button_left2);
		SetTopButtonModel(_topBarModel.RightTopButton1, button_right1);
		SetTopButtonModel(_topBarModel.RightTopButton2, button_right2);
		
		setVisibility(View.VISIBLE);
	}	

	/**
	 * Applies only the keys present in _topButtonModel; a missing key leaves that aspect of the
	 * button unchanged. If the button already has a stored model in its tag, each applied value is
	 * also copied into it; otherwise the incoming model becomes the tag at the end.
	 */
	public void SetTopButtonModel(UIMessageObject _topButtonModel,
			TopButtonExtender _button) {
		UIMessageObject _oldTopButtonModel = (UIMessageObject) _button.getTag();

		// Only the exact string "true" shows the button; any other non-null value hides it.
		String _visible = _topButtonModel.GetValue("Visible");
		if (_visible != null) {
			if ("true".equals(_visible)) {
				_button.setVisibility(View.VISIBLE);
			} else {
				_button.setVisibility(View.GONE);
			}
			if (_oldTopButtonModel != null)
				_oldTopButtonModel.SetValue("Visible",
						_topButtonModel.GetValue("Visible"));
		}

		// Without a ButtonStyle the button is treated as text-only, which also makes the Image key
		// below be skipped.
		String _style = _topButtonModel.GetValue("ButtonStyle");
		if (_style == null)
			_style = "TextOnly";

		String _size = _topButtonModel.GetValue("ButtonSize");

		// init runs before the image and text are set, so those are applied on top of the chosen
		// style.
		_button.init(_style, _size);

		// 用以后续按钮刷新
		if (_oldTopButtonModel != null)
			_oldTopButtonModel.SetValue("ButtonStyle", _style);

		if (_oldTopButtonModel != null && _size != null)
			_oldTopButtonModel.SetValue("ButtonSize", _size);

		String _imgUrl = _topButtonModel.GetValue("Image");
		// Images are used only for styles other than TextOnly; an empty Image value removes the
		// background image.
		if (_imgUrl != null && !_style.equals("TextOnly")) {
			if (_imgUrl.length() <= 0) {
				_button.setBackgroundDrawable(null);
			} else {
				byte[] _imageData = null;
				// A failed file read is logged and leaves _imageData null, so the button keeps its
				// previous image.
				try {
					_imageData = SysEnvironment
							.Instance().getCurrentApp().getWebFileMgr().GetFileBinary(_imgUrl);
				} catch (Exception e) {
					MyLog.Instance().WriteErrorLog(e);
				}
				if (_imageData != null) {

					Bitmap bitmap = BitmapFactory.decodeByteArray(_imageData, 0,
							_imageData.length);

					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					_button.setImageBackgroundDrawable(drawable);
				}
			}
			// 用以后续按钮刷新
			if (_oldTopButtonModel != null)
				_oldTopButtonModel.SetValue("Image", _imgUrl);
		}

		String _name = _topButtonModel.GetValue("Name");
		// Names are ignored for the ImageOnly style.
		if (_name != null && !_style.equals("ImageOnly")) {
			_button.setText(_name);
			// 用以后续按钮刷新
			if (_oldTopButtonModel != null)
				_oldTopButtonModel.SetValue("Name",
						_topButtonModel.GetValue("Name"));
		}

		// JavascriptMethod, TargetUrl, ViewType and ShowType are not applied to the button here;
		// they are only kept in the stored model.
		String _javascriptMethod = _topButtonModel
				.GetValue("JavascriptMethod");
		// 用以后续按钮刷新
		if (_javascriptMethod != null && _oldTopButtonModel != null)
			_oldTopButtonModel.SetValue("JavascriptMethod", _javascriptMethod);

		String _targetUrl = _topButtonModel.GetValue("TargetUrl");
		// 用以后续按钮刷新
		if (_targetUrl != null && _oldTopButtonModel != null)
			_oldTopButtonModel.SetValue("TargetUrl", _targetUrl);

		String _viewType = _topButtonModel.GetValue("ViewType");
		// 用以后续按钮刷新
		if (_viewType != null && _oldTopButtonModel != null)
			_oldTopButtonModel.SetValue("ViewType", _viewType);

		String _showType = _topButtonModel.GetValue("ShowType");
		// 用以后续按钮刷新
		if (_showType != null && _oldTopButtonModel != null)
			_oldTopButtonModel.SetValue("ShowType", _showType);

		String _font = _topButtonModel.GetValue("ButtonFont");
		String _fontSize = _topButtonModel.GetValue("ButtonFontSize");
		// 如果设置了字体和字号，则应用到按钮
		if (_font != null && _fontSize != null && _font.length() > 0
				&& _fontSize.length() > 0) {
			float fontSize;
			try {
				fontSize = Float.parseFloat(_fontSize.trim());
			} catch (Exception err) {
				fontSize = _button.getTextSize();
			}

			Typeface font = Typeface.create(_font, Typeface.NORMAL);

			_button.setTypeface(font);
			_button.setTextSize(fontSize);

			// 用以后续按钮刷新
			if (_oldTopButtonModel != null) {
				_oldTopButtonModel.SetValue("ButtonFont", _font);
				_oldTopButtonModel.SetValue("ButtonFontSize", _fontSize);
			}

		}

		// Uses the same "red,green,blue,alpha" format as the title color; a value without four
		// parts is still copied into the stored model even though it is not applied.
		String _backgroundColor = _topButtonModel.GetValue("ButtonBackgroundColor");
		if (_backgroundColor != null && _backgroundColor.length() > 0) {
			String[] colors = _backgroundColor.split(",");
			if (colors.length == 4) {
				int _color = Color.argb(
						MyTools.Instance().strToInt(colors[3], 0xff),
						MyTools.Instance().strToInt(colors[0], 0xff),
						MyTools.Instance().strToInt(colors[1], 0xff),
						MyTools.Instance().strToInt(colors[2], 0xff));

				_button.setBackgroundColor(_color);
			}

			// 用以后续按钮刷新
			if (_oldTopButtonModel != null)
				_oldTopButtonModel.SetValue("ButtonBackgroundColor",
						_backgroundColor);
		}

		// The key is spelled ButtonForgroundColor and must match that spelling in the model; it
		// sets the text color in the same four-part format.
		String _foregroundColor = _topButtonModel.GetValue("ButtonForgroundColor");
		if (_foregroundColor != null && _foregroundColor.length() > 0) {
			String[] colors = _foregroundColor.split(",");
			if (colors.length == 4) {
				int _color = Color.argb(
						MyTools.Instance().strToInt(colors[3], 0xff),
						MyTools.Instance().strToInt(colors[0], 0xff),
						MyTools.Instance().strToInt(colors[1], 0xff),
						MyTools.Instance().strToInt(colors[2], 0xff));

				_button.setTextColor(_color);
			}

			// 用以后续按钮刷新
			if (_oldTopButtonModel != null)
				_oldTopButtonModel.SetValue("ButtonForgroundColor",
						_foregroundColor);
		}

		// 用以后续按钮刷新
		if (_oldTopButtonModel == null)
			_button.setTag(_topButtonModel);
	}
}
