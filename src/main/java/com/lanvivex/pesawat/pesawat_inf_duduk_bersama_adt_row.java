/*
 * Builds the numbered choices 1 to infant_count, each with the same string in sValue and sText. A
 * count below 1 is raised to 1, so 0 gives the single entry "1" and 3 gives "1", "2" and "3".
 */
package com.lanvivex.pesawat;

import java.util.ArrayList;

public class pesawat_inf_duduk_bersama_adt_row {
    public String sValue;
    public String sText;

    public static ArrayList<pesawat_inf_duduk_bersama_adt_row> spinnerList(int infant_count) {
        ArrayList<pesawat_inf_duduk_bersama_adt_row> products = new ArrayList<>();

        if ( infant_count <1 ) { infant_count = 1; }

            for (int i = 1; i <= infant_count; i++) {

                final pesawat_inf_duduk_bersama_adt_row row = new pesawat_inf_duduk_bersama_adt_row();
                row.sValue = String.valueOf(i);
                row.sText = String.valueOf(i);
                products.add(row);
            }

        return products;
    }
}
