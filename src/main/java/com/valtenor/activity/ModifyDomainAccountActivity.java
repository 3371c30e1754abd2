/*
 * Screen for changing the signed-in user's domain account password. It has three password fields,
 * each with its own clear icon, plus a commit button and a back control that closes the screen.
 * onCreate inflates the layout, initView binds the widgets, and initEvent then wires every
 * listener, so binding must come before any listener is set. Tapping commit validates the input
 * locally, including a three-of-four character-class rule with length 8 to 16, and only then calls
 * modifyDomainAccount to post the old and new passwords. A success code shows the server message
 * and logs out; any other code only shows the message.
 */
package com.valtenor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class ModifyDomainAccountActivity extends BaseActivity {
    /**
     * initView fills these widget references. The listeners in initEvent dereference them
     * directly, so they stay null until onCreate has run initView.
     */
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_confirm_password;
    /**
     * Each clear icon pairs with the field of the same suffix. It is shown while that field has
     * focus, and tapping it empties that field.
     */
    private ImageView imgClearAllOld;
    private ImageView imgClearAllNew;
    private ImageView imgClearAllConfirm;
    private Button btn_modify_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_domain_accountaode);
        setStatusBarColorBg(getResources().getColor(R.color.white));

        initView();
    }

    private void initView() {
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        imgClearAllOld = (ImageView) findViewById(R.id.imgClearAllOld);
        imgClearAllNew = (ImageView) findViewById(R.id.imgClearAllNew);
        imgClearAllConfirm = (ImageView) findViewById(R.id.imgClearAllConfirm);
        btn_modify_commit = (Button) findViewById(R.id.btn_modify_commit);

        // initEvent must run after every findViewById above, because it calls setOnClickListener
        // on the clear icons and the commit button without null checks.
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.modify_account_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyDomainAccountActivity.this.finish();
            }
        });


        // The icon is VISIBLE on focus gain and INVISIBLE on loss, and INVISIBLE keeps its layout
        // space. Since focus leaves one field as it enters another, the icon of the field losing
        // focus hides as the next one shows.
        et_old_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (imgClearAllOld != null)
                            imgClearAllOld.setVisibility(View.VISIBLE);
                    } else {
                        if (imgClearAllOld != null)
                            imgClearAllOld.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        et_new_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (imgClearAllNew != null)
                            imgClearAllNew.setVisibility(View.VISIBLE);
                    } else {
                        if (imgClearAllNew != null)
                            imgClearAllNew.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        et_confirm_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (imgClearAllConfirm != null)
                            imgClearAllConfirm.setVisibility(View.VISIBLE);
                    } else {
                        if (imgClearAllConfirm != null)
                            imgClearAllConfirm.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the confirm field drives the commit button's style and enabled state. Edits to the
        // old or new field do not re-run setBtnBackgroundAndColor.
        et_confirm_password.addTextChangedListener(textWatcher);

        imgClearAllOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_old_password != null) {
                    et_old_password.setText("");
                }
            }
        });

        imgClearAllNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_new_password != null) {
                    et_new_password.setText("");
                }
            }
        });

        imgClearAllConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_confirm_password != null) {
                    // Emptying the confirm field fires textWatcher, which puts the commit button
                    // back into its grey, disabled state.
                    et_confirm_password.setText("");
                }
            }
        });

        btn_modify_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = et_old_password.getText().toString();
                String newPassword = et_new_password.getText().toString();
                String confirmPassword = et_confirm_password.getText().toString();
                // Checks run in a fixed order and stop at the first failure with a toast: empty
                // old password, empty new password, empty confirm password, then new and confirm
                // not equal.
                if (StringUtils.isEmpty(oldPassword)) {
                    ActivityUtil.DisplayToast(ModifyDomainAccountActivity.this, "原密码不能为空！");
                    return;
                }
                if (StringUtils.isEmpty(newPassword)) {
                    ActivityUtil.DisplayToast(ModifyDomainAccountActivity.this, "新密码不能为空！");
                    return;
                }
                if (StringUtils.isEmpty(confirmPassword)) {
                    ActivityUtil.DisplayToast(ModifyDomainAccountActivity.this, "确认密码不能为空！");
                    return;
                }
                if (!confirmPassword.equals(newPassword)) {
                    ActivityUtil.DisplayToast(ModifyDomainAccountActivity.this, "新密码和确认密码不一致！");
                    return;
                }
                // Example: "abc12345" has only lowercase letters and digits, so the check fails
                // and the rule toast is shown. "Abc12345" has three classes and 8 characters, so
                // the request is sent. confirmPassword is passed as the new password, and it
                // equals newPassword at this point.
                if (isComplexityMatches3(confirmPassword, 8, 16)) {
                    modifyDomainAccount(oldPassword, confirmPassword);
                } else {
                    ActivityUtil.DisplayToast(ModifyDomainAccountActivity.this, "不符合密码规则！");
                }
            }
        });
    }

    /**
     * Runs the request through EMobileTask.doAsync. The Callable builds the URL and form fields
     * and returns the parsed JSON to the first Callback, while the Callback typed on Exception
     * only logs. The empty strings and the two booleans are passed to doAsync as they stand.
     */
    private void modifyDomainAccount(String oldPassword, String confirmPass) {
        EMobileTask.doAsync(this, "", "",
                new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        // getAuthUrl builds the request URL from this context and the path
                        // carrying action=CHGPW.
                        String createSchedule = WeaverUtil.getAuthUrl(ModifyDomainAccountActivity.this, "/mobilemode/apps/hrm/UserController.jsp?action=CHGPW");

                        // Only saicLoginId is sent as the loginid field; loginId and userId are
                        // only logged.
                        LogUtils.d("DomainPwd", "修改域账号密码 WeaverApplication.config.contacts.loginId ==> "+WeaverApplication.config.contacts.loginId);
                        LogUtils.d("DomainPwd", "修改域账号密码 WeaverApplication.config.contacts.userId ==> "+WeaverApplication.config.contacts.userId);
                        LogUtils.d("DomainPwd", "修改域账号密码 WeaverApplication.config.contacts.saicLoginId ==> "+WeaverApplication.config.contacts.saicLoginId);

                        NameValuePair loginId = new NameValuePair("loginid", WeaverApplication.config.contacts.saicLoginId);
                        // Both passwords are URL-encoded as UTF-8 before going into their pairs,
                        // while the login id goes in unencoded.
                        NameValuePair oldPassword_ = new NameValuePair("oldPassword", URLEncoder.encode(oldPassword,"UTF-8"));
                        NameValuePair newPassword_ = new NameValuePair("newPassword", URLEncoder.encode(confirmPass, "UTF-8"));

                        JSONObject jsonObject = OkHttpHelper.getInstance(ModifyDomainAccountActivity.this).postAndGetJson(createSchedule, loginId, oldPassword_, newPassword_);
                        LogUtils.i("DomainPwd", "修改域账号密码 jsonObject.toString() ==> " + jsonObject.toString());
                        return jsonObject;
                    }
                }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    // Success depends only on the code field equalling the string "00000". Both
                    // branches show the server's msg field as the toast, and a null result shows
                    // nothing.
                    if ("00000".equals(ActivityUtil.getDataFromJson(pCallbackValue, "code"))) {

                        String msg = ActivityUtil.getDataFromJson(pCallbackValue, "msg");
                        ActivityUtil.DisplayToast(ModifyDomainAccountActivity.this, msg);
                        // baseLogOut, inherited from BaseActivity, is called only on the success
                        // branch, after the toast.
                        ModifyDomainAccountActivity.this.baseLogOut();
                    } else {
                        String msg = ActivityUtil.getDataFromJson(pCallbackValue, "msg");
                        ActivityUtil.DisplayToast(ModifyDomainAccountActivity.this, msg);
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // Failures reach only the log; the user sees no toast or other feedback.
                LogUtils.e("DomainPwd", "修改域账号密码数据异常 pCallbackValue.toString() ==> "+pCallbackValue.toString());
            }
        }, false, true);
    }

    /**
     * This is an instance field initializer, so it already exists when onCreate runs and is
     * non-null when initEvent registers it. Only afterTextChanged does any work. Any exception
     * from restyling the button is printed and swallowed.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                setBtnBackgroundAndColor();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    private void setBtnBackgroundAndColor() {

        // Non-empty confirm text gives white text on a fixed colour background at full opacity,
        // with the button clickable and enabled. Empty text falls back to setDefaultBgAndColor.
        if (!StringUtils.isEmpty(et_confirm_password.getText().toString())) {
            btn_modify_commit.setTextColor(getResources().getColor(R.color.white));
            btn_modify_commit.setBackgroundColor(Color.parseColor("#45eaba"));
            btn_modify_commit.setAlpha(1);
            btn_modify_commit.setClickable(true);
            btn_modify_commit.setEnabled(true);
        } else {
            setDefaultBgAndColor();
            // setDefaultBgAndColor leaves the text colour alone, so it is set here to keep the
            // text white in the disabled state too.
            btn_modify_commit.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * This is a grey drawable at full alpha, neither clickable nor enabled, so the commit listener
     * cannot fire until the confirm field has text again.
     */
    private void setDefaultBgAndColor() {
        btn_modify_commit.setAlpha(1);
        btn_modify_commit.setBackgroundResource(R.drawable.login_button_grey_bg);
        btn_modify_commit.setClickable(false);
        btn_modify_commit.setEnabled(false);
    }

    /**
     * 方法1：（密码中满足了数字、小写字母、大写字母和特殊符号中的任意三项）
     * 判断密码的复杂度是否校验通过
     * @param password 待验证的密码
     * @return 如果密码位数介于minLength和maxLength之间，且符合复杂度要求，则返回true，否则返回false
     */
    private boolean isComplexityMatches3(String password, Integer minLength, Integer maxLength) {
        // Empty input fails at once, before the length arguments are looked at.
        if(StringUtils.isEmpty(password)){return false;}

        // Invalid bounds make the check fail: a minimum above the maximum, or no minimum with a
        // negative maximum.
        if(minLength!=null && maxLength!=null && minLength>maxLength){
            System.out.println("参数非法：最小长度不能大于最大长度。");
            return false;
        }
        if(minLength==null && maxLength!=null && maxLength<0){
            System.out.println("参数非法：最大长度不能小于0。");
            return false;
        }
        // length becomes the regex quantifier. Example: minLength 8 and maxLength 16 give
        // "{8,16}". A null or non-positive minLength starts it with "{0,", and a null maxLength
        // leaves the top open, as in "{8,}".
        String length = "";
        if(minLength!=null&&minLength>=1){
            //最小长度不为空且大于0，不包括0
            length = "{"+minLength+",";
        }else{
            //不限定最小长度
            length = "{0,";
        }

        if(maxLength==null){
            //不限定最大长度
            length = length + "}";
        }else{
            //限定最大长度
            length = length + maxLength + "}";
        }

        /**
         * 设置正则表达式的含义：
         * ^：表示匹配字符串的开始位置，
         * $：表示匹配字符串的结束位置，
         * (?!X)：表示从开始位置起不能整体匹配X，
         * 这里用于排除只由两类及以下字符（大写字母、小写字母、数字、特殊字符）组成的密码
         */
        String regex = "^(?![A-Za-z]+$)(?![A-Z0-9]+$)(?![A-Z\\W_]+$)(?![a-z0-9]+$)(?![a-z\\W_]+$)(?![0-9\\W_]+$)[A-Za-z0-9\\W_]"+ length +"$";

        // In Java, \W matches any character other than an ASCII letter, digit or underscore, and _
        // is listed beside it. So any such character counts as the fourth, special class. Example:
        // "ABC_!@#1" has uppercase, special and digit characters and passes, but "abcdefgh" is all
        // lowercase and fails.
        LogUtils.d("DomainPwd", "密码规则长度限制 length==> " + length);
        LogUtils.d("DomainPwd", "密码规则正则表达式 regex==> " + regex);

        // String.matches requires the whole string to match, so a password longer than the upper
        // bound fails even when its first characters would fit.
        return password.matches(regex);
    }

    /**
     * 方法2：（8-16位，至少包含大写字母、小写字母、数字和特殊字符中的三类）
     * 判断密码的复杂度是否校验通过
     * @param password 待验证的密码
     * @return 如果密码位数介于8和16之间，且符合复杂度要求，则返回true，否则返回false
     */
    private boolean isComplexityMatches2(String password) {
        // This uses the same pattern as isComplexityMatches3 with the quantifier fixed at {8,16}.
        // For any input it returns the same result as isComplexityMatches3(password, 8, 16).
        if(StringUtils.isEmpty(password)){return false;}
        //密码中至少包含3类字符
        return password.matches("^(?![A-Za-z]+$)(?![A-Z0-9]+$)(?![A-Z\\W_]+$)(?![a-z0-9]+$)(?![a-z\\W_]+$)(?![0-9\\W_]+$)[A-Za-z0-9\\W_]{8,16}$");
    }

    /**
     * Every key event, back included, goes straight to BaseActivity's handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
