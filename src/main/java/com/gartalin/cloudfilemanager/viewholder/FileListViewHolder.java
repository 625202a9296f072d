/*
 * Looks up the views of one file row once, exposes them as fields for binding code, and passes a
 * tap on the whole row to the listener along with the row's current adapter position.
 */
package com.gartalin.cloudfilemanager.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gartalin.cloudfilemanager.R;
import com.quadavel.listener.OnRVItemClickListener;
import com.quadavel.view.FontTextView;

public class FileListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ImageView ivIsDownloaded, ivCloudType;
    public final FontTextView ftvFileTitle;
    public final FontTextView ftvSizeDate;
    public final ImageView ivFileIcon;

    /**
     * Hides the base class field of the same name; both refer to the row view given to the
     * constructor.
     */
    public View itemView;
    private OnRVItemClickListener itemClickListener;

    public FileListViewHolder(View in, OnRVItemClickListener itemClickListener) {
        super(in);
        this.itemView = in;
        this.itemClickListener = itemClickListener;
        // The click handler sits on the row root, so a tap anywhere on the row that no child
        // handles itself reaches onClick.
        this.itemView.setOnClickListener(this);

        ivIsDownloaded = itemView.findViewById(R.id.ivIsDownloaded);
        ftvFileTitle = itemView.findViewById(R.id.ftvFileTitle);
        ftvSizeDate = itemView.findViewById(R.id.ftvSizeDate);
        ivFileIcon = itemView.findViewById(R.id.ivfileIcon);
        ivCloudType = itemView.findViewById(R.id.ivCloudType);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) if the row was removed or not
        // yet laid out, and that value is passed on unchanged.
        itemClickListener.onItemClick(view, getAdapterPosition());
    }
}
