package com.allara.mototracker.placemark.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Base for map data built either from JSON or from a stream produced by write.
 * load(DataInputStream) must read fields in the same order write emits them.
 */
public abstract class GoogleMapData {
    protected String mType;

    /**
     * Возвращает тип данных
     * @return
     */
    public String getType() {
        return mType;
    }

    /**
     * Инициализует данные из JSON файла
     * @param json
     * @throws Exception
     */
    public abstract void load(JSONObject json) throws Exception;

    /**
     * Считывает данные сохраненные
     * @param inputStream
     * @throws IOException
     */
    public abstract void load(DataInputStream inputStream) throws IOException;

    /**
     * Сохраняет данные в поток для дальнейшей быстрой инициализации
     * @param stream
     * @throws IOException
     */
    public abstract void write(DataOutputStream stream) throws IOException;
}
