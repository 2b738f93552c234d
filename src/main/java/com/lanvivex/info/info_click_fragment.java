/*
 * Shows one info entry in full: the title and date as plain text, the body rendered from HTML, and
 * an image loaded with Picasso when the URL passes customFunctions.isValidUrl. The host sets the
 * fields, onCreateView binds them to the inflated layout, and onSaveInstanceState writes four of
 * them back under the keys that onCreateView reads on restore.
 */
package com.lanvivex.info;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.squareup.picasso.Picasso;

/**
 * Detail view for one info entry. The caller assigns the fields directly before adding the
 * fragment, because onCreateView reads them from here, not from arguments. They are kept in the
 * saved state, so a fragment the framework re-creates (after a rotation) shows the same entry.
 */
public class info_click_fragment extends Fragment{

    String infoTitle;
    String infoDate;
    String infoKonten;
    String info_image_url;
    String info_row_konten_preview;

    /**
     * Must stay public and without arguments, because the framework calls this constructor when it
     * re-creates the fragment; the entry then comes only from the saved bundle.
     */
    public info_click_fragment() {
        //super empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.info_fullkonten_frag, container, false);
        // The bundle is non-null only on re-creation, where it overrides the fields that the
        // no-argument constructor left null.
        if (savedInstanceState != null) {
            infoTitle = savedInstanceState.getString("infoTitle");
            infoDate = savedInstanceState.getString("infoDate");
            infoKonten = savedInstanceState.getString("infoKonten");
            info_image_url = savedInstanceState.getString("info_image_url");
        }

        TextView judul = v.findViewById(R.id.info_click_judul_konten);
        judul.setText(infoTitle);

        TextView tanggal = v.findViewById(R.id.info_click_tanggal_konten);
        tanggal.setText(infoDate);

        TextView konten = v.findViewById(R.id.info_click_konten);
                // The two-argument Html.fromHtml exists only from API 24 (N); older devices use
                // the one-argument form, and FROM_HTML_MODE_LEGACY keeps their rendering alike.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    konten.setText(Html.fromHtml(infoKonten, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    konten.setText(Html.fromHtml(infoKonten));
                }

        customFunctions cf = new customFunctions();
        // When the URL is rejected, the ImageView keeps whatever the layout gives it, and no
        // placeholder is shown.
        if(cf.isValidUrl(info_image_url)){
            ImageView image = v.findViewById(R.id.info_click_image);
            Picasso.with(getActivity())
                    .load(info_image_url)
                    .placeholder(R.drawable.image_place_holder)
                    .into(image)
            ;
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreateView, or a re-created fragment shows
        // empty text.
        super.onSaveInstanceState(outState);
        outState.putString("infoTitle", infoTitle);
        outState.putString("infoDate", infoDate);
        outState.putString("infoKonten", infoKonten);
        outState.putString("info_image_url", info_image_url);
    }

}
