/*
 * Parses the flight search response, a JSON array string of fares, into row models and optionally
 * sorts them for the search list. Each fare's fields are kept as strings, and parsing stops at the
 * first element that fails. The sortBy key picks ascending adult price or ascending departure
 * time; any other value keeps the response order.
 */
package com.lanvivex.pesawat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pesawat_search_row {
    public String airline;
    public String flight;
    public String airlineIco;
    public String fareid;
    public String seatClass;
    public String timeSchedule;
    public String tripDuration;
    public String stops;
    public String hargaAdt;
    public String hargaChd;
    public String hargaInf;
    public String waktuBerangkat;
    public String waktuTiba;
    public String noPenerbangan;
    public String departUnixTime;

    public static ArrayList<pesawat_search_row> pesawatSearchListView(String json, String sortBy){
        ArrayList<pesawat_search_row> fares = new ArrayList<>();
        try {
            // Get the JSON array
            JSONArray array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                // Create the model item for a single flight in the list
                pesawat_search_row pesawatTemp = new pesawat_search_row();
                // Create the JSON object from each item in the array
                JSONObject object = new JSONObject(array.getString(i));
                pesawatTemp.fareid = object.getString("id");
                pesawatTemp.airline = object.getString("airline");
                pesawatTemp.airlineIco = object.getString("airlineIco");
                pesawatTemp.seatClass = object.getString("seatClass");
                pesawatTemp.timeSchedule = object.getString("timeSchedule");
                pesawatTemp.tripDuration = object.getString("tripDuration");
                pesawatTemp.stops = object.getString("stops");
                pesawatTemp.hargaAdt = object.getString("hargaAdt");
                pesawatTemp.hargaChd = object.getString("hargaChd");
                pesawatTemp.hargaInf = object.getString("hargaInf");
                pesawatTemp.flight = object.getString("flight");
                pesawatTemp.waktuBerangkat = object.getString("waktuBerangkat");
                pesawatTemp.waktuTiba = object.getString("waktuTiba");
                pesawatTemp.noPenerbangan = object.getString("noPenerbangan_airlogo");
                pesawatTemp.departUnixTime = object.getString("departUnixTime");
                fares.add(pesawatTemp);
            }
        } catch (JSONException e) {
            // Fares added before the bad element are kept, since a fare is added only after all
            // its fields are read.
            e.printStackTrace();
        }

        // sortBy must not be null, as a switch on a null String throws NullPointerException.
        switch (sortBy) {
            case "sortHarga":
                Collections.sort(fares, new Comparator<pesawat_search_row>() {
                    @Override
                    public int compare(pesawat_search_row o1, pesawat_search_row o2) {
                        // Prices are parsed as int on every comparison, so hargaAdt must be a
                        // plain whole number within int range. Numerically, "150000" sorts before
                        // "1200000", although as text it would come after it.
                        return Integer.valueOf(o1.hargaAdt).compareTo(Integer.valueOf(o2.hargaAdt));
                    }
                });
                break;
            case "sortjam":
                Collections.sort(fares, new Comparator<pesawat_search_row>() {
                    @Override
                    public int compare(pesawat_search_row o1, pesawat_search_row o2) {
                        // departUnixTime must be a plain numeric string that fits in an int.
                        // Collections.sort is stable, so fares with equal times keep their
                        // response order.
                        return Integer.valueOf(o1.departUnixTime).compareTo(Integer.valueOf(o2.departUnixTime));
                    }
                });
                break;
        }
        return fares;
    }
}
