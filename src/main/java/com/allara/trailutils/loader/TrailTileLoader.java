/*
 * Locates trail tiles in the assets under a tiles/Z<zoom> folder layout and turns a tile's .bsh
 * polylines into Trail objects. Static helpers check whether a tile exists and parse the per-zoom
 * slicing JSON and the shared settings JSON, returning null when a file cannot be opened. An
 * instance starts one asynchronous BshReader task per load call and receives the result as the
 * reader's listener. It filters that result and forwards the trails to its own
 * TrailLoaderListener.
 */
package com.allara.trailutils.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.allara.trailutils.format.BshPolyline;
import com.allara.trailutils.format.BshReader;
import com.allara.trailutils.model.Trail;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TrailTileLoader implements BshReader.BshReaderListener {

    protected BshReader.ReaderTask task;
    protected BshReader reader;
    protected TrailLoaderListener listener;

    public TrailTileLoader(Context context, TrailLoaderListener listener) {
        this.listener = listener;
        this.reader = new BshReader(context);
    }

    /**
     * Проверяет существование файла тайла в assets
     *
     * @param context
     * @param zoom
     * @return
     */
    public static boolean exists(Context context, int zoom, int x, int y) {
        InputStream inputStream = null;
        try {
            // Opening the asset is the existence test: a missing asset raises an IOException and
            // returns false, and a successful open is closed straight away.
            inputStream = context.getAssets().open(getTileFileName(zoom, x, y));
            if (inputStream != null)
                inputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Считывает информацию о слайсинге зума из файла
     *
     * @param context
     * @param zoom
     * @return
     */
    public static JsonElement readSlicing(Context context, int zoom) {
        try (InputStream inputStream = context.getAssets().open(getSlicingFileName(zoom), AssetManager.ACCESS_BUFFER)) {
            // Malformed JSON makes Gson throw its unchecked parse exception rather than return
            // null. Only an IOException maps to null.
            return new JsonParser().parse(new BufferedReader(new InputStreamReader(inputStream)));
        } catch (IOException e) {
            return null;
        }
    }

    public static JsonElement readSettings(Context context) {
        try (InputStream inputStream = context.getAssets().open(getSettingsFileName(), AssetManager.ACCESS_BUFFER)) {
            return new JsonParser().parse(new BufferedReader(new InputStreamReader(inputStream)));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Начало загрузки трасс из файла
     *
     * @param zoom
     */
    public void load(int zoom, int x, int y) {
        // Each call replaces the stored task, so cancel and the check in onLoaded refer only to
        // the latest load.
        task = reader.readAsync(getTileFileName(zoom, x, y), this);
    }

    /**
     * Отмена загрузки
     */
    public void cancel() {
        // The task is null until load is called, so this must follow a load.
        task.cancel(true);
    }

    /**
     * Возвращает имя файла
     *
     * @return
     */
    protected static String getSettingsFileName() {
        return "tiles" + File.separator + "settings.json";
    }

    /**
     * Возвращает имя файла
     *
     * @param zoom
     * @return
     */
    protected static String getTileFileName(int zoom, int x, int y) {
        // With File.separator as '/', zoom 12, x 5 and y 7 give tiles/Z12/Z12-5-7.bsh. Likewise,
        // getSlicingFileName(12) gives tiles/Z12/slicing.json.
        return getZoomFileDirectory(zoom) + File.separator + "Z" + zoom + "-" + x + "-" + y + ".bsh";
    }

    /**
     * Возвращает имя файла
     *
     * @param zoom
     * @return
     */
    protected static String getSlicingFileName(int zoom) {
        return getZoomFileDirectory(zoom) + File.separator + "slicing" + ".json";
    }

    /**
     * Возвращает имя файла
     *
     * @param zoom
     * @return
     */
    protected static String getZoomFileDirectory(int zoom) {
        return "tiles" + File.separator + "Z" + zoom;
    }

    /**
     * Трассы загружены
     *
     * @param result
     */
    @Override
    public void onLoaded(List<BshPolyline> result) {
        // A null result means the reader failed, and a cancelled task's result is dropped. The
        // listener is therefore called only for a usable tile, possibly with an empty list.
        if (task != null && !task.isCancelled() && result != null) {

            List<Trail> trails = new ArrayList<>();

            for (BshPolyline bsh : result) {
                // Polylines with fewer than four attributes are skipped and never reach the Trail
                // constructor.
                if (bsh.getAttributes().size() >= 4)
                    trails.add(new Trail(bsh));
            }

            if (listener != null)
                listener.onLoaded(trails);
        }
    }

    public interface TrailLoaderListener {
        /**
         * Записи Trail загружены
         *
         * @param result
         */
        void onLoaded(List<Trail> result);
    }

}
