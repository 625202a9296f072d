/*
 * Binds cloud file records to rows showing the name, download state, source service icon, a file
 * icon and a size-and-date line. setFileList must supply a list before the RecyclerView asks for a
 * count, because getItemCount reads it directly. Each bind picks its rules by storage type: "2"
 * uses the Dropbox icon and a "folder" mime type and reformats the date, while any other value
 * uses the Google Drive icon and Drive's folder mime type, with a separate icon for shared
 * folders. The file icon then comes from a Picasso thumbnail for images, or else from a drawable
 * named ic_file_ plus the extension, falling back to a blank icon.
 */
package com.gartalin.cloudfilemanager.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.util.FileSizeUtils;
import com.gartalin.cloudfilemanager.viewholder.FileListViewHolder;
import com.gartalin.cloudfilemanager.vo.FileListVO;
import com.quadavel.listener.OnRVItemClickListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FileListAdapter extends RecyclerView.Adapter<FileListViewHolder> {

    /**
     * Passed to every view holder so row clicks reach the caller.
     */
    private OnRVItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Used for the by-name drawable lookup of file icons.
     */
    private Resources res;
    private Context context;
    /**
     * The caller's list itself is held, not a copy.
     */
    private List<FileListVO> filelist;

    public void setFileList(List<FileListVO> filelist) {
        this.filelist = filelist;
    }

    public FileListAdapter(Context context, OnRVItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        res = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_cloud_files, parent, false);
        return new FileListViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(FileListViewHolder holder, int position) {
        // Output form is day-month-year with 24-hour time; only the storage type "2" branch
        // applies it.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        FileListVO fileItem = filelist.get(position);
        String date = fileItem.getFileClientModifiedDate();
        String type = fileItem.getFileMimeType();
        String ext = fileItem.getFileExtension();
        String fileisDownloaded = fileItem.getIsDownloaded();
        String thumbPath = fileItem.getFileThumbLink();
        String size;
        // Plain folder icon, which Drive's shared folders replace below.
        int folderId = R.drawable.ic_file_folder;
        String folderMimetype;
        holder.ftvFileTitle.setText(fileItem.getFileName());
        // Any value other than "0" or "1" leaves the icon a recycled holder showed for its earlier
        // row.
        if (fileisDownloaded.equals("0")) {
            holder.ivIsDownloaded.setImageResource(R.drawable.ic_cloud_download_blue);
        } else if (fileisDownloaded.equals("1")) {
            holder.ivIsDownloaded.setImageResource(R.drawable.ic_cloud_download_done_blue);
        }
        if (fileItem.getFileStorageType().equals("2")) {
            folderMimetype = "folder";
            Picasso.with(context).load(R.drawable.ic_dropbox).into(holder.ivCloudType);
            // Only folders get an icon here; other types are handled after the size step.
            if (type.equals(folderMimetype))
                Picasso.with(context).load(folderId).noFade().into(holder.ivFileIcon);
            try {
                // The stored date is the text of Date.toString(), so it is parsed back first.
                if (!date.isEmpty())
                    date = df.format(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).parse(date));
            } catch (Exception e) {
                // On a parse failure, date keeps its stored text, which is then shown as is.
                e.printStackTrace();
            }
        } else {
            Picasso.with(context).load(R.drawable.ic_google_drive).into(holder.ivCloudType);
            folderMimetype = "application/vnd.google-apps.folder";
            if (type.equals(folderMimetype)) {
                // Sharing is detected by the exact text "true" in the shared field.
                if (fileItem.getFileIsShared().equals("true"))
                    folderId = R.drawable.ic_folder_shared;
                Picasso.with(context).load(folderId).noFade().into(holder.ivFileIcon);
            }
        }
        // Folders show no size, so their line shows only the date.
        if (type.equals(folderMimetype)) {
            size = "";
        } else {
            // The size is read as a long. Text that is no number, such as "null" for a Drive
            // document, gives no size, so only the date is written.
            try {
                size = FileSizeUtils.getReadableFileSize(Long.valueOf(fileItem.getFileSize()));
            } catch (NumberFormatException e) {
                size = "";
            }
        }

        if (size.equals("")) {
            holder.ftvSizeDate.setText(date);
        } else {
            // With a size the line reads the size, a " | " separator, then the date.
            holder.ftvSizeDate.setText(size + " | " + date);
        }

        // Images from either service use the thumbnail link, with a grey photo icon while loading
        // and on error.
        if (type.startsWith("image/")) {
            Picasso.with(context).load(thumbPath).placeholder(R.drawable.ic_photo_grey_600_36dp).error(R.drawable.ic_photo_grey_600_36dp).into(holder.ivFileIcon);
        } else if (!type.equals("folder")) {
            // Both folder mime types are skipped, since folder icons were set above.
            if (!type.equals("application/vnd.google-apps.folder")) {
                // Drawable names can't start with a digit, so map such extensions to spelled-out names
                switch (ext) {
                    case "3gp":
                        ext = "threegp";
                        break;
                    case "7z":
                        ext = "sevenz";
                        break;
                    case "mp3":
                        ext = "mpthree";
                        break;
                    case "mp4":
                        ext = "mpfor";
                        break;
                    case "m4a":
                        ext = "mfora";
                        break;
                    default:
                        break;
                }
                // A thumbnail or folder load still pending for the holder's earlier row would land here.
                Picasso.with(context).cancelRequest(holder.ivFileIcon);
                try {
                    // For extension "pdf" this looks up ic_file_pdf; an unmatched name gives id 0,
                    // getDrawable then throws, and the catch sets the blank icon.
                    int resID = res.getIdentifier("ic_file_" + ext, "drawable", context.getPackageName());
                    Drawable drawable = res.getDrawable(resID);
                    if (resID == 0) {
                        holder.ivFileIcon.setImageResource(R.drawable.ic_file_blank);
                    } else {
                        holder.ivFileIcon.setImageDrawable(drawable);
                    }
                } catch (Exception e) {
                    holder.ivFileIcon.setImageResource(R.drawable.ic_file_blank);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return filelist.size();
    }

    /**
     * Always the default type, so every row uses the single list_cloud_files layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
