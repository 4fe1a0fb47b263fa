/*
 * Shows a member's header and main details: name and image, address and city, description, up to
 * two phone buttons and a map button. setType must be called before prepareLayout, which binds the
 * child views and wires the clicks. setInfo and setParkTitle then fill the views. The phone and
 * map clicks read the fields that setInfo stores, so they act on the latest values. Each section
 * is hidden when its value is null or empty.
 */
package com.allara.imotohrhd.members;

import android.content.Context;
import android.content.Intent;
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
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class MainInfoLayout extends LinearLayout {
	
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
	  
	  String type;
	  /**
	   * These start empty so the phone click handlers have a string to scan before setInfo runs.
	   */
	  String PhoneNumber = "";
	  String SecondPhoneNumber = "";
	  
	  /**
	   * Stays null until setInfo stores a position; the map button is shown only when it is set.
	   */
	  LatLng coord = null;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MainInfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
	}
	
	public MainInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 
	
	public MainInfoLayout(Context context) {
		super(context);
	}
	
	
	/**
	 * type must already be set, because a null type throws here when it is compared with "MPA".
	 * The map section stays visible only for the "MPA" type.
	 */
	public void prepareLayout(){
		 this.lblMember = findViewById(R.id.lblMember);
		 this.imgMember = findViewById(R.id.imgMember);
		 this.lblAddress = findViewById(R.id.lblAddress);
		 this.lblCity = findViewById(R.id.lblCity);
		 
		 this.DescriptionSection = findViewById(R.id.descriptionInfo);
		 this.lblDescription = findViewById(R.id.lblDescription);
		 
		 this.PhoneSection = findViewById(R.id.phoneInfo);
		 this.btnPhone = findViewById(R.id.btnPhone);
		 this.btnSecondPhone = findViewById(R.id.btnSecondPhone);
		 this.dividerPhone = findViewById(R.id.dividerPhone);
		 
		 this.BtnMapSection = findViewById(R.id.btnMapInfo);
		 this.btnGoMap = findViewById(R.id.btnGoMap);
		 
		 this.btnGoMap.setVisibility(coord ==null ? View.GONE : View.VISIBLE);
		 
		 if(!this.type.equals("MPA") ){
			 BtnMapSection.setVisibility(View.GONE);
		 }
		 this.btnGoMap.setOnClickListener(v -> {
             // Stores a true flag under "MPA" in the default preferences with a synchronous
             // commit, then opens the map at the stored coordinate.
             PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("MPA",true).commit();
             Intent intent=new Intent(getContext(), MapMotoActivity.class);
             intent.putExtra("LATITUDE",coord.latitude);
             intent.putExtra("LONGITUDE",coord.longitude);
             getContext().startActivity(intent);
         });
		 this.btnPhone.setOnClickListener(v -> {
             StringBuilder CleanNumber=new StringBuilder();
             // Keeps only digits, so "(555) 010-2030" becomes "5550102030" before it is passed to
             // CallHelper.
             for (char c:PhoneNumber.toCharArray()) {
                 if(Character.isDigit(c))
                     CleanNumber.append(c);
             }
             CallHelper.callNumber(CleanNumber.toString(),getContext());
         });
		 this.btnSecondPhone.setOnClickListener(v -> {
             StringBuilder CleanNumber=new StringBuilder();
             for (char c:SecondPhoneNumber.toCharArray()) {
                 if(Character.isDigit(c))
                     CleanNumber.append(c);
             }
             CallHelper.callNumber(CleanNumber.toString(),getContext());
         });
		 
	}
	
	/**
	 * prepareLayout must have bound the views. When the city is null or empty, both the address
	 * and the city are hidden, even if an address is given.
	 */
	public void setInfo( String pAddress, String pCity, String pPostalCode, String pDescription, String pPhone, String pSecondphone, LatLng coord){		
		
		this.lblAddress.setText(pAddress);
		this.lblCity.setText(pCity + ", " + pPostalCode);			
		
		if(pCity == null || pCity.length() == 0){
			this.lblAddress.setVisibility(View.GONE);
			this.lblCity.setVisibility(View.GONE);
		}else { 
			this.lblCity.setText(pCity);
			this.lblCity.setVisibility(View.VISIBLE);
			
			// The postal code is appended only when present: "Town" and "J8X 1A1" give
			// "Town, J8X 1A1", and an empty postal code gives "Town".
			if(pPostalCode != null && pPostalCode.length() != 0)
				this.lblCity.setText( this.lblCity.getText() + ", " + pPostalCode);
			
			if(pAddress != null && pAddress.length()!=0){
				this.lblAddress.setText(pAddress);
				this.lblAddress.setVisibility(View.VISIBLE);
			}else
				this.lblAddress.setVisibility(View.GONE);		
			
		}
		
		// Stored for the phone click handlers, which read them at click time.
		PhoneNumber = pPhone;
		SecondPhoneNumber = pSecondphone;
		
		if(pDescription == null || pDescription.length() == 0){
			this.DescriptionSection.setVisibility(View.GONE);
		}else{
			DescriptionSection.setVisibility(View.VISIBLE);
			this.lblDescription.setText(pDescription);
		}
			
		if(pPhone == null || pPhone.length() == 0){
			this.PhoneSection.setVisibility(View.GONE);
		}else{
			btnPhone.setText(pPhone);
			this.PhoneSection.setVisibility(View.VISIBLE);
			
			// The second number is considered only when a first one exists; without a first number
			// the whole phone section is hidden.
			if(pSecondphone == null || pSecondphone.length() == 0){
				this.btnSecondPhone.setVisibility(View.GONE);
				this.dividerPhone.setVisibility(View.GONE);
			}else{
				this.btnSecondPhone.setVisibility(View.VISIBLE);
				this.dividerPhone.setVisibility(View.VISIBLE);
				this.btnSecondPhone.setText(pSecondphone);
			}
		}
		
		// Visibility is decided from the argument first, and then the coordinate is stored for the
		// map click handler.
		this.btnGoMap.setVisibility(coord ==null ? View.GONE : View.VISIBLE);
		
		this.coord = coord;
	}
	
	/**
	 * Looks up a drawable named from the lower-cased type and the image id; for example, type
	 * "MPA" with id 12 gives "mpa_12". getIdentifier returns 0 when no such drawable exists, and
	 * then a default image is used: a trail image for "MCM" and a member image for any other type.
	 */
	public void setParkTitle(int pMemberId, String pType, String pMember, int pImageId){
		String MemberImageUri = pType.toLowerCase(Locale.CANADA_FRENCH) + "_" + pImageId;
				
		int imgResId = getResources().getIdentifier(MemberImageUri, "drawable", getContext().getPackageName());
				
		lblMember.setText(pMember);
		
		if(imgResId!=0){
			imgMember.setImageResource(imgResId);
		}else{
			if(pType.equals("MCM"))
				this.imgMember.setImageResource(R.drawable.default_trail_image);
			else
				imgMember.setImageResource(R.drawable.default_member_image);			
		}
		
	}

}
