/*
 * Holds one day's forecast detail for a location as plain strings, all read from a single JSON
 * object in the constructor. Values stay as text, so any numeric use needs parsing by the caller.
 * The label, value and color fields are kept exactly as the JSON supplies them.
 */
package it.zenladex.Model;

import org.json.JSONObject;

public class DettaglioDay 
{	
	public String localita_id;
	public String localita_nome;
	public String data_testo_ita;//data di riferimento della previsione
	public String ora_testo_ita;
	public String mese;
	public String tempo_previsto_label;
	public String tempo_previsto_icona;
	public String vento_desc ;
	public String vento_direzione ;
	public String vento_intensita ;
	public String vento_max ;
	public String temp ;
	public String temp_percepita ;
	public String giorno ;
	public String umidita_label ;
	public String umidita_valore ;
	public String precipitazioni_probabilita ;
	public String precipitazioni_label ;
	public String prec_desc ;
	public String prec_misura ;
	public String quota_neve ;
	public String zero_termico ;
	public String visibilita_valore ;
	public String visibilita_label ;
	public String pressione ;
	public String temp_percepita_color ;
	public String umidita_color ;
	public String vento_color ;
	public String visibile_color ;
	public String precipitazioni_color ;
	
	
	/**
	 * Reads keys in the order listed. getString throws on a missing key, and the empty catch hides
	 * it, so the first absent key leaves its own field and every field read after it null, with no
	 * signal to the caller. For example, if the JSON lacks vento_max, then vento_max, temp and
	 * everything below them stay null while the earlier fields are set.
	 */
	public DettaglioDay(JSONObject jsonObject) 
	{
		try
		{
			localita_id = jsonObject.getString("localita_id") ;
			localita_nome = jsonObject.getString("localita_nome") ;
			data_testo_ita = jsonObject.getString("data_testo_ita");
			ora_testo_ita = jsonObject.getString("ora_testo_ita") ;
			mese = jsonObject.getString("mese") ;
			tempo_previsto_label = jsonObject.getString("tempo_previsto_label") ;
			tempo_previsto_icona = jsonObject.getString("tempo_previsto_icona") ;
			vento_desc = jsonObject.getString("vento_desc") ;
			vento_direzione = jsonObject.getString("vento_direzione") ;
			vento_intensita = jsonObject.getString("vento_intensita") ;
			vento_max = jsonObject.getString("vento_max") ;
			temp = jsonObject.getString("temp") ;
			temp_percepita = jsonObject.getString("temp_percepita") ;
			giorno = jsonObject.getString("giorno") ;
			umidita_label = jsonObject.getString("umidita_label") ;
			umidita_valore = jsonObject.getString("umidita_valore") ;
			precipitazioni_probabilita = jsonObject.getString("precipitazioni_probabilita");
			precipitazioni_label = jsonObject.getString("precipitazioni_label") ;
			prec_misura = jsonObject.getString("prec_misura") ;
			quota_neve = jsonObject.getString("quota_neve") ;
			zero_termico = jsonObject.getString("zero_termico") ; 
			visibilita_valore = jsonObject.getString("visibilita_valore") ;
			visibilita_label = jsonObject.getString("visibilita_label") ;
			pressione = jsonObject.getString("pressione") ;
			// The five color strings are read last, so they are the first to be lost when any
			// earlier key is missing.
			temp_percepita_color = jsonObject.getString("temp_percepita_color") ;
			umidita_color = jsonObject.getString("umidita_color") ;
			vento_color = jsonObject.getString("vento_color") ;
			visibile_color = jsonObject.getString("visibile_color") ;
			precipitazioni_color = jsonObject.getString("precipitazioni_color") ;
		}
		catch(Exception e)
		{
			
		}
	}
}
