/*
 * Map point of interest built from raw fields, a POI data item or a member record. It turns itself
 * into a marker for the map. The marker icon comes from the type code: the member type uses a
 * fixed drawable, and any other type uses the drawable named after the code. The marker title is
 * the localized name of that code. The snippet is the decoded street or title text, unescaped on
 * read, and a few French landmark names are swapped for translated strings when the device
 * language is English.
 */
package com.allara.imotohrhd.placemark.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.model.MemberDataItem;
import com.allara.imotohrhd.poi.model.POIDataItem;
import com.allara.mototracker.helper.StringHelper;
import com.allara.mototracker.placemark.model.MarkerData;
import com.allara.trailutils.utils.StringUtils;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * The type code also serves as the title, so getTitle returns a code such as "MRE" and not display
 * text.
 */
public class POI extends MarkerData
{
    private int ID;

    public int getID()
    {
        return ID;
    }

    public void setID(int id) {
        this.ID = id;
    }

    @Override
    public String getTitle()
    {
        return getType();
    }


    /**
     * Holds text already passed through StringHelper.decodeString by the constructors. XML
     * unescaping happens only when it is read.
     */
    private String Snippet;

    public void setSnippet(String snippet) {
        this.Snippet = snippet;
    }

    private String Concession;

    public String getConcession() {
        return Concession;
    }

    public void setConcession(String concession) {
        this.Concession = concession;
    }

    public void setType(String type) {
        // Writes the mType field inherited from MarkerData.
        this.mType = type;
    }

    @Override
    public String getSnippet(Context context)
    {
        // Unescaping runs before the translation checks, so escaped characters in the name (such
        // as the apostrophe in "d'observation") can still match.
        String str = StringUtils.unescapeXML(Snippet);

        // Translate known French landmark names when the device language is English
        if(Locale.getDefault().getDisplayLanguage().contains("English"))
        {
            // Only whole snippets split on single spaces match: "Chutes", "Chutes 2", "Vue
            // Panoramique", "Vue panoramique", either with a number, "Tour d'observation" and the
            // same with a number. replace keeps any trailing number, so "Chutes 2" becomes the
            // waterfall string plus " 2".
            String[] tab = str.split(" ");
            if(tab.length == 1 && tab[0].equals("Chutes") ||
                    (tab.length == 2 && tab[0].equals("Chutes") && isNumeric(tab[1])))
            {
                str = str.replace("Chutes", context.getString(R.string.waterfall));
            }
            else if(
                    (tab.length == 2 && tab[0].equals("Vue") && (tab[1].equals("Panoramique") || tab[1].equals("panoramique"))) ||
                            (tab.length == 3 && tab[0].equals("Vue") && (tab[1].equals("Panoramique") || tab[1].equals("panoramique")) && isNumeric(tab[2]))
            )
            {
                // Both capitalizations are replaced because the check above accepts either.
                str = str.replace("Vue panoramique", context.getString(R.string.panoramic));
                str = str.replace("Vue Panoramique", context.getString(R.string.panoramic));
            }
            else if(
                            (tab.length == 2 && tab[0].equals("Tour") && tab[1].equals("d'observation")) ||
                            (tab.length == 3 && tab[0].equals("Tour") && tab[1].equals("d'observation") && isNumeric(tab[2]))
            )
            {
                str = str.replace("Tour d'observation", context.getString(R.string.tower));
            }
        }

        return str;
    }

    /**
     * Parses with the default locale's number format and succeeds if a leading part of the string
     * is a number. "2" and "2b" count as numeric, while "b2" does not.
     */
    public boolean isNumeric(String str)
    {
        ParsePosition pos = new ParsePosition(0);
        NumberFormat formatter = NumberFormat.getInstance();
        Number number = formatter.parse(str, pos);
        return number != null;
    }

    /**
     * Leaves every field unset until the setters are called.
     */
    public POI()
    {

    }

    /**
     * The snippet is the decoded street. The city and region arguments are not stored.
     */
    public POI(int id, String type, String street, String city, String region, LatLng coord)
    {
        setID(id);
        setType(type);
        setSnippet(StringHelper.decodeString(street));
        mCoordinate = coord;
    }

    public POI(int id, String type, String street, String concession, String city, String region, LatLng coord)
    {
        setID(id);
        setType(type);
        setSnippet(StringHelper.decodeString(street));
        setConcession(concession);
        mCoordinate = coord;
    }

    /**
     * Uses the item's title as the snippet.
     */
    public POI(POIDataItem poi)
    {
        setID(poi.getId());
        setType(poi.getType());
        setSnippet(StringHelper.decodeString(poi.getTitre()));
        mCoordinate = poi.getCoord();
    }

    /**
     * Member records always get type "MPA", which selects the member icon in buildMarkerOptions.
     */
    public POI(MemberDataItem mpasDataItem)
    {
        setID(mpasDataItem.getId());
        setType("MPA");
        setSnippet(StringHelper.decodeString(mpasDataItem.getName()));
        mCoordinate = mpasDataItem.getCoord();
    }

    /**
     * Maps a three-letter type code to its localized display name. Any code not listed gives an
     * empty title.
     */
    private String getFullNameType(Context context, String type)
    {
        switch (type)
        {
            case "MRE":
                return context.getString(R.string.MRE);
            case "MAT":
                return context.getString(R.string.MAT);
            case "MPA":
                return context.getString(R.string.MPA);
            case "MHE":
                return context.getString(R.string.MHE);
            case "MDE":
                return context.getString(R.string.MDE);
            case "MCO":
                return context.getString(R.string.MCO);
            case "MCN":
                return context.getString(R.string.MCN);
            default:
                return "";
        }
    }

    @Override
    public MarkerOptions buildMarkerOptions(Context context)
    {
        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.position(mCoordinate);
        markerOptions.draggable(false);

        BitmapDescriptor icon = null;

        // The member type uses one fixed bitmap. Every other type looks up a drawable by name.
        if(getType().equals("MPA"))
        {
            Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.member_poi);
            icon = BitmapDescriptorFactory.fromBitmap(image);
        }
        else
        {
            // Looks up the drawable whose name is the lowercased code, so "MRE" needs a drawable
            // named "mre". A fixed locale keeps lowercasing stable on devices whose default locale
            // would change the letters.
            int icon_id = context.getResources().getIdentifier(getType().toLowerCase(Locale.CANADA), "drawable", context.getPackageName());
            Bitmap image = BitmapFactory.decodeResource(context.getResources(), icon_id);
            icon = BitmapDescriptorFactory.fromBitmap(image);
        }

        markerOptions.icon(icon);

        markerOptions.snippet(getSnippet(context));
        // getTitle returns the type code, which is turned here into its localized name.
        markerOptions.title(getFullNameType(context, getTitle()));

        return markerOptions;
    }
}
