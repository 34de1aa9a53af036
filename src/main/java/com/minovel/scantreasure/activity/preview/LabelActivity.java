/*
 * Lets the user edit the labels of one stored photo, whose id arrives as an intent extra. The top
 * flow layout holds one TextView per photo label, with labelStates kept in step, plus the input
 * box, which is kept last. The bottom TagFlowLayout lists every stored label, and its selected
 * positions are held in set. A first tap on a label arms it by appending " ×", and a second tap
 * deletes it; typing, Enter, Backspace and bottom-list taps add or remove labels through addLabel,
 * delByTest and resetCheck. Each new label text is written to the label table at once, and the
 * photo's comma-joined label list is written when the activity stops.
 */
package com.minovel.scantreasure.activity.preview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoLabelInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.data.StringsUtils;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.j256.ormlite.dao.Dao;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签页面
 */
public class LabelActivity extends AppCompatActivity {

    TextView tvTitle;
    ImageButton ibTitleMenu;
    ImageButton ibTitleRight;
    private FlowLayout flowLayout;
    private TagFlowLayout allFlowLayout;
    private TagAdapter<String> tagAdapter;
    /**
     * Labels saved on the photo, split from its comma-separated column; stays empty if that column
     * is empty.
     */
    private List<String> label_list = new ArrayList<String>();
    /**
     * Text of every stored label in the order the label table returned them; positions here are
     * the positions used by the bottom layout and by set.
     */
    private List<String> all_label_List = new ArrayList<String>();
    /**
     * Label views shown in the top layout, in display order; labelStates holds, at the same index,
     * true when that label is armed and shows the " ×" suffix, so both lists must always change
     * together.
     */
    final List<TextView> labels = new ArrayList<TextView>();
    final List<Boolean> labelStates = new ArrayList<Boolean>();
    /**
     * Positions in all_label_List currently selected in the bottom layout.
     */
    final Set<Integer> set = new HashSet<>();                    //已有标签
    private EditText editText;
    /**
     * One LayoutParams with 20-pixel margins, shared by the input box and every label view.
     */
    private LinearLayout.LayoutParams params;
    private List<DbPhotoLabelInfo> allLabelInfo;
    private Dao allLabelDao;
    private Dao<DbPhotoInfo, Integer> photoDao;
    private DbPhotoInfo dbPhotoInfo;

    /**
     * Order matters: views must be found before initData adds labels, the input box is added after
     * the saved labels so it comes last, and tagAdapter must exist before any addLabel call with
     * isCheckLast true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initView();
        initTitle();
        initData();
        initEdittext();
        initAllLabLayout();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // tagNormal runs inside saveDB first, so armed labels are stored without their " ×"
        // suffix; the empty text is ignored on this path.
        saveDB("", true);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        tvTitle.setText("设置标签");
        ibTitleRight.setVisibility(View.GONE);
        ibTitleMenu.setImageResource(R.mipmap.title_back);
        ibTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores repeated rapid taps as judged by AppUtils.isFastClick, then hides the
                // keyboard before leaving.
                if (AppUtils.isFastClick()) return;
                hintKbTwo();
                finish();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        ibTitleMenu = findViewById(R.id.ib_title_menu);
        tvTitle = findViewById(R.id.tv_title);
        ibTitleRight = findViewById(R.id.ib_title_right);
        flowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
        allFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout_two);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 20, 20, 20);

        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick()) return;
                // A tap on empty space disarms all labels when nothing is typed; otherwise the
                // typed text becomes a label and its bottom-list entry is selected.
                if (TextUtils.isEmpty(editText.getText().toString())) {//标签优先
                    tagNormal();
                } else {
                    addLabel(editText, true);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // -1 is the fallback when the extra is absent.
        int pictureId = getIntent().getIntExtra(ConstantUtil.PICTUREID, -1);
        DBHelper instance = DBHelper.getInstance(getApplicationContext());
        allLabelDao = instance.getDao(DbPhotoLabelInfo.class);
        photoDao = instance.getDao(DbPhotoInfo.class);
        try {
            allLabelInfo = allLabelDao.queryForAll();
            dbPhotoInfo = (DbPhotoInfo) photoDao.queryForEq("id", pictureId).get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A null or empty column leaves label_list as the empty list.
        if (!TextUtils.isEmpty(dbPhotoInfo.label_list)) {
            // Each part is trimmed after splitting, so "a, b" becomes ["a","b"]. Arrays.asList
            // gives a fixed-size list, which is only read here.
            String[] s = dbPhotoInfo.label_list.split(",");
            for (int i = 0; i < s.length; i++) s[i] = s[i].trim();
            label_list = Arrays.asList(s);
        }
        for (int i = 0; i < allLabelInfo.size(); i++) {
            all_label_List.add(allLabelInfo.get(i).lb_value);
        }
        //图片已保存的标签
        for (int i = 0; i < label_list.size(); i++) {
            // Each saved label goes through a throwaway EditText because addLabel reads its text
            // from one; isCheckLast is false since tagAdapter does not exist yet, and saveDB
            // inside addLabel adds any label missing from the label table.
            editText = new EditText(getApplicationContext());
            editText.setText(label_list.get(i));
            addLabel(editText, false);
        }

    }

    /**
     * 初始化编辑框
     */
    private void initEdittext() {
        editText = new EditText(getApplicationContext());
        editText.setHint("输入标签");
        editText.setMinEms(4);
        editText.setTextSize(12);
        editText.setSingleLine(true);
        editText.setBackgroundResource(R.drawable.label_add);
        editText.setHintTextColor(Color.parseColor("#b4b4b4"));
        editText.setTextColor(Color.parseColor("#000000"));
        editText.setLayoutParams(params);
        flowLayout.addView(editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the input disarms all armed labels, so typing cancels a pending
                // delete.
                tagNormal();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace on an empty input removes the last label at once, armed or not. The
                // text passed to delByTest is always in armed form: an unarmed "cat" becomes "cat
                // ×", and an armed one already is, so its bottom-list position is dropped from
                // set.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (labels.size()>0&&TextUtils.isEmpty(editText.getText().toString())) {
                        int index = labels.size() - 1;
                        String temp = labels.get(index).getText().toString() + (labelStates.get(index) ? "" : " ×");
                        delByTest(temp);
                        resetCheck(labels.get(index), index);

                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter is handled on key up; both branches return false, so the EditText
                    // still processes the key itself.
                    addLabel(editText, true);
                }
                return false;
            }
        });
    }

    /**
     * 最底布局填充数据
     */
    private void initAllLabLayout() {
        tagAdapter = new TagAdapter<String>(all_label_List) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each bottom tag is inflated from flag_adapter, whose root must be a TextView for
                // this cast.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flag_adapter, allFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        allFlowLayout.setAdapter(tagAdapter);

        //初始化界面选中标签
        for (int i = 0; i < label_list.size(); i++) {
            for (int j = 0; j < all_label_List.size(); j++) {
                if (label_list.get(i).equals(all_label_List.get(j))) {
                    set.add(j);
                }
            }
        }
        tagAdapter.setSelectedList(set);
        tagAdapter.notifyDataChanged();

        // A label absent from the top layout in both plain and armed form is added; otherwise the
        // matching view and its state entry are removed. isCheckLast is false here; set is
        // refreshed from the layout's selection in onSelected.
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //没有已添加标签时
                int size = labels.size();
                // With no labels there is nothing to match, so the tapped text is added directly.
                if (size == 0) {
                    editText.setText(all_label_List.get(position));
                    addLabel(editText, false);
                    return false;
                }
                List<String> list = new ArrayList<>();
                for (int i = 0; i < labels.size(); i++) {
                    list.add(labels.get(i).getText().toString());
                }
                if (!list.contains(all_label_List.get(position)) && !list.contains(all_label_List.get(position) + " ×")) {
                    editText.setText(all_label_List.get(position));
                    addLabel(editText, false);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (all_label_List.get(position).equals(list.get(i)) || list.get(i).equals(all_label_List.get(position) + " ×")) {
                            flowLayout.removeView(labels.get(i));
                            labels.remove(i);
                            labelStates.remove(i);
                        }
                    }
                }
                return false;
            }
        });
        allFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Replaces set with the layout's reported selection, so later setSelectedList
                // calls start from it.
                set.clear();
                set.addAll(selectPosSet);
            }
        });


    }

    /**
     * 添加组件
     *
     * @param editText    输入框
     * @param isCheckLast true-更新最底布局，false-不更新
     */
    private void addLabel(EditText editText, Boolean isCheckLast) {
        // Empty text is ignored; whitespace-only text is not.
        String text = editText.getText().toString();
        if (text.equals("")) {
            return;
        }
        String label = text + " ×";//标签选中时的文字
        // Duplicates are checked against both the plain and the armed text: with "cat ×" shown,
        // typing "cat" only clears the input and adds nothing.
        for (TextView tv : labels) {
            String oldText = tv.getText().toString();
            if (oldText.equals(text) || label.equals(oldText)) {
                editText.setText("");
                editText.requestFocus();
                return;//组件存在
            }
        }
        final TextView temp = getTag(editText.getText().toString());
        labels.add(temp);
        // Every new label starts unarmed.
        labelStates.add(false);

        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isFastClick()) return;
                // The index is looked up at click time because removals shift positions in labels.
                int index = labels.indexOf(temp);

                if (!labelStates.get(index)) {//标签未选中
                    String changeText = temp.getText() + " ×";
                    temp.setText(changeText);
                    temp.setBackgroundResource(R.drawable.label_del);
                    temp.setTextColor(Color.parseColor("#ffffff"));
                    labelStates.set(index, true);
                } else {
                    // Second tap deletes: s is already in armed form, which delByTest expects.
                    String s = temp.getText().toString();
                    delByTest(s);
                    resetCheck(temp, index);
                }
            }
        });

        flowLayout.addView(temp);
        editText.bringToFront();//编辑框始终在最后一个
        editText.setText("");
        editText.requestFocus();
        // Records the text in the label table before the selection loop below, so that loop always
        // finds it in all_label_List.
        saveDB(text,false);

        // Marks the bottom position of the new text as selected: typing an existing "cat" at
        // position 3 adds 3 to set.
        if (isCheckLast) {
            for (int i = 0; i < all_label_List.size(); i++) {
                if (text.equals(all_label_List.get(i))) {
                    set.add(i);
                    tagAdapter.setSelectedList(set);
                }
            }
            tagAdapter.notifyDataChanged();
        }
    }

    /**
     * 保存标签
     *
     * @param text       新标签
     * @param saveByStop 直接保存到本地
     */
    private void saveDB(String text,boolean saveByStop) {
        try {
            // Label table entries are added once per distinct text; a text already in
            // all_label_List is neither appended nor created again.
            if (!saveByStop) {
                if (!all_label_List.contains(text)) {
                    all_label_List.add(text);
                    DbPhotoLabelInfo dbPhotoLabelInfo = new DbPhotoLabelInfo(text);
                    allLabelInfo.add(dbPhotoLabelInfo);
                    allLabelDao.create(dbPhotoLabelInfo);
                }
            } else {
                tagNormal();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < labels.size(); i++) {
                    list.add(labels.get(i).getText().toString());
                }
                // Labels are joined with ',' in display order; initData later splits this column
                // on ','.
                dbPhotoInfo.label_list = StringsUtils.listToString(list,',');
                DataBaseUtil. updateDataBase(photoDao, dbPhotoInfo);
            }
        } catch (SQLException e) {
            // A database failure is only printed, and the activity carries on.
            e.printStackTrace();
        }
    }

    /**
     * lable有×先去掉
     *
     * @param s 标签文字
     */
    private void delByTest(String s) {
        // Only armed-form text matches, since " ×" is appended to each stored label before
        // comparing; plain text deselects nothing. The adapter is refreshed by the resetCheck call
        // that both callers make next.
        for (int i = 0; i < all_label_List.size(); i++) {
            if ((all_label_List.get(i) + " ×").equals(s)) {
                set.remove(i);
            }
        }
        tagAdapter.setSelectedList(set);
    }

    /**
     * label自动失效重设选中状态
     *
     * @param textView
     * @param index    删除的下标
     */
    private void resetCheck(TextView textView, int index) {

        // The view, its labels entry and its labelStates entry are removed at the same index to
        // keep the two lists aligned.
        flowLayout.removeView(textView);
        labels.remove(index);
        labelStates.remove(index);

        int allLabel_size = all_label_List.size();

        // Positions of remaining labels whose text is plain are added back to set; armed labels do
        // not match because of their suffix.
        for (TextView tv : labels) {
            for (int i = 0; i < allLabel_size; i++) {
                if (all_label_List.get(i).equals(tv.getText().toString())) {
                    set.add(i);
                }
            }
        }
        tagAdapter.setSelectedList(set);
        tagAdapter.notifyDataChanged();
    }

    /**
     * tag label 初始化非check
     */
    private void tagNormal() {
        //所有标签按钮存储状态
        for (int i = 0; i < labelStates.size(); i++) {
            // Only armed labels change: the " ×" suffix is stripped and the normal background and
            // theme colour restored, so the text again equals its bottom-list entry.
            if (labelStates.get(i)) {
                TextView tv = labels.get(i);
                tv.setText(tv.getText().toString().replace(" ×", ""));
                labelStates.set(i, false);
                tv.setBackgroundResource(R.drawable.all_label_press);
                tv.setTextColor(getMyColor(this, R.color.theme_color));
            }
        }
    }

    /**
     * 创建标签控件
     *
     * @param text 标签文字
     * @return 标签控件
     */
    private TextView getTag(String text) {
        // Built with the application context, in the same unarmed style that tagNormal restores.
        TextView tag = new TextView(getApplicationContext());
        tag.setTextSize(12);
        tag.setBackgroundResource(R.drawable.all_label_press);
        tag.setTextColor(getMyColor(this, R.color.theme_color));
        tag.setText(text);
        tag.setLayoutParams(params);
        return tag;
    }

    private int getMyColor(Context con, int resID) {
        return ContextCompat.getColor(con, resID);
    }

    /**
     * 隐藏系统键盘
     */
    private void hintKbTwo() {
        // Skipped when no view has focus or the focused view has no window token to pass.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
