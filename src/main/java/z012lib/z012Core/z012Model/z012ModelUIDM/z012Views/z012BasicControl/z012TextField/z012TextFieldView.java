/*
 * Wraps a single-line EditText for z012TextFieldModel; text that overflows is cut off with an
 * ellipsis at the end, and no background is shown. On every edit, its TextWatcher first fires the
 * model's ontextchanged event and then writes the new text directly into the model's "text"
 * property. Any failure is logged rather than thrown.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TextField;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012TextFieldView extends z012ViewControl {
    protected EditText _textfield_control;

    public z012TextFieldView(z012ViewBaseModel _model)
    {
        super(_model);

        this.InitializeComponent();
    }

    private void InitializeComponent()
    {
        this._textfield_control=new EditText(this.currentViewModel.currentPage.getCurrentActivity());

        this._textfield_control.setSingleLine(true);
        this._textfield_control.setEllipsize(TextUtils.TruncateAt.END);
        this._textfield_control.setPadding(1, 0, 1, 0);
        this._textfield_control.setBackgroundDrawable(null);
        
        
        TextWatcher textWatcher = new TextWatcher() {
            
            @Override
            public void afterTextChanged(Editable s) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                textbox_control_TextChanged(_textfield_control);
                
                try {
                    // 不触发事件，只是修改其属性值即可
                    z012TextFieldView.this.currentViewModel.ModifyPropertyValueDirectly("text",_textfield_control.getText().toString(),null);
                    
                } catch (Exception e) {
                    z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012TextFieldView : onTextChanged\n", e);
                }
            }
        };
        
        this._textfield_control.addTextChangedListener(textWatcher);
        
    }

    /**
     * Returns the same EditText as GetRealView.
     */
    public EditText get_textbox_control()
    {
        return _textfield_control;
    }

    @Override
    public void ReDrawView()
    {
        super.ReDrawView();
    }

    //TextEvent
    private void textbox_control_TextChanged(View sender)
    {
        // The cast requires the model passed to the constructor to be a z012TextFieldModel.
        try
        {
            ((z012TextFieldModel)this.currentViewModel).OnTextChanged();
        }
        catch(Exception e){
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012TextFieldView : textbox_control_TextChanged\n", e);
        }
    }

    @Override
    public View GetRealView()
    {
        return this._textfield_control;
    }
    
}
