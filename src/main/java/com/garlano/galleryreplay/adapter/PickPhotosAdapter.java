/*
 * Shows already decoded bitmaps as square tiles, each with a check image, for picking photos. It
 * uses no image loader: each row takes the item's bitmap directly, and its check level comes from
 * the item's selected flag. Changing a selection therefore means updating the item and calling
 * notifyDataSetChanged.
 */
package com.garlano.galleryreplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.PhotoItem;
import com.garlano.galleryreplay.util.Logger;

/**
 * 选择照片适配器
 */
public class PickPhotosAdapter extends BaseItemAdapter<PhotoItem> {
    private static final String TAG = PickPhotosAdapter.class.getSimpleName();

    private int itemSize;
    private int itemHeight;
    private RelativeLayout.LayoutParams layoutParams;

    public PickPhotosAdapter(Context context, int columnNum) {

        super(context);
        Logger.logInfo(TAG, "");
        // 10 px in total is taken off the screen width before dividing by the column count. With
        // 1080 px and 3 columns, (1080 - 10) / 3 = 356 px after integer division. A columnNum of 0
        // throws ArithmeticException.
        itemSize = (screenWidth - 10) / columnNum;
        itemHeight = itemSize;
        layoutParams = new RelativeLayout.LayoutParams(itemSize, itemHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pick_photos_item, parent, false);

            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.pick_photos_item_image);
            holder.checkBox = convertView.findViewById(R.id.pick_photos_item_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setLayoutParams(layoutParams);
        holder.image.setImageBitmap(items.get(position).getBitmap());
        // Selected items get image level 1 and others level 0. The level is set on every bind, so
        // a recycled row never keeps its earlier state.
        if (items.get(position).isSelected()) {
            holder.checkBox.setImageLevel(1);
        } else {
            holder.checkBox.setImageLevel(0);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView checkBox;
    }

}
