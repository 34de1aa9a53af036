/*
 * Shows one feedback entry with its reply and attached pictures, and lets the user page through
 * the pictures full screen. onCreate binds the views first. It then fills the text from a list
 * entry passed in the launching Intent, if there is one, and posts the feedback id to the server.
 * The response rebinds the same fields and appends picture download paths to the pictures list,
 * which both the thumbnail grid and the full-screen pager were built over. Tapping a thumbnail
 * opens the pager overlay at that picture, and the close button hides it again. When the activity
 * is launched with the submit flag, the fetched data is also set as its result.
 */
package com.minovel.scantreasure.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.FeedInfoImageAdapter;
import com.minovel.scantreasure.adapter.HttpImagePagerAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpFeedBackInfo;
import com.minovel.scantreasure.bean.HttpFeedBackList;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.view.ZoomOutPageTransformer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.Response;

public class FeedBackInfoActivity extends BaseActivity implements View.OnClickListener {

    View titleView;
    private TextView item_feed_firsttime;
    private TextView item_feedinfo_state;
    private TextView item_feedinfo_title;
    private TextView item_feedlist_creattime;
    private TextView item_feedlist_reply;
    private TextView item_feedlist_replytime;
    private RecyclerView feedinfo_image_list;
    private FeedInfoImageAdapter infoImageAdapter;
    /**
     * Picture download paths in display order. The list starts empty and is only filled after the
     * info request succeeds, so the grid and pager show nothing until then.
     */
    private List<String> pictures=new ArrayList<>();


    private RelativeLayout feed_info_rely_layout;


    private ViewPager feedinfo_image_pageer;
    private ImageView feedinfo_pager_cloase;
    private RelativeLayout feedinfo_pager_layout;
    private HttpImagePagerAdapter imagePagerAdapter;
    private TextView feedinfo_cur_text;
    /**
     * List entry passed in by the launcher. It is null when the activity is opened with only an
     * id, and that also makes the request show a progress dialog.
     */
    private HttpFeedBackList.Data.Content content;
    /**
     * Id posted to the server: the FEED_ID extra, or -1 when that extra is absent. It is replaced
     * by the entry's own id when an entry is passed.
     */
    private int feedId;
    /**
     * True when the FEED_SUBMIT_FROM extra asks for the fetched data to be returned as the
     * activity result.
     */
    private boolean bFromSub=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_info);
        // Views must exist before initData binds the passed entry, and initData must set feedId
        // before HttpFeedInfo posts it.
        initView();
        initData();
        HttpFeedInfo();
    }


    private void initView() {
        titleView = findViewById(R.id.feedbakck_info_title);
        initTitle(titleView);
        title_name.setText(R.string.feed_back_info_title);
        item_feedinfo_state = (TextView) findViewById(R.id.item_feedinfo_state);
        item_feedinfo_title = (TextView) findViewById(R.id.item_feedinfo_title);
        item_feedlist_creattime = (TextView) findViewById(R.id.item_feedlist_creattime);
        item_feedlist_reply = (TextView) findViewById(R.id.item_feedlist_reply);
        item_feedlist_replytime = (TextView) findViewById(R.id.item_feedlist_replytime);
        item_feed_firsttime = (TextView) findViewById(R.id.item_feed_firsttime);

        feed_info_rely_layout = (RelativeLayout) findViewById(R.id.feed_info_rely_layout);

        feedinfo_image_list = (RecyclerView) findViewById(R.id.feedinfo_image_list);
        feedinfo_image_pageer = (ViewPager) findViewById(R.id.feedinfo_image_pageer);
        feedinfo_pager_cloase = (ImageView) findViewById(R.id.feedinfo_pager_cloase);
        feedinfo_pager_layout = (RelativeLayout) findViewById(R.id.feedinfo_pager_layout);
        feedinfo_cur_text = (TextView) findViewById(R.id.feedinfo_cur_text);

        // The thumbnail grid and the pager adapter below are both constructed with this same
        // pictures list object.
        infoImageAdapter = new FeedInfoImageAdapter(this, pictures);
        feedinfo_image_list.setAdapter(infoImageAdapter);
        // Three columns, so five pictures fill one row of three and a second row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        feedinfo_image_list.setLayoutManager(gridLayoutManager);
        infoImageAdapter.setOnItemClickListener(new FeedInfoImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The pager is reloaded with the whole picture list and opened at the tapped
                // position.
                imagePagerAdapter.setPathList(pictures);
                imagePagerAdapter.notifyDataSetChanged();
                feedinfo_image_pageer.setCurrentItem(position, false);
                // The counter is 1-based, so tapping the third of five pictures shows 3/5.
                feedinfo_cur_text.setText((position + 1) + "/" + pictures.size());
                feedinfo_pager_layout.setVisibility(View.VISIBLE);
                // The scale animation from resources and a 200 ms fade-in play together.
                // AnimationSet(false) lets each animation keep its own interpolator.
                ScaleAnimation about_in_anim = (ScaleAnimation) AnimationUtils.loadAnimation(FeedBackInfoActivity.this, R.anim.about_qr_scale);
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(200);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(about_in_anim);
                animationSet.addAnimation(animation);
                feedinfo_pager_layout.startAnimation(animationSet);
            }
        });

        feedinfo_pager_cloase.setOnClickListener(this);
        // The pager adapter is created after the grid listener is registered. The listener only
        // uses it on a tap, and by then it exists.
        imagePagerAdapter = new HttpImagePagerAdapter(this, pictures);
        feedinfo_image_pageer.setAdapter(imagePagerAdapter);
        // Passing true asks ViewPager to draw pages from last to first while
        // ZoomOutPageTransformer transforms them.
        feedinfo_image_pageer.setPageTransformer(true, new ZoomOutPageTransformer());
        feedinfo_image_pageer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the counter in step with swipes; for example, moving to index 1 of 4
                // pictures shows 2/4.
                feedinfo_cur_text.setText((i + 1) + "/" + pictures.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initData() {
        // The entry arrives as a Serializable extra, the form FeedBackListActivity puts it in. If
        // the extra is missing, content stays null and the fields stay empty until the request
        // returns.
        content = (HttpFeedBackList.Data.Content) getIntent().getSerializableExtra(ConstantUtil.FEED_DATA);
        feedId=getIntent().getIntExtra(ConstantUtil.FEED_ID,-1);
        bFromSub=getIntent().getBooleanExtra(ConstantUtil.FEED_SUBMIT_FROM,false);
        if (content != null) {
            if (content.getReplyContent() != null) {
                item_feedlist_reply.setText(content.getReplyContent());
            }
            item_feedlist_replytime.setText("回复于 " + content.getReplyTime());
            // Only the exact string "1" counts as replied. In that case the reply block and reply
            // time are shown; otherwise both are hidden.
            if (content.getWhetherReply().equals("1")) {
                item_feedinfo_state.setVisibility(View.VISIBLE);
                feed_info_rely_layout.setVisibility(View.VISIBLE);
                item_feedlist_replytime.setVisibility(View.VISIBLE);
            } else {
                feed_info_rely_layout.setVisibility(View.GONE);
                item_feedlist_replytime.setVisibility(View.GONE);
            }

            item_feedinfo_title.setText(content.getFeedbackContent());
            item_feedlist_creattime.setText("提交于 " + content.getMakeTime());
            item_feed_firsttime.setText("回复于 " + content.getMakeTime());

            // A passed entry's id overrides the FEED_ID extra.
            feedId=content.getFeedbackId();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.feedinfo_pager_cloase) {
            // A 200 ms fade-out starts on the overlay, which is set GONE right after. The pager
            // keeps its adapter and position for the next tap.
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(200);
            feedinfo_pager_layout.startAnimation(animation);
            feedinfo_pager_layout.setVisibility(View.GONE);
        }

    }

    private void HttpFeedInfo(){
        // The id is sent as text, so an activity opened with neither extra posts -1.
        FormBody formBody = new FormBody.Builder().
                add("feedbackId", ""+feedId)
                .build();
        // Show the progress dialog only when no list entry was passed in
        OkHttpUtils.HttpPostAsync(this, content==null, "正在查询反馈信息..", "https://feedback.example/api/smb/feedback/findInfo?", formBody, new HttpCallback() {
            @Override
            public void onSuccess(Response response) {

                try {
                    // The body is read once into a string and logged before it is parsed.
                    String resultJson = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(resultJson);
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonTypeAdapterFactory())
                            .create();
                    // Parsing uses GsonTypeAdapterFactory's adapters. A null result, a code other
                    // than 200 or missing data ends here without updating the screen and without
                    // calling onFail.
                    HttpFeedBackInfo httpFeedList = gson.fromJson(resultJson, HttpFeedBackInfo.class);
                    if (httpFeedList != null) {
                        if (httpFeedList.getCode()==200 && httpFeedList.getData()!=null) {//请求成功
                            HttpFeedBackInfo.Data data = httpFeedList.getData();
                            final List<String> paths = new ArrayList<>();
                            // A null or empty picture list leaves paths empty, so the grid and the
                            // counter stay unchanged.
                            if (data.getPictures()!=null&&!data.getPictures().isEmpty()){
                                List<HttpFeedBackInfo.Data.FeedPicture> feedPictures = data.getPictures();
                                if (feedPictures!=null&&!feedPictures.isEmpty()){
                                    for (int i=0;i<feedPictures.size();i++){
                                        // Paths are collected off the UI thread. They are added to
                                        // the shared list and the adapters are notified on the UI
                                        // thread.
                                        paths.add(feedPictures.get(i).getDownloadPath());
                                    }
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                   // Paths are appended to what is already in the list rather than
                                   // replacing it. With 4 paths the counter then reads 1/4.
                                   pictures.addAll(paths);
                                   if (!pictures.isEmpty()){
                                        infoImageAdapter.setImageInfos(pictures);
                                        infoImageAdapter.notifyDataSetChanged();
                                        imagePagerAdapter.notifyDataSetChanged();
                                       feedinfo_cur_text.setText("1" + "/" + pictures.size());
                                    }

                                    // Rebinds the same fields as initData, this time from the
                                    // server data, so values passed in the Intent are overwritten
                                    // by the fetched ones.
                                    if (data.getReplyContent() != null) {
                                        item_feedlist_reply.setText(data.getReplyContent());
                                    }
                                    item_feedlist_replytime.setText("回复于 " + data.getReplyTime());
                                    if (data.getWhetherReply().equals("1")) {
                                        item_feedinfo_state.setVisibility(View.VISIBLE);
                                        feed_info_rely_layout.setVisibility(View.VISIBLE);
                                        item_feedlist_replytime.setVisibility(View.VISIBLE);
                                    } else {
                                        feed_info_rely_layout.setVisibility(View.GONE);
                                        item_feedlist_replytime.setVisibility(View.GONE);
                                    }

                                    item_feedinfo_title.setText(data.getFeedbackContent());
                                    item_feedlist_creattime.setText("提交于 " + data.getMakeTime());
                                    item_feed_firsttime.setText("回复于 " + data.getMakeTime());
                                    // Returns the fetched Data under FEED_DATA. That is the key
                                    // and type that FeedBackListActivity's onActivityResult reads
                                    // to insert a new row without reloading.
                                    if (bFromSub){
                                        Intent intent=new Intent();
                                        intent.putExtra(ConstantUtil.FEED_DATA,data);
                                        setResult(Activity.RESULT_OK,intent);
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
                // The toast is posted through runOnUiThread like every other view update in these
                // callbacks. onFail is also reached from the catch in onSuccess after a read or
                // parse error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ETToastUtil.show(FeedBackInfoActivity.this,"查询失败");
                    }
                });
            }
        });
    }


}
