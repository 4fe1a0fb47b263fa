/*
 * Shows a member's e-mail address and web site as two buttons, each in its own section that is
 * hidden when its value is null or empty. prepareLayout must run first to bind the sections and
 * buttons. setMemberContact then fills them, wires the clicks, and hides the whole layout when
 * both values are missing.
 */
package com.allara.imotohrhd.members;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allara.imotohrhd.R;
import com.allara.mototracker.utils.IntentUtils;

public class ContactLayout extends LinearLayout {
	
	LinearLayout MailSection;
	LinearLayout WebSection;
	
	Button btnMail;
	Button btnWeb;
	
	
	private String WebSite;
	private String Mail;

	public ContactLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ContactLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactLayout(Context context) {
		super(context);
	}
	
	/**
	 * Must follow prepareLayout, since it uses the bound buttons and sections. The click handlers
	 * capture the values passed here.
	 */
	public void setMemberContact(String WebSite, String Mail){
		this.WebSite = WebSite;
		this.Mail = Mail;
		
		btnMail.setOnClickListener(v -> {
            // Builds a send action with the address as its only recipient; EXTRA_EMAIL takes an
            // array of addresses.
            Intent AdressIntent = new Intent(Intent.ACTION_SEND);
            AdressIntent.setType("text/html");
            AdressIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    Mail});
            getContext().startActivity(AdressIntent);
        });
		
		btnWeb.setOnClickListener(view -> getContext().startActivity(IntentUtils.getUrlIntent(WebSite)));
		
		if(Mail == null || Mail.length() == 0){
			MailSection.setVisibility(View.GONE);
		}else{
			MailSection.setVisibility(View.VISIBLE);
			btnMail.setText(Mail);
		}
			
		if(WebSite == null || WebSite.length() == 0){
			WebSection.setVisibility(View.GONE);
		}else{
			WebSection.setVisibility(View.VISIBLE);
			btnWeb.setText(WebSite);
		}
		
		if( (Mail == null || Mail.length() == 0) && (WebSite == null || WebSite.length() == 0)){
			this.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Binds the child views by id. Call it once the layout's children exist and before
	 * setMemberContact.
	 */
	public void prepareLayout(){
		   this.MailSection = findViewById(R.id.MailSection);		 
		   this.btnMail = findViewById(R.id.btnMail);
		   
		   this.WebSection = findViewById(R.id.WebSection);
		   this.btnWeb = findViewById(R.id.btnWeb);
	}

	

}
