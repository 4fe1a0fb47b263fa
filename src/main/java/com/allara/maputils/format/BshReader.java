/*
 * Parses a little-endian binary asset into a list of BshPolyline, either synchronously through
 * read or on an AsyncTask that hands the list to a listener when done. read opens the asset via
 * getFile and wraps it in a little-endian stream, then loadPolylines skips a 10-byte header, reads
 * two ints (only the second, the record count, is kept) and calls loadPolyline per record. Each
 * record holds an int feature id, a length-prefixed UTF-8 type string, counted longitude/latitude
 * double pairs and counted type-tagged attributes. An IOException makes read return null rather
 * than a partial list.
 */
package com.allara.maputils.format;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UnknownFormatConversionException;

public class BshReader {

    Context context;

    public BshReader(Context context) {
        this.context = context;
    }

    /**
     * Protected, so a subclass can read from somewhere other than the app assets; ACCESS_BUFFER
     * asks the asset manager for buffered access.
     */
    protected InputStream getFile(String fileName) throws IOException {
        return context.getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
    }

    public interface BshReaderListener {
        void onLoaded(List<BshPolyline> result);
    }

    /**
     * A fresh ReaderTask per call is needed because an AsyncTask instance can be executed only
     * once.
     */
    public ReaderTask readAsync(String fileName, BshReaderListener listener) {
        ReaderTask task = new ReaderTask();
        task.execute(fileName, listener);
        return task;
    }

    /**
     * Closing the asset stream in finally also releases the wrapper; a failure to close is
     * ignored. UnknownFormatConversionException is unchecked and is not caught here.
     */
    public List<BshPolyline> read(String fileName) {
        InputStream file = null;
        try {
            file = getFile(fileName);
            LittleEndianDataInputStream bfis = new LittleEndianDataInputStream(file);
            return loadPolylines(bfis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {}
            }
        }
        return null;
    }

    public class ReaderTask extends AsyncTask<Void, Void, List<BshPolyline>> {
        BshReaderListener listener;

        String fileName;

        public ReaderTask() {}

        /**
         * doInBackground takes no parameters, so the file name and listener are stored in fields
         * before the no-argument execute starts the task.
         */
        public void execute(String fileName, BshReaderListener listener) {
            this.listener = listener;
            this.fileName = fileName;
            execute();
        }

        @Override
        protected List<BshPolyline> doInBackground(Void... params) {
            return read(fileName);
        }

        /**
         * Runs on the main thread; result is null when read failed, so listeners must handle null.
         */
        @Override
        protected void onPostExecute(List<BshPolyline> result) {
            if (listener != null) {
                listener.onLoaded(result);
            }
        }
    }

    /**
     * A negative or zero count leaves the loop unrun and returns an empty list; a count of 3
     * yields exactly three loadPolyline calls.
     */
    private List<BshPolyline> loadPolylines(LittleEndianDataInputStream bfis) throws IOException {
        bfis.skipBytes(10);
        int number;
        BshPolyline line;
        List<BshPolyline> polylines = new ArrayList<>();
        // The first int is read only to advance the stream and is then overwritten by the record
        // count.
        number = bfis.readInt();
        number = bfis.readInt();
        for (int i = 0; i < number; i++) {
            line = loadPolyline(bfis);
            polylines.add(line);
        }
        return polylines;
    }

    /**
     * Fields must be read in stream order; reading any one out of turn shifts every later value.
     */
    private BshPolyline loadPolyline(LittleEndianDataInputStream bfis) throws IOException {
        BshPolyline line = new BshPolyline();

        line.setFeatureId(bfis.readInt());
        line.setType(readString(bfis));
        int number;
        number = bfis.readInt();
        double lng = 0.0d;
        double lat = 0.0d;
        for (int j = 0; j < number; j++) {
            // Each point is stored longitude first, but LatLng takes latitude first, hence the
            // swapped constructor arguments.
            lng = bfis.readDouble();
            lat = bfis.readDouble();
            line.getLatLngs().add(new LatLng(lat, lng));
        }

        number = bfis.readInt();

        for (int j = 0; j < number; j++) {

            // The int tag selects the width of the following value; tags 4, 9 and 11 abort the
            // whole read, and tags not listed add no attribute and read no value bytes.
            switch (bfis.readInt()) {
                // Boolean
                case 0:
                    line.getAttributes().add(bfis.readBoolean());
                    break;
                // Byte
                case 1:
                    line.getAttributes().add(bfis.readByte());
                    break;
                // Char
                case 2:
                    // Guava reads the two bytes in little-endian order as one UTF-16 char.
                    line.getAttributes().add(bfis.readChar());
                    break;
                // Float
                case 3:
                    line.getAttributes().add(bfis.readFloat());
                    break;
                case 4:
                    throw new UnknownFormatConversionException("Decimal unsupported");
                // Double
                case 5:
                    line.getAttributes().add(bfis.readDouble());
                    break;
                // Short
                case 6:
                    line.getAttributes().add(bfis.readShort());
                    break;
                // Unsigned Short
                case 7:
                    // Yields an int from 0 to 65535, so the attribute is boxed as Integer, not
                    // Short.
                    line.getAttributes().add(bfis.readUnsignedShort());
                    break;
                // Integer
                case 8:
                    line.getAttributes().add(bfis.readInt());
                    break;
                case 9:
                    throw new UnknownFormatConversionException("Unsigned int unsupported");
                // Long
                case 10:
                    line.getAttributes().add(bfis.readLong());
                    break;
                case 11:
                    throw new UnknownFormatConversionException("Unsigned long unsupported");
                // String
                case 12:
                    line.getAttributes().add(readString(bfis));
                    break;
            }
        }
        return line;
    }

    /**
     * One unsigned length byte (0 to 255) precedes the UTF-8 bytes, so a length byte of 5 consumes
     * five more bytes. An IOException is caught here, so a short stream yields a null string
     * instead of failing read.
     */
    private String readString(LittleEndianDataInputStream bfis) {
        try {
            int strSize = bfis.readUnsignedByte();

            byte[] byteString = new byte[strSize];
            for (int i = 0; i < strSize; i++) {
                byteString[i] = bfis.readByte();
            }
            return new String(byteString, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
