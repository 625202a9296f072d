/*
 * Shows a list of other apps, each row with a name, an optional star rating and a logo loaded by
 * Glide. The list comes in through the constructor and is read directly by getItemCount and
 * onBindViewHolder, so later changes to it appear once the adapter is notified. Row clicks go to
 * the listener passed to each view holder.
 */
package com.gartalin.cloudfilemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.viewholder.MoreAppsListViewHolder;
import com.gartalin.cloudfilemanager.vo.AppListVO;
import com.quadavel.listener.OnRVItemClickListener;

import java.util.ArrayList;

public class MoreAppListAdapter extends RecyclerView.Adapter<MoreAppsListViewHolder> {

    private OnRVItemClickListener itemClickListener;
    /**
     * Held by reference from the constructor; it is never replaced afterwards.
     */
    private ArrayList<AppListVO> listMoreApps;
    private Context context;
    private LayoutInflater inflater;

    public MoreAppListAdapter(OnRVItemClickListener itemClickListener, Context context, ArrayList<AppListVO> listMoreApps) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.listMoreApps = listMoreApps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MoreAppsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.more_apps_list_item, parent, false);
        return new MoreAppsListViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(MoreAppsListViewHolder holder, int position) {
        AppListVO appListVO = listMoreApps.get(position);
        holder.ftvAppName.setText(appListVO.getAppName());
        // An empty or null rating clears the text so a recycled row doesn't keep another app's
        // rating; "4.5" shows as 4.5 followed by a star and a space.
        if (!TextUtils.isEmpty(appListVO.getRating()))
            holder.ftvRating.setText(String.format("%s\u2605 ", appListVO.getRating()));
        else holder.ftvRating.setText("");

        // centerCrop fills the logo view, and the placeholder shows until the image arrives.
        Glide.with(context).load(appListVO.getAppImageLink()).centerCrop().placeholder(R.drawable.ic_default_user).into(holder.ivAppImageLogo);
    }

    @Override
    public int getItemCount() {
        return listMoreApps.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
