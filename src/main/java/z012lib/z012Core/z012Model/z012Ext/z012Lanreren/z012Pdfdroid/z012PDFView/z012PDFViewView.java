/*
 * Wraps the Pdfview control and converts between its zero-based page indexes and the one-based
 * numbers the model gives to scripts. The constructor builds the control on the page's activity,
 * and GetRealView returns it as the Android view. Page-change notifications from the control are
 * forwarded to the model's OnPageChanged.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Lanreren.z012Pdfdroid.z012PDFView;

import android.net.Uri;
import android.view.View;

import org.lanreren.pdfdroid.Pdfview;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012PDFViewView extends z012ViewControl {

	private z012PDFViewModel _model = null;
	protected Pdfview _pdf_control = null;

	public z012PDFViewView(z012ViewBaseModel _model) {
		super(_model);
		// The cast requires the model to be a z012PDFViewModel.
		this._model = (z012PDFViewModel) _model;
		InitializeComponent();
	}

	@Override
	public void ReDrawView() {

		super.ReDrawView();
	}

	private void InitializeComponent() {
		_pdf_control = new Pdfview(this.currentViewModel.currentPage.getCurrentActivity());
		_pdf_control.setOnPageChangedListener(new Pdfview.OnPageChangedListener() {
			@Override
			public void onPageChanged(int pageIndex) {
				System.out.println("pageIndex == > " + pageIndex);
				try {
					_model.OnPageChanged(pageIndex + 1);
				} catch (Exception e) {
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012PDFViewView OnPageChanged \n", e);
				}
			}
		});

	}

	public void openPage(Uri uri) {
		_pdf_control.openPage(uri);
	}

	public int getPageCount() {
		return _pdf_control.getPageCount();
	}

	public int getCrrentPageIndex() {
		// Control index 0 is reported as page 1.
		return _pdf_control.getCrrentPageIndex() + 1;
	}

	public void Jump(int _page) {
		// Takes a zero-based index, unlike the value getCrrentPageIndex returns.
		_pdf_control.Jump(_page);
	}

	public void next() {
		int totalPage = _pdf_control.getPageCount();
		int currentPage = _pdf_control.getCrrentPageIndex();
		currentPage++;
		// With 5 pages and current index 4, the target 5 is clamped back to 4, so next stays on
		// the last page.
		if (currentPage > totalPage - 1) {
			currentPage = totalPage - 1;
		}

		Jump(currentPage);
	}

	public void prev() {
		int currentPage = _pdf_control.getCrrentPageIndex();
		currentPage--;
		// On the first page, index 0 becomes -1 and is clamped back to 0.
		if (currentPage < 0) {
			currentPage = 0;
		}

		Jump(currentPage);
	}

	public void onDestroy() {
		_pdf_control.onDestroy();
	}

	@Override
	public View GetRealView() {
		return this._pdf_control;
	}
}
