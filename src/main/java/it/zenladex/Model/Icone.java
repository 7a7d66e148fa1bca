/*
 * Holds an icon record of id, icona and fenomeno strings read from JSON. It passes between Android
 * components as a Parcelable whose read and write orders match.
 */
package it.zenladex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Icone implements Parcelable {

	public String id;
	public String icona;
	public String fenomeno;

	/**
	 * Leaves all three fields null, so callers must fill them afterwards.
	 */
	public Icone() {

	}
	public Icone(JSONObject jsonObject) {
		try {

			id = jsonObject.getString("id");
			icona = jsonObject.getString("icona");
			fenomeno = jsonObject.getString("fenomeno");
		} catch (Exception e) {

		}
	}

	/**
	 * Returns fenomeno, which is null when the JSON lacked it or lacked an earlier key.
	 */
	public String toString() {
		return fenomeno;
	}
	public Icone(Parcel in)
		{
				this.id = in.readString();
				this.icona = in.readString();
				this.fenomeno = in.readString();
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.id);
			dest.writeString(this.icona);
			dest.writeString(this.fenomeno);
		}

		public static final Parcelable.Creator<Icone> CREATOR = new Parcelable.Creator<Icone>()
		{
			
			@Override
			public Icone createFromParcel(Parcel in) {
					return new Icone(in);
			}

			@Override
			public Icone[] newArray(int size) {
				
				return new Icone[size];
			}
			
		};
}
