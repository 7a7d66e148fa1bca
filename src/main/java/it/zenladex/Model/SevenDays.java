/*
 * Holds one day of a multi-day forecast as 26 strings, built from a JSON object. It moves either
 * as a Parcelable between Android components or through Java serialization, and both keep every
 * field.
 */
package it.zenladex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class SevenDays implements Parcelable, Serializable{

	/**
	 * Fixed so that serialized instances stay readable after compatible class changes. Parcel
	 * transport does not use it.
	 */
	private static final long serialVersionUID = 1100531871753823426L;
	public String anno;
	public String data;
	public String giorno;
	public String mese;
	public String nome;
	public String fenomeno_desc;
	public String fenomeno_icona;
	public String id_localita;
	public String nome_regione;
	public String nome_provincia;
	public String temp_max;
	public String temp_min;
	public String vento_desc;
	public String vento_direzione;
	public String vento_intensita;
	public String vento_max;
	public String visibilita;
	public String precipitazioni_label;
	public String precipitazioni_globale;
	public String tempo_icona;
	public String tempo_label;
	public String data_label;
	public String fascia_temp;
	public String fascia_pres;
	public String fascia_umidita;
	public String capoluogo;

	/**
	 * Reads keys one by one. The first missing key throws, the empty catch hides it, and that
	 * field and all those after it stay null. For example, a JSON without nome_regione still sets
	 * anno through id_localita, but leaves nome_regione through fascia_umidita null.
	 */
	public SevenDays(JSONObject delegate) {

		try
		{
			anno = delegate.getString("anno"); 
			// capoluogo is read second here but handled last in the Parcel methods. That does no
			// harm, because JSON lookup is by key; only the Parcel read and write orders have to
			// agree.
			capoluogo = delegate.getString("capoluogo");
			data = delegate.getString("data"); 
			giorno = delegate.getString("giorno");
			mese = delegate.getString("mese");
			nome = delegate.getString("nome");
			fenomeno_desc = delegate.getString("fenomeno_desc");
			fenomeno_icona = delegate.getString("fenomeno_icona");
			id_localita = delegate.getString("id_localita");
			nome_regione = delegate.getString("nome_regione"); 
			nome_provincia = delegate.getString("nome_provincia");
			temp_max = delegate.getString("temp_max");
			temp_min = delegate.getString("temp_min");
			vento_desc = delegate.getString("vento_desc");
			vento_direzione= delegate.getString("vento_direzione");
			vento_intensita= delegate.getString("vento_intensita");
			vento_max = delegate.getString("vento_max");
			visibilita = delegate.getString("visibilita");
			precipitazioni_label = delegate.getString("precipitazioni_label");
			precipitazioni_globale = delegate.getString("precipitazioni_globale");
			tempo_icona = delegate.getString("tempo_icona");
			tempo_label = delegate.getString("tempo_label");
			data_label = delegate.getString("data_label");
			fascia_temp = delegate.getString("fascia_temp");
			fascia_pres = delegate.getString("fascia_pres");
			fascia_umidita = delegate.getString("fascia_umidita");

		}
		catch(Exception e)
		{

		}

	}
	/**
	 * Reads 26 strings in exactly the order writeToParcel writes them, so keep the two lists in
	 * step.
	 */
	public SevenDays(Parcel in) {
		this.anno= in.readString();
		this.data= in.readString();
		this.giorno= in.readString();
		this.mese= in.readString();
		this.nome= in.readString();
		this.fenomeno_desc= in.readString();
		this.fenomeno_icona= in.readString();
		this.id_localita= in.readString();
		this.nome_regione= in.readString();
		this.nome_provincia= in.readString();
		this.temp_max= in.readString();
		this.temp_min= in.readString();
		this.vento_desc= in.readString();
		this.vento_direzione= in.readString();
		this.vento_intensita= in.readString();
		this.vento_max= in.readString();
		this.visibilita= in.readString();
		this.precipitazioni_label= in.readString();
		this.precipitazioni_globale= in.readString();
		this.tempo_icona= in.readString();
		this.tempo_label= in.readString();
		this.data_label= in.readString();
		this.fascia_temp= in.readString();
		this.fascia_pres= in.readString();
		this.fascia_umidita= in.readString();
		// Read last to match the final writeString in writeToParcel. Moving it in only one of the
		// two methods would put each string after that point into the wrong field.
		this.capoluogo= in.readString();

	}
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in the same order the Parcel constructor reads them. flags is ignored, and
	 * null fields are written so that they read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.anno);
		dest.writeString(this.data);
		dest.writeString(this.giorno);
		dest.writeString(this.mese);
		dest.writeString(this.nome);
		dest.writeString(this.fenomeno_desc);
		dest.writeString(this.fenomeno_icona);
		dest.writeString(this.id_localita);
		dest.writeString(this.nome_regione);
		dest.writeString(this.nome_provincia);
		dest.writeString(this.temp_max);
		dest.writeString(this.temp_min);
		dest.writeString(this.vento_desc);
		dest.writeString(this.vento_direzione);
		dest.writeString(this.vento_intensita);
		dest.writeString(this.vento_max);
		dest.writeString(this.visibilita);
		dest.writeString(this.precipitazioni_label);
		dest.writeString(this.precipitazioni_globale);
		dest.writeString(this.tempo_icona);
		dest.writeString(this.tempo_label);
		dest.writeString(this.data_label);
		dest.writeString(this.fascia_temp);
		dest.writeString(this.fascia_pres);
		dest.writeString(this.fascia_umidita);
		dest.writeString(this.capoluogo);

	}

	/**
	 * Lets the platform rebuild instances and arrays from a Parcel. createFromParcel delegates to
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<SevenDays> CREATOR = new Parcelable.Creator<SevenDays>() {
		public SevenDays createFromParcel(Parcel in) {
			return new SevenDays(in);
		}

		public SevenDays[] newArray(int size) {
			return new SevenDays[size];
		}
	};
}
