/*
 * Builds and shows the list of account-binding options. buildBindItems turns server login-type
 * codes into BindData rows holding an icon, a label and a type, markBound flags the rows whose
 * type is already bound, and the adapter renders the list in a RecyclerView. While no row is bound
 * every row shows a go button that reports its position to the BindItemClickListener; once any row
 * is bound no go button is shown and only bound rows show the bound mark. Layout, icons, text and
 * view ids are all looked up by resource name through ResourceUtil.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.util.DrawableUtil;
import com.tortatix.pwrdsdk_base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BindListAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation and for every by-name resource lookup, including those in BindViewHolder.
     */
    private Context context;

    /**
     * 所有绑定信息
     */
    private List<BindData> bindItems;

    /**
     * Optional; taps on a go button do nothing while it is null.
     */
    private BindItemClickListener clickListener;

    public BindListAdapter(Context context, List<BindData> bindItems) {
        this.context = context;
        this.bindItems = bindItems;
    }

    /**
     * 标记已绑定的类型
     */
    public static List<BindData> markBound(int bindType, List<BindData> bindList) {
        // Flags matching rows in place and returns the same list, so callers may ignore the return
        // value. With rows [1, 7] and bindType 7 only the phone row becomes bound; a type with no
        // row changes nothing, and a null list gives null.
        if (bindList == null) return null;

        for (BindData item : bindList) {
            if (item.bindType == bindType) {
                item.isBind = true;
            }
        }
        return bindList;
    }

    /**
     * 根据登录类型生成绑定列表，type: 0: 游客，1: FB，2: google，5: google play，7: phone
     */
    public static List<BindData> buildBindItems(Context context, List<Integer> loginTypes) {
        if (loginTypes == null) return null;
        // The order of loginTypes is kept, and guest and unknown codes are dropped: [0, 1, 7]
        // yields two rows, Facebook then phone, and [9] yields an empty list rather than null.
        List<BindData> tempList = new ArrayList<>();
        for (Integer bindType : loginTypes) {
            BindData data = null;
            switch (bindType) {
                case 5:
                    data = new BindData();
                    data.typeDrawableId = ResourceUtil.getDrawableId(context,"global_lib_login_google_play_logo");
                    data.typeText = ResourceUtil.getString(context,"global_lib_view_login_google_play_text");
                    data.bindType = 5;
                    break;
                case 0:
                    // Guest is not a bind target, so no row is made.
                    LogUtils.debug("---BindListAdapter---login type guest, ignore for bind view");
                    break;
                case 1:
                    data = new BindData();
                    data.typeDrawableId = ResourceUtil.getDrawableId(context,"global_lib_login_facebook_logo");
                    data.typeText = ResourceUtil.getString(context,"global_lib_view_login_facebook_text");
                    data.bindType = 1;
                    break;
                case 2:
                    data = new BindData();
                    data.typeDrawableId = ResourceUtil.getDrawableId(context,"global_lib_login_google_logo");
                    data.typeText = ResourceUtil.getString(context,"global_lib_view_login_google_text");
                    data.bindType = 2;
                    break;
                case 7:
                    data = new BindData();
                    data.typeDrawableId = ResourceUtil.getDrawableId(context,"global_lib_login_phone");
                    data.typeText = ResourceUtil.getString(context,"global_lib_view_login_phone_text");
                    data.bindType = 7;
                    break;
                default:
                    LogUtils.error("---BindListAdapter---unknown login type : " + bindType);
                    break;
            }
            // data is still null for guest and unknown codes, which keeps them out of the list.
            if (data != null) {
                tempList.add(data);
            }
        }
        return tempList;
    }

    public void setClickListener(BindItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBindViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bindViewHolder is never reached with it.
        return bindItems == null ? 0 : bindItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindViewHolder) holder, position);
    }

    public BindViewHolder createBindViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context,"global_item_account_bind_list_view"), parent, false);
        return new BindViewHolder(view);
    }

    public void bindViewHolder(@NonNull BindViewHolder holder, int position) {
        BindData data = bindItems.get(position);

        // The icon is set as the view background, not as its image source.
        holder.iconView.setBackground(DrawableUtil.getDrawable(context, data.typeDrawableId));
        holder.textView.setText(data.typeText);

        // Whether any row in the whole list is bound decides the layout of every row, so this scan
        // runs on each bind at O(n) per row.
        boolean hasBound = false;
        for (BindData temp : bindItems) {
            if (temp.isBind) {
                hasBound = true;
                break;
            }
        }
        // Example: rows [Facebook, phone] with phone bound give the phone row the bound mark,
        // while the Facebook row shows neither mark nor go button, so nothing further can be bound
        // from this list.
        if (hasBound) {
            if (data.isBind) {
                holder.goView.setVisibility(View.GONE);
                holder.bindStatusView.setVisibility(View.VISIBLE);
            } else {
                holder.bindStatusView.setVisibility(View.GONE);
                holder.goView.setVisibility(View.GONE);
            }
        } else {
            // Nothing bound yet: every row offers the go button and none shows the bound mark.
            holder.bindStatusView.setVisibility(View.GONE);
            holder.goView.setVisibility(View.VISIBLE);
            // Reports the go view and the position captured when this row was bound. In the bound
            // branch no listener is set, but the go view is GONE there and cannot be tapped.
            holder.goView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClickBindItem(holder.goView, position);
                    }
                }
            });
        }
    }

    public interface BindItemClickListener {
        void onClickBindItem(View view, int position);
    }

    /**
     * Inner rather than static, because it needs the adapter's context to resolve view ids by
     * name.
     */
    final class BindViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView textView;
        private ImageView bindStatusView;
        private ConstraintLayout goView;

        public BindViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceUtil.getId(context,"global_account_bind_type_icon"));
            textView = itemView.findViewById(ResourceUtil.getId(context,"global_account_bind_type_text"));
            bindStatusView = itemView.findViewById(ResourceUtil.getId(context,"global_account_have_bind_img"));
            goView = itemView.findViewById(ResourceUtil.getId(context,"global_account_bind_go"));
        }
    }

    public static class BindData {

        /**
         * 图标
         */
        public int typeDrawableId;

        /**
         * 说明文字
         */
        public String typeText;

        /**
         * 绑定状态
         */
        public boolean isBind;

        /**
         * 绑定类型 type：1: fb，2: google，5: google play，7: phone
         */
        public int bindType;

        @Override
        public String toString() {
            return "BindData{" +
                    "typeDrawableId=" + typeDrawableId +
                    ", typeText='" + typeText + '\'' +
                    ", isBind=" + isBind +
                    ", bindType=" + bindType +
                    '}';
        }
    }
}
