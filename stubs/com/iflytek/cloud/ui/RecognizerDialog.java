// Stand-in for the iFlytek speech SDK: the dictation dialog. There is no speech engine, so the
// dialog shows a text box where the user types what they would say. OK hands the text to the
// listener as recognition results, one result per line, the last one with isLast; closing the
// dialog without text reports a SpeechError.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;
	private boolean answered;

	/**
	 * initListener is never called in this stub, unlike iFlytek's dialog, which reports its engine
	 * init result to that listener.
	 */
	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		final EditText text = new EditText(context);
		Button ok = new Button(context);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (text.getText().toString().trim().length() > 0) {
					answer(text.getText().toString().split("\n"));
				}
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!answered && listener != null) {
					answered = true;
					listener.onError(new SpeechError("没有说话"));
				}
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(ok);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	// 每行一个结果：{"ws":[{"cw":[{"w":行}]}]}
	private void answer(String[] lines) {
		answered = true;
		if (listener == null) {
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			try {
				JSONObject word = new JSONObject().put("w", lines[i]);
				JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
				JSONObject result = new JSONObject().put("ws", new JSONArray().put(ws));
				listener.onResult(new RecognizerResult(result.toString()), i == lines.length - 1);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
