/*
 * Runs a fuzzy search over stored folders and photos and keeps a tag list of recent searches. Both
 * the keyboard's search action and a tag click funnel into searchDB. searchDB queries on a
 * background thread, then on the UI thread shows the results or a no-result message, updates the
 * history, saves it to the cache and rebuilds the tag layout. History is stored oldest-first and
 * reversed only for display. onCreate must set up the DAOs and the cache before initAllLabLayout
 * runs or any search starts.
 */
package com.minovel.scantreasure.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.SearchListAdapter;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.FolderInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.loadingDialog;
import com.minovel.scantreasure.utils.cache.ACache;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.StatusBarUtil;
import com.j256.ormlite.dao.Dao;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener
{
    private Context context = this;

    EditText search_input;
    TextView search_cancle;
    ImageButton search_clear;
    RecyclerView search_dirlist;
    TextView search_no_result;
    TagFlowLayout search_history_list;
    LinearLayout search_layout;
    /**
     * Results of the last query, replaced by each search and cleared when the input is emptied.
     */
    private List<FolderInfo> searchList;
    private SearchListAdapter searchListAdapter;
    /**
     * Term of the last completed search, passed to the adapter with the results.
     */
    private String inputText;
    /**
     * 数据库工具类
     */
    private Dao dirDao;
    private Dao photoDao;
    private ACache aCache;
    /**
     * Recent terms, oldest first and newest at the end; searchDB caps the list at 10 entries.
     */
    private List<String> historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initTitle();
        //获取全文件夹dao
        dirDao = DBHelper.getInstance(getApplicationContext()).getDao(DbFolderInfo.class);
        //获取全图片Dao
        photoDao = DBHelper.getInstance(getApplicationContext()).getDao(DbPhotoInfo.class);
        //实例化历史缓存
        aCache = ACache.get(this);
        // Depends on aCache being set just above, because it reads the stored history.
        initAllLabLayout();
    }

    private void initTitle()
    {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarMode(this, true,R.color.white_color);
    }

    private void initView()
    {
        search_input = findViewById(R.id.search_input);
        search_cancle = findViewById(R.id.search_cancle);
        search_clear = findViewById(R.id.search_clear);
        search_dirlist = findViewById(R.id.search_dirlist);
        search_no_result = findViewById(R.id.search_no_result);
        search_history_list = findViewById(R.id.search_history_list);
        search_layout = findViewById(R.id.search_layout);
        search_cancle.setOnClickListener(this);
        search_input.setOnClickListener(this);
        search_clear.setOnClickListener(this);
        search_dirlist.setLayoutManager(new LinearLayoutManager(context));
        search_input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Emptying the input brings back the history panel and clears the current results,
                // so no stale list stays visible. Non-empty text only reveals the clear button;
                // searching waits for the search action.
                if (TextUtils.isEmpty(s.toString())) {
                    search_clear.setVisibility(View.GONE);
                    search_layout.setVisibility(View.VISIBLE);
                    search_no_result.setVisibility(View.GONE);
                    if (null != searchList) {
                        searchList.clear();
                    }
                    if (null != searchListAdapter) {
                        searchListAdapter.notifyDataSetChanged();
                    }
                } else {
                    search_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action triggers a query. Empty or blank input returns true,
                // which consumes the action without searching, while the path that runs a search
                // returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = search_input.getText().toString();
                    if(TextUtils.isEmpty(s)){
                        //如果搜索框内容是什么都没有是，提示用户
                        ETToastUtil.show(context,"请输入搜索内容");
                        return true;
                    }else {
                        // Input like "   " passes isEmpty but trims to length 0, so it is rejected
                        // and the field reset.
                        if(s.trim().length() == 0){
                            ETToastUtil.show(context,"搜索内容不可为空格");
                            search_input.setText("");
                            return  true;
                        }
                    }
                    searchDB();
                }
                return false;
            }
        });
    }

    private void initAllLabLayout()
    {
        // A missing or empty cached list is replaced by a new one, which the first-run block below
        // may seed.
        historyList = (List<String>) aCache.getAsObject("search_history_data");
        if (historyList == null || historyList.size() == 0) {
            historyList = new ArrayList<>();
        }
        //如果是首次打开app存缓存初始数据
        if (!PreferenceUtil.getBoolean(context, "search_history_type", false)) {
            PreferenceUtil.putBoolean(context, "search_history_type", true);
            historyList.add("A4");
            historyList.add("发票");
            historyList.add("证卡");
            historyList.add("双面合成");
            aCache.put("search_history_data", (Serializable) historyList);
        }
        //此时历史数据集合最后一个元素为最新的（点击时），为了将最新的放到TagFlowLayout最前面对数据进行重排
        List<String> historyList_show = new ArrayList<>(historyList);
        Collections.reverse(historyList_show);
        TagAdapter tagAdapter = new TagAdapter<String>(historyList_show)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_history_adapter, search_history_list, false);
                tv.setText(s);
                return tv;
            }
        };
        //使用adapter实例化历史标签布局
        search_history_list.setAdapter(tagAdapter);
        search_history_list.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                // The position indexes the reversed copy, matching the order the tags are shown
                // in.
                search_input.setText(historyList_show.get(position));
                //设置历史标签内容后控制光标的位置在文字的后面
                search_input.setSelection(historyList_show.get(position).length());
                //点击历史记录后进行的数据库查询
                searchDB();
                return false;
            }
        });
    }

    /**
     * Hides the history panel and shows a loading dialog, then queries off the main thread. Every
     * touch of views, history and cache happens inside the runOnUiThread block.
     */
    private void searchDB()
    {
        search_layout.setVisibility(View.GONE);
        final loadingDialog dialog = new loadingDialog(context, R.style.loadDialogStyle);
        dialog.show();
        // Read on the UI thread before the worker starts, so edits made during the query don't
        // change the searched term.
        final String term = search_input.getText().toString();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //开始模糊查询数据库
                searchList = DataBaseUtil.queryLikeDB(dirDao, photoDao, term);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        inputText = term;
                        dialog.dismiss();
                        // A null or empty result shows the no-result message and hides the list.
                        if (null == searchList || searchList.size() == 0) {
                            search_no_result.setVisibility(View.VISIBLE);
                            search_dirlist.setVisibility(View.GONE);
                        } else {
                            // A new adapter is built for each search, given the term as well as
                            // the results.
                            searchListAdapter = new SearchListAdapter(context, searchList, inputText);
                            search_dirlist.setAdapter(searchListAdapter);
                            search_no_result.setVisibility(View.GONE);
                            search_dirlist.setVisibility(View.VISIBLE);
                        }
                        //判断历史集合中是否有该搜索标签，如果没有则放入历史集合中
                        if (!historyList.contains(inputText) && !TextUtils.isEmpty(inputText)) {
                            //如果历史集合已有10条，则删除最旧的数据
                            if (historyList.size() == 10) {
                                // At the cap, the new term is appended first and then the oldest
                                // at index 0 is dropped. For example, 10 entries plus "X" briefly
                                // makes 11, and removing index 0 returns the list to 10 with "X"
                                // last.
                                historyList.add(inputText);
                                historyList.remove(0);
                            }else {
                                historyList.add(inputText);
                            }
                        }
                        // Moving an existing term to the end marks it as newest. For [A4, 发票, 证卡],
                        // searching 发票 gives [A4, 证卡, 发票], which displays as 发票, 证卡, A4. A term
                        // appended just above is removed and re-added at the same last position.
                        if (historyList.contains(inputText)) {
                            historyList.remove(inputText);
                            historyList.add(inputText);
                        }
                        //存入缓存
                        aCache.put("search_history_data", (Serializable) historyList);
                        // Reloads history from the cache just written and resets the tag adapter,
                        // so the newest term shows first.
                        initAllLabLayout();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.search_cancle:
                finish();
                break;
            case R.id.search_input:
                break;
            // The clear button empties the field if it has text, then always refocuses the field
            // and requests the keyboard.
            case R.id.search_clear:
                if (!TextUtils.isEmpty(search_input.getText().toString())) {
                    search_input.setText("");
                    search_clear.setVisibility(View.GONE);
                }
                showInput(search_input);
                break;
        }
    }
    /**
     * 显示输入键盘
     */
    public void showInput(EditText et)
    {
        // Focus comes first because showSoftInput acts on a view that has focus.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }
}
