/*
 * Shows user-center functions as icon-and-label rows in a RecyclerView, one per
 * FragmentUserCenter.FunctionBean. On a tap the row's image resource id, not its position, is
 * passed to ItemClickListener, so the listener tells functions apart by their icon drawable ids.
 * The layout and view ids are looked up by name through ResourceUtil.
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
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;

import java.util.List;

public class CenterFunctionAdapter extends RecyclerView.Adapter {

    private List<FragmentUserCenter.FunctionBean> functions;
    private Context context;
    private boolean enabled = true;
    private ItemClickListener itemClickListener;

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functions) {
        this.context = context;
        this.functions = functions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFunctionViewHolder(parent, viewType);
    }

    public FunctionViewHolder createFunctionViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "global_item_user_center"), parent, false);
        return new FunctionViewHolder(view);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * id is the tapped function's drawable resource id, as returned by getFunctionImage.
     */
    public interface ItemClickListener {
        void onItemClick(int id);
    }

    @Override
    public int getItemCount() {
        // functions must not be null; its size is read with no guard.
        return functions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FunctionViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull FunctionViewHolder holder, int position) {

        holder.iconView.setImageResource(functions.get(position).getFunctionImage());
        holder.textView.setText(functions.get(position).getFuncText());

        // setItemClickListener must be called before any row is tapped, since the listener is
        // invoked without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each function needs a distinct image, because the image id is the only value
                // reported for it.
                itemClickListener.onItemClick(functions.get(position).getFunctionImage());
            }
        });
    }

    /**
     * Inner so it can use the adapter's context to resolve view ids by name.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceUtil.getId(context, "img_item_user_center_function"));
            textView = itemView.findViewById(ResourceUtil.getId(context, "tv_item_user_center_function"));
        }
    }
}
