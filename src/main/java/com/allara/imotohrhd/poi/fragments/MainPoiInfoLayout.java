/*
 * Custom LinearLayout that fills a detail panel for one POIDataItem. Callers set the item with
 * setmPoi and then call setInfo. setInfo looks up the child views, sets up the map and phone
 * buttons, and fills or hides the address, region, dealer, club and phone sections. It ends by
 * setting the title and type icon through setPoiTitle. The click handlers read mPoi when tapped,
 * so they act on whichever item is set at that time.
 */
package com.allara.imotohrhd.poi.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.allara.imotohrhd.networking.CallHelper;
import com.allara.imotohrhd.poi.model.MCNDataItem;
import com.allara.imotohrhd.poi.model.POIDataItem;

import java.util.ArrayList;

public class MainPoiInfoLayout extends LinearLayout
{

    TextView lblPOI;
    TextView lblAddress;
    TextView lblCity;
    TextView lblRegion;
    LinearLayout dealerSection;
    LinearLayout ClubSection;
    TextView lblClub;
    LinearLayout PhoneSection;
    Button btnPhone;
    Button btnSecondPhone;
    View dividerPhone;
    Button btnGoMap;
    /**
     * Item being displayed; it must be set to a non-null value before setInfo runs.
     */
    POIDataItem mPoi;

    public MainPoiInfoLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MainPoiInfoLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MainPoiInfoLayout(Context context)
    {
        super(context);
    }

    public POIDataItem getmPoi()
    {
        return mPoi;
    }

    public void setmPoi(POIDataItem mPoi)
    {
        this.mPoi = mPoi;
    }

    public void setInfo()
    {
        // Children are looked up on every call, so the layout must already contain these ids from
        // its inflated XML.
        lblPOI = findViewById(R.id.lblPOI);
        lblAddress = findViewById(R.id.lblAddress);
        lblCity = findViewById(R.id.lblCity);
        lblRegion = findViewById(R.id.lblRegion);
        dealerSection = findViewById(R.id.dealerInfo);
        ClubSection = findViewById(R.id.clubInfo);
        lblClub = findViewById(R.id.lblClub);
        PhoneSection = findViewById(R.id.phoneInfo);
        btnPhone = findViewById(R.id.btnPhone);
        btnSecondPhone = findViewById(R.id.btnSecondPhone);
        dividerPhone = findViewById(R.id.dividerPhone);
        btnGoMap = findViewById(R.id.btnGoMap);
        // The map button is shown only when the item has coordinates, which the click handler
        // below reads.
        btnGoMap.setVisibility(mPoi != null && mPoi.getCoord() != null ? VISIBLE : GONE);

        btnGoMap.setOnClickListener(view ->
        {
            // Before the map opens, true is stored in the default shared preferences under the
            // item's type as the key; commit writes it synchronously.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(mPoi.getType(),true).commit();
            Intent intent = new Intent(getContext(), MapMotoActivity.class);
            intent.putExtra("LATITUDE", mPoi.getCoord().latitude);
            intent.putExtra("LONGITUDE", mPoi.getCoord().longitude);
            getContext().startActivity(intent);
        });


        // Keeps only digits before passing the number to CallHelper.callNumber, e.g. "(514)
        // 555-1234" becomes "5145551234"; the number is read at click time.
        btnPhone.setOnClickListener(view ->
        {
            StringBuilder number = new StringBuilder();
            char[] phoneNumber = mPoi.getPhoneNumber().toCharArray();
            for (char c : phoneNumber)
            {
                if(Character.isDigit(c))
                    number.append(c);
            }

            CallHelper.callNumber(number.toString(), getContext());
        });

        // Same digit filtering as the first phone button, applied to the second number.
        btnSecondPhone.setOnClickListener(view ->
        {
            StringBuilder number = new StringBuilder();
            char[] phoneNumber = mPoi.getSecondPhoneNumber().toCharArray();
            for (char c : phoneNumber)
            {
                if(Character.isDigit(c))
                    number.append(c);
            }

            CallHelper.callNumber(number.toString(), getContext());
        });

        // The address line is shown only when a city is present; the city line gets the postal
        // code appended after a comma when one exists, e.g. "City, A1B 2C3".
        if (mPoi.getCity() != null && !mPoi.getCity().equals(""))
        {
            lblCity.setText(mPoi.getCity());
            if (mPoi.getPostalCode() != null && !mPoi.getPostalCode().equals(""))
                lblCity.setText(lblCity.getText() + ", " + mPoi.getPostalCode());

            if (mPoi.getAdress() != null && !mPoi.getAdress().equals(""))
                lblAddress.setText(mPoi.getAdress());
            else
                lblAddress.setVisibility(View.GONE);
        }
        else
        {
            lblAddress.setVisibility(View.GONE);
            lblCity.setVisibility(View.GONE);
        }

        if (mPoi.getNomRegion() != null && !mPoi.getNomRegion().equals(""))
            lblRegion.setText(mPoi.getNomRegion());
        else
            lblRegion.setVisibility(View.GONE);

        // Only MCNDataItem items have a dealer section; any other item hides it.
        if(mPoi instanceof MCNDataItem)
        {
            ArrayList<String> concessions = ((MCNDataItem)mPoi).getConcessions();
            if(concessions != null && concessions.size() > 0)
            {
                // Old dealer rows are removed first, so repeated setInfo calls do not stack rows.
                dealerSection.removeAllViews();
                int i=1;
                for(String concession: concessions)
                {
                    TextView lblLogo = new TextView(getContext());
                    // Each row gets an id counting up from 1 in list order.
                    lblLogo.setId(i);
                    lblLogo.setText(concession);
                    lblLogo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    lblLogo.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    lblLogo.setTextColor(Color.parseColor("#676767"));
                    lblLogo.setTypeface(null, Typeface.BOLD);
                    // The icon is found by resource name, e.g. a concession "ABC" looks for the
                    // drawable icon_abc; getIdentifier returns 0 when there is none, and the row
                    // then keeps no icon.
                    final String drawableName = "icon_"+concession.toLowerCase();

                    final int drawableId = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());

                    if (drawableId != 0)
                    {
                        lblLogo.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
                        // Padding values here and in setPadding below are in pixels.
                        lblLogo.setCompoundDrawablePadding(35);
                    }

                    lblLogo.setPadding(0,15,0,15);

                    i++;
                    dealerSection.addView(lblLogo);
                }
            }
        }
        else
        {
            dealerSection.setVisibility(View.GONE);
        }


        if (mPoi.getNomClub() != null && !mPoi.getNomClub().equals(""))
            lblClub.setText(mPoi.getNomClub());
        else
            ClubSection.setVisibility(View.GONE);

        // The second phone and its divider are considered only when a first phone exists; with no
        // first phone the whole phone section is hidden.
        if (mPoi.getPhoneNumber() != null && !mPoi.getPhoneNumber().equals(""))
        {
            btnPhone.setText(mPoi.getPhoneNumber());
            if (mPoi.getSecondPhoneNumber() != null && !mPoi.getSecondPhoneNumber().equals(""))
                btnSecondPhone.setText(mPoi.getSecondPhoneNumber());
            else
            {
                btnSecondPhone.setVisibility(View.GONE);
                dividerPhone.setVisibility(View.GONE);
            }
        }
        else
            PhoneSection.setVisibility(View.GONE);


        setPoiTitle();
    }


    /**
     * Sets the title text and a left icon chosen by the type code. Type "MAT" replaces the title
     * with the description, type "MCN" looks its icon up by name at runtime, and any unlisted type
     * keeps the text with no icon.
     */
    private void setPoiTitle()
    {
        lblPOI.setText(mPoi.getTitre());
        switch (mPoi.getType())
        {
            case "MHE":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hotel, 0, 0, 0);
                break;
            case "MRE":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_restaurant, 0, 0, 0);
                break;
            case "MDE":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_debarcadere, 0, 0, 0);
                break;
            case "MCO":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_commerce, 0, 0, 0);
                break;
            case "MAT":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tourism, 0, 0, 0);
                lblPOI.setText(mPoi.getDescription());
                break;
            case "MCN":
                // getIdentifier returns 0 when the drawable is missing, and
                // setCompoundDrawablesWithIntrinsicBounds treats 0 as no icon.
                int drawableId = getContext().getResources().getIdentifier("accueil_icon_concessionnaire", "drawable", getContext().getPackageName());
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
                break;
            default:
                break;
        }

    }
}
