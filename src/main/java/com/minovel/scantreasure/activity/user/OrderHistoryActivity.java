/*
 * Shows transaction records in a pull-to-refresh list. onCreate loads once, and each swipe calls
 * onRefresh, which starts another load only while isRefreshing is false. A load posts the device's
 * OS name, replaces dealList with the server's list in reversed order, then on the UI thread binds
 * a fresh adapter and stops the spinner. The failure path also stops the spinner and clears the
 * flag, so the next pull can run. A scroll listener detects when scrolling stops at the last row
 * but only logs it.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.OrderHistoryAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpOrderHistoryBean;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    View titleView;
    SwipeRefreshLayout order_history_refresh;
    RecyclerView mListView;
    /**
     * Replaced, not filled, by each successful load, so any adapter built on an earlier list no
     * longer sees new data.
     */
    private List<HttpOrderHistoryBean.HttpOrderInfoBean> dealList = new ArrayList<>();
    private OrderHistoryAdapter orderHistoryAdapter;
    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        initView();
        HttpOrderHistory();
    }

    private void initView() {
        titleView = findViewById(R.id.order_history_title);
        mListView = findViewById(R.id.order_history_list_view);
        order_history_refresh = findViewById(R.id.order_history_refresh);
        initTitle(titleView);
        title_name.setText(R.string.order_history);
        order_history_refresh.setOnRefreshListener(this);
        order_history_refresh.setColorSchemeResources(R.color.theme_color);
        mListView.setLayoutManager(new LinearLayoutManager(context));
        // Binds an empty list so the view has an adapter before the first response arrives.
        orderHistoryAdapter = new OrderHistoryAdapter(context,dealList);
        mListView.setAdapter(orderHistoryAdapter);
        mListView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                ETLogUtil.e("sy:" + scrollY+"vY:"+v.getScrollX());
            }
        });
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only once scrolling has stopped, not on every scroll frame.
                if(newState==RecyclerView.SCROLL_STATE_IDLE)
                {
                    int lastPosition = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so it is tested first; both
                    // give the same last visible position.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }

                    // Scrolling stopped at the last item
                    if (( recyclerView.getLayoutManager() != null) && (lastPosition >= recyclerView.getLayoutManager().getItemCount() - 1)){
                        ETLogUtil.e("刷新数据");
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Sends the OS name, for example "Android 13", as the only field and shows no progress text.
     */
    private void HttpOrderHistory() {
        JSONObject json = new JSONObject();
        try {
            json.put("osName", "Android " + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://203.0.113.10:8889/transaction/queryRecord?";
        OkHttpUtils.HttpPostAsync(OrderHistoryActivity.this, false, "",
                url, json.toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String bodyStr = Objects.requireNonNull(response.body()).string();
                            ETLogUtil.logResult(bodyStr);
                            final HttpOrderHistoryBean httpOrderHistoryBean = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().fromJson(bodyStr, HttpOrderHistoryBean.class);
                            if (httpOrderHistoryBean != null) {
                                if (httpOrderHistoryBean.getCode() == 200 && httpOrderHistoryBean.getData() != null) {
                                    // Only a 200 code with non-null data replaces the list;
                                    // otherwise the previous list stays on screen.
                                    dealList = httpOrderHistoryBean.getData();
                                    // Reverses in place, so the server's last record shows as the
                                    // first row.
                                    Collections.reverse(dealList);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.porcessHttpCode(httpOrderHistoryBean, context, "");
                                    // A new adapter is built because dealList now points to a
                                    // different list than the one passed in initView.
                                    orderHistoryAdapter = new OrderHistoryAdapter(context, dealList);
                                    mListView.setAdapter(orderHistoryAdapter);
                                    order_history_refresh.setRefreshing(false);
                                    // Cleared on the UI thread alongside the spinner so onRefresh
                                    // accepts the next pull.
                                    isRefreshing = false;
                                }
                            });
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ETToastUtil.show(context, "获取交易记录失败");
                                order_history_refresh.setRefreshing(false);
                                isRefreshing = false;
                            }
                        });
                    }
                });
    }
    /**
     * Set by onRefresh and cleared on both success and failure, so repeated pulls do not start
     * overlapping requests.
     */
    private boolean isRefreshing = false;
    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            order_history_refresh.setRefreshing(true);
            HttpOrderHistory();

        }
    }
}
