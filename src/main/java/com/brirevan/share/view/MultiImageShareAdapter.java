package com.brirevan.share.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirevan.share.R;

import java.util.List;

/**
 * 分享多张图片时预览弹框里的图片
 */
class MultiImageShareAdapter extends RecyclerView.Adapter<MultiImageShareAdapter.ImageHolder> {

    private final Context context;
    private final List<String> paths;

    MultiImageShareAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_multi_share_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        Glide.with(context).load(paths.get(position)).into(holder.ivContent);
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        final ImageView ivContent;

        ImageHolder(View itemView) {
            super(itemView);
            ivContent = itemView.findViewById(R.id.iv_content);
        }
    }
}
