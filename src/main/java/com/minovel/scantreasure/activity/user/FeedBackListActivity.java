/*
 * Lists feedback entries and is the entry point for submitting new ones. On creation it builds the
 * adapter over the list field and requests up to 100 entries. Tapping a row opens
 * FeedBackInfoActivity with that entry. The submit button opens login when no user is logged in,
 * and otherwise opens FeedBackActivity for a result. That result either puts the returned entry at
 * the top of the list or triggers a full reload.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.FeedBackListAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpFeedBackInfo;
import com.minovel.scantreasure.bean.HttpFeedBackList;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.Response;

public class FeedBackListActivity extends BaseActivity implements View.OnClickListener {
    private TextView feedback_empty;
    private Button feedback_btn;
    View titleView;
    private RecyclerView feedback_list;
    private FeedBackListAdapter feedBackListAdapter;
    /**
     * Rows shown by the adapter. A successful load replaces this field with the server's content
     * list, and new submissions are inserted at index 0.
     */
    private List<HttpFeedBackList.Data.Content> list=new ArrayList<>();
    /**
     * Request code used to match the FeedBackActivity result in onActivityResult.
     */
    private int REFRESH_CODE=100;
    private boolean isjumpInfo=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
        initView();
        initData();

    }

    private void initView() {
        titleView = findViewById(R.id.feedbakck_list_title);
        initTitle(titleView);
        title_name.setText(R.string.feed_back_list_title);
        feedback_list = (RecyclerView) findViewById(R.id.feedback_list);
        feedback_btn = (Button) findViewById(R.id.feedback_list_btn_ok);
        feedback_empty=(TextView)findViewById(R.id.feedback_empty);
        feedback_btn.setOnClickListener(this);
        feedback_list.setLayoutManager(new LinearLayoutManager(this));
    }


    private void initData() {
        feedBackListAdapter=new FeedBackListAdapter(this,list);
        feedBackListAdapter.setOnItemClickListener(new FeedBackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(FeedBackListActivity.this,FeedBackInfoActivity.class);
                // The Content is passed whole, so FeedBackInfoActivity can show it at once and
                // fetch the details without a progress dialog.
                intent.putExtra(ConstantUtil.FEED_DATA,(Serializable)list.get(position));
                startActivity(intent);
            }
        });
        feedback_list.setAdapter(feedBackListAdapter);
        // The adapter is attached before the request, so the reply only has to hand it the new
        // list and call notifyDataSetChanged.
        HttpFeedList();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.feedback_list_btn_ok) {
            // When nobody is logged in, the LOGING_FROM_USER flag is set before login opens. No
            // submission screen is opened and no result is awaited.
            if (!UserUtils.isLoging(this)) {
                ConstantUtil.LOGING_FROM_USER = true;
                Intent loginintent = new Intent(this, LoginActivity.class);
                startActivity(loginintent);
            }else {
                Intent intent=new Intent(this,FeedBackActivity.class);
                startActivityForResult(intent,REFRESH_CODE);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REFRESH_CODE&&resultCode==RESULT_OK){
            // An OK result without an Intent gives nothing to insert, so the whole list is fetched
            // again.
            if (data==null){
                HttpFeedList();
                return;
            }
            // Insert the newly submitted feedback at the top instead of reloading the list
            HttpFeedBackInfo.Data feedinfo = (HttpFeedBackInfo.Data) data.getSerializableExtra(ConstantUtil.FEED_DATA);
            if (feedinfo!=null){
                // Only five fields are copied into the new row. The reply text is not copied, so
                // the row has none until the list is reloaded.
                HttpFeedBackList.Data.Content  info=new HttpFeedBackList.Data.Content();
                info.setFeedbackContent(feedinfo.getFeedbackContent());
                info.setFeedbackId(feedinfo.getFeedbackId());
                info.setMakeTime(feedinfo.getMakeTime());
                info.setReplyTime(feedinfo.getReplyTime());
                info.setWhetherReply(feedinfo.getWhetherReply());
                list.add(0,info);
                feedBackListAdapter.setDbFeedInfos(list);
                feedBackListAdapter.notifyDataSetChanged();
                // The empty label can be hidden because the list now holds at least this one row.
                feedback_empty.setVisibility(View.GONE);
                feedback_list.setVisibility(View.VISIBLE);
            }else {
                HttpFeedList();
            }
        }
    }


    private void HttpFeedList() {
        FormBody formBody = new FormBody.Builder().
                add("currentPage", "")
                .add("pageSize", "100")
                .build();
        OkHttpUtils.HttpPostAsync(this, true, "正在查询反馈记录..", "https://feedback.example/api/smb/feedback/selectFeedBackList?", formBody, new HttpCallback() {
            @Override
            public void onSuccess(Response response) {

                try {
                    String resultJson = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(resultJson);
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonTypeAdapterFactory())
                            .create();
                    HttpFeedBackList httpFeedList = gson.fromJson(resultJson, HttpFeedBackList.class);
                    if (httpFeedList != null) {
                        if (httpFeedList.getCode()==200) {//请求成功
                            HttpFeedBackList.Data data = httpFeedList.getData();
                            // The field is reassigned to the server's list here, so rows inserted
                            // earlier after a submission are dropped on a reload.
                            list=data.getContent();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    feedBackListAdapter.setDbFeedInfos(list);
                                    feedBackListAdapter.notifyDataSetChanged();
                                    // The empty label is only ever hidden, never shown again; an
                                    // empty result leaves the views as the layout set them.
                                    if (!list.isEmpty()){
                                        feedback_empty.setVisibility(View.GONE);
                                        feedback_list.setVisibility(View.VISIBLE);
                                    }

                                }
                            });

                        }
                    }
                } catch (IOException | JsonParseException e) {
                    // A failed body read or parse is logged and reported like a failed request.
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ETToastUtil.show(FeedBackListActivity.this,"查询失败");
                    }
                });
            }
        });
    }

}
