/*
 * Carries one report of ten strings, read from a JSON object or a Parcel. The Parcel constructor
 * reads them in exactly the order writeToParcel writes them, which is also the order the JSON keys
 * are read.
 */
package it.zenladex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Segnalazione implements Parcelable {

	public String nomeutente;
	public String oraita;
	public String statocielo;
	public String nome;
	public String nome_provincia;
	public String icona;
	public String umoremobile;
	public String longitudinemobile;
	public String latitudinemobile;
	public String label_segnalazione;


	/**
	 * Reads the ten keys in order and swallows any failure. If, say, icona is absent, then icona,
	 * umoremobile, longitudinemobile, latitudinemobile and label_segnalazione stay null, while the
	 * first five fields are set.
	 */
	public Segnalazione(JSONObject delegate) {

		try {
			nomeutente = delegate.getString("nomeutente");
			oraita = delegate.getString("oraita");
			statocielo = delegate.getString("statocielo");
			nome = delegate.getString("nome");
			nome_provincia = delegate.getString("nome_provincia");
			icona = delegate.getString("icona");
			umoremobile = delegate.getString("umoremobile");
			longitudinemobile = delegate.getString("longitudinemobile");
			latitudinemobile = delegate.getString("latitudinemobile");
			label_segnalazione = delegate.getString("label_segnalazione");
		} catch (Exception e) {

		}
	}

	public Segnalazione(Parcel in) {
		this.nomeutente = in.readString();
		this.oraita = in.readString();
		this.statocielo = in.readString();
		this.nome = in.readString();
		this.nome_provincia = in.readString();
		this.icona = in.readString();
		this.umoremobile = in.readString();
		this.longitudinemobile = in.readString();
		this.latitudinemobile = in.readString();
		this.label_segnalazione = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding a field means adding it here and in the Parcel constructor at the same position.
	 * Otherwise every later field is read into the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.nomeutente);
		dest.writeString(this.oraita);
		dest.writeString(this.statocielo);
		dest.writeString(this.nome);
		dest.writeString(this.nome_provincia);
		dest.writeString(this.icona);
		dest.writeString(this.umoremobile);
		dest.writeString(this.longitudinemobile);
		dest.writeString(this.latitudinemobile);
		dest.writeString(this.label_segnalazione);
	}

	public static final Parcelable.Creator<Segnalazione> CREATOR = new Parcelable.Creator<Segnalazione>()
	{
		@Override
		public Segnalazione createFromParcel(Parcel in) {
			return new Segnalazione(in);
		}

		@Override
		public Segnalazione[] newArray(int size) {

			return new Segnalazione[size];
		}

	};
}
