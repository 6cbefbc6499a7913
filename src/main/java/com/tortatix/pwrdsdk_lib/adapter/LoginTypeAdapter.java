/*
 * Shows the available third-party login types as icon-and-label rows in a RecyclerView, one per
 * code in loginTypes. Codes 5, 1, 2 and 7 map to Google Play, Facebook, Google and phone icons
 * with fixed English labels, and when there are more than three codes every label is hidden so
 * only icons show. A tap reports the row's position to ItemClickListener, which maps it back into
 * the same loginTypes list.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.utils.LogUtils;

import java.util.List;

public class LoginTypeAdapter extends RecyclerView.Adapter {

    /**
     * Codes as sent by the server; the list must be non-null because getItemCount reads its size
     * directly.
     */
    private List<Integer> loginTypes;
    private Context context;
    private ItemClickListener itemClickListener;

    public LoginTypeAdapter(Context context, List<Integer> loginTypes) {
        this.context = context;
        this.loginTypes = loginTypes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLoginTypeViewHolder(parent, viewType);
    }

    public LoginTypeViewHolder createLoginTypeViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "global_item_login_type"), parent, false);
        return new LoginTypeViewHolder(view);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        /**
         * position indexes loginTypes, so the listener reads the chosen code as
         * loginTypes.get(position).
         */
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return loginTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LoginTypeViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull LoginTypeViewHolder holder, int position) {

        // With four or more types only icons are shown: [5, 1, 2, 7] hides every label, while [1,
        // 2, 7] keeps them.
        if (loginTypes.size() > 3) {
            holder.textView.setVisibility(View.GONE);
        }

        int loginType = loginTypes.get(position);
        switch (loginType) {
            case 5:
                holder.iconView.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_google_play_logo"));
                // Labels are hard-coded English strings, unlike BindListAdapter, which reads
                // string resources.
                holder.textView.setText("Google play");
                break;
            case 1:
                holder.iconView.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_facebook_logo"));
                holder.textView.setText("Facebook");
                break;
            case 2:
                holder.iconView.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_google_logo"));
                holder.textView.setText("Google");
                break;
            case 7:
                holder.iconView.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_phone"));
                holder.textView.setText("Phone");
                break;
            // Any other code, including guest (0), which BindListAdapter filters out but this
            // adapter does not, is only logged, and the icon and label are left as they were.
            default:
                LogUtils.error("please check login type from server");
                break;
        }

        // setItemClickListener must be called before any row is tapped, since the listener is
        // invoked without a null check; it receives the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Inner so it can use the adapter's context to resolve view ids by name.
     */
    class LoginTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;

        public LoginTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceUtil.getId(context, "global_img_login_type"));
            textView = itemView.findViewById(ResourceUtil.getId(context, "global_tv_login_type"));
        }
    }
}
