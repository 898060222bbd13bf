// Sign-in stand-in: there is no sign-in service here, so one button logs this device in at the
// server's /user/login.
package com.syrarel.pfreader.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.syrarel.pfreader.R;
import com.syrarel.pfreader.eventbus.RefreshMine;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.link.EventReportUtils;
import com.syrarel.pfreader.ui.utils.MyToash;
import com.syrarel.pfreader.utils.ShareUitls;

import org.greenrobot.eventbus.EventBus;

/**
 * The whole screen is one button built in code, with no layout file; tapping it runs login.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText(R.string.login_button);
        button.setOnClickListener(v -> login());
        setContentView(button);
    }

    private void login() {
        ReaderParams params = new ReaderParams(this);
        // Both codes default to an empty string when nothing is stored; ReaderParams adds uid,
        // udid and token on top.
        params.putExtraParams("invite_code", ShareUitls.getUserString(this, "invite_code", ""));
        params.putExtraParams("af_code", ShareUitls.getString(this, "AFCODE", ""));
        HttpUtils.getInstance().sendRequestRequestParams(this, "/user/login", params.generateParamsJson(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                JsonObject user = HttpUtils.getGson().fromJson(response, JsonObject.class);
                // uid and token are stored before the event is posted, so requests made by
                // receivers already carry the new values.
                ShareUitls.putString(LoginActivity.this, "uid", user.get("uid").getAsString());
                ShareUitls.putString(LoginActivity.this, "token", user.get("token").getAsString());
                EventReportUtils.EventReport(LoginActivity.this, "login");
                EventBus.getDefault().post(new RefreshMine(1));
                // The screen closes only on success; on error it stays open with the message
                // shown, so the button can be tapped again.
                finish();
            }

            @Override
            public void onErrorResponse(String message) {
                MyToash.ToashError(LoginActivity.this, message);
            }
        });
    }
}
