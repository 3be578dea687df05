/*
 * Adapter for the share panel row. It reads three parallel public lists at the same position and
 * resolves each icon name to a drawable or mipmap id. It marks the collect entry when IsFavourited
 * is 1, and on click it parses the item's index string to an int for sharePlatformSelectListener.
 * Callers assign the list and listener fields directly before the list is shown.
 */
package com.android.jsbcmasterapp.view.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;

import java.util.List;

/**
 * 分享面板的一行平台：图标 + 名称。三个列表一一对应（图标资源名、名称、平台序号），
 * 点击后把平台序号交给 sharePlatformSelectListener。
 */
public class SharePlatfromAdapter extends RecyclerView.Adapter<SharePlatfromAdapter.ViewHolder> {
    /**
     * 平台序号 6 是“收藏”（选中时 ShareDialog 交给 onItemSelect(5)）
     */
    private static final String INDEX_COLLECT = "6";

    private final Context context;
    public List<String> iconRes;
    public List<String> textRes;
    public List<String> indexRes;
    /**
     * 当前内容是否已收藏（1 已收藏）：已收藏时“收藏”项显示为选中状态，文字改为“取消收藏”
     */
    public int IsFavourited;
    public SharePlatformSelectListener sharePlatformSelectListener;

    public SharePlatfromAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The item count follows iconRes only, so indexRes and textRes need at least as many
        // entries as iconRes.
        return iconRes == null ? 0 : iconRes.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Res.getLayoutID("share_platform_item"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String index = indexRes.get(position);
        String icon = iconRes.get(position);
        // Icon names are looked up among drawables first; a result of 0 means not found there, so
        // mipmaps are tried next.
        int iconId = Res.getDrawableID(icon);
        if (iconId == 0) {
            iconId = Res.getMipMapID(icon);
        }
        holder.icon.setImageResource(iconId);
        // Example: index "6" with IsFavourited 1 gives a selected icon and the cancel-collect
        // text. Index "6" with IsFavourited 0, or any other index, shows the normal name
        // unselected.
        boolean collected = INDEX_COLLECT.equals(index) && IsFavourited == 1;
        holder.icon.setSelected(collected);
        holder.text.setText(collected ? Res.getString("share_cancel_collect") : textRes.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePlatformSelectListener != null) {
                    // The listener receives the platform index parsed from indexRes, not the
                    // adapter position.
                    sharePlatformSelectListener.sharePlatformSelect(Integer.parseInt(index));
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(Res.getWidgetID("share_platform_icon"));
            text = itemView.findViewById(Res.getWidgetID("share_platform_text"));
        }
    }
}
