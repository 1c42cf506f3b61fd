package ralsator.mx4kvideo.hdplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video or audio file, a folder, or a favourite row. The id is the MediaStore id, or the folder
 * name for a folder.
 */
public class Track implements Parcelable {

	private String mId;

	private String mTitle;

	private String mPath;

	private String mChannelTitle;

	private String mType;

	private String mPlaylist;

	public Track() {
	}

	protected Track(Parcel in) {
		mId = in.readString();
		mTitle = in.readString();
		mPath = in.readString();
		mChannelTitle = in.readString();
		mType = in.readString();
		mPlaylist = in.readString();
	}

	public static final Creator<Track> CREATOR = new Creator<Track>() {
		@Override
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		@Override
		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mTitle);
		dest.writeString(mPath);
		dest.writeString(mChannelTitle);
		dest.writeString(mType);
		dest.writeString(mPlaylist);
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	/**
	 * The same title as getTitle().
	 */
	public String getName() {
		return mTitle;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	/**
	 * The folder that holds the file.
	 */
	public String getChannelTitle() {
		return mChannelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		mChannelTitle = channelTitle;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	/**
	 * The playlist of a favourite row, null elsewhere.
	 */
	public String getPlaylist() {
		return mPlaylist;
	}

	public void setPlaylist(String playlist) {
		mPlaylist = playlist;
	}
}
