/*
 * Holds the views of one download row and passes clicks on its download, delete, edit and clear
 * buttons to listeners. Each listener receives the holder's position at click time and the holder
 * itself. The view fields are package-private and not set by the constructor. Each setter attaches
 * a click handler only when both the listener and its button are non-null, so the buttons must be
 * assigned before the setters are called.
 */
package com.ne.hdv.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ReDownloadHolder extends ReAbstractViewHolder {

    ImageView thumbnail;
    LinearLayout root;
    TextView title;
    TextView sizeText;
    ProgressBar progressBar;
    TextView count;
    ImageButton editButton;
    ImageButton clearButton;
    ImageButton downloadButton;
    ImageButton deleteButton;
    CheckBox check;
    TextView subTitle;
    ImageView movie;
    TextView url;
    LinearLayout editLayout;
    TextView readyTitle;
    TextView readySub;
    View selBg;
    View line;

    /**
     * The click handlers read these fields when a click happens, not when they were created.
     */
    private ReAbstractViewHolder.OnItemViewClickListener downloadButtonClickListener;
    private ReAbstractViewHolder.OnItemViewClickListener deleteButtonClickListener;
    private ReAbstractViewHolder.OnItemViewClickListener editButtonClickListener;
    private ReAbstractViewHolder.OnItemViewClickListener clearButtonClickListener;

    public ReDownloadHolder(@NonNull View view) {
        super(view);
    }

    /**
     * The position is read at click time, so a holder reused for another row reports its current
     * row.
     */
    public void setOnDownloadButtonClickListener(ReAbstractViewHolder.OnItemViewClickListener listener) {
        downloadButtonClickListener = listener;
        if (downloadButtonClickListener != null && downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadButtonClickListener.onItemViewClick(getPosition(), ReDownloadHolder.this);
                }
            });
        }
    }

    /**
     * Works like the download setter but for the delete button.
     */
    public void setOnDeleteButtonClickListener(ReAbstractViewHolder.OnItemViewClickListener listener) {
        deleteButtonClickListener = listener;
        if (deleteButtonClickListener != null && deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteButtonClickListener.onItemViewClick(getPosition(), ReDownloadHolder.this);
                }
            });
        }
    }

    /**
     * Works like the download setter but for the edit button.
     */
    public void setOnEditdButtonClickListener(ReAbstractViewHolder.OnItemViewClickListener listener) {
        editButtonClickListener = listener;
        if (editButtonClickListener != null && editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editButtonClickListener.onItemViewClick(getPosition(), ReDownloadHolder.this);
                }
            });
        }
    }

    /**
     * Works like the download setter but for the clear button.
     */
    public void setOnClearButtonClickListener(ReAbstractViewHolder.OnItemViewClickListener listener) {
        clearButtonClickListener = listener;
        if (clearButtonClickListener != null && clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearButtonClickListener.onItemViewClick(getPosition(), ReDownloadHolder.this);
                }
            });
        }
    }
}
