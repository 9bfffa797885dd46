/*
 * Creates an account and then signs in with the same credentials. onRegister checks that all five
 * fields are filled and that the password matches its confirmation, then calls the register API.
 * On success it finishes any live LoginView and passes the email and password to onLogin, which
 * calls the login API, stores the returned user and replaces any running MainActivity with a new
 * one. The progress dialog opened in onRegister stays up across both requests and is closed by
 * whichever callback ends the flow.
 */
package com.dalnoria.stuff;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnoria.stuff.base.BaseActivity;
import com.dalnoria.stuff.bean.BaseBean;
import com.dalnoria.stuff.bean.UserBean;
import com.dalnoria.stuff.http.ApiService;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.utils.CommonUtil;
import com.dalnoria.stuff.utils.CommonUtils;
import com.dalnoria.stuff.utils.ToastUtils;
import com.dalnoria.stuff.utils.UserUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegisterView extends BaseActivity implements View.OnClickListener {
    private TextView tvLogin;
    private ImageButton registerBtn;
    /**
     * etReaffirm holds the password confirmation; the text of etPhone is sent to the register API
     * as its fourth argument.
     */
    private EditText etUserName, etPassWord, etReaffirm, etMail, etPhone;

    @Override
    protected int onSetContentView() {
        return R.layout.view_register;
    }

    @Override
    protected void onInitView() {
        tvLogin = findViewById(R.id.log_on_tv);
        registerBtn = findViewById(R.id.register_btn);
        etUserName = findViewById(R.id.user_name_et);
        etMail = findViewById(R.id.mail_et);
        etPhone = findViewById(R.id.phone_et);
        etPassWord = findViewById(R.id.password_et);
        etReaffirm = findViewById(R.id.sr_et);

        tvLogin.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    @Override
    protected void onInit() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn:
                onRegister();
                break;
            case R.id.log_on_tv:
                // If a login screen is already alive, result code 2 is returned and this screen
                // closes back to it; otherwise a new LoginView is opened first.
                if ( LoginView.instance==null){
                    startActivity(new Intent(this, LoginView.class));
                }else {
                    setResult(2,new Intent());
                }
                finish();
                break;
            default:
        }

    }

    private void onRegister() {
        final String email = etMail.getText().toString().trim();
        final String pwd = etPassWord.getText().toString().trim();
        String name = etUserName.getText().toString().trim();
        // The value named rePwd comes from the phone field and is passed on unchanged.
        String rePwd = etPhone.getText().toString().trim();
        String reAffirm = etReaffirm.getText().toString().trim();
        // All five trimmed fields must be non-empty, or the email_null message is shown; only
        // after that is the password compared with its confirmation.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pwd) &&
                !TextUtils.isEmpty(name) && !TextUtils.isEmpty(rePwd) && !TextUtils.isEmpty(reAffirm)) {
            if (pwd.equals(reAffirm)){
                showProgressDailog();
                CommonUtil.isNetWorkConnected(this);

                ApiService apiService = HttpUtil.getInstance().create(ApiService.class);
                String dttm = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
                // Signed like the login call: the SHA-1 of the fixed register token on both sides
                // of the current timestamp, sent with the token and timestamp. The response here
                // is a plain UserBean, not the BaseBean wrapper that the login call returns.
                apiService.getRegister(email, pwd, name, rePwd,"@register$#", dttm, CommonUtils.SHA1("@register$#"+ dttm + "@register$#")).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserBean bean) {
                        // Status "1" marks success; the progress dialog stays open here because
                        // the callbacks in onLogin dismiss it.
                        if (bean.getStatus().equals("1")) {
                            if (LoginView.instance != null) {
                                LoginView.instance.finish();
                            }
                            onLogin(email,pwd);
                        } else {
                            dismissProgressDailog();
                            // A message of "exist" is shown as the email_error string; any other
                            // failure message from the server is shown as received.
                            if (bean.getMsg().equals("exist")){
                                ToastUtils.show(getString(R.string.email_error));
                            }else {
                                ToastUtils.show(bean.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDailog();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }else {
                ToastUtils.show(getString(R.string.password_error));
            }

        } else {
            ToastUtils.show(getString(R.string.email_null));
        }
    }
    /**
     * Repeats the login request from LoginView with the newly registered credentials; onRegister
     * already rejects empty values, so the empty check only matters for other callers.
     */
    private void onLogin(String email,String pwd){
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pwd)) {
            CommonUtil.isNetWorkConnected(this);
            ApiService apiService = HttpUtil.getInstance().create(ApiService.class);
            String dttm = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
            String sha1 = CommonUtils.SHA1("@!login$#" + dttm + "@!login$#");

            apiService.getLogin(email, pwd,"@!login$#", dttm, sha1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<UserBean>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BaseBean<UserBean> userBean) {
                    dismissProgressDailog();
                    if (userBean.getStatus().equals(getString(R.string.status))) {
                        // Any existing MainActivity is finished before a new one starts, so only
                        // one main screen remains, built for the signed-in user.
                        if (MainActivity.instance!=null){
                            MainActivity.instance.finish();
                        }
                        // Clearing before storing replaces any previously stored user with the new
                        // one.
                        UserUtil.cealUserBean();
                        UserUtil.setUserBean(userBean.getData());
                        startActivity(new Intent(RegisterView.this, MainActivity.class));
                        finish();
                    } else {
                        ToastUtils.show(getString(R.string.login_error));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dismissProgressDailog();
                    ToastUtils.show(e.getMessage());

                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            ToastUtils.show(getString(R.string.email_null));
        }
    }

}
