/*
 * Lists the folders that match a search. Each row shows the folder's first picture, its name and
 * creation time with searchStr highlighted through StringsUtils.highlight, its picture count and
 * its match text. A long name is cut so the match stays in view. Tapping a row opens
 * DirectoryManagerActivity with the folder name, a search flag and the search string, so that
 * screen can carry the search on.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.bean.FolderInfo;
import com.minovel.scantreasure.utils.data.StringsUtils;

import java.util.List;

/**
 * 搜索适配器
 */
public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.RecyleViewHolder> {

    private Context context;
    private List<FolderInfo> dbFolderInfos;
    /**
     * Used for highlighting, for cutting long names, and as the strSearch extra for the opened
     * screen.
     */
    private String searchStr;

    public SearchListAdapter(Context context, List<FolderInfo> folderInfoList, String searchStr) {
        this.context = context;
        this.searchStr = searchStr;
        this.dbFolderInfos = folderInfoList;
    }

    @Override
    public RecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_search_list, null);
        return new RecyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyleViewHolder holder, final int position) {

        // Kept final so the click handler below reads the bean bound to this position.
        final FolderInfo countBean = dbFolderInfos.get(position);
        //第一张图片
        final String fristPictureName = countBean.fristPictureName;

        //用Glide加载图片
        Glide.with(context)
                .load(fristPictureName)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.ivData);

        // Visibility is set on both branches because holders are reused, so a row without a first
        // picture must not keep a previous row's thumbnail.
        if (TextUtils.isEmpty(fristPictureName)) {
            holder.ivData.setVisibility(View.GONE);
        } else {
            holder.ivData.setVisibility(View.VISIBLE);
        }

        //点击事件
        holder.search_item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String directoryname = countBean.directoryname;
                Intent intent = new Intent(context, DirectoryManagerActivity.class);
                // DirectoryManagerActivity reads these extras under the keys directoryname,
                // isSearch and strSearch.
                intent.putExtra("directoryname", directoryname);
                intent.putExtra("isSearch", true);
                intent.putExtra("strSearch", searchStr);
                context.startActivity(intent);
            }
        });

        String directoryname = countBean.directoryname;
        // indexOf returns -1 when searchStr is absent, which keeps the whole name.
        int index = directoryname.indexOf(searchStr);
        // Only a match that starts after index 10 shortens the name. With a 20-character name and
        // a match at 17, fewer than 4 characters remain, so "..." plus the last 8 characters is
        // shown. With a match at 12 in a 30-character name, "..." plus characters 12 to 29 is
        // shown.
        if (index > 10) {
            if (directoryname.length() - index < 4) {
                directoryname = "..." + directoryname.substring(directoryname.length() - 8);
            } else {
                directoryname = "..." + directoryname.substring(index);
            }
        }
        //文档名称
        holder.search_item_name.setText(StringsUtils.highlight(directoryname, searchStr));
        //文档时间
        holder.search_item_time.setText(StringsUtils.highlight(countBean.createtime, searchStr));
        //文档包含图片数量
        holder.search_item_indicator.setText(String.valueOf(countBean.pictureCount));
        //命中搜索条件
        if (!TextUtils.isEmpty(countBean.getMatch())) {
            // The match text is shown with 匹配 appended; the else branch clears text left by a
            // reused holder.
            holder.search_item_match.setText(countBean.getMatch() + "匹配");
        } else {
            holder.search_item_match.setText("");
        }

    }


    @Override
    public int getItemCount() {
        // dbFolderInfos must be non-null, since its size is read directly.
        return dbFolderInfos.size();
    }

    class RecyleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout search_item_main;
        TextView search_item_indicator;
        TextView search_item_time;
        TextView search_item_match;
        TextView search_item_name;
        ImageView ivData;

        RecyleViewHolder(View view) {
            super(view);
            search_item_main = view.findViewById(R.id.search_item_main);
            search_item_indicator = view.findViewById(R.id.search_item_indicator);
            search_item_time = view.findViewById(R.id.search_item_time);
            search_item_match = view.findViewById(R.id.search_item_match);
            search_item_name = view.findViewById(R.id.search_item_name);
            ivData = view.findViewById(R.id.iv_mil_data);
        }
    }


}
