/*
 * Shows a grid or list of animated emoji choices and reports which one the user taps. The adapter
 * owns the list of VisualAnimationBean items, and the inner holder binds each item's preview image
 * (loaded through GlideApp) and display name. Each bound row gets a click handler that passes its
 * bean to the ItemClickListener registered through setOnItemClickListener. The list starts empty
 * and is replaced as a whole by setVisualAnimations, which refreshes every row.
 */
package com.brirevan.emoji.module.dynamicvisual.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.emoji.R;
import com.brirevan.emoji.module.dynamicvisual.bean.VisualAnimationBean;
import com.brirevan.library.GlideApp;

import java.util.ArrayList;

public class VisualAnimationAdapter extends RecyclerView.Adapter<VisualAnimationAdapter.VisualAnimationHolder> {

    private Context mContext;
    private ArrayList<VisualAnimationBean> visualAnimations;
    private ItemClickListener onItemClickListener;

    /**
     * The list starts empty, so getItemCount is 0 until setVisualAnimations supplies data.
     */
    public VisualAnimationAdapter(Context context) {
        this.mContext = context;
        visualAnimations = new ArrayList<>();
    }

    /**
     * The listener is read at click time rather than at bind time, so it can be set or replaced
     * after rows are already bound.
     */
    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VisualAnimationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only so the layout's own layout params are applied.
        View view = inflater.inflate(R.layout.item_visual_animation, parent, false);
        return new VisualAnimationHolder(view);
    }

    @Override
    public void onBindViewHolder(VisualAnimationHolder holder, int position) {
        // The bean is captured as final so the click handler below reports the item bound at this
        // position, not whatever the holder shows later.
        final VisualAnimationBean visualAnimationBean = visualAnimations.get(position);
        if (visualAnimationBean == null) {
            return;
        }
        holder.setIvPreview(visualAnimationBean);
        holder.setAnimDisplayName(visualAnimationBean);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onItemClick(visualAnimationBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visualAnimations.size();
    }

    public void setVisualAnimations(ArrayList<VisualAnimationBean> visualAnimations) {
        // Keeps the caller's list reference as is and redraws all rows, with no per-item change
        // animations.
        this.visualAnimations = visualAnimations;
        notifyDataSetChanged();
    }

    /**
     * Non-static so it can reach the adapter's mContext for image loading.
     */
    class VisualAnimationHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView ivAnimationPreview;
        private TextView tvAnimationName;

        public VisualAnimationHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ivAnimationPreview = (ImageView) itemView.findViewById(R.id.iv_animation_preview);
            tvAnimationName = (TextView) itemView.findViewById(R.id.tv_animation_name);
        }

        public void setIvPreview(VisualAnimationBean visualAnimationBean) {
            GlideApp.with(mContext).load(visualAnimationBean.getPreviewUrl())
                  .into(ivAnimationPreview);
        }

        public void setAnimDisplayName(VisualAnimationBean visualAnimationBean) {
            tvAnimationName.setText(visualAnimationBean.getDisplayName());
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            // The whole row, not just the image, receives taps.
            rootView.setOnClickListener(onClickListener);
        }
    }

    public interface ItemClickListener {
        void onItemClick(VisualAnimationBean visualAnimationBean);
    }
}
