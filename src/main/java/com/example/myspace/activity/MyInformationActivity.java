/*
 * Fills three text fields from the logged-in user. On save, each edited field goes out as its own
 * UserService request, and a separate button sends the old and new password. Every request answers
 * through a Reply, which shows the server's message and, when the status is "1", runs its done
 * step and sets RESULT_OK. The type numbers 1 to 3 tie together FIELDS, field, value and the
 * updates in done.
 */
package com.example.myspace.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.bean.User;
import com.example.update.MyApplication;
import com.example.util.MyToast;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

/**
 * 个人信息: the logged-in user's head picture (extra "url"), nickname, sex and address, and a new
 * password. Each changed field goes to the server through UserService; a change it takes sets
 * RESULT_OK, so that my page reloads.
 */
public class MyInformationActivity extends Activity implements View.OnClickListener {
    /** The fields in the order of UserService.UserInfoAlter's types 1, 2, 3. */
    private static final int[] FIELDS = {R.id.info_nickname, R.id.info_sex, R.id.info_address};
    /**
     * Read once in onCreate; done callbacks update it and save it as JSON, so a later save
     * compares against the new values.
     */
    private User user;
    private String token;
    private MyToast myToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_information);
        myToast = new MyToast(this);
        token = MyApplication.getInstance().getToken();
        // With nobody logged in an empty User is used, so value can call its getters without a
        // null user.
        user = MyApplication.getInstance().getLoginUser();
        if (user == null) {
            user = new User();
        }
        ((SimpleDraweeView) findViewById(R.id.info_head)).setImageURI(Uri.parse(getIntent().getStringExtra("url")));
        // type runs 1, 2, 3; for example, type 2 gives FIELDS[1], the sex field, filled with
        // user.getSex().
        for (int type = 1; type <= FIELDS.length; type++) {
            field(type).setText(value(type));
        }
        findViewById(R.id.info_back).setOnClickListener(this);
        findViewById(R.id.info_save).setOnClickListener(this);
        findViewById(R.id.info_pass_btn).setOnClickListener(this);
    }

    /**
     * Maps a type from 1 to FIELDS.length onto its EditText; 0 or a larger type falls outside the
     * array.
     */
    private EditText field(int type) {
        return (EditText) findViewById(FIELDS[type - 1]);
    }

    /**
     * Any type other than 1 or 2 gives the address, so this must stay in step with FIELDS and with
     * done.
     */
    private String value(int type) {
        return type == 1 ? user.getNickName() : type == 2 ? user.getSex() : user.getAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_back:
                finish();
                break;
            case R.id.info_save:
                for (int type = 1; type <= FIELDS.length; type++) {
                    // Final copies of this pass's type and trimmed text, so each callback updates
                    // the field it sent.
                    final int changed = type;
                    final String text = field(type).getText().toString().trim();
                    // Only a field whose trimmed text differs from the stored value is sent, with
                    // one request per field; if nothing changed, saving sends nothing.
                    if (!text.equals(value(type))) {
                        new UserService().UserInfoAlter(text, token, type, new Reply() {
                            @Override
                            void done() {
                                if (changed == 1) {
                                    user.setNickName(text);
                                } else if (changed == 2) {
                                    user.setSex(text);
                                } else {
                                    user.setAddress(text);
                                }
                                // the auto-login takes the user up again from here
                                getSharedPreferences("autoLogin", MODE_PRIVATE).edit().putString("info", new Gson().toJson(user)).commit();
                            }
                        });
                    }
                }
                break;
            case R.id.info_pass_btn:
                String oldPass = ((EditText) findViewById(R.id.info_old_pass)).getText().toString().trim();
                final String newPass = ((EditText) findViewById(R.id.info_new_pass)).getText().toString().trim();
                // Both passwords must be non-empty after trimming, or nothing is sent.
                if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)) {
                    myToast.show("请输入密码");
                } else {
                    new UserService().AlterPass(token, oldPass, newPass, new Reply() {
                        @Override
                        void done() {
                            // nothing to keep: the auto-login takes up the session's token, which stays valid
                        }
                    });
                }
                break;
        }
    }

    /** Shows the server's message; on status "1" keeps the change and sets RESULT_OK. */
    private abstract class Reply implements OnRequestCompleteListener {
        /**
         * Runs before setResult, and only when the reply's status is "1".
         */
        abstract void done();

        @Override
        public void OnRequestComplete(RequestID requestID, Object[] object) {
            // The markers "-1" and "TimeOut" mean a failed connection; anything else is parsed as
            // a JSON object.
            if (object[0].equals("-1") || object[0].equals("TimeOut")) {
                myToast.show("网络连接有问题");
                return;
            }
            JSONObject reply = JSONObject.parseObject((String) object[0]);
            // A status other than "1" keeps nothing and leaves the result unset, but its msg is
            // still shown below.
            if (reply.getString("status").equals("1")) {
                done();
                setResult(RESULT_OK);
            }
            myToast.show(reply.getString("msg"));
        }
    }
}
