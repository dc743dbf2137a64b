/*
 * Holds one lyrics entry in memory, with an index, the lyrics text, a second rmLyrics text and a
 * corrected flag, and passes it through a Parcel; unlike its sibling classes it has no table or
 * query helpers.
 */
package com.ne.hdv.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LyricsDataItem extends TableObject {

	private int index;
	private String lyrics;
	private String rmLyrics;
	private boolean corrected = false;
	
	public LyricsDataItem() {
		
	}
	
	// Index
	public int getIndex() {
		return index;
	}
	public LyricsDataItem setIndex(int index) {
		this.index = index;
		return this;
	}
	
	// Lyrics
	public String getLyrics() {
		return lyrics;
	}
	public LyricsDataItem setLyrics(String lyrics) {
		this.lyrics = lyrics;
		return this;
	}
	
	public String getRmLyrics() {
		return rmLyrics;
	}
	public LyricsDataItem setRmLyrics(String rmLyrics) {
		this.rmLyrics = rmLyrics;
		return this;
	}
	
	// Corrected
	public boolean isCorrected() {
		return corrected;
	}
	public LyricsDataItem setCorrected(boolean corrected) {
		this.corrected = corrected;
		return this;	
	}
		
	// Write Parcel
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		
		parcel.writeInt(index);
		parcel.writeString(lyrics);
		parcel.writeString(rmLyrics);
		// The boolean is written as an int, 1 for true and 0 for false.
		parcel.writeInt(corrected ? 1 : 0);
	}
	
	public LyricsDataItem(Parcel parcel) {
		super(parcel);
		
		index = parcel.readInt();
		lyrics = parcel.readString();
		rmLyrics = parcel.readString();
		// Only the value 1 restores true; 0 or any other int reads as false.
		corrected = parcel.readInt() == 1 ? true : false;
	}
	
	public static final Parcelable.Creator<LyricsDataItem> CREATOR = new Parcelable.Creator<LyricsDataItem>() {
	       public LyricsDataItem createFromParcel(Parcel parcel) { 
	    	   return new LyricsDataItem(parcel); 
	       } 
	       
	       public LyricsDataItem[] newArray(int size) { 
	    	   return new LyricsDataItem[size]; 
	       } 
	};
	
}
