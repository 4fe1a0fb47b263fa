/*
 * Checks the text a `POIDataItem` shows and how it survives binary storage. Under the "en"
 * qualifier, whole French landmark labels, with an optional trailing number, are replaced by their
 * English strings in both the item description and the `POI` snippet. Labels followed by other
 * words stay French, and HTML entities are decoded. A second test writes an item with unset fields
 * to a data stream and reads it back.
 */
package com.allara.imotohrhd.placemark.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.R;
import com.allara.imotohrhd.poi.model.POIDataItem;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "en")
public class PoiTextTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void englishTranslatesOnlyWholeFrenchLandmarkLabelsInDescriptionsAndSnippets() {
        String panoramic = context.getString(R.string.panoramic), tower = context.getString(R.string.tower);
        // Each pair is raw text and expected output. The match ignores the capital on
        // "panoramique" and keeps a suffix such as " 3" or " 2b". "Tour d'observation du lac" is
        // left as is, because it goes on with words and not a number.
        String[][] cases = {
                {"Vue Panoramique", panoramic},
                {"Vue panoramique 3", panoramic + " 3"},
                {"Vue Panoramique 3", panoramic + " 3"},
                {"Tour d&apos;observation 2b", tower + " 2b"},
                {"Tour d'observation du lac", "Tour d'observation du lac"},
                {"Chutes 2", context.getString(R.string.waterfall) + " 2"},
                {"Chez L&apos;Ami &amp; fils", "Chez L'Ami & fils"}};
        for (String[] c : cases) {
            POIDataItem item = new POIDataItem();
            // The item reads its strings through `mContext`, so it must be set before any getter
            // runs.
            item.mContext = context;
            item.setDescription(c[0]);
            // Setting the title to the same text lets the snippet built by `POI` be checked
            // against the same expected value.
            item.setTitre(c[0]);
            assertEquals(c[1], item.getDescription());
            assertEquals(c[1], new POI(item).getSnippet(context));
        }
        POIDataItem item = new POIDataItem();
        item.mContext = context;
        // An item with no description returns null rather than an empty string.
        assertNull(item.getDescription());
    }

    @Test
    public void anItemWithUnsetFieldsIsWrittenAndReadBackWithItsPlace() throws IOException {
        // Only the title and coordinates are set, so the stream must cope with the null fields.
        POIDataItem item = new POIDataItem();
        item.setTitre("Centre moto de l'Estrie");
        item.setCoord(new LatLng(45.41, -71.87));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        item.write(new DataOutputStream(bytes));
        POIDataItem read = new POIDataItem(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("Centre moto de l'Estrie", read.getTitre());
        // The unset city reads back as "" and not null.
        assertEquals("", read.getCity());
        assertEquals(new LatLng(45.41, -71.87), read.getCoord());
    }
}
