/*
 * Holds one webcam entry of seven strings from JSON, passed as a Parcelable whose read and write
 * orders match. toString returns didascalia, so that caption, not titolo, is its text form.
 */
package it.zenladex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Webcam implements Parcelable {

	public String titolo;
	public String id;
	public String url_fornitore;
	public String didascalia;
	public String regione;
	public String url_image;
	public String url_image_mini;

	/**
	 * The first key absent from the JSON ends parsing silently. With no titolo, for instance,
	 * every field stays null, because titolo is read first.
	 */
	public Webcam(JSONObject jsonDelegate) {

		try {

			titolo = jsonDelegate.getString("titolo");
			id = jsonDelegate.getString("id");
			url_fornitore = jsonDelegate.getString("url_fornitore");
			didascalia = jsonDelegate.getString("didascalia");
			regione = jsonDelegate.getString("regione");
			url_image = jsonDelegate.getString("url_image");
			url_image_mini = jsonDelegate.getString("url_image_mini");
		} catch (Exception e) {

		}
	}
	public String toString()
	{
		return didascalia;
	}
	public Webcam(Parcel in)
	{
		this.titolo=in.readString();
		this.id = in.readString();
		this.url_fornitore = in.readString();
		this.didascalia = in.readString();
		this.regione = in.readString();
		this.url_image = in.readString();
		this.url_image_mini = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.titolo);
		dest.writeString(this.id);
		dest.writeString(this.url_fornitore);
		dest.writeString(this.didascalia);
		dest.writeString(this.regione);
		dest.writeString(this.url_image);
		dest.writeString(this.url_image_mini);
	}

	  /**
	   * The platform calls createFromParcel to rebuild an instance through the Parcel constructor,
	   * and newArray to size arrays of them.
	   */
	  public static final Parcelable.Creator<Webcam> CREATOR

      = new Parcelable.Creator<Webcam>() {

      public Webcam createFromParcel(Parcel in) {

          return new Webcam(in);

      }

      public Webcam[] newArray(int size) {

          return new Webcam[size];

      }

  };
	
}
