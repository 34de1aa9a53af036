/*
 * Shows recharge choices in a grid built from arrMoney, where each row holds a money amount and a
 * currency amount and the last row becomes a free-entry field for a custom amount. Every tap or
 * edit reports an amount to RecargeAdapterListener, which must be registered before the user
 * interacts. Preset tiles report their parsed currency column, and the custom field reports the
 * typed value times 100. Selection styling walks moneyList and itemList, which collect each
 * holder's views as holders are created. Picking a preset clears the custom field through
 * otherItem.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:充值适配器
 */
public class RecargeGridAdapter extends RecyclerView.Adapter<RecargeGridAdapter.RecargeGridHolder> {

    /**
     * Filled in the holder constructor, so index i holds the views of the i-th holder created;
     * setClickItemStyle treats that index as the adapter position.
     */
    private List<TextView> moneyList = new ArrayList<>();
    private List<RelativeLayout> itemList = new ArrayList<>();
    private Context context;
    private String[][] arrMoney;
    /**
     * Assigned when the last position is bound, and dereferenced by the click handlers of every
     * row.
     */
    private EditText otherItem;
    private RecargeAdapterListener listener;
    /**
     * Suffixes appended to the money column and the currency column in the tile texts.
     */
    private String moneyUnit = "元";
    private String currenyUnit = "元宝";

    public RecargeGridAdapter(Context context, String[][] arrMoney) {
        this.context = context;
        this.arrMoney = arrMoney;
    }

    @Override
    public RecargeGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_recharge_money_layout, null);
        return new RecargeGridHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecargeGridHolder viewHolder, final int position) {
        // Gives the first tile the selected look as soon as it is bound, before any tap.
        if (position == 0) {
            viewHolder.item_layout.setBackground(CommonUtil.getDrawable(R.drawable.recharge_money_shape_selector));
            viewHolder.mTvMoney.setBackground(CommonUtil.getDrawable(R.drawable.recharge_money_bottom_shape_selectot));
            viewHolder.mTvMoney.setTextColor(CommonUtil.getColor(R.color.white_color));
        }

        // The last row is checked first, so with a one-row array that row is the custom field
        // rather than a preset. Its hint is that row's first column, and the preset texts are
        // hidden.
        if (position == (arrMoney.length - 1)) {
            otherItem = viewHolder.mTVother;
            viewHolder.mTVother.setHint(arrMoney[position][0]);
            viewHolder.mTVother.setVisibility(View.VISIBLE);
            viewHolder.mTvMoney.setVisibility(View.INVISIBLE);
            viewHolder.mTVmark.setVisibility(View.INVISIBLE);
            viewHolder.mVirtualCurrency.setVisibility(View.INVISIBLE);
        } else if (position == 0 || position == 1) {
            viewHolder.mTVother.setVisibility(View.GONE);
            viewHolder.mTVmark.setVisibility(View.INVISIBLE);
            viewHolder.mTvMoney.setVisibility(View.VISIBLE);
            viewHolder.mVirtualCurrency.setVisibility(View.VISIBLE);
            viewHolder.mTvMoney.setText(arrMoney[position][0] + moneyUnit);
            viewHolder.mVirtualCurrency.setText(arrMoney[position][1] + currenyUnit);
        } else {
            viewHolder.mTvMoney.setVisibility(View.VISIBLE);
            viewHolder.mTVmark.setVisibility(View.VISIBLE);
            viewHolder.mVirtualCurrency.setVisibility(View.VISIBLE);
            viewHolder.mTVother.setVisibility(View.GONE);
            viewHolder.mTvMoney.setText(arrMoney[position][0] + moneyUnit);
            viewHolder.mVirtualCurrency.setText(arrMoney[position][1] + currenyUnit);
        }


        // Tapping the custom field focuses it, opens the keyboard, marks the last tile selected
        // and reports 0 until a valid amount is typed.
        viewHolder.mTVother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isFastClick()) return;
                viewHolder.mTVother.setFocusable(true);
                viewHolder.mTVother.setFocusableInTouchMode(true);
                viewHolder.mTVother.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(viewHolder.mTVother, 0);
                otherItem.setHint("0.1~100");
                // Moves the caret after any text already entered.
                otherItem.setSelection(otherItem.getText().length());
                setClickItemStyle(moneyList, itemList, position);
                listener.itemOnClick(0);
            }
        });

        viewHolder.mTVother.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text falls to the else branch and reports 0.
                if (!TextUtils.isEmpty(viewHolder.mTVother.getText().toString())) {
                    // "00" is replaced by the lowest amount, 0.1. The setText call re-enters
                    // afterTextChanged, which parses 0.1 and reports 10. The outer call then reads
                    // the new text as well, so 10 can be reported twice.
                    if (viewHolder.mTVother.getText().toString().equals("00")) {
                        viewHolder.mTVother.setText("0.1");
                        viewHolder.mTVother.setSelection(viewHolder.mTVother.length());
                        listener.itemOnClick(10);
                    }


                    float money;
                    try {
                        // Text that Float.parseFloat rejects, such as ".", returns early and
                        // reports nothing.
                        money = Float.parseFloat(viewHolder.mTVother.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Typing 150 resets the text to "100" and reports 10000; a negative value
                    // resets it to "0.1" and reports 10.
                    if (money > 100) {
                        ETToastUtil.show(context, "自定义范围0.1~100");
                        viewHolder.mTVother.setText("100");
                        viewHolder.mTVother.setSelection(viewHolder.mTVother.length());
                        listener.itemOnClick(10000);
                    } else if (money < 0) {
                        ETToastUtil.show(context, "自定义范围0.1~100");
                        viewHolder.mTVother.setText("0.1");
                        viewHolder.mTVother.setSelection(viewHolder.mTVother.length());
                        listener.itemOnClick(10);

                    } else if (0.1 <= money && money <= 100) {
                        listener.itemOnClick((int) (money * 100));
                    }

                } else {
                    listener.itemOnClick(0);
                }
            }
        });


        viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isFastClick()) return;
                // Closes the keyboard that the custom field may have opened, using the tapped
                // tile's window token.
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                //选中颜色变换
                setClickItemStyle(moneyList, itemList, position);
                // Clearing the custom text fires its watcher, which reports 0. The preset amount
                // is reported after that so it is the last value the listener hears.
                otherItem.setHint("其他金额");
                otherItem.setText("");
                // The currency column must parse as an int; a row {"6","60"} reports 60.
                listener.itemOnClick(Integer.parseInt(arrMoney[position][1]));
            }
        });

    }

    @Override
    public long getItemId(int i) {
        // Item ids equal adapter positions.
        return i;
    }

    @Override
    public int getItemCount() {
        return arrMoney.length;
    }

    class RecargeGridHolder extends RecyclerView.ViewHolder {
        TextView mTvMoney;
        TextView mVirtualCurrency;
        RelativeLayout item_layout;
        TextView mTVmark;
        EditText mTVother;


        RecargeGridHolder(View view) {
            super(view);
            mTvMoney = view.findViewById(R.id.loginrm_tv_money);
            mVirtualCurrency = view.findViewById(R.id.loginrm_tv_virtual_currency);
            item_layout = view.findViewById(R.id.recarge_item_layout);
            mTVmark = view.findViewById(R.id.recarge_mark_tv);
            mTVother = view.findViewById(R.id.loginrm_tv_virtual_other);
            moneyList.add(mTvMoney);
            itemList.add(item_layout);
        }
    }

    /**
     * The tile at position gets the selector drawables and white money text, and every other
     * collected tile gets the plain drawables and user_recarge_tv_color. Callers pass the
     * moneyList and itemList fields, so the loop covers every holder created so far.
     */
    private void setClickItemStyle(List<TextView> moneyList, List<RelativeLayout> itemList, int position) {
        for (int i = 0; i < moneyList.size(); i++) {
            if (i == position) {
                itemList.get(i).setBackground(CommonUtil.getDrawable(R.drawable.recharge_money_shape_selector));
                moneyList.get(i).setBackground(CommonUtil.getDrawable(R.drawable.recharge_money_bottom_shape_selectot));
                moneyList.get(i).setTextColor(CommonUtil.getColor(R.color.white_color));
            } else {
                itemList.get(i).setBackground(CommonUtil.getDrawable(R.drawable.recharge_money_shape));
                moneyList.get(i).setBackground(CommonUtil.getDrawable(R.drawable.recharge_money_bottom_shape));
                moneyList.get(i).setTextColor(CommonUtil.getColor(R.color.user_recarge_tv_color));
            }
        }
    }

    public void setRecargeAdapterListener(RecargeAdapterListener listener) {
        this.listener = listener;
    }


    public interface RecargeAdapterListener {
        void itemOnClick(int money);
    }

}
