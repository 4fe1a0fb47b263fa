/*
 * Holds one point of interest: id, title, type, coordinates, address parts, contact details,
 * description, club and region names, and a distance. The getters for title, address, city, postal
 * code, phone numbers, club name and description undo XML entity escaping on every read, while
 * type, email, website and region come back as stored. write and the DataInputStream constructor
 * form a pair and must keep the same field order: type, title, address, city and postal code as
 * modified-UTF strings, then the coordinates through LatLngHelper. getDescription needs mContext
 * set to translate a few French labels.
 */
package com.allara.imotohrhd.poi.model;

import android.content.Context;

import com.allara.imotohrhd.R;
import com.allara.mototracker.helper.LatLngHelper;
import com.google.android.gms.maps.model.LatLng;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class POIDataItem {
    private int id;
    private String titre;
    private LatLng coord;
    private String type;
    private String Adress;
    private String City;
    private String PostalCode;
    private String PhoneNumber;
    private String SecondPhoneNumber;
    private String Website;
    private String Email;
    private String Description;
    private String NomClub;
    private float Distance;
    private String NomRegion;

    /**
     * Only getDescription reads this, to load translated labels; no constructor sets it, so a
     * caller must assign it.
     */
    public Context mContext;

    public float getDistance() {
        return Distance;
    }

    public void setDistance(float distance) {
        this.Distance = distance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitre() {
        return unescapeXML(titre);
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public LatLng getCoord() {
        return coord;
    }

    public void setCoord(LatLng coord) {
        this.coord = coord;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdress() {
        return unescapeXML(Adress);
    }

    public void setAdress(String adress) {
        this.Adress = adress;
    }

    public String getCity() {
        return unescapeXML(City);
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getPostalCode() {
        return unescapeXML(PostalCode);
    }

    public void setPostalCode(String postalCode) {
        this.PostalCode = postalCode;
    }

    public String getPhoneNumber() {
        return unescapeXML(PhoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public String getSecondPhoneNumber() {
        return unescapeXML(SecondPhoneNumber);
    }

    public void setSecondPhoneNumber(String secondPhoneNumber) {
        this.SecondPhoneNumber = secondPhoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        this.Website = website;
    }

    public String getDescription() {
        // Matching splits on single spaces, so the description must be the label alone or the
        // label plus one numeric word; for example "Chutes 2" becomes the waterfall string
        // followed by " 2", while "Chutes du Nord" is returned unchanged.
        String desc = unescapeXML(Description);
        //on est pas en mesure de prevoir les chiffres suivants, donc on affiche les textes en fonction de la langue
        if(desc != null && Locale.getDefault().getDisplayLanguage().contains("English"))
        {
            // Reached only when the default locale's display language name contains "English".
            String[] parts = desc.split(" ");
            if(parts.length == 1 && parts[0].equals("Chutes") ||
                    parts.length == 2 && parts[0].equals("Chutes") && isNumeric(parts[1])
                  )
            {
                return desc.replace("Chutes",mContext.getString(R.string.waterfall));
            }
            else if((parts.length == 2 && parts[0].equals("Vue") && (parts[1].equals("Panoramique")|| parts[1].equals("panoramique")))||
                    (parts.length == 3 && parts[0].equals("Vue") && (parts[1].equals("Panoramique")|| parts[1].equals("panoramique")) && isNumeric(parts[2]))
                    )
            {
                // Both capitalisations are accepted by the test above, so both are replaced; "Vue
                // Panoramique 3" becomes the panoramic string followed by " 3".
                return desc.replace("Vue panoramique",mContext.getString(R.string.panoramic))
                        .replace("Vue Panoramique",mContext.getString(R.string.panoramic));
            }
            else if((parts.length == 2 && parts[0].equals("Tour") && parts[1].equals("d'observation"))
                    || (parts.length == 3 && parts[0].equals("Tour") && parts[1].equals("d'observation") && isNumeric(parts[2]))
                    )
            {
                return desc.replace("Tour d'observation",mContext.getString(R.string.tower));
            }
        }
        return desc;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getNomRegion() {
        return NomRegion;
    }

    public void setNomRegion(String nomRegion) {
        this.NomRegion = nomRegion;
    }

    public String getNomClub() {
        return unescapeXML(NomClub);
    }

    public void setNomClub(String nomClub) {
        this.NomClub = nomClub;
    }

    public POIDataItem() {
    }

    public POIDataItem(String titre, String type,
                       String adress, String city, String postalCode, LatLng coord) {
        setTitre(titre);
        setType(type);
        // Direct assignment gives the same result as the setters, which store the value unchanged.
        this.Adress = adress;
        this.City = city;
        this.PostalCode = postalCode;
        setCoord(coord);
    }

    public POIDataItem(int id, String titre, String type,
                       String adress, String city, String postalCode, LatLng coord) {
        setId(id);
        setTitre(titre);
        setType(type);
        this.Adress = adress;
        this.City = city;
        this.PostalCode = postalCode;
        setCoord(coord);
    }

    /**
     * Reads in exactly the order write emits; the text fields pass through decodeString, the type
     * does not. A stream that ends early makes readUTF throw an EOFException.
     */
    public POIDataItem(DataInputStream inputStream) throws IOException {
        setType(inputStream.readUTF());
        setTitre(decodeString(inputStream.readUTF()));
        setAdress(decodeString(inputStream.readUTF()));
        setCity(decodeString(inputStream.readUTF()));
        setPostalCode(decodeString(inputStream.readUTF()));
        setCoord(LatLngHelper.read(inputStream, false));
    }

    public String getFormattedAddress() {
        String addr = "";
        addr += getAdress();
        // City and postal code are appended with ", " only when non-empty, and the postal code is
        // also dropped when it equals "Information indisponible"; "1 rue A", "Lyon", "69000" gives
        // "1 rue A, Lyon, 69000".
        if(!(getCity() == null) && !getCity().equals(""))
            addr += ", " + getCity();
        if(!(getPostalCode() == null) && !getPostalCode().equals("") && !getPostalCode().equals("Information indisponible"))
            addr += ", " + getPostalCode();
        return addr;
    }

    public void write(DataOutputStream outputStream) throws IOException {
        // Only type, title, address, city, postal code and coordinates are written; id, phones,
        // email, website, description, club, region and distance are not kept. The type is written
        // without encoding.
        outputStream.writeUTF(getType() == null ? "" : getType());
        outputStream.writeUTF(encodeString(getTitre()));
        outputStream.writeUTF(encodeString(getAdress()));
        outputStream.writeUTF(encodeString(getCity()));
        outputStream.writeUTF(encodeString(getPostalCode()));
        LatLngHelper.write(getCoord(), outputStream);
    }
    /**
     * "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
     */
    private String decodeString(String string)
    {
        return string.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
    /**
     * An unset field is written as "".
     */
    private String encodeString(String string)
    {
        if (string == null) return "";
        // The ampersand is replaced last, so entities made just before are escaped again: "<" is
        // written as "&amp;lt;", which decodeString reads back as "&lt;", and the unescaping
        // getters then show "<".
        return string.replace("\"", "&quot;").replace("'", "&apos;").replace("<", "&lt;").replace(">", "&gt;").replace("&", "&amp;");
    }
    protected static String unescapeXML(String str)
    {
        // Null passes through. "&amp;" is decoded before "&lt;" and "&gt;", so "&amp;lt;" ends as
        // "<" in a single call.
        if (str == null) return str;
        return str.replace("&quot;", "\"").replace("&amp;", "&").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">");
    }

    public boolean isNumeric(String str) {
        // Parses a leading number from position 0 in the default locale's format. parse returns
        // null on failure and ignores trailing text, so "3" and "3b" count as numeric but "b3"
        // does not.
        return NumberFormat.getInstance().parse(str, new ParsePosition(0)) != null;
    }
}
