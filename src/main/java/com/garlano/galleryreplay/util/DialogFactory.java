/*
 * Builds dialogs from a context: a non-cancelable loading progress dialog, and alert dialogs for
 * removal, plain messages and confirmation. Every alert dialog starts from one dark holo builder
 * with the alert icon. Dialogs are returned unshown, so callers call show themselves. Only the
 * removal and confirmation dialogs pass the caller's listener to their OK button.
 */
package com.garlano.galleryreplay.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.garlano.galleryreplay.R;

/**
 * Create a variety of dialogs using factory pattern
 *
 */
public class DialogFactory {
	 // This tag
	 private static final String TAG = DialogFactory.class.getSimpleName(); 
	
	 // Constructor
	 public DialogFactory() {
		 // All methods are static, so no instance is needed; constructing one only writes an empty
		 // info log line.
		 Logger.logInfo(TAG, ""); 
	 }
	 
	 // Create progress dialog
	 public static Dialog createProgressDialog(Context context) {
		 ProgressDialog pd = new ProgressDialog(context);
		 pd.setMessage(context.getString(R.string.loading));
		 pd.setIndeterminate(false);		 
		 // The back key and outside touches cannot dismiss this dialog, so the caller must dismiss
		 // it when loading ends.
		 pd.setCancelable(false);
		 return pd;
	 }
	 
	 // Create remove photo dialog
	 public static Dialog createRemoveDialog(Context context, 
			 									DialogInterface.OnClickListener listener,
			 									int type) {
		 AlertDialog.Builder builder = newAlertBuilder(context);			 
		
		 // Type 1 picks the folder-removal texts and type 2 the single-photo texts. Any other
		 // value leaves the dialog with buttons only, with no title or message.
		 if(type == 1) {
			 builder.setTitle(context.getString(R.string.dialog_remove_folder_photo_title)); 
	         builder.setMessage(context.getString(R.string.dialog_remove_folder_photo_message));
		 } else if(type == 2) {
			 builder.setTitle(context.getString(R.string.dialog_remove_photo_title)); 
	         builder.setMessage(context.getString(R.string.dialog_remove_photo_message));
		 }
		 
		 builder.setPositiveButton(context.getString(R.string.text_ok), listener);
		 // A null listener still closes the dialog when Cancel is pressed, with no other action.
		 builder.setNegativeButton(context.getString(R.string.text_cancel), null);
	        
	     return builder.create();
	 }
	 
	 // Create message dialog
	 public static Dialog createMessageDialog(Context context, String title, String message) {
		 AlertDialog.Builder builder = newAlertBuilder(context);		 
		 
		 builder.setMessage(message);
		 builder.setTitle(title);		                 
		 builder.setPositiveButton(context.getString(R.string.text_ok), null); 
		 
		 return builder.create();
	 }
	 	 
	 // Create confirmation dialog
	 public static Dialog createConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		// Create a builder AlertDialog.Builder
		 AlertDialog.Builder builder = newAlertBuilder(context);		 
		 
		 builder.setMessage(message);
		 builder.setTitle(title);		                 
		 builder.setPositiveButton(context.getString(R.string.text_ok), listener);
		 
		 return builder.create();
	 }
	 
	 // Create a dark holo alert builder with the alert icon
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	 private static AlertDialog.Builder newAlertBuilder(Context context) {
		 return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
		 						.setIcon(R.drawable.ic_dialog_alert);
	 }
}
