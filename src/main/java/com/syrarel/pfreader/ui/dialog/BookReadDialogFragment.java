/*
 * Every entry of R.array.reward_options serves as both the label's argument and the gold amount
 * that is sent. The chosen amount goes with the book id to /reward/send. On success a toast is
 * shown and the returned counts are posted on the default EventBus.
 */
package com.syrarel.pfreader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.syrarel.pfreader.R;
import com.syrarel.pfreader.eventbus.BookBottomTabRefresh;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.utils.LoginUtils;
import com.syrarel.pfreader.ui.utils.MyToash;

import org.greenrobot.eventbus.EventBus;

/**
 * Rewards the book with gold (login needed): the amounts are R.array.reward_options; the
 * server's new counts go out as BookBottomTabRefresh type 1.
 */
public class BookReadDialogFragment extends DialogFragment {
    private final Activity activity;
    private final long bookId;

    public BookReadDialogFragment(Activity activity, long bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The amounts are strings and are sent unchanged as the gold parameter.
        String[] options = getResources().getStringArray(R.array.reward_options);
        String[] labels = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = getString(R.string.reward_option, options[i]);
        }
        return new AlertDialog.Builder(activity).setTitle(R.string.reward_title)
                .setItems(labels, (dialog, which) -> send(options[which])).create();
    }

    private void send(String gold) {
        // When goToLogin returns false, the method ends here and nothing is sent.
        if (!LoginUtils.goToLogin(activity)) {
            return;
        }
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id", "" + bookId);
        params.putExtraParams("gold", gold);
        HttpUtils.getInstance().sendRequestRequestParams(activity, "/reward/send", params.generateParamsJson(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                // The response must hold reward_num and ticket_num. They fill the event's second
                // and third places, with 0 in the last.
                JsonObject counts = HttpUtils.getGson().fromJson(response, JsonObject.class);
                MyToash.ToashSuccess(activity, activity.getString(R.string.reward_success));
                EventBus.getDefault().post(new BookBottomTabRefresh(1, counts.get("reward_num").getAsInt(), counts.get("ticket_num").getAsInt(), 0));
            }

            @Override
            public void onErrorResponse(String message) {
                // A failure only shows the server's message, and no event is posted.
                MyToash.ToashError(activity, message);
            }
        });
    }
}
