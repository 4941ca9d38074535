/*
 * Shows folder entries as square tiles, each with a title and either a built-in icon or a
 * thumbnail loaded through the shared image loader. The adapter keeps a selection-mode flag and
 * its own copy of the selected positions. In selection mode each tile shows a remove icon whose
 * level says whether its position is selected. Outside that mode a check icon marks the entries
 * flagged for play. Taps on either icon go to the OnFolderClickListener with the item and its
 * position; the adapter changes no state on a tap.
 */
package com.garlano.galleryreplay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.resources.FolderIcons;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.util.Logger;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 文件夹列表适配器
 */
public class FolderAdapter extends BaseItemAdapter<MediaEntry> {
    private static final String TAG = FolderAdapter.class.getSimpleName();

    private int itemWidth;
    private int itemHeight;
    private RelativeLayout.LayoutParams layoutParams;

    private boolean selectionMode = false;
    /**
     * This array is keyed by row position, and getView looks up each row's position in it.
     */
    private SparseArray<MediaEntry> selectedItems;
    private OnFolderClickListener listener;

    public interface OnFolderClickListener {
        void onItemSelected(MediaEntry item, int position);

        void onItemRemoved(MediaEntry item, int position);
    }

    public FolderAdapter(Context context, OnFolderClickListener listener) {
        super(context);
        Logger.logInfo(TAG, "");
        // The grid has four columns with 5 px per column taken off the screen width. On a 1080 px
        // wide screen, (1080 - 20) / 4 = 265 px per square tile.
        itemWidth = (screenWidth - 5 * 4) / 4;
        itemHeight = itemWidth;
        // One LayoutParams object is shared by every tile's thumbnail.
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);

        this.listener = listener;
        selectedItems = new SparseArray<>();
    }

    /**
     * The positions are copied into the adapter's own array. Later changes to the caller's array
     * do not show until the next call.
     */
    public void updateSelection(SparseArray<MediaEntry> selectedItems) {
        this.selectedItems.clear();
        for (int i = 0; i < selectedItems.size(); i++) {
            this.selectedItems.append(selectedItems.keyAt(i), selectedItems.get(selectedItems.keyAt(i)));
        }
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        // Leaving selection mode drops all selected positions, while entering it keeps them.
        if (!this.selectionMode) {
            this.selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {    //convertView为null的时候初始化convertView。

            convertView = LayoutInflater.from(context).inflate(R.layout.folder_item, parent, false);

            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.folder_item_image); //得到各个控件的对象

            holder.title = convertView.findViewById(R.id.folder_item_name);
            holder.checkedIcon = convertView.findViewById(R.id.folder_item_checked);
            holder.removeIcon = convertView.findViewById(R.id.folder_item_remove);
            convertView.setTag(holder);  //绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();   //取出ViewHolder对象
        }

        holder.thumbnail.setLayoutParams(layoutParams); //设置布局
        // The tag names the entry the row shows now, so a load for an earlier entry is dropped.
        holder.thumbnail.setTag(items.get(position).getPath());

        if (TextUtils.isEmpty(items.get(position).getTitle())) {
            holder.title.setText("");
        } else {
            holder.title.setText(items.get(position).getTitle());
        }
        // Type "1" marks an entry with no real image; its path then holds an icon number, and a
        // non-numeric path throws NumberFormatException.
        if (items.get(position).getType().equals(String.valueOf(1))) {   //default image
            int folderIcon = FolderIcons.getFolderIcon(Integer.parseInt(items.get(position).getPath()));
            holder.thumbnail.setImageResource(folderIcon);
            holder.thumbnail.setBackgroundResource(R.drawable.widget_bg);
            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // The callback sets the bitmap only while the row still shows this entry.
            holder.thumbnail.setBackgroundColor(0xFFC0C0C0);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            //设置图片大小
            imageSize = new ImageSize(itemWidth, itemHeight);
            // loadImage gets the tile size so the library can decode a bitmap no larger than
            // needed. The result arrives only through the listener, never straight into a view.
            imageLoader.loadImage(items.get(position).getPath(), imageSize, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (TextUtils.equals(imageUri, (String) holder.thumbnail.getTag())) {
                        holder.thumbnail.setImageBitmap(loadedImage);
                    }
                }

            });
        }

        // Play "1" marks the folder as chosen; image level 1 shows the tick.
        if (items.get(position).getPlay().equals("1")) {//被选中后显示√
            holder.checkedIcon.setImageLevel(1);
        } else {
            holder.checkedIcon.setImageLevel(0);
        }
        // The click listeners are replaced on each bind, so a recycled row reports the item and
        // position it shows now.
        holder.checkedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(items.get(position), position);
            }
        });

        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemRemoved(items.get(position), position);
            }
        });

        // Exactly one of the two icons is visible on each tile, depending on the mode.
        if (selectionMode) {
            holder.checkedIcon.setVisibility(View.GONE);    //GONE不占原来空间
            holder.removeIcon.setVisibility(View.VISIBLE);
            // Remove-icon level 1 marks a selected position and level 0 an unselected one.
            if (selectedItems.get(position) != null) {
                holder.removeIcon.setImageLevel(1);
            } else {
                holder.removeIcon.setImageLevel(0);
            }
        } else {
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.removeIcon.setVisibility(View.GONE);    //GONE不占原来空间
        }

        return convertView;
    }

    /**
     * One holder is created per inflated row and kept as the row's tag, so later binds skip the
     * view lookups.
     */
    public class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public ImageView checkedIcon;
        public ImageView removeIcon;
    }

}
