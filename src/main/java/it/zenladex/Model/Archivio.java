/*
 * Holds one archive entry as five strings. An entry can be filled from a JSON object, copied from
 * a Categoria, or restored from a Parcel. writeToParcel and the Parcel constructor handle the
 * fields in the same order, so entries can pass between Android components.
 */
package it.zenladex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Archivio implements Parcelable {

	public String id;
	public String categoria;
	public String titolo;
	public String link;
	public String link_thumb;

	/**
	 * Reads each key in turn. A missing key throws, the catch swallows it, and that field and
	 * every later one stay null.
	 */
	public Archivio(JSONObject jsonObject) {
		try {

			id = jsonObject.getString("id");
			categoria = jsonObject.getString("categoria");
			titolo = jsonObject.getString("titolo");
			link = jsonObject.getString("link");
			link_thumb = jsonObject.getString("link_thumb");

		} catch (Exception e) {

		}
	}
	/**
	 * Copies the five shared fields. The Categoria's linkanteprima and timestamp are not carried
	 * over.
	 */
	public Archivio(Categoria cat) {
		id = cat.id;
		categoria = cat.categoria;
		titolo = cat.titolo;
		link = cat.link;
		link_thumb = cat.link_thumb;
	}

	public String toString() {
		return titolo;
	}

	public Archivio(Parcel in) {
		id = in.readString();
		categoria = in.readString();
		titolo = in.readString();
		link = in.readString();
		link_thumb = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(categoria);
		dest.writeString(titolo);
		dest.writeString(link);
		dest.writeString(link_thumb);
	}

	public static final Parcelable.Creator<Archivio> CREATOR = new Parcelable.Creator<Archivio>() {
		public Archivio createFromParcel(Parcel in) {
			return new Archivio(in);
		}

		public Archivio[] newArray(int size) {
			return new Archivio[size];
		}
	};
}
