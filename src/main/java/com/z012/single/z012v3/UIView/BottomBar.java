/*
 * Draws a horizontal black strip with one tappable item per button in a BottomBarModel, each item
 * an equal share of the display width. bottomMap links each item view to the message object
 * holding its attributes, and later calls to SetBottomButtonModel merge new values into that
 * stored object. A tap resets every item's image, shows the tapped item's selected image, then
 * InvokeTouchEventForBottomBar either runs a script or shows a page. For ShowNext pages,
 * cachedButton keeps one view per resolved URL so returning to it reuses the view and restores its
 * saved frame status.
 */
package com.z012.single.z012v3.UIView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowIn;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowNext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageObject;

public class BottomBar extends LinearLayout {

	private AppFrameView appFrameView;

	public BottomBar(Context context) {
		super(context);

		// DefaultHeight is already set here because field initializers run after super() and
		// before the rest of the constructor body.
		LinearLayout.LayoutParams bottomParas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DefaultHeight);
		bottomParas.gravity = Gravity.BOTTOM;
		this.setLayoutParams(bottomParas);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Must be called before any item with a name is configured, because setAddName reads
	 * appFrameView.real_width.
	 */
	public void SetAppFrameView(AppFrameView _appFrameView) {
		appFrameView = _appFrameView;
	}

	public void setBottomBarVisible(boolean _visible) {
		if (_visible) {
			this.setVisibility(LinearLayout.VISIBLE);
		} else {
			this.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Indexes follow the order of buttons in the last model applied; out-of-range indexes give
	 * null instead of throwing.
	 */
	public BottomBarItem GetBottomButton(int _index) {
		if (_index < 0 || _index >= allButtomButtons.size()) {
			return null;
		} else {
			return allButtomButtons.get(_index);
		}
	}

	/**
	 * Only the item list and child views are cleared; entries in bottomMap and cachedButton are
	 * kept.
	 */
	public void ResetBottomBar() {
		allButtomButtons.clear();
		this.removeAllViews();
		setBottomBarVisible(false);
	}

	public void SetBottomBarModel(BottomBarModel _bottomBarModel) {
		ResetBottomBar();

		this.removeAllViews();
		allButtomButtons.clear();
		Display display = ExternalCommandMgr.Instance().getMainActivity().getWindowManager().getDefaultDisplay();

		// Every item gets an equal share of the display width, e.g. 720 px / 4 buttons = 180 px.
		// A model with no buttons (e.g. BottomBar="") leaves the bar empty and hidden.
		if (_bottomBarModel.BottomButtons.size() <= 0) {
			return;
		}
		// width must be set before NewBottomButton runs, since each item's initGUI reads it for
		// its own layout size.
		width = display.getWidth() / _bottomBarModel.BottomButtons.size();

		// Each item is new, so SetBottomButtonModel finds no stored model and stores the button
		// item itself in bottomMap.
		for (int i = 0; i <= _bottomBarModel.BottomButtons.size() - 1; i++) {
			BottomButtonItem _bottomButton = _bottomBarModel.BottomButtons.get(i);
			BottomBarItem _button = NewBottomButton();
			SetBottomButtonModel(_bottomButton, _button);
			this.addView(_button);
			allButtomButtons.add(_button);
		}
		this.setBottomBarVisible(true);
	}

	/**
	 * Clears the selection marker on every item and, for items that have a SelectedImage, reloads
	 * their normal Image. Items without a SelectedImage keep whatever background they have, and a
	 * failed load is logged and leaves the background unchanged.
	 */
	private void RefreshBottomButtonsImage() {
		for (int i = 0; i < allButtomButtons.size(); i++) {
			BottomBarItem _button = allButtomButtons.get(i);
			_button.setSelectBottom(false);

			UIMessageObject _bottomButtonModel = (UIMessageObject) bottomMap.get(_button);
			String _selectedImageUrl = _bottomButtonModel.GetValue("SelectedImage");
			if (_selectedImageUrl != null) {
				String _imageUrl = _bottomButtonModel.GetValue("Image");
				if (_imageUrl != null) {
					byte[] _imageData = null;

					try {
						_imageData = SysEnvironment.Instance().getCurrentApp().getWebFileMgr().GetFileBinary(_imageUrl);
					} catch (Exception e) {
						MyLog.Instance().WriteErrorLog(e);
					}
					if (_imageData != null) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(_imageData, 0, _imageData.length);
						BitmapDrawable drawable = new BitmapDrawable(bitmap);

						_button.setImage(drawable);
					}
				}
			}
		}
	}

	private BottomBarItem NewBottomButton() {
		final BottomBarItem _button = new BottomBarItem();
		// The same listener is set on the item, its icon button and its label, so the clicked view
		// is either the item or a direct child of it.
		final View.OnClickListener selectListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomBarItem parent = null;
				if (v instanceof BottomBarItem) {
					parent = (BottomBarItem) v;
				} else if (v.getParent() instanceof BottomBarItem) {
					parent = (BottomBarItem) v.getParent();
				}

				// A click from any other view leaves parent null; HashMap returns null for that
				// key, so the click does nothing.
				UIMessageObject _bottomButtonModel = (UIMessageObject) bottomMap.get(parent);
				if (_bottomButtonModel != null) {

					// All items are reset first so only the tapped item ends up showing its
					// selected image and marker.
					RefreshBottomButtonsImage();

					String _selectedImageUrl = _bottomButtonModel.GetValue("SelectedImage");
					if (_selectedImageUrl != null) {
						byte[] _imageData = null;
						try {
							_imageData = SysEnvironment.Instance().getCurrentApp().getWebFileMgr().GetFileBinary(_selectedImageUrl);

						} catch (Exception e) {
							MyLog.Instance().WriteErrorLog(e);
						}
						if (_imageData != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(_imageData, 0, _imageData.length);
							BitmapDrawable drawable = new BitmapDrawable(bitmap);

							parent.setImage(drawable);
						}
					}

					InvokeTouchEventForBottomBar(_bottomButtonModel, _button);

					// Only named items get the underline marker; image-only items keep it hidden.
					String _name = _bottomButtonModel.GetValue("Name");
					if (_name != null && _name.length() > 0) {
						parent.setSelectBottom(true);
					}
				}
			}

		};

		_button.setListener(selectListener);

		return _button;
	}

	/**
	 * Returns false when the event is null or has neither JavascriptMethod nor TargetUrl;
	 * JavascriptMethod wins when both are set.
	 */
	public boolean InvokeTouchEventForBottomBar(UIMessageObject _touchEvent, final BottomBarItem _button) {
		if (_touchEvent == null) {
			return false;
		}
		boolean _result = false;
		UIMessageObject _oldBottomButton = (UIMessageObject) bottomMap.get(_button);

		String _javascript;

		_javascript = _touchEvent.GetValue("JavascriptMethod");

		String _targtUrl = _touchEvent.GetValue("TargetUrl");

		if (_javascript != null && _javascript.length() > 0) {
			// invoke js
			ExternalService.Instance().AppMainView.InvokeScript(_javascript);
			UIViewMgr.Instance().CurrentAppContentViewFrame.SetFrameModel(_touchEvent);
			_result = true;
		} else if (_targtUrl != null && _targtUrl.length() > 0) {
			// change content view

			String _viewType = _touchEvent.GetValue("ViewType");

			String _showType = _touchEvent.GetValue("ShowType");
			if (_showType != null && _showType.equals("ShowNext")) {
				String _url = "";
				try {
					_url = SysEnvironment.Instance().getCurrentApp().GetLocalFullUrl(_targtUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				UIViewControlBase _view;
				UIMessageObject _oldFrameStatus = null;
				// A cached view is reused only when switching away from a different page. Example:
				// tap A, tap B, tap A reuses A's view; tapping A while A is current builds a new
				// view and disposes the old one.
				if (cachedButton.containsKey(_url) && !_url.equals(currentUrl)) {

					_view = cachedButton.get(_url).CachedView;

					_oldFrameStatus = cachedButton.get(_url).CachedStatus;

					// 判断topBar是否改变
					String _oldTopBar = cachedButton.get(_url).TopBar;
					// Keeps the cached TopBar and the saved frame status in step with the button's
					// current TopBar value.
					String _topBar = _oldBottomButton.GetValue("TopBar");

					if (_oldTopBar == null) {
						if (_topBar != null) {
							cachedButton.get(_url).TopBar = _topBar;
							_oldFrameStatus.SetValue("TopBar", _topBar);
						}
					} else if (!_oldTopBar.equals(_topBar)) {
						cachedButton.get(_url).TopBar = _topBar;
						_oldFrameStatus.SetValue("TopBar", _topBar);
					}
				} else {
					UIViewControlBase _oldView = null;
					if (cachedButton.containsKey(_url)) {
						_oldView = cachedButton.get(_url).CachedView;
					}
					_view = UIViewMgr.Instance().NewOneView(_url, _viewType);
					if (_url != null) {
						((UIViewControlBase) _view).setCurrentUrl(_url);
					}
					if (!cachedButton.containsKey(_url)) {
						cachedButton.put(_url, new BottomBarStatus());
					}

					cachedButton.get(_url).TopBar = _oldBottomButton.GetValue("TopBar");
					cachedButton.get(_url).CachedView = _view;
					// The status is captured before ShowNextView runs, so it reflects the frame as
					// it was before this page is shown.
					cachedButton.get(_url).CachedStatus = UIViewMgr.Instance().CurrentAppContentViewFrame.GetCurrentFrameStatus();

					if (_oldView != null) {
						_oldView.DisposeView();
					}
				}

				currentUrl = _url;

				// Saved status is restored only on a cache hit; a freshly built view starts with
				// the current frame model.
				if (_oldFrameStatus != null) {
					UIViewMgr.Instance().CurrentAppContentViewFrame.SetFrameModel(_oldFrameStatus);
				}

				PageShowNext.ShowNextView(_touchEvent, _view);
			} else {
				// Other show types resolve the URL and show the page on every tap, with no
				// caching.
				try {
					PageShowIn.ShowInAction(_touchEvent, SysEnvironment.Instance().getCurrentApp().GetLocalFullUrl(_targtUrl), _viewType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// True is returned even if URL resolution failed, since a target was present.
			_result = true;
		}

		return _result;
	}

	/**
	 * Applies the button's attributes to the item. If the item already has a stored model, each
	 * non-null attribute is copied into it; otherwise the given object becomes the stored model.
	 */
	public void SetBottomButtonModel(UIMessageObject _bottomButton, BottomBarItem _button) {
		UIMessageObject _oldBottomButton = (UIMessageObject) bottomMap.get(_button);

		String _imageUrl = _bottomButton.GetValue("Image");
		if (_imageUrl != null) {
			// An empty Image clears the background; a failed load leaves the old one.
			if (_imageUrl.length() <= 0) {
				// 图片为空
				_button.setImage(null);
			} else {
				byte[] _imageData = null;
				try {
					_imageData = SysEnvironment.Instance().getCurrentApp().getWebFileMgr().GetFileBinary(_bottomButton.GetValue("Image"));
				} catch (Exception e) {
					MyLog.Instance().WriteErrorLog(e);
				}

				if (_imageData != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(_imageData, 0, _imageData.length);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);

					_button.setImage(drawable);
				}
			}

			if (_oldBottomButton != null) {
				_oldBottomButton.SetValue("Image", _imageUrl);
			}
		}

		String _selectedImageUrl = _bottomButton.GetValue("SelectedImage");
		if (_selectedImageUrl != null && _oldBottomButton != null) {
			_oldBottomButton.SetValue("SelectedImage", _selectedImageUrl);
		}

		// Named items show a label with a small icon; image-only items fill the cell and hide
		// label and marker. With neither, the layout is left unchanged.
		String _name = _bottomButton.GetValue("Name");
		if (_name != null && _name.length() > 0) {
			_button.setText(_name);
			if (_oldBottomButton != null) {
				_oldBottomButton.SetValue("Name", _name);
			}
			_button.setAddName(true);

		} else if (_bottomButton.GetValue("Image") != null && _bottomButton.GetValue("Image").length() > 0) {
			_button.setAddName(false);
		}

		String _javascriptMethod = _bottomButton.GetValue("JavascriptMethod");
		if (_javascriptMethod != null && _oldBottomButton != null) {
			_oldBottomButton.SetValue("JavascriptMethod", _javascriptMethod);
		}

		String _targetUrl = _bottomButton.GetValue("TargetUrl");
		if (_targetUrl != null && _oldBottomButton != null) {
			_oldBottomButton.SetValue("TargetUrl", _targetUrl);
		}

		String _viewType = _bottomButton.GetValue("ViewType");
		if (_viewType != null && _oldBottomButton != null) {
			_oldBottomButton.SetValue("ViewType", _viewType);
		}

		String _showType = _bottomButton.GetValue("ShowType");
		if (_showType != null && _oldBottomButton != null) {
			_oldBottomButton.SetValue("ShowType", _showType);
		}

		// 设置默认选中
		String _selected = _bottomButton.GetValue("Selected");
		// During SetBottomBarModel this item is not in allButtomButtons yet, so the refresh
		// touches only earlier items; the selected image itself is not loaded here.
		if (_selected != null && "true".equals(_selected)) {
			RefreshBottomButtonsImage();

			if (_name != null && _name.length() > 0) {
				_button.setSelectBottom(true);
			}
		}

		String _topBar = _bottomButton.GetValue("TopBar");
		if (_topBar != null && _oldBottomButton != null) {
			_oldBottomButton.SetValue("TopBar", _topBar);
		}

		if (_oldBottomButton == null) {
			bottomMap.put(_button, _bottomButton);
		}else{
			bottomMap.put(_button, _oldBottomButton);
		}
	}

	/**
	 * Order matches the model's button order.
	 */
	public List<BottomBarItem> allButtomButtons = new ArrayList<BottomBar.BottomBarItem>();

	/**
	 * Example: a browser width of 330 and density 2 give 330 / 11 * 2 = 60 px.
	 */
	private int DefaultHeight = (int) (SysEnvironment.Instance().BrowserWidth / 11 * AppFrameView.Density);
	public HashMap<BottomBarItem, Object> bottomMap = new HashMap<BottomBar.BottomBarItem, Object>();
	private int width;
	/**
	 * Keyed by the resolved local URL of ShowNext targets.
	 */
	private HashMap<String, BottomBarStatus> cachedButton = new HashMap<String, BottomBarStatus>();
	private String currentUrl = "";;

	// this button are in the bottombar
	public class BottomBarItem extends LinearLayout {

		public BottomBarItem() {
			super(ExternalCommandMgr.Instance().getMainActivity());
			initGUI();

		}

		public Button getButton() {
			return currentButton;
		}

		private Button currentButton;
		private TextView currentTextView;
		private Button _selectButton;

		public void setSelectBottom(boolean isSelect) {
			if (isSelect) {
				_selectButton.setVisibility(VISIBLE);
			} else {
				_selectButton.setVisibility(GONE);
			}
			this.invalidate();
		}

		/**
		 * Passing null removes the background image.
		 */
		public void setImage(BitmapDrawable _image) {
			currentButton.setBackgroundDrawable(_image);
		}

		/**
		 * Registering on the container and label too lets taps anywhere in the cell trigger the
		 * same action.
		 */
		public void setListener(OnClickListener _listener) {
			currentButton.setOnClickListener(_listener);
			setClickable(true);
			setOnClickListener(_listener);
			currentTextView.setOnClickListener(_listener);
		}

		public void setText(String _text) {
			currentTextView.setText(_text);
		}

		public void setAddName(boolean _isAddName) {
			if (_isAddName) {
				// Example: a real_width of 1080 gives a 1080 / 27 = 40 px square icon.
				currentButton.setLayoutParams(new LayoutParams((int) appFrameView.real_width / 27, (int) appFrameView.real_width / 27));
				currentTextView.setVisibility(VISIBLE);
			} else {
				currentButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 16));
				currentTextView.setVisibility(GONE);
				_selectButton.setVisibility(GONE);
			}
		}

		/**
		 * Children are added as icon, label, marker; the marker is a 44 by 2 cyan strip, hidden
		 * until the item is selected.
		 */
		private void initGUI() {
			currentButton = new Button(ExternalCommandMgr.Instance().getMainActivity());
			this.setLayoutParams(new LayoutParams(width, DefaultHeight));
			currentButton.setLayoutParams(new LayoutParams(30, 30));
			currentTextView = new TextView(ExternalCommandMgr.Instance().getMainActivity());
			currentTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.CENTER);

			_selectButton = new Button(ExternalCommandMgr.Instance().getMainActivity());

			_selectButton.setBackgroundColor(Color.CYAN);
			LinearLayout.LayoutParams bottomParas = new LinearLayout.LayoutParams(44, 2);
			bottomParas.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			_selectButton.setLayoutParams(bottomParas);
			_selectButton.setVisibility(GONE);

			this.addView(currentButton);
			this.addView(currentTextView);
			this.addView(_selectButton);
		}
	}
}
