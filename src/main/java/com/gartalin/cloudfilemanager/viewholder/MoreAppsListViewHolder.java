/*
 * Holds the logo and text views of one row in an app list and reports a tap on the row to the
 * listener with the row's adapter position, in the same way as the file row holder.
 */
package com.gartalin.cloudfilemanager.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gartalin.cloudfilemanager.R;
import com.quadavel.listener.OnRVItemClickListener;
import com.quadavel.view.FontTextView;

public class MoreAppsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public FontTextView ftvAppName, ftvRating, ftvIsFree;
    public ImageView ivAppImageLogo;

    /**
     * Hides the base class itemView; both point to the view given to the constructor.
     */
    public View itemView;

    private OnRVItemClickListener itemClickListener;

    public MoreAppsListViewHolder(View in, OnRVItemClickListener itemClickListener) {
        super(in);
        this.itemView = in;
        this.itemClickListener = itemClickListener;
        this.itemView.setOnClickListener(this);

        ivAppImageLogo = itemView.findViewById(R.id.ivAppImageLogo);
        ftvAppName = itemView.findViewById(R.id.ftvAppName);
        ftvRating = itemView.findViewById(R.id.ftvRating);
        ftvIsFree = itemView.findViewById(R.id.ftvIsFree);
    }

    @Override
    public void onClick(View view) {
        itemClickListener.onItemClick(view, getAdapterPosition());
    }
}
