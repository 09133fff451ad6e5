/*
 * Shows a speech-recognition dialog and hands the final text to a z012XunFeiListener. init must be
 * called first. It creates the recognizer and the dialog on the given activity, sets the
 * recognizer's parameters, attaches the dialog listener and shows the dialog. Each result chunk is
 * parsed from JSON into plain text and appended to a shared buffer. On the last chunk the whole
 * text goes to success; errors go to fail with the error description. destroy cancels and releases
 * the recognizer.
 */
package z012lib.z012Core.z012Model.z012Ext.z012XunFei.z012Voice;

import android.app.Activity;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 包装讯飞的语音识别SDK进行操作
 * 输出纯文本
 */
public class z012XunFeiHelper {
    /**
     * Writes a debug line only when initialisation reports code 0; other codes are ignored.
     */
    private InitListener mInitListener;
    private RecognizerDialog iatDialog;
    private SpeechRecognizer mIat ;
    private z012XunFeiHelper.z012XunFeiListener listener;
    public z012XunFeiHelper () {
        this.mInitListener = new InitListener() {
            @Override
            public void onInit(int code) {
                if (code == 0) {
                    z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("xunfei init success");
                }
            }
        };
    }

    public void init(Activity ctx, z012XunFeiHelper.z012XunFeiListener listener) {
        // Stored before the dialog is shown so the dialog listener can reach it.
        this.listener=listener;
        // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(ctx,  mInitListener);
        // 初始化听写Dialog
        iatDialog = new RecognizerDialog(ctx, mInitListener);

        // 设置听写引擎
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "4000");
        mIat.setParameter("vad_eos", "1000");
        mIat.setParameter("asr_ptt", "1");
        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");

        // Attached before show, so the first result already reaches the parser.
        iatDialog.setListener(recognizerDialogListener);
        iatDialog.show();
    }

    private String parseIatResult(String json) throws JSONException{
        // Each ws entry is one word slot and only its first cw candidate's w text is taken. For
        // example, slots whose first candidates are "你" and "好" give "你好". A missing key throws
        // JSONException.
        StringBuffer ret = new StringBuffer();
        JSONTokener tokener = new JSONTokener(json);
        JSONObject joResult = new JSONObject(tokener);
        JSONArray words = joResult.getJSONArray("ws");
        for (int j = 0; j < words.length(); j++) {
            JSONObject wsItem = words.getJSONObject(j);
            JSONArray items = wsItem.getJSONArray("cw");
            JSONObject obj = items.getJSONObject(0);
            ret.append(obj.getString("w"));
        }
        return ret.toString();
    }

    // 一句话已收到的各段结果
    private StringBuffer utterance = new StringBuffer();

    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The chunks of one utterance are joined; success runs once, with the last chunk.
            try {
                //{"sn":1,"ls":false,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"w":"阿萨德","sc":0.0,"g":"nz"}]}]}
                utterance.append(parseIatResult(results.getResultString()));
                if(isLast && listener!=null)
                    listener.success(utterance.toString());
            } catch (JSONException e) {
                // A chunk that fails to parse is logged and skipped, so its text is missing. If
                // that chunk was the last one, success is not called.
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012XunFeiHelper \n", e);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Without a listener, the error is dropped.
            if(listener!=null)
                listener.fail(error.getErrorDescription());
        }
    };

    public interface z012XunFeiListener{
        public void success(String text);
        public void fail(String message);
    }

    public void destroy(){
        // Requires init to have run, since mIat is created there.
        mIat.cancel();
        mIat.destroy();
    }
}
