/*
 * Holds one passenger line and builds the list from the booking's paxes array. The static builder
 * numbers rows from 1, upper-cases names, and writes a seat text for type "A" or a fixed note for
 * any other type. It copies the ticket number, the type and the given booking status onto each
 * row.
 */
package com.lanvivex.keretaapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kai2019_bookdetail_penumpang_list_row {
    public int pnp_number;
    public String nama_penumpang;
    public String gerbong_seat;
    public String ticketnum;
    public String passengertype;
    public String bookstatus;

    public static ArrayList<kai2019_bookdetail_penumpang_list_row>penumpang(JSONArray paxesData, String bookstatus) {
        ArrayList<kai2019_bookdetail_penumpang_list_row> penumpang_listitem = new ArrayList<kai2019_bookdetail_penumpang_list_row>();
        int i = 0;
        int pnpNumber=1;
        try {
            for(i=0;i<paxesData.length();i++) {
                kai2019_bookdetail_penumpang_list_row pentry = new kai2019_bookdetail_penumpang_list_row();
                // Each element is read as text and parsed again, which works whether it is an
                // object or JSON text.
                JSONObject paxes_item = new JSONObject(paxesData.getString(i));
                pentry.pnp_number = pnpNumber++;
                pentry.nama_penumpang = paxes_item.getString("name").toUpperCase();
                if(paxes_item.getString("passengertype").toUpperCase().equals("A")) {
                    // For example, stamformdetcode 3, wagondetrow 12 and wagondetcol A give
                    // "Gerbong 3, Kursi 12A".
                    pentry.gerbong_seat = "Gerbong " + paxes_item.getString("stamformdetcode") + ", Kursi " + paxes_item.getString("wagondetrow") + paxes_item.getString("wagondetcol");
                } else {
                    pentry.gerbong_seat = "Bayi tidak mendapat tempat duduk";
                }
                pentry.ticketnum = paxes_item.getString("ticketnum");
                // The type is stored as received. Only the comparison above upper-cases it.
                pentry.passengertype = paxes_item.getString("passengertype");
                pentry.bookstatus = bookstatus;

                penumpang_listitem.add(pentry);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return penumpang_listitem;
    }
}
