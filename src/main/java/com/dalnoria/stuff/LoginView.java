/*
 * Signs a user in with email and password and then lands them on MainActivity. onInitView binds
 * the inputs and the login, register and forgot-password controls, and onClick dispatches them.
 * onLogin calls the login API off the main thread and, on a matching status, replaces the stored
 * user with the returned one. The static instance is set in onInit and cleared in onDestroy, so
 * RegisterView can tell whether a login screen is alive and either finish it or return to it.
 */
package com.dalnoria.stuff;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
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

public class LoginView extends BaseActivity implements View.OnClickListener {
    private EditText etUserName;
    private EditText etPassWord;
    private ImageButton login_imgBtn;
    private TextView tvRegister;
    /**
     * Non-null only between onInit and onDestroy; RegisterView reads it.
     */
    public static LoginView instance;

    @Override
    protected void onInit() {
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected int onSetContentView() {
        return R.layout.view_login;
    }

    @Override
    protected void onInitView() {
        etUserName = findViewById(R.id.user_name_et);
        etPassWord = findViewById(R.id.password_et);
        login_imgBtn = findViewById(R.id.login_btn);
        tvRegister = findViewById(R.id.register_tv);

        // setFlags replaces all paint flags with the underline flag alone, rather than adding it
        // to the existing ones.
        tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRegister.setOnClickListener(this);
        login_imgBtn.setOnClickListener(this);
        findViewById(R.id.forgot_pwd_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                onLogin();
                break;
            case R.id.register_tv:
                Intent intent=new Intent(this,RegisterView.class);
                // Uses request code 1; RegisterView answers with result code 2 when it closes back
                // to this screen instead of starting a new login screen.
                startActivityForResult(intent,1);
                break;
            case R.id.forgot_pwd_text:
                intent = new Intent(this, WebAcitvity.class);
                intent.putExtra("url", "http://www.shop.example/index.php?route=account/forgotten");
                startActivity(intent);
                break;
        }
    }

    private void onLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty and shows the
        // email_null message without calling the API.
        final String email=etUserName.getText().toString().trim();
        String pwd = etPassWord.getText().toString().trim();
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pwd)) {
            showProgressDailog();
            CommonUtil.isNetWorkConnected(this);
            ApiService apiService = HttpUtil.getInstance().create(ApiService.class);
            String dttm = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
            // The request is signed with the SHA-1 of the fixed token placed on both sides of the
            // current timestamp; the token, timestamp and digest are sent together with the
            // credentials.
            String sha1 = CommonUtils.SHA1("@!login$#" + dttm + "@!login$#");

            // The call runs on the io scheduler and is observed on the main thread, so the
            // callbacks can touch views and start activities.
            apiService.getLogin(email, pwd, "@!login$#", dttm, sha1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<UserBean>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BaseBean<UserBean> userBean) {
                    dismissProgressDailog();
                    // Success means the response status equals the status string resource; the old
                    // user is cleared before the returned one is stored, and then MainActivity
                    // replaces this screen.
                    if (userBean.getStatus().equals(getString(R.string.status))) {
                        UserUtil.cealUserBean();
                        UserUtil.setUserBean(userBean.getData());
                        startActivity(new Intent(LoginView.this, MainActivity.class));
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears any stored user, opens MainActivity as a guest and finishes this activity;
        // the default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserUtil.cealUserBean();
            startActivity(new Intent(LoginView.this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
