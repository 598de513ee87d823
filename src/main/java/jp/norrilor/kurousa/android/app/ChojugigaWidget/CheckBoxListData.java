/*
 * Holds one row of the image checklist: a checked state, title, data and memo text, an image id, a
 * downloaded flag and a list of bitmaps. All of these are reached through plain setters and
 * getters that do no checking.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CheckBoxListData {
	// receive value (not displayed)
	private String keyDate_ = "";
	// value for display
	private boolean bChecked_;
	private String textTitle_ = "";
	/**
	 * Unlike the other text fields, this starts as null until setTextData is called. The adapter
	 * shows this value and stores it in preferences.
	 */
	private String textData_;
	private String textMemo_ = "";
	private int imageID_ = 0;
	// flag
	private boolean bDownloaded_ = true;	// true=downloaded
	
	// list of image
	public ArrayList<Bitmap> mImageList = new ArrayList<Bitmap>();

	public void setChecked(boolean data) { bChecked_ = data;}
	public boolean getChecked() { return bChecked_; }
	
	public void setKeyDate(String data) { keyDate_ = data; }
	public void setTextData(String data) { textData_ = data; }
	public void setTextTitle(String data) { textTitle_ = data;}
	public void setTextMemo(String data) { textMemo_ = data; }
	public void setImageID(int data) { imageID_ = data; }
	public void setDownloaded(boolean data) { bDownloaded_ = data; }
	
	public String getKeyDate() { return keyDate_; }
	public String getTextData() { return textData_; }
	public String getTextTitle() { return textTitle_; }
	public String getTextMemo() { return textMemo_; }
	/**
	 * Defaults to 0 when setImageID is never called.
	 */
	public int getImageID() { return imageID_; }
	public boolean getDownloaded() { return bDownloaded_; }
}
