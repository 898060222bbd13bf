/*
 * Binds each MessageListBean to one plain TextView that shows the title, content and created_at on
 * three lines. The rows are built in code, with no layout file.
 */
package com.syrarel.pfreader.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrarel.pfreader.model.MessageListBean;
import com.syrarel.pfreader.ui.utils.ColorsUtil;
import com.syrarel.pfreader.ui.utils.ImageUtil;

import java.util.List;

/**
 * A row per message: title, content and time, in the current day or night colours.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MessageListBean> list;
    private final Activity activity;

    public MessageAdapter(List<MessageListBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets 12 dp of padding on each side.
        TextView textView = new TextView(activity);
        int padding = ImageUtil.dp2px(activity, 12);
        textView.setPadding(padding, padding, padding, padding);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageListBean bean = list.get(position);
        TextView textView = (TextView) holder.itemView;
        textView.setText(bean.title + "\n" + bean.content + "\n" + bean.created_at);
        // Colours are set on each bind, so a theme change appears once the rows are rebound.
        textView.setTextColor(ColorsUtil.getAppFontColor(activity));
        textView.setBackgroundColor(ColorsUtil.getAppBgWhiteOrBlackColor(activity));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
