/*
 * Lists folders as rows showing a name and an icon. The icon is picked from the folder's icon
 * number through FolderIcons. Rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.garlano.galleryreplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.resources.FolderIcons;
import com.garlano.galleryreplay.model.Folder;
import com.garlano.galleryreplay.util.Logger;

/**
 * 文件夹图标适配器
 */
public class FolderIconAdapter extends BaseItemAdapter<Folder> {
    private static final String TAG = FolderIconAdapter.class.getSimpleName();

    public FolderIconAdapter(Context context) {
        super(context);
        Logger.logInfo(TAG, "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.folder_icon_item, parent, false);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.folder_icon_item_image);
            holder.name = convertView.findViewById(R.id.folder_icon_item_name);
            holder.checkedButton = convertView.findViewById(R.id.folder_icon_item_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(items.get(position).getName());
        // The icon number picks the icon through FolderIcons, the same lookup FolderAdapter
        // makes with a parsed path.
        holder.icon.setImageResource(FolderIcons.getFolderIcon(items.get(position).getIcon()));

        return convertView;
    }


    /**
     * One holder is created per inflated row and reused on every later bind of that row.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView name;
        public RadioButton checkedButton;
    }

}
