/*
 * Shows a park's name, picture, address, description, phone buttons and a go-to-map button inside
 * a detail screen. The owning fragment calls setType and setmFragment, then prepareLayout once the
 * children are inflated, and only then setInfo and setParkTitle, because those write into the
 * views that prepareLayout looks up. setInfo stores the phone numbers and the coordinate in fields
 * that the click handlers built in prepareLayout read later, at click time.
 */
package com.allara.imotohrhd.map.members;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.allara.imotohrhd.networking.CallHelper;
import com.allara.imotohrhd.preference.CustomSwitchPreference;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class MainInfoMapLayout  extends LinearLayout {

    TextView lblMember;
    ImageView imgMember;
    TextView lblAddress;
    TextView lblCity;
    LinearLayout DescriptionSection;
    TextView lblDescription;
    LinearLayout PhoneSection;
    Button btnPhone;
    Button btnSecondPhone;
    View dividerPhone;
    LinearLayout BtnMapSection;
    Button btnGoMap;
    String PhoneNumber="";
    String SecondPhoneNumber="";
    LatLng coord=null;
    String type;
    ParkMapDetailFragment mFragment;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ParkMapDetailFragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(ParkMapDetailFragment mFragment) {
        this.mFragment = mFragment;
    }

    public MainInfoMapLayout(Context context) {

        super(context);

    }

    public MainInfoMapLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public MainInfoMapLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }


    public void prepareLayout(){

        lblMember=findViewById(R.id.lblMember);
        imgMember=findViewById(R.id.imgMember);
        lblAddress=findViewById(R.id.lblAddress);
        lblCity=findViewById(R.id.lblCity);
        DescriptionSection=findViewById(R.id.descriptionInfo);
        lblDescription=findViewById(R.id.lblDescription);
        PhoneSection=findViewById(R.id.phoneInfo);
        btnPhone=findViewById(R.id.btnPhone);
        btnSecondPhone=findViewById(R.id.btnSecondPhone);
        dividerPhone=findViewById(R.id.dividerPhone);
        BtnMapSection=findViewById(R.id.btnMapInfo);
        btnGoMap=findViewById(R.id.btnGoMap);

        // At this point coord is still null unless setInfo already ran, so the button starts
        // hidden and setInfo shows it once a coordinate arrives.
        btnGoMap.setVisibility((coord)==null?View.GONE:View.VISIBLE);


        btnGoMap.setOnClickListener(view -> {

            // commit writes the flag synchronously, so the stored value is already true when the
            // listener below moves the map.
            PreferenceManager.getDefaultSharedPreferences(getContext())
                    .edit()
                    .putBoolean("MPA", true)
                    .commit();



            // Hands the stored coordinate to the fragment's search listener. The cast below
            // requires the host activity to be a MapMotoActivity whose preference screen holds a
            // switch keyed "MPA", which is then checked to match the stored flag.
            mFragment.getSearchPlaceListener().OnPlaceSelected(coord);
            CustomSwitchPreference preference=(CustomSwitchPreference) ((MapMotoActivity)mFragment.requireActivity()).getPrefFragment().findPreference("MPA");
            preference.setChecked(true);

        });


        // Only the digits are dialed: "(123) 456-7890" becomes "1234567890", and a leading plus
        // sign is dropped too.
        btnPhone.setOnClickListener(view -> {

            StringBuilder phoneNumber = new StringBuilder();
            for(char c:PhoneNumber.toCharArray()) {
                if(Character.isDigit(c)) {
                    phoneNumber.append(c);
                }
            }
            CallHelper.callNumber(phoneNumber.toString(),getContext());
        });

        // Same digit filter as the first phone button, applied to the second number.
        btnSecondPhone.setOnClickListener(view -> {

            StringBuilder phoneNumber = new StringBuilder();
            for(char c:SecondPhoneNumber.toCharArray()) {
                if(Character.isDigit(c)) {
                    phoneNumber.append(c);
                }
            }
            CallHelper.callNumber(phoneNumber.toString(),getContext());

        });




    }



    /**
     * Fills the address block and sets each section's visibility from which values are present;
     * null and empty strings are treated alike throughout.
     */
    public void  setInfo(String Address,String City,String postalCode,String Description,String phone,String secondPhone,LatLng coord){

        lblAddress.setText(Address);
        // Provisional text only; the branch below either hides these labels or rewrites them.
        lblCity.setText(City+", "+postalCode);


        // Without a city both address lines are hidden, even if a street address was given.
        if((City==null)||(City.length()==0)){

            lblAddress.setVisibility(View.GONE);
            lblCity.setVisibility(View.GONE);

        }
        else{

            lblCity.setText(City);
            lblCity.setVisibility(View.VISIBLE);

            // City "Town" with postal code "X1Y 2Z3" gives "Town, X1Y 2Z3"; an empty postal code
            // leaves "Town".
            if((postalCode!=null)&&(postalCode.length()!=0))
                lblCity.setText(lblCity.getText()+", "+postalCode);

             if((Address!=null)&&(Address.length()!=0)){

                 lblAddress.setText(Address);
                 lblAddress.setVisibility(View.VISIBLE);
            }

            else
                lblAddress.setVisibility(View.GONE);



        }

        PhoneNumber=phone;
        SecondPhoneNumber=secondPhone;

        if((Description!=null)&&(Description.length()!=0)){

            DescriptionSection.setVisibility(View.VISIBLE);
            lblDescription.setText(Description);

        }
        else {
            DescriptionSection.setVisibility(View.GONE);
        }

        // The whole phone section is hidden without a first number; the second number and its
        // divider show only when both numbers are present.
        if((phone!=null)&&(phone.length()!=0)){

            btnPhone.setText(phone);
            PhoneSection.setVisibility(View.VISIBLE);

           if((secondPhone!=null)&&(secondPhone.length()!=0)) {
               btnSecondPhone.setVisibility(View.VISIBLE);
                dividerPhone.setVisibility(View.VISIBLE);
                btnSecondPhone.setText(secondPhone);
           }
           else{
                btnSecondPhone.setVisibility(View.GONE);
                dividerPhone.setVisibility(View.GONE);
           }

        }
        else {
            PhoneSection.setVisibility(View.GONE);
        }

        // Visibility comes from the parameter, which shadows the field; the field is updated next
        // so the go-to-map click uses the newest coordinate.
        btnGoMap.setVisibility((coord)==null?View.GONE:View.VISIBLE);
        this.coord=coord;

    }

    public void setParkTitle(int ParkID,String type,String ParkName,int imageID){

        lblMember.setText(ParkName);
        // Type "MPA" with imageID 12 gives the drawable name "mpa_12"; the Canadian French locale
        // fixes the lower-casing rules whatever the device language.
        String path=type.toLowerCase(Locale.CANADA_FRENCH) + "_" + imageID;
        // getIdentifier returns 0 when no drawable has that name, and the default member image is
        // used instead.
        int imgResId = getResources().getIdentifier(path, "drawable", getContext().getPackageName());
        imgMember.setImageResource(imgResId != 0 ? imgResId : R.drawable.default_member_image);

    }




}
