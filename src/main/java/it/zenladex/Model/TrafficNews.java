/*
 * Holds one traffic news item of seven strings parsed from JSON and passed between Android
 * components as a Parcelable. toString returns description rather than title.
 */
package it.zenladex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TrafficNews implements Parcelable {

	public String id;
	public String title;
	public String description;
	public String data;
	public String Ora;
	public String icona_url;
	public String icona_url_2;

	/**
	 * Keys are case-sensitive, so the JSON must carry Ora with a capital O. A missing key stops
	 * parsing there and leaves that field and all later fields null.
	 */
	public TrafficNews(JSONObject jsonObject) {

		try {
			id = jsonObject.getString("id");
			title = jsonObject.getString("title");
			description = jsonObject.getString("description");
			data = jsonObject.getString("data");
			Ora = jsonObject.getString("Ora");
			icona_url = jsonObject.getString("icona_url");
			icona_url_2 = jsonObject.getString("icona_url_2");

		} catch (Exception e) {

		}
	}
	/**
	 * Returns null when description was missing or parsing failed on an earlier key.
	 */
	public String toString()
	{
		return description;
	}
	public TrafficNews(Parcel in) {
		this.id = in.readString();
		this.title = in.readString();
		this.description = in.readString();
		this.data = in.readString();
		this.Ora = in.readString();
		this.icona_url = in.readString();
		this.icona_url_2 = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the same order the Parcel constructor reads, so keep both lists aligned when
	 * adding fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeString(this.data);
		dest.writeString(this.Ora);
		dest.writeString(this.icona_url);
		dest.writeString(this.icona_url_2);
	}

	public static final Parcelable.Creator<TrafficNews> CREATOR = new Parcelable.Creator<TrafficNews>() {

		@Override
		public TrafficNews createFromParcel(Parcel in) {
			return new TrafficNews(in);
		}

		@Override
		public TrafficNews[] newArray(int size) {
			return new TrafficNews[size];
		}

	};
}
