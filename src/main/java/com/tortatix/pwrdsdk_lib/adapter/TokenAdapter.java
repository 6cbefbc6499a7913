/*
 * Renders stored accounts as rows of a RecyclerView and forwards row and delete taps to a
 * listener. onCreateViewHolder and onBindViewHolder delegate to createTokenViewHolder and
 * bindItem. Those inflate the item layout by resource name and fill the holder from the account at
 * that position. The account list is held by reference. A showCommonMark flag shared by all rows
 * controls the marker on row 0; it starts true and the first delete tap clears it.
 * setActionListener has to be called before any tap, since both click handlers call the listener
 * directly.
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
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

public class TokenAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied: getItemCount reads its size and every bind reads it by index,
     * so whoever changes the list must notify the adapter.
     */
    private List<AccountInfo> accounts;
    private TokenActionListener listener;
    /**
     * Shared by all rows; once set to false it stays false for the adapter's life, because nothing
     * here sets it back.
     */
    private boolean showCommonMark = true;

    public TokenAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @NonNull
    public TokenViewHolder createTokenViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent only
        // supplies the layout params.
        return new TokenViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_token"), parent, false));
    }

    public void setActionListener(TokenActionListener listener) {
        this.listener = listener;
    }

    public void bindItem(
            @NonNull TokenViewHolder holder,
            int position
    ) {
        // The common mark shows on the first row only, until an account is deleted.
        holder.commonIcon.setVisibility(showCommonMark && position == 0 ? View.VISIBLE : View.GONE);

        // Type 0 is shown as a guest: the localized guest label, a space, then the uid. For
        // example, a label of "Guest" and uid 1234 give "Guest 1234". Every other type shows the
        // stored name.
        if (accounts.get(position).getType() == 0) {
            holder.nameText.setText(String.format(Locale.getDefault(), "%s %s",
                    ResourceUtil.getString(context, "global_lib_guest"), accounts.get(position).getUid()));
        } else {
            holder.nameText.setText(accounts.get(position).getName());
        }

        // Last-login line: the localized prefix, a space, then TimeUtils.formatTime of the stored
        // last-login time.
        holder.timeText.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceUtil.getString(context, "global_lib_last_login"),
                TimeUtils.formatTime(accounts.get(position).getLastLoginTime())));
        // Types 0, 1, 2, 5 and 7 map to logo drawables. Any other type only logs an error and sets
        // no image, so a recycled row keeps the icon of the account it showed before.
        switch (accounts.get(position).getType()) {
            case 0:
                holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_guest_logo"));
                break;
            case 1:
                holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_facebook_logo"));
                break;
            case 2:
                holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_google_logo"));
                break;
            case 5:
                holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_google_play_logo"));
                break;
            case 7:
                holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_login_phone"));
                break;
            default:
                LogUtils.error("---TokenAdapter---third login type is error");
                break;
        }
        // position is captured when the row is bound, so the listener receives the index this row
        // had at bind time.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
                // Hides the row-0 marker for later binds only; rows already on screen keep their
                // visibility until they are bound again.
                showCommonMark = false;
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Looks up child views by resource name through ResourceUtil, so the layout must define all
     * five ids or the fields stay null.
     */
    class TokenViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;
        TextView nameText, timeText;
        ImageView commonIcon, deleteIcon;
        View rootView;

        public TokenViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            typeIcon = itemView.findViewById(ResourceUtil.getId(context, "img_item_token_type"));
            nameText = itemView.findViewById(ResourceUtil.getId(context, "tv_item_token_name"));
            timeText = itemView.findViewById(ResourceUtil.getId(context, "tv_item_token_time"));
            commonIcon = itemView.findViewById(ResourceUtil.getId(context, "img_item_token_common"));
            deleteIcon = itemView.findViewById(ResourceUtil.getId(context, "img_item_token_delete"));
        }
    }

    /**
     * Receives taps with the bound position: onItemClick for the row body, onDeleteClick for the
     * row's delete icon.
     */
    public interface TokenActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a TokenViewHolder.
        bindItem((TokenViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTokenViewHolder(parent, viewType);
    }

}
