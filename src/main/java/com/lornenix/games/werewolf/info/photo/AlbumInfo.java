/*
 * Holds one photo album: its id, name, cover image string and a list of PhotoInfo entries. Callers
 * append entries with addPhoto and can reorder them in place by date taken with sortPhotoArray.
 */
package com.lornenix.games.werewolf.info.photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumInfo {

	/** 专辑id */
	private int albumId;
	/** 专辑名 */
	private String albumName;
	/** 封面图 */
	private String albumFigure;
	/** 图片列表 */
	private final ArrayList<PhotoInfo> photoArray = new ArrayList<PhotoInfo>();
	public int getAlbumId() {
		return albumId;
	}
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public int getPhotoCount() {
		return this.photoArray.size();
	}
	public void addPhoto(PhotoInfo photo) {
		this.photoArray.add(photo);
	}
	/**
	 * Returns the live list, so changes made through it, and any later sort, show up in the album
	 * and in getPhotoCount.
	 */
	public ArrayList<PhotoInfo> getPhotoArray(){
		return this.photoArray;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getAlbumFigure() {
		return albumFigure;
	}
	public void setAlbumFigure(String albumFigure) {
		this.albumFigure = albumFigure;
	}
	
	/**
	 * 将相册里的照片按拍照时间排序
	 * @param isDateASC 是否是顺序排序
	 */
	public void sortPhotoArray(final boolean isDateASC){
		if(this.photoArray != null && this.photoArray.size() > 0){
			Collections.sort(this.photoArray, new Comparator<PhotoInfo>() {
	
				@Override
				public int compare(PhotoInfo lhs, PhotoInfo rhs) {
					long tempResult = 0;
					
					if(isDateASC){
						tempResult = lhs.getDateTaken() - rhs.getDateTaken();
					}else{
						tempResult = rhs.getDateTaken() - lhs.getDateTaken();
					}
					// Folds the difference into -1, 0 or 1. For example, sorting ascending with
					// dates 100 and 250 gives -150, so the result is -1 and the 100 photo sorts
					// first. Equal dates give 0, and Collections.sort keeps such photos in
					// insertion order.
					return tempResult > 0 ? 1 : ((tempResult < 0) ? -1 : 0);
				}
				
			});
		}
	}
}
