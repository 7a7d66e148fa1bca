/*
 * Wraps a single titolo string that can be read from JSON, created empty, or passed as a
 * Parcelable. toString returns that string, or null if it is unset.
 */
package it.zenladex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Titolo implements Parcelable {
	public String titolo;

	/**
	 * A missing titolo key is swallowed, leaving titolo null.
	 */
	public Titolo(JSONObject jsonObject) {
		try {
			titolo = jsonObject.getString("titolo");
		} catch (Exception e) {

		}
	}

	public Titolo(Parcel in) {
		this.titolo = in.readString();
	}

	/**
	 * Leaves titolo null until a caller assigns it.
	 */
	public Titolo() {

	}

	public String toString() {
		return titolo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.titolo);
	}

	public static final Parcelable.Creator<Titolo> CREATOR = new Parcelable.Creator<Titolo>() {

		@Override
		public Titolo createFromParcel(Parcel in) {
			return new Titolo(in);
		}

		@Override
		public Titolo[] newArray(int size) {

			return new Titolo[size];
		}

	};
}
