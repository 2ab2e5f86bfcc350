/*
 * Shows one library book's details and opens its link when the buy button is pressed. The caller
 * sets kitapId before the view is created. onCreateView loads that book from the database, shows
 * its title in the action bar, fills the text views and cover image, and stores the link in the
 * button's tag for onClick to read.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.types.BookContract;

import java.util.List;

public class KutuphaneDetailFragment extends Fragment implements View.OnClickListener{
    
    Context context;

    TextView txtNoReports;
    
    /**
     * Set by the list fragment before navigation. It is the only input used to look up the book.
     */
    public int kitapId;
    
    private List<BookContract> liste;
    private ImageView imgKitapResmi;
    
    private TextView txtKitapAdi;
    private TextView txtAciklama;
    private TextView txtISBN;
    private TextView txtSayfasayisi;
    private TextView txtYayinci;
    private TextView txtYazar;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        
        context = getActivity();
    
        // The action bar title built from this object replaces real newline characters with
        // spaces, unlike the text fields filled further down.
        BookContract currentObject = DBHelper.getInstance().getBookDetail(kitapId);
        
        ((MainActivity) getActivity()).setActionBarTitle(currentObject.KitapAdi.replace("\n", " "));
        
        View view = inflater.inflate(R.layout.lykutuphanedetail, container, false);

        //get views
        imgKitapResmi = view.findViewById(R.id.lykutuphanedetail_imgKitapResmi);
        
        txtKitapAdi = view.findViewById(R.id.lykutuphanedetail_txtKitapAdi);
        txtAciklama = view.findViewById(R.id.lykutuphanedetail_txtAciklama);
        txtISBN = view.findViewById(R.id.lykutuphanedetail_txtISBN);
        txtSayfasayisi = view.findViewById(R.id.lykutuphanedetail_txtSayfaSayisi);
        txtYayinci = view.findViewById(R.id.lykutuphanedetail_txtYayinci);
        txtYazar = view.findViewById(R.id.lykutuphanedetail_txtYazarAdi);

        Button btnSatinAl = view.findViewById(R.id.lykutuphanedetail_btnSatinAl);
        // The link is kept in the button's tag so that onClick can read it from the view it
        // receives. toString turns KitapYolu into the URL text.
        btnSatinAl.setTag(currentObject.KitapYolu.toString());
        btnSatinAl.setOnClickListener(this);
        
    
        // Replaces the literal two-character sequence backslash and n, as stored in the text, with
        // the platform line separator. For example, Kitap\nAdı is shown on two lines.
        String KitapAdi = currentObject.KitapAdi;
        if (KitapAdi != null) {
            KitapAdi = KitapAdi.replace("\\n", System.getProperty("line.separator"));
        }
        
        String Aciklama = currentObject.Aciklama;
        if (Aciklama != null) {
            Aciklama = currentObject.Aciklama.replace("\\n", System.getProperty("line.separator"));
        }
        
        txtKitapAdi.setText(KitapAdi);
        txtAciklama.setText(Aciklama);
        txtYazar.setText(currentObject.Yazar);
        txtYayinci.setText(currentObject.Yayinci);
        txtSayfasayisi.setText(currentObject.SayfaSayisi);
        txtISBN.setText(currentObject.ISBN);
       
        
        // Looks up a drawable by the image name stored for the book. getIdentifier returns 0 when
        // no drawable has that name.
        int resID = context.getResources().getIdentifier(currentObject.KitapResimAdi , "drawable", context.getPackageName());
        imgKitapResmi.setImageResource(resID);
        
        return view;
    }
    
    @Override
    public void onClick(View buttonView) {

        
        // The tag set in onCreateView holds the URL, so this handler relies on that step having
        // run.
        String url = buttonView.getTag().toString();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
