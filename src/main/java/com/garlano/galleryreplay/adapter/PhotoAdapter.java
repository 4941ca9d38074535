/*
 * Shows photos as four-column square tiles loaded through the shared image loader, with an
 * optional remove icon on each tile. In selection mode the remove icon is shown, and its level
 * reflects whether the row's position is in the adapter's copy of the selection. A tap on the icon
 * goes to the OnPhotoRemoveListener with the item and its position. The adapter does not change
 * the selection itself, so the icon changes only after updateSelection is called.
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

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.util.Logger;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 照片列表适配器
 * */
public class PhotoAdapter extends BaseItemAdapter<PhotoInfo> {
    private static final String TAG = PhotoAdapter.class.getSimpleName();

    public interface OnPhotoRemoveListener {
        void onPhotoRemoved(PhotoInfo item, int position);
    }

    private boolean selectionMode = false;

    /**
     * This array is keyed by row position, not by photo.
     */
    private SparseArray<PhotoInfo> selectedItems;
    private OnPhotoRemoveListener listener;

    private int itemWidth;
    private int itemHeight;
    private RelativeLayout.LayoutParams layoutParams;

    public PhotoAdapter(Context context, OnPhotoRemoveListener listener) {
        super(context);
        Logger.logInfo(TAG, "");
        // On a 1080 px wide screen, (1080 - 20) / 4 = 265 px per square tile.
        itemWidth = (screenWidth - 5 * 4) / 4;
        itemHeight = itemWidth;
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);

        this.listener = listener;
        selectedItems = new SparseArray<>();
    }

    /**
     * The positions are copied into the adapter's own array, so later changes to the caller's
     * array show only after another call.
     */
    public void updateSelection(SparseArray<PhotoInfo> selectedItems) {
        this.selectedItems.clear();
        for (int i = 0; i < selectedItems.size(); i++) {
            this.selectedItems.append(selectedItems.keyAt(i), selectedItems.get(selectedItems.keyAt(i)));
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike FolderAdapter, turning selection mode off keeps the stored selection. It shows again
     * when the mode is turned back on.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);

            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.photo_item_image);
            holder.removeIcon = convertView.findViewById(R.id.photo_item_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image.setLayoutParams(layoutParams);

        /*
         * 设置图片大小
         */
        imageSize = new ImageSize(itemWidth, itemHeight);

        // A new load starts on each bind; the image view's tag names the photo the row shows now,
        // so a load that ends after the row was reused for another photo is dropped.
        holder.image.setTag(items.get(position).getPath());
        imageLoader.loadImage(items.get(position).getPath(), imageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                if (TextUtils.equals(imageUri, (String) holder.image.getTag())) {
                    holder.image.setImageBitmap(loadedImage);
                }
            }
        });

        // The listener is replaced on each bind, so a recycled row reports its current photo and
        // position.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoRemoved(items.get(position), position);
            }
        });

        // Remove-icon level 1 marks a selected position and level 0 an unselected one. Outside
        // selection mode the icon is hidden.
        if (selectionMode) {
            holder.removeIcon.setVisibility(View.VISIBLE);
            if (selectedItems.get(position) != null) {
                holder.removeIcon.setImageLevel(1);
            } else {
                holder.removeIcon.setImageLevel(0);
            }
        } else {
            holder.removeIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView removeIcon;
    }

}
