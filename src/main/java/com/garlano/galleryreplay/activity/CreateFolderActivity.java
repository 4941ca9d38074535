/*
 * Lets the user name a new folder and pick one of its icons from a grid, then saves it as a folder
 * entry in the photo database. The icon choices come from a string array, and each choice is
 * stored at its own array index. Taps and selection events on the grid both update selectedIcon
 * and keep a single icon checked. The header's done button checks that a name and an icon are
 * present, then inserts the entry and finishes with RESULT_OK.
 */
package com.garlano.galleryreplay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.adapter.FolderIconAdapter;
import com.garlano.galleryreplay.analytics.AnalyticsTracker;
import com.garlano.galleryreplay.analytics.ScreenName;
import com.garlano.galleryreplay.analytics.TrackedEvent;
import com.garlano.galleryreplay.model.Folder;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.util.DialogFactory;
import com.garlano.galleryreplay.util.Logger;

import java.util.ArrayList;

public class CreateFolderActivity extends HeaderActivity{

	private static final String TAG = CreateFolderActivity.class.getSimpleName();
	
	private EditText nameField;
	private GridView iconGrid;
	private ImageButton doneButton;
	
	private ArrayList<Folder> icons;
	private FolderIconAdapter iconAdapter;
	
	private MediaEntry mediaEntry;
	/**
	 * Holds the grid position of the chosen icon, or -1 while none is chosen. saveFolder refuses
	 * to save while the value is still -1.
	 */
	private int selectedIcon = -1;
	
	@Override
	protected void bindHeaderViews(){
		super.bindHeaderViews();
		
		doneButton = new ImageButton(this);
    	doneButton.setOnClickListener(clickListener);
    	doneButton.setImageResource(R.drawable.completed);
    	doneButton.setBackgroundResource(R.drawable.btn_default_bg);
    	// Inserting at getChildCount() - 1 puts the button just before the bar's last child, so
    	// that last child stays at the end.
    	actionBar.addView(doneButton, actionBar.getChildCount() - 1, itemLayoutParams);
	}
	
	@Override
	protected void initHeader() {
		super.initHeader();
		
		initIconGrid();
		
		nameField = (EditText) findViewById(R.id.activity_create_folder_name);
		
		loadAdIfAllowed();
	}	

	private void initIconGrid(){
		// Icons are added in array order, so a grid position is also an index into this list.
		icons = new ArrayList<Folder>();
		
		String[] iconList = getResources().getStringArray(R.array.folder_icon_name);
		for(int i = 0; i < iconList.length; i++){
			Folder folder = new Folder();
			folder.setIndex(i);
			folder.setName(iconList[i]);
			// Icon is set to the array index, and that is what becomes the saved entry path.
			folder.setIcon(i);
			icons.add(folder);
		}
		
		iconAdapter = new FolderIconAdapter(this);
		iconAdapter.addItems(icons);
		iconAdapter.notifyDataSetChanged();
		
		iconGrid = (GridView) findViewById(R.id.activity_create_folder_gridview);
		iconGrid.setAdapter(iconAdapter);
		iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Check the chosen icon and uncheck all others
            	FolderIconAdapter.ViewHolder holder = (FolderIconAdapter.ViewHolder) view.getTag();
            	holder.checkedButton.setChecked(true);
            	// The position is an index into icons, because the adapter was given that list in
            	// the same order.
            	selectedIcon = position;
            	
            	// getChildAt only indexes laid-out child views, so child i shows the icon at the
            	// first visible position plus i.
            	for (int i = 0; i < parent.getChildCount(); i++){
            		if(parent.getFirstVisiblePosition() + i == position)
                		continue;                		
            		holder = (FolderIconAdapter.ViewHolder)parent.getChildAt(i).getTag();
            		holder.checkedButton.setChecked(false);
            	}               	
            }
        });
		// This mirrors the click handler for selection changes that come from the selection
		// listener, for example key navigation. It keeps a single visible icon checked and updates
		// selectedIcon the same way.
		iconGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				FolderIconAdapter.ViewHolder holder = (FolderIconAdapter.ViewHolder) view.getTag();
            	holder.checkedButton.setChecked(true);
            	selectedIcon = position;

            	for (int i = 0; i < parent.getChildCount(); i++){
            		if(parent.getFirstVisiblePosition() + i == position)
                		continue;  
            		holder = (FolderIconAdapter.ViewHolder)parent.getChildAt(i).getTag();
            		holder.checkedButton.setChecked(false);
            	} 
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Losing the selection resets the choice, so saving asks for an icon again.
				selectedIcon = -1;
			}
		 });
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_folder);
		
		Logger.logInfo(TAG, "");
		
		initHeader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AnalyticsTracker.initialize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		AnalyticsTracker.trackCurrentScreen(this);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
        @Override
        public void onClick(View view) {
        	// The menu is hidden on every click, before the view is checked.
        	hideMenu();
        	
        	if (view == doneButton) {
        		saveFolder();
        		// The event is sent even when saveFolder stops at a validation dialog, so the
        		// label can read "Icon Index: -1".
        		AnalyticsTracker.trackButtonClickWithLabel(CreateFolderActivity.this, 
        				ScreenName.CREATEFOLDERACTIVITY, TrackedEvent.CREATEFOLDER_CHECKED, "Icon Index: " + selectedIcon);
        	}
        } 
	};
	
	private void saveFolder(){
		// Trimming the text means a name made only of spaces counts as empty and is rejected.
		String title = nameField.getEditableText().toString().trim();
		
		if(TextUtils.isEmpty(title)) {
    		String titleDialog = getString(R.string.error_title_missing_required);
    		String msgDialog = getString(R.string.error_msg_no_folder_name);
    		DialogFactory.createMessageDialog(this, titleDialog, msgDialog).show();
    		return;
		}
		
		if(selectedIcon == -1){
    		String titleDialog = getString(R.string.error_title_missing_required);
    		String msgDialog = getString(R.string.error_msg_no_folder_icon);
    		DialogFactory.createMessageDialog(this, titleDialog, msgDialog).show();
    		return;
		}
		
		if(!TextUtils.isEmpty(title) && selectedIcon != -1){
			mediaEntry = new MediaEntry();
			mediaEntry.setTitle(title);
			// The path stores the icon number, which equals its index here. For example, the
			// fourth icon is saved as "3".
			mediaEntry.setPath(String.valueOf(icons.get(selectedIcon).getIcon()));
			// Type "1" marks a folder. HomeActivity opens such entries in ManagePhotoActivity and
			// shows all others as single photos.
			mediaEntry.setType(String.valueOf(1));
			// New folders start with the play flag "1". HomeActivity toggles this flag between "1"
			// and "0".
			mediaEntry.setPlay("1");
			photoDatabase.insertFolder(mediaEntry);
			
			// HomeActivity reloads its grid and marks itself dirty on any RESULT_OK result.
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
