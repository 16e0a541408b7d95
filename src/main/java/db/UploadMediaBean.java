/*
 * Holds one media upload's metadata, byte counts and progress, and can be passed between Android
 * components as a Parcelable. An int field tracks the upload state; the named constants, the is…
 * predicates and the no-argument set… methods read and write it. writeToParcel and the Parcel
 * constructor must move the fields in the same order, and CREATOR rebuilds a bean through that
 * constructor.
 */
package db;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadMediaBean implements Parcelable {

	public static final String MD5_PRIFIX = "";
	/** 正在等待 **/
	public static final int STATE_WAITING = 0;
	/** 正在上传 **/
	public static final int STATE_UPLOADING = 1;
	/** 暂停上传 **/
	public static final int STATE_PAUSING = 2;
	/** 等待删除 **/
	public static final int STATE_DELETING = 3;
	/** 上传失败 **/
	public static final int STATE_ERROR = 4;
	/** 成功 **/
	public static final int STATE_FINISH = 5;

	private String idMd5;
	private String mediaId;
	private String thumbnailPath;
	private String mediaPath;
	private String meidaTitle;
	private long totalSize;
	private long mediaTime;
	private long uploadSize;
	private String mediaType;
	private int uploadProgress;
	private long uploadSpeed;
	private String errorInfo;
	private long saveTime;
	/**
	 * A new bean starts as waiting; setUploadState accepts any int, and a value outside 0 to 5
	 * makes every is… predicate return false.
	 */
	private int uploadState = STATE_WAITING;
	
	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public UploadMediaBean() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; errorInfo is not in the
	 * parcel, so it stays null on a bean rebuilt here.
	 */
	public UploadMediaBean(Parcel source) {
		idMd5 = source.readString();
		mediaId = source.readString();
		thumbnailPath = source.readString();
		mediaPath = source.readString();
		meidaTitle = source.readString();
		totalSize = source.readLong();
		mediaTime = source.readLong();
		uploadSize = source.readLong();
		mediaType = source.readString();
		uploadProgress = source.readInt();
		uploadSpeed = source.readLong();
		uploadState = source.readInt();
		saveTime = source.readLong();
	}
	
	public String getIdMd5() {
		return idMd5;
	}

	public long getMediaTime() {
		return mediaTime;
	}

	public void setMediaTime(long mediaTime) {
		this.mediaTime = mediaTime;
	}

	public void setIdMd5(String idMd5) {
		this.idMd5 = idMd5;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getMeidaTitle() {
		return meidaTitle;
	}

	public void setMeidaTitle(String meidaTitle) {
		this.meidaTitle = meidaTitle;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public long getUploadSpeed() {
		return uploadSpeed;
	}

	public void setUploadSpeed(long uploadSpeed) {
		this.uploadSpeed = uploadSpeed;
	}

	/**
	 * Each predicate compares the single uploadState field with one constant, so at most one of
	 * them is true at a time.
	 */
	public boolean isWating() {
		return uploadState == STATE_WAITING;
	}

	public boolean isPausing() {
		return uploadState == STATE_PAUSING;
	}

	public boolean isUploading() {
		return uploadState == STATE_UPLOADING;
	}

	public boolean isError() {
		return uploadState == STATE_ERROR;
	}

	public boolean isFinish() {
		return uploadState == STATE_FINISH;
	}

	public boolean isDeleting() {
		return uploadState == STATE_DELETING;
	}

	/**
	 * These setters overwrite uploadState directly, with no check of the current state, so any
	 * state can follow any other.
	 */
	public void setWating() {
		this.uploadState = STATE_WAITING;
	}

	public void setPausing() {
		this.uploadState = STATE_PAUSING;
	}

	public void setDeleting() {
		this.uploadState = STATE_DELETING;
	}

	public void setUploading() {
		this.uploadState = STATE_UPLOADING;
	}

	public void setError() {
		this.uploadState = STATE_ERROR;
	}

	public void setFinish() {
		this.uploadState = STATE_FINISH;
	}

	/**
	 * Returns 0 because the parcel holds only strings, longs and ints, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	/**
	 * The order of writes here is the wire format; adding, removing or reordering a field means
	 * changing the Parcel constructor the same way, or later fields are read into the wrong
	 * members.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idMd5);
		dest.writeString(mediaId);
		dest.writeString(thumbnailPath);
		dest.writeString(mediaPath);
		dest.writeString(meidaTitle);
		dest.writeLong(totalSize);
		dest.writeLong(mediaTime);
		dest.writeLong(uploadSize);
		dest.writeString(mediaType);
		dest.writeInt(uploadProgress);
		dest.writeLong(uploadSpeed);
		dest.writeInt(uploadState);
		dest.writeLong(saveTime);
	}

	/**
	 * Android's Parcelable contract looks up this static field by name to unmarshal beans and
	 * arrays of beans.
	 */
	public static final Creator<UploadMediaBean> CREATOR = new Creator<UploadMediaBean>() {

		public UploadMediaBean[] newArray(int size) {
			return new UploadMediaBean[size];
		}

		public UploadMediaBean createFromParcel(Parcel source) {
			return new UploadMediaBean(source);
		}
	};

}
