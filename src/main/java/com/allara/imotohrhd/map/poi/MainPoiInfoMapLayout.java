/*
 * Fills the detail panel for one POI and wires its map and phone buttons. Callers must set the POI
 * with setmPoi and the owning fragment with setmFragment before calling setInfo. setInfo finds the
 * child views, attaches the click handlers, and then hides each section whose POI field is null or
 * empty. It then sets the title and its icon from the POI type. For a POI of type MCNDataItem it
 * also builds one row per dealer brand at run time. The map button needs the fragment to be
 * attached to a MapMotoActivity, because it updates a switch in that activity's preference
 * fragment.
 */
package com.allara.imotohrhd.map.poi;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.allara.imotohrhd.preference.CustomSwitchPreference;

import java.util.ArrayList;

public class MainPoiInfoMapLayout extends LinearLayout {
    TextView lblPOI;//Title
    TextView lblAddress; //Adresse
    TextView lblCity; //city
    TextView lblRegion; //Region
    Button btnGoMap;
    /**
     * Must be non-null before setInfo, which reads it for every section.
     */
    POIDataItem mPoi;
    LinearLayout dealerSection;//layout of brands
    TextView lblDealer;
    LinearLayout ClubSection;//layout of club
    TextView lblClub;//club name
    LinearLayout PhoneSection; // Layout of phone
    Button btnPhone;
    Button btnSecondPhone;
    View dividerPhone;

    /**
     * Supplies the search listener and the activity that the map button uses.
     */
    POIMapDetailFragment mFragment;

    public POIMapDetailFragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(POIMapDetailFragment mFragment) {
        this.mFragment = mFragment;
    }

    public MainPoiInfoMapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainPoiInfoMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainPoiInfoMapLayout(Context context) {
        super(context);
    }

    public POIDataItem getmPoi() {
        return mPoi;
    }

    public void setmPoi(POIDataItem mPoi) {
        this.mPoi = mPoi;
    }

    public void setInfo(){
        lblPOI =  findViewById(R.id.lblPOI);
        lblAddress =  findViewById(R.id.lblAddress);
        lblCity =  findViewById(R.id.lblCity);
        lblRegion =  findViewById(R.id.lblRegion);
        dealerSection =  findViewById(R.id.dealerInfo);
        lblDealer =  findViewById(R.id.lblDealer);
        ClubSection =  findViewById(R.id.clubInfo);
        lblClub =  findViewById(R.id.lblClub);
        PhoneSection = findViewById(R.id.phoneInfo);
        btnPhone = findViewById(R.id.btnPhone);
        btnSecondPhone  = findViewById(R.id.btnSecondPhone);
        dividerPhone = findViewById(R.id.dividerPhone);

        btnGoMap = findViewById(R.id.btnGoMap);

        // The map button is shown only when the coordinates exist, so its handler can pass
        // getCoord on unchecked.
        btnGoMap.setVisibility(mPoi != null && mPoi.getCoord() != null ? VISIBLE : GONE);
        // The handler stores true under a preference key equal to the POI type, using commit so
        // the value is written before the switch below is changed.
        btnGoMap.setOnClickListener(view -> {
            //Mettre la selection
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(mPoi.getType(), true).commit();

            mFragment.getSearchPlaceListener().OnPlaceSelected(mPoi.getCoord());

            // The activity's preference fragment holds a CustomSwitchPreference keyed by the same
            // type string; ticking it keeps the visible switch in step with the stored value.
            CustomSwitchPreference customSwitch = (CustomSwitchPreference) ((MapMotoActivity) mFragment.getActivity()).getPrefFragment().findPreference(mPoi.getType());
            customSwitch.setChecked(true);

        });

        btnPhone.setOnClickListener(view -> {
            // Keeps only the digits of the number, so "01 23-45" is dialled as "012345".
            StringBuilder tel = new StringBuilder();
            char[] phoneNumber = mPoi.getPhoneNumber().toCharArray();
            for(char digit : phoneNumber) {
                if(Character.isDigit(digit)) {
                    tel.append(digit);
                }
            }

            CallHelper.callNumber(tel.toString(), getContext());
        });

        btnSecondPhone.setOnClickListener(view -> {
            // Same digit filter as the first number, applied to the second number.
            StringBuilder tel = new StringBuilder();
            char[] phoneNumber = mPoi.getSecondPhoneNumber().toCharArray();
            for(char digit : phoneNumber) {
                if(Character.isDigit(digit)) {
                    tel.append(digit);
                }
            }

            CallHelper.callNumber(tel.toString(), getContext());
        });

        //City
        if(mPoi.getCity() != null && !mPoi.getCity().equals("")){
            // Postal code and address are only considered when a city is present.
            lblCity.setText(mPoi.getCity());

            //Postal code
            if(mPoi.getPostalCode() != null && !mPoi.getPostalCode().equals("")){
                // Appends the postal code after the city, so "Town" and "12345" show as "Town,
                // 12345".
                lblCity.setText(lblCity.getText() + ", " + mPoi.getPostalCode());
            }
            //adress
            if(mPoi.getAdress() != null && !mPoi.getAdress().equals("")){
                lblAddress.setText(mPoi.getAdress());
            }
            else {
                lblAddress.setVisibility(View.GONE);
            }
        }
        else {
            // Without a city the address is hidden too, even when the POI has one.
            lblAddress.setVisibility(View.GONE);
            lblCity.setVisibility(View.GONE);
        }

        //region
        if(mPoi.getNomRegion() != null && !mPoi.getNomRegion().equals("")){
            lblRegion.setText(mPoi.getNomRegion());
        }
        else {
            lblRegion.setVisibility(View.GONE);
        }

        // Only an MCNDataItem carries dealer brands; every other POI type hides the dealer
        // section. A null or empty brand list leaves the section as the layout defines it.
        if(mPoi instanceof MCNDataItem){
            ArrayList<String> brands = ((MCNDataItem)mPoi).getConcessions();
            if(brands != null) {
                if(brands.size() > 0) {
                    // Clearing first stops a repeated setInfo from stacking duplicate rows.
                    dealerSection.removeAllViews();
                    int i = 1;
                    for (String b : brands) {
                        // Create TextView programmatically.
                        TextView tv = new TextView(getContext());
                        // Row ids run 1, 2, 3, … in list order.
                        tv.setId(i);
                        tv.setText(b);
                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams
                                (
                                        LinearLayout.LayoutParams.MATCH_PARENT,    // width of TextView
                                        LinearLayout.LayoutParams.WRAP_CONTENT     // height of TextView
                                );
                        tv.setLayoutParams(lparams);
                        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        tv.setTextColor(Color.parseColor("#676767"));
                        tv.setTypeface(null, Typeface.BOLD);


                        // Finds a drawable by name, so brand "Acme" looks for "icon_acme";
                        // getIdentifier returns 0 when no drawable has that name, and the row then
                        // has no icon.
                        String drawableImg = "icon_" + b.toLowerCase();
                        @SuppressLint({"DiscouragedApi", "LocalSuppress"}) int resId = getResources().getIdentifier(drawableImg , "drawable", getContext().getPackageName());
                        if (resId != 0) {
                            tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                            // Padding values are in pixels, not density-independent units.
                            tv.setCompoundDrawablePadding(35);
                        }
                        tv.setPadding(0,15,0,15);
                        dealerSection.addView(tv);
                        i++;
                    }
                }
            }
        } else {
            dealerSection.setVisibility(View.GONE);
        }

        //Club
        if(mPoi.getNomClub() != null && !mPoi.getNomClub().equals("")){
            lblClub.setText(mPoi.getNomClub());
        }
        else {
            ClubSection.setVisibility(View.GONE);
        }

        // The second number is checked only when a first number exists; with no first number the
        // whole phone section is hidden.
        if(mPoi.getPhoneNumber() != null && !mPoi.getPhoneNumber().equals("")){
            btnPhone.setText(mPoi.getPhoneNumber());

            if(mPoi.getSecondPhoneNumber() != null && !mPoi.getSecondPhoneNumber().equals("")){
                btnSecondPhone.setText(mPoi.getSecondPhoneNumber());
            }
            else {
                btnSecondPhone.setVisibility(View.GONE);
                dividerPhone.setVisibility(View.GONE);
            }

        }
        else {
            PhoneSection.setVisibility(View.GONE);
        }

        // Runs last, after every section has been set.
        setPoiTitle();
    }

    /**
     * Sets the title from getTitre and a leading icon chosen by the POI type code; a type that
     * matches no case keeps the text without changing the icon.
     */
    private void setPoiTitle() {
        lblPOI.setText(mPoi.getTitre());
        switch(mPoi.getType()) {
            case "MHE":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hotel, 0, 0, 0);
                break;
            case "MRE":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_restaurant, 0, 0, 0);
                break;
            case "MAT":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tourism, 0, 0, 0);
                // For MAT the description replaces the title, the same choice the list rows make
                // in PoiMapAdapter.
                lblPOI.setText(mPoi.getDescription());
                break;
            case "MCO":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_commerce, 0, 0, 0);
                break;
            case "MCN":
                // The MCN icon is looked up by name at run time; if no drawable has that name the
                // id is 0, and passing 0 clears the leading icon.
                @SuppressLint({"DiscouragedApi", "LocalSuppress"}) int resId = getResources().getIdentifier("accueil_icon_concessionnaire" , "drawable", getContext().getPackageName());
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                break;
            case "MDE":
                lblPOI.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_debarcadere, 0, 0, 0);
                break;
        }

    }


}
