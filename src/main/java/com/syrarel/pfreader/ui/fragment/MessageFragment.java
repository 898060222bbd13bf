/*
 * Shows a paged list of user messages from the /user/new-message endpoint, with an empty-state
 * panel when there are none. initView builds the shared list and the adapter over it, initData
 * requests the page held in the inherited page counter, and initInfo merges the parsed reply into
 * that list and switches between the list and the empty panel. The list object is created once and
 * only mutated afterwards, since the adapter is built over that instance.
 */
package com.syrarel.pfreader.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.base.BaseFragment;
import com.syrarel.pfreader.model.MessageBean;
import com.syrarel.pfreader.model.MessageListBean;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.adapter.MessageAdapter;
import com.syrarel.pfreader.ui.utils.ColorsUtil;
import com.syrarel.pfreader.ui.view.screcyclerview.SCRecyclerView;
import com.syrarel.pfreader.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.piblic_recycleview_layout)
    RelativeLayout layout;
    @BindView(R.id.public_recycleview)
    SCRecyclerView recyclerView;
    @BindView(R.id.fragment_option_noresult)
    LinearLayout noResultLayout;
    @BindView(R.id.fragment_option_noresult_text)
    TextView noResultTv;
    private List<MessageListBean> list;
    private MessageAdapter messageAdapter;

    @Override
    public int initContentView() {
        return R.layout.public_recycleview;
    }

    @Override
    public void initView() {
        list = new ArrayList<>();
        initRecyclerView(recyclerView,1,0);
        recyclerView.setBackgroundColor(ColorsUtil.getAppBackGroundColor(context));
        messageAdapter = new MessageAdapter(list,context);
        recyclerView.setAdapter(messageAdapter,true);
        noResultTv.setText(LanguageUtil.getString(context, R.string.app_message_no_data));
    }

    @Override
    public void initData() {
        // A fresh parameter set is built per call, carrying the inherited page number as a string,
        // for example "2" for the second page.
        readerParams=new ReaderParams(context);
        readerParams.putExtraParams("page_num",page+"");
        HttpUtils.getInstance().sendRequestRequestParams(context,"/user/new-message",readerParams.generateParamsJson(),callback);
    }

    @Override
    public void initInfo(String result) {

        MessageBean messageBean = HttpUtils.getGson().fromJson(result,MessageBean.class);
        // A page is taken only when it parses, has a non-empty list and its current_page does not
        // exceed total_page; otherwise the list stays as it was.
        if (messageBean!=null&&messageBean.list!=null&&messageBean.current_page<=messageBean.total_page&& !messageBean.list.isEmpty()){
            // Page 1 replaces earlier content and re-enables load-more, which an earlier last page
            // may have switched off.
            if (page==1){
                list.clear();
                recyclerView.setLoadingMoreEnabled(true);
            }
            list.addAll(messageBean.list);
        }
        if (!list.isEmpty()){
            // On the last page, for example current_page 3 of total_page 3, load-more is turned
            // off.
            if (messageBean!=null&&messageBean.current_page >= messageBean.total_page){
                recyclerView.setLoadingMoreEnabled(false);
            }
            noResultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            messageAdapter.notifyDataSetChanged();
        }else {
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }

    }

    public void onThemeChanged() {
        layout.setBackgroundColor(ColorsUtil.getAppBgWhiteOrBlackColor(context));
        recyclerView.setBackgroundColor(ColorsUtil.getAppBackGroundColor(context));
        noResultLayout.setBackgroundColor(ColorsUtil.getAppBgWhiteOrBlackColor(context));
        messageAdapter.notifyDataSetChanged();
    }
}
